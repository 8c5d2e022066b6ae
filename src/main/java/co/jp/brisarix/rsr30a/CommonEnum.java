/*
 * Defines the numeric and byte codes the app uses for radio states and settings, as one nested
 * enum per state or setting inside a single holder class. Most enums pair each constant with an
 * int code that getValue returns, and turn a code back into a constant through a per-enum
 * EnumValue helper built from values(). Setting enums also carry a no field and a data byte. Three
 * of them (kRfGain, kAtt, kDup) keep a second static map that finds a constant from its data bytes
 * read as a decimal number. kMode stands apart: it has no int code and instead holds a display
 * text, a two-byte command and a digital flag, and it exposes all commands in declaration order.
 * Every lookup table is static and is filled once while its enum class initializes.
 */
package co.jp.brisarix.rsr30a;

import android.util.Log;

import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Utility Enum class
 */
public class CommonEnum implements Serializable {

    /**
     * Simple class name, kept for use as a log tag; the dataOf methods further down log under an
     * empty tag instead.
     */
    private static final String TAG = CommonEnum.class.getSimpleName();

    /**
     * Enum Drawer state
     */
    public static enum DRAWER_STATE implements EnumValueInterface {
        /**
         * Each constant passes its int code to the constructor. getValue returns that code, and
         * valueOf(int) hands the same number to enhancer to find the constant. Closed is 0 and
         * Opened is 1.
         */
        DRAWER_STATE_CLOSED(0),
        DRAWER_STATE_OPENED(1);

        /**
         * Static helper built from values() in declaration order. A static field of an enum is
         * initialized only after all of its constants are constructed, so values() already holds
         * every constant at this point.
         */
        private static final EnumValue<DRAWER_STATE> enhancer = new EnumValue<>(DRAWER_STATE.values());

        /**
         * Int code for this constant, set once by the constructor and only read afterwards.
         */
        private int value;

        private DRAWER_STATE(int value) {
            this.value = value;
        }

        /**
         * Implements EnumValueInterface, so code typed against that interface can read the code of
         * any of these enums without knowing which enum it holds.
         */
        @Override
        public int getValue() {
            return value;
        }

        /**
         * Overloads the compiler-generated valueOf(String). This int form passes the code to
         * enhancer, and what comes back for a code that no constant has is decided by EnumValue.
         */
        public static DRAWER_STATE valueOf(int num) {
            return enhancer.valueOf(num);
        }
    }



    /**
     * Enum Call Type DPMR
     */
    public static enum kCallTypeDpmr implements EnumValueInterface {
        /**
         * Codes 0–3. Here 1 is IndividualGroup and 2 is Null, while in kCallType 1 is Individual
         * and 2 is Group. A code read for one of these enums must therefore be decoded with that
         * same enum.
         */
        kCallTypeDpmr_Unknown(0),
        kCallTypeDpmr_IndividualGroup(1),
        kCallTypeDpmr_Null(2),
        kCallTypeDpmr_All(3);

        /**
         * Each enum keeps its own helper instance, so a lookup only ever searches the constants of
         * this enum.
         */
        private static final EnumValue<kCallTypeDpmr> enhancer = new EnumValue<>(kCallTypeDpmr.values());

        private int value;

        private kCallTypeDpmr(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Maps a dPMR call-type code (0–3) back to its constant through enhancer.
         */
        public static kCallTypeDpmr valueOf(int num) {
            return enhancer.valueOf(num);
        }
    }

    /**
     * Enum Call Type Other
     */
    public static enum kCallType implements EnumValueInterface {
        /**
         * Unknown at 0 and All at 3 line up with kCallTypeDpmr; only codes 1 and 2 mean different
         * things in the two enums.
         */
        kCallType_Unknown(0),
        kCallType_Individual(1),
        kCallType_Group(2),
        kCallType_All(3);

        private static final EnumValue<kCallType> enhancer = new EnumValue<>(kCallType.values());

        private int value;

        private kCallType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Maps a call-type code (0–3) back to a constant through enhancer.
         */
        public static kCallType valueOf(int num) {
            return enhancer.valueOf(num);
        }
    }

    /**
     * Enum Rx Callsign Header 2 (control signal for DV)
     */
    public static enum kDvRxCallsignHeader2 implements EnumValueInterface {
        /**
         * Eight consecutive codes 0–7, so each constant's code equals its ordinal. Only those
         * eight numbers belong to a constant here.
         */
        kDvRxCallsignHeader2_Null(0),
        kDvRxCallsignHeader2_NoRelay(1),
        kDvRxCallsignHeader2_NoRes(2),
        kDvRxCallsignHeader2_Ack(3),
        kDvRxCallsignHeader2_ReqRetransmit(4),
        kDvRxCallsignHeader2_Reserve(5),
        kDvRxCallsignHeader2_AutoRes(6),
        kDvRxCallsignHeader2_CtrMode(7);

        private static final EnumValue<kDvRxCallsignHeader2> enhancer = new EnumValue<>(kDvRxCallsignHeader2.values());

        private int value;

        private kDvRxCallsignHeader2(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Takes the raw header-2 number and returns the constant whose code matches it.
         */
        public static kDvRxCallsignHeader2 valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Data Type (data or voice for DV)
     */
    public static enum kDvDataType implements EnumValueInterface {
        /**
         * Voice is code 0 and Data is code 1. This is a two-state enum that keeps a named type in
         * place of a boolean.
         */
        kDvDataType_Voice(0),
        kDvDataType_Data(1);

        private static final EnumValue<kDvDataType> enhancer = new EnumValue<>(kDvDataType.values());

        private int value;

        private kDvDataType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDvDataType valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Connect type (direct or relay for DV)
     */
    public static enum kDvConnectType implements EnumValueInterface {
        /**
         * Direct is code 0 and Relay is code 1.
         */
        kDvConnectType_Direct(0),
        kDvConnectType_Relay(1);

        private static final EnumValue<kDvConnectType> enhancer = new EnumValue<>(kDvConnectType.values());

        private int value;

        private kDvConnectType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDvConnectType valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Interrupt(for DV)
     */
    public static enum kDvInterrupt implements EnumValueInterface {
        /**
         * Off is code 0 and Yes is code 1, the only two states.
         */
        kDvInterrupt_Off(0),
        kDvInterrupt_Yes(1);

        private static final EnumValue<kDvInterrupt> enhancer = new EnumValue<>(kDvInterrupt.values());

        private int value;

        private kDvInterrupt(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDvInterrupt valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Mode (data or control for DV)
     */
    public static enum kDvMode implements EnumValueInterface {
        /**
         * Data is code 0 and Control is code 1.
         */
        kDvMode_Data(0),
        kDvMode_Control(1);

        private static final EnumValue<kDvMode> enhancer = new EnumValue<>(kDvMode.values());

        private int value;

        private kDvMode(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDvMode valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum NXDN Type
     */
    public static enum kNxdnType implements EnumValueInterface {
        /**
         * VeryNarrow is 0 and Narrow is 1. The enum itself has no link to the NXDN entries of
         * kMode.
         */
        kNxdnType_VeryNarrow(0),
        kNxdnType_Narrow(1);

        private static final EnumValue<kNxdnType> enhancer = new EnumValue<>(kNxdnType.values());

        private int value;

        private kNxdnType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kNxdnType valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum dPMR Type
     */
    public static enum kDpmrType implements EnumValueInterface {
        /**
         * dPMR446 is 0 and Tier2 is 1.
         */
        kDpmrType_dPMR446(0),
        kDpmrType_dPMR_Tier2(1);

        private static final EnumValue<kDpmrType> enhancer = new EnumValue<>(kDpmrType.values());

        private int value;

        private kDpmrType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDpmrType valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Secret state
     */
    public static enum kSecretState implements EnumValueInterface {
        /**
         * No is 0 and Yes is 1.
         */
        kSecretState_No(0),
        kSecretState_Yes(1);

        private static final EnumValue<kSecretState> enhancer = new EnumValue<>(kSecretState.values());

        private int value;

        private kSecretState(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kSecretState valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Call state
     */
    public static enum kCallState implements EnumValueInterface {
        /**
         * Only two call states exist here: No at 0 and Receive at 1.
         */
        kCallState_No(0),
        kCallState_Receive(1);

        private static final EnumValue<kCallState> enhancer = new EnumValue<>(kCallState.values());

        private int value;

        private kCallState(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kCallState valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum End reply
     */
    public static enum kEndResOn implements EnumValueInterface {
        /**
         * No is 0 and UserCtrl is 1.
         */
        kEndResOn_No(0),
        kEndResOn_UserCtrl(1);

        private static final EnumValue<kEndResOn> enhancer = new EnumValue<>(kEndResOn.values());

        private int value;

        private kEndResOn(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kEndResOn valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Rx state
     */
    public static enum kRxState implements EnumValueInterface {
        /**
         * No is 0 and Yes is 1.
         */
        kRxState_No(0),
        kRxState_Yes(1);

        private static final EnumValue<kRxState> enhancer = new EnumValue<>(kRxState.values());

        private int value;

        private kRxState(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kRxState valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum FM Blink
     */
    public static enum kFmBlink implements EnumValueInterface {
        /**
         * No is 0 and Yes is 1.
         */
        kFmBlink_No(0),
        kFmBlink_Yes(1);

        private static final EnumValue<kFmBlink> enhancer = new EnumValue<>(kFmBlink.values());

        private int value;

        private kFmBlink(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kFmBlink valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Transmission Set State
     */
    public static enum kTransSet implements EnumValueInterface {
        /**
         * Off is 0 and On is 1.
         */
        kTransSet_Off(0),
        kTransSet_On(1);

        private static final EnumValue<kTransSet> enhancer = new EnumValue<>(kTransSet.values());

        private int value;

        private kTransSet(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kTransSet valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Display Change
     */
    public static enum kDisplayChange implements EnumValueInterface {
        /**
         * Four codes 0–3. As plain numbers, the code of AB (3) equals the codes of A (1) and B (2)
         * OR-ed together.
         */
        kDisplayChange_No(0),
        kDisplayChange_A(1),
        kDisplayChange_B(2),
        kDisplayChange_AB(3);

        private static final EnumValue<kDisplayChange> enhancer = new EnumValue<>(kDisplayChange.values());

        private int value;

        private kDisplayChange(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDisplayChange valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Headset Connect State
     */
    public static enum kHeadsetConnect implements EnumValueInterface {
        /**
         * NoConnect is 0 and Connect is 1.
         */
        kHeadsetConnect_NoConnect(0),
        kHeadsetConnect_Connect(1);

        private static final EnumValue<kHeadsetConnect> enhancer = new EnumValue<>(kHeadsetConnect.values());

        private int value;

        private kHeadsetConnect(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kHeadsetConnect valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Scan Status
     */
    public static enum kScanStatus implements EnumValueInterface {
        /**
         * Five codes 0–4: Stop, two scan directions, and a busy variant of each direction.
         */
        kScanStatus_Stop(0),
        kScanStatus_UpScan(1),
        kScanStatus_DownScan(2),
        kScanStatus_UpScanBusy(3),
        kScanStatus_DownScanBusy(4);

        /**
         * Lookup helper for the scan codes; valueOf(int) below and isScanning both go through it.
         */
        private static final EnumValue<kScanStatus> enhancer = new EnumValue<>(kScanStatus.values());
        private int value;

        private kScanStatus(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Looks this constant up again by its own code, then returns true only for UpScan and
         * DownScan. Stop and the two Busy variants give false, so
         * isScanning(kScanStatus_UpScanBusy) is false even though the name contains UpScan.
         */
        public boolean isScanning() {
            boolean flg = false;
            switch (valueOf(this.value)) {
                case kScanStatus_UpScan:
                case kScanStatus_DownScan:
                    flg = true;
                    break;
                default:
                    break;
            }
            return flg;
        }

        public static kScanStatus valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Temp Skip
     */
    public static enum kTempSkip implements EnumValueInterface {
        /**
         * No is 0 and Yes is 1.
         */
        kTempSkip_No(0),
        kTempSkip_Yes(1);

        private static final EnumValue<kTempSkip> enhancer = new EnumValue<>(kTempSkip.values());

        private int value;

        private kTempSkip(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kTempSkip valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum SQL DATA
     */
    public static enum SQL_DATA implements EnumValueInterface {
        /**
         * Eleven steps with codes 0–10. Each step also carries a data number that rises with the
         * code, from 11 at step 0 to 244 at MAX.
         */
        SQL_DATA_00(0, 11),
        SQL_DATA_01(1, 34),
        SQL_DATA_02(2, 58),
        SQL_DATA_03(3, 81),
        SQL_DATA_04(4, 104),
        SQL_DATA_05(5, 128),
        SQL_DATA_06(6, 151),
        SQL_DATA_07(7, 174),
        SQL_DATA_08(8, 197),
        SQL_DATA_09(9, 221),
        SQL_DATA_MAX(10, 244);

        private static final EnumValue<SQL_DATA> enhancer = new EnumValue<>(SQL_DATA.values());

        /**
         * Step index, used both by getValue and by the lookup in valueOf(int).
         */
        private int value;
        /**
         * Paired number for the step, which only getData returns. Nothing in this enum looks a
         * constant up by it, so a caller holding only this number must search values() itself.
         */
        private int data;

        private SQL_DATA(int value, int data) {
            this.value = value;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Returns the paired number; for example SQL_DATA_05 gives 128.
         */
        public int getData() {
            return data;
        }

        /**
         * Maps a step index 0–10 back to its constant.
         */
        public static SQL_DATA valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Volume DATA
     */
    public static enum VOL_DATA implements EnumValueInterface {
        /**
         * Forty steps with codes 0–39. The data number rises with the code, from 3 at step 0 to
         * 252 at MAX.
         */
        VOL_DATA_00(0, 3),
        VOL_DATA_01(1, 9),
        VOL_DATA_02(2, 16),
        VOL_DATA_03(3, 22),
        VOL_DATA_04(4, 28),
        VOL_DATA_05(5, 35),
        VOL_DATA_06(6, 41),
        VOL_DATA_07(7, 48),
        VOL_DATA_08(8, 54),
        VOL_DATA_09(9, 60),
        VOL_DATA_10(10, 67),
        VOL_DATA_11(11, 73),
        VOL_DATA_12(12, 80),
        VOL_DATA_13(13, 86),
        VOL_DATA_14(14, 92),
        VOL_DATA_15(15, 99),
        VOL_DATA_16(16, 105),
        VOL_DATA_17(17, 112),
        VOL_DATA_18(18, 118),
        VOL_DATA_19(19, 124),
        VOL_DATA_20(20, 131),
        VOL_DATA_21(21, 137),
        VOL_DATA_22(22, 144),
        VOL_DATA_23(23, 150),
        VOL_DATA_24(24, 156),
        VOL_DATA_25(25, 163),
        VOL_DATA_26(26, 169),
        VOL_DATA_27(27, 176),
        VOL_DATA_28(28, 182),
        VOL_DATA_29(29, 188),
        VOL_DATA_30(30, 195),
        VOL_DATA_31(31, 201),
        VOL_DATA_32(32, 208),
        VOL_DATA_33(33, 214),
        VOL_DATA_34(34, 220),
        VOL_DATA_35(35, 227),
        VOL_DATA_36(36, 233),
        VOL_DATA_37(37, 240),
        VOL_DATA_38(38, 246),
        VOL_DATA_MAX(39, 252);

        private static final EnumValue<VOL_DATA> enhancer = new EnumValue<>(VOL_DATA.values());

        private int value;
        /**
         * Paired number for the step. As with SQL_DATA, there is no reverse lookup by this number.
         */
        private int data;

        private VOL_DATA(int value, int data) {
            this.value = value;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Returns the paired number; for example VOL_DATA_20 gives 131.
         */
        public int getData() {
            return data;
        }

        /**
         * Maps a step index 0–39 back to its constant.
         */
        public static VOL_DATA valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum AB vol link
     */
    public static enum kABVolLink implements EnumValueInterface {
        /**
         * Here On has code 0 and Off has code 1, the reverse of most two-state enums in this
         * class. Compare codes only within this enum.
         */
        kABVolLink_On(0),
        kABVolLink_Off(1);

        private static final EnumValue<kABVolLink> enhancer = new EnumValue<>(kABVolLink.values());

        private int value;

        private kABVolLink(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kABVolLink valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum SQL
     */
    public static enum kSql implements EnumValueInterface {
        /**
         * Close is 0 and Open is 1.
         */
        kSql_Close(0),
        kSql_Open(1);

        private static final EnumValue<kSql> enhancer = new EnumValue<>(kSql.values());

        private int value;

        private kSql(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kSql valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Packet loss
     */
    public static enum kPacketLoss implements EnumValueInterface {
        /**
         * No is 0 and Yes is 1.
         */
        kPacketLoss_No(0),
        kPacketLoss_Yes(1);

        private static final EnumValue<kPacketLoss> enhancer = new EnumValue<>(kPacketLoss.values());

        private int value;

        private kPacketLoss(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kPacketLoss valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum EMR
     */
    public static enum kEmr implements EnumValueInterface {
        /**
         * None is 0 and Receive is 1.
         */
        kEmr_None(0),
        kEmr_Receive(1);

        private static final EnumValue<kEmr> enhancer = new EnumValue<>(kEmr.values());

        private int value;

        private kEmr(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kEmr valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum BK
     */
    public static enum kBk implements EnumValueInterface {
        /**
         * None is 0 and Receive is 1.
         */
        kBk_None(0),
        kBk_Receive(1);

        private static final EnumValue<kBk> enhancer = new EnumValue<>(kBk.values());

        private int value;

        private kBk(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kBk valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum DIST(DCR)
     */
    public static enum kDist implements EnumValueInterface {
        /**
         * Three states: None at 0, SyncDetect at 1 and DistDetect at 2.
         */
        kDist_None(0),
        kDist_SyncDetect(1),
        kDist_DistDetect(2);

        private static final EnumValue<kDist> enhancer = new EnumValue<>(kDist.values());

        private int value;

        private kDist(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDist valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum WX Alert Call
     */
    public static enum kWxAlertCall implements EnumValueInterface {
        /**
         * No is 0 and Yes is 1.
         */
        kWxAlertCall_No(0),
        kWxAlertCall_Yes(1);

        private static final EnumValue<kWxAlertCall> enhancer = new EnumValue<>(kWxAlertCall.values());

        private int value;

        private kWxAlertCall(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kWxAlertCall valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum WX Alert ON
     */
    public static enum kWxAlertON implements EnumValueInterface {
        /**
         * Off is 0 and On is 1.
         */
        kWxAlertON_Off(0),
        kWxAlertON_On(1);

        private static final EnumValue<kWxAlertON> enhancer = new EnumValue<>(kWxAlertON.values());

        private int value;

        private kWxAlertON(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kWxAlertON valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum DI Recording
     */
    public static enum kDIRec implements EnumValueInterface{
        /**
         * Three recording states: Stop at 0, Pause at 1 and Rec at 2.
         */
        kDIRec_Stop(0),
        kDIRec_Pause(1),
        kDIRec_Rec(2);

        private static final EnumValue<kDIRec> enhancer = new EnumValue<>(kDIRec.values());

        private int value;

        private kDIRec(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDIRec valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum DI Muting
     */
    public static enum kDIMute implements EnumValueInterface{
        /**
         * Stop is 0 and Start is 1.
         */
        kDIMute_Stop(0),
        kDIMute_Start(1);

        private static final EnumValue<kDIMute> enhancer = new EnumValue<>(kDIMute.values());

        private int value;

        private kDIMute(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDIMute valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Recording Audio(Record & DI Rec)
     */
    public static enum kRec implements EnumValueInterface {
        /**
         * Stop is 0 and Start is 1.
         */
        kRec_Stop(0),
        kRec_Start(1);

        private static final EnumValue<kRec> enhancer = new EnumValue<>(kRec.values());

        private int value;

        private kRec(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kRec valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Encryption
     */
    public static enum kEncryption implements EnumValueInterface {
        /**
         * Setting enum with three values per constant: the int code, a no number and a data byte.
         * In this enum all three agree; for example On is 1, 1 and 0x01.
         */
        kEncryption_Off(0,0, (byte)0x00),
        kEncryption_On(1,1, (byte)0x01);

        private static final EnumValue<kEncryption> enhancer = new EnumValue<>(kEncryption.values());

        private int value;
        /**
         * Second number for the constant, which only getNo exposes.
         */
        private int no;
        /**
         * Byte form of the setting, which getData returns.
         */
        private byte data;

        private kEncryption(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Returns no; in this enum it always equals the code.
         */
        public int getNo() {
            return no;
        }

        /**
         * Returns the setting as a byte.
         */
        public byte getData() {
            return data;
        }

        /**
         * Looks up by the int code, not by no or data.
         */
        public static kEncryption valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Scrambler
     */
    public static enum kScrambler implements EnumValueInterface {
        /**
         * Same three-value layout as kEncryption, with code, no and data all equal for both Off
         * and On.
         */
        kScrambler_Off(0,0, (byte)0x00),
        kScrambler_On(1,1, (byte)0x01);

        private static final EnumValue<kScrambler> enhancer = new EnumValue<>(kScrambler.values());

        private int value;
        private int no;
        private byte data;

        private kScrambler(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kScrambler valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum DCR DSQL
     */
    public static enum kDcrDsql implements EnumValueInterface{
        /**
         * Off and Uc, each with code, no and data equal (0 and 1).
         */
        kDcrDsql_Off(0,0,(byte)0x00),
        kDcrDsql_Uc(1,1,(byte)0x01);

        private static final EnumValue<kDcrDsql> enhancer = new EnumValue<>(kDcrDsql.values());

        private int value;
        private int no;
        private byte data;

        private kDcrDsql(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kDcrDsql valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum NXDN DSQL
     */
    public static enum kNxdnDsql implements EnumValueInterface{
        /**
         * Off and Ran, each with code, no and data equal (0 and 1).
         */
        kNxdnDsql_Off(0,0,(byte)0x00),
        kNxdnDsql_Ran(1,1,(byte)0x01);

        private static final EnumValue<kNxdnDsql> enhancer = new EnumValue<>(kNxdnDsql.values());

        private int value;
        private int no;
        private byte data;

        private kNxdnDsql(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kNxdnDsql valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum DPMR DSQL
     */
    public static enum kDpmrDsql implements EnumValueInterface{
        /**
         * Three settings. Code, no and data all run 0, 1 and 2 in step.
         */
        kDpmrDsql_Off(0,0,(byte)0x00),
        kDpmrDsql_ComId(1,1,(byte)0x01),
        kDpmrDsql_CC(2,2,(byte)0x02);

        private static final EnumValue<kDpmrDsql> enhancer = new EnumValue<>(kDpmrDsql.values());

        private int value;
        private int no;
        private byte data;

        private kDpmrDsql(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kDpmrDsql valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum P25 DSQL
     */
    public static enum kP25Dsql implements EnumValueInterface{
        /**
         * Off and Nac, each with code, no and data equal (0 and 1).
         */
        kP25Dsql_Off(0,0,(byte)0x00),
        kP25Dsql_Nac(1,1,(byte)0x01);

        private static final EnumValue<kP25Dsql> enhancer = new EnumValue<>(kP25Dsql.values());

        private int value;
        private int no;
        private byte data;

        private kP25Dsql(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kP25Dsql valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum DSTAR DSQL
     */
    public static enum kDstarDsql implements EnumValueInterface {
        /**
         * Unlike the other DSQL enums, no does not follow the code. Off has no 0, DSql has no -1
         * and CSql has no 1, while the data byte still equals the code.
         */
        kDstarDsql_Off(0,0,(byte)0x00),
        kDstarDsql_DSql(1,-1,(byte)0x01),
        kDstarDsql_CSql(2,1,(byte)0x02);

        private static final EnumValue<kDstarDsql> enhancer = new EnumValue<>(kDstarDsql.values());

        private int value;
        /**
         * Number searched by listOf; it may be -1, as for DSql.
         */
        private int no;
        private byte data;

        private kDstarDsql(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        /**
         * Finds the first constant whose no equals the argument, falling back to Off when none
         * matches. For example, listOf(1) skips Off (no 0) and DSql (no -1) and returns CSql;
         * listOf(-1) returns DSql; listOf(7) returns Off.
         */
        public static kDstarDsql listOf(int no) {
            kDstarDsql result = kDstarDsql_Off;
            // Walks indexes 0 to length-1 and looks each one up by code. This relies on the codes
            // being exactly 0, 1 and 2.
            for (int i = 0; i < values().length; i++) {
                if(valueOf(i).getNo() == no) {
                    result = valueOf(i);
                    break;
                }
            }
            return result;
        }

        /**
         * Looks up by code; use listOf when holding a no value.
         */
        public static kDstarDsql valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum EL CANCELER
     */
    public static enum kELCanceler implements EnumValueInterface {
        /**
         * Each no is taken from the matching kToneList code. Off gives 0, Train1 gives 5 and
         * Train2 gives 6, while the code and data byte run 0, 1 and 2.
         */
        kELCanceler_Off(0,kToneList.kToneList_Off.getValue(),(byte)0x00),
        kELCanceler_Train1(1,kToneList.kToneList_Train1.getValue(),(byte)0x01),
        kELCanceler_Train2(2,kToneList.kToneList_Train2.getValue(),(byte)0x02);

        private static final EnumValue<kELCanceler> enhancer = new EnumValue<>(kELCanceler.values());

        private int value;
        /**
         * Index into kToneList, read while this enum initializes. kToneList refers to no other
         * enum, so it can finish initializing first.
         */
        private int no;
        private byte data;

        private kELCanceler(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kELCanceler valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum DTCS POL
     */
    public static enum kDtcsPol implements EnumValueInterface {
        /**
         * The constants are named kDtcs_Normal and kDtcs_Reverse inside kDtcsPol. Each enum has
         * its own namespace, so these names do not clash with the constants of kDtcs. Code, no and
         * data are 0 and 1.
         */
        kDtcs_Normal(0,0,(byte)0x00),
        kDtcs_Reverse(1,1,(byte)0x01);

        private static final EnumValue<kDtcsPol> enhancer = new EnumValue<>(kDtcsPol.values());

        private int value;
        private int no;
        private byte data;

        private kDtcsPol(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kDtcsPol valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum DTCS
     */
    public static enum kDtcs implements EnumValueInterface {
        /**
         * The no values come from kToneList: Off gives 0, Dtcs gives 2 and Dtcs_R gives 4 (the
         * code of kToneList_Dtcs_r). Code and data run 0, 1 and 2.
         */
        kDtcs_Off(0,kToneList.kToneList_Off.getValue(),(byte)0x00),
        kDtcs_Dtcs(1,kToneList.kToneList_Dtcs.getValue(),(byte)0x01),
        kDtcs_Dtcs_R(2,kToneList.kToneList_Dtcs_r.getValue(),(byte)0x02);

        private static final EnumValue<kDtcs> enhancer = new EnumValue<>(kDtcs.values());

        private int value;
        private int no;
        private byte data;

        private kDtcs(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kDtcs valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum TSQL
     */
    public static enum kTsql implements EnumValueInterface {
        /**
         * The no values come from kToneList: Off gives 0, TSql gives 1 and TSql_R gives 3. Code
         * and data run 0, 1 and 2.
         */
        kTsql_Off(0,kToneList.kToneList_Off.getValue(),(byte)0x00),
        kTsql_TSql(1,kToneList.kToneList_Tsql.getValue(),(byte)0x01),
        kTsql_TSql_R(2,kToneList.kToneList_Tsql_r.getValue(),(byte)0x02);

        private static final EnumValue<kTsql> enhancer = new EnumValue<>(kTsql.values());

        private int value;
        private int no;
        private byte data;

        private kTsql(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kTsql valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Tone LIst
     */
    public static enum kToneList implements EnumValueInterface {
        /**
         * Seven codes 0–6 that serve as the shared numbering for the no field of kELCanceler,
         * kDtcs and kTsql.
         */
        kToneList_Off(0),
        kToneList_Tsql(1),
        kToneList_Dtcs(2),
        kToneList_Tsql_r(3),
        kToneList_Dtcs_r(4),
        kToneList_Train1(5),
        kToneList_Train2(6);

        private static final EnumValue<kToneList> enhancer = new EnumValue<>(kToneList.values());

        private int value;

        private kToneList(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Maps a tone code 0–6 back to its constant; for example, passing the no of kDtcs_Dtcs_R
         * (4) returns kToneList_Dtcs_r.
         */
        public static kToneList valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum NB
     */
    public static enum kNb implements EnumValueInterface {
        /**
         * Off and On, each with code, no and data equal (0 and 1).
         */
        kNb_Off(0,0,(byte)0x00),
        kNb_On(1,1,(byte)0x01);

        private static final EnumValue<kNb> enhancer = new EnumValue<>(kNb.values());

        private int value;
        private int no;
        private byte data;

        private kNb(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kNb valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum ANL
     */
    public static enum kAnl implements EnumValueInterface {
        /**
         * Off and On, each with code, no and data equal (0 and 1).
         */
        kAnl_Off(0,0,(byte)0x00),
        kAnl_On(1,1,(byte)0x01);

        private static final EnumValue<kAnl> enhancer = new EnumValue<>(kAnl.values());

        private int value;
        private int no;
        private byte data;

        private kAnl(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kAnl valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum VSC
     */
    public static enum kVsc implements EnumValueInterface {
        /**
         * Off and On, each with code, no and data equal (0 and 1).
         */
        kVsc_Off(0,0,(byte)0x00),
        kVsc_On(1,1,(byte)0x01);

        private static final EnumValue<kVsc> enhancer = new EnumValue<>(kVsc.values());

        private int value;
        private int no;
        private byte data;

        private kVsc(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kVsc valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum AFC
     */
    public static enum kAfc implements EnumValueInterface {
        /**
         * Off and On, each with code, no and data equal (0 and 1).
         */
        kAfc_Off(0,0,(byte)0x00),
        kAfc_On(1,1,(byte)0x01);

        private static final EnumValue<kAfc> enhancer = new EnumValue<>(kAfc.values());

        private int value;
        private int no;
        private byte data;

        private kAfc(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kAfc valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Scan SKip
     */
    public static enum kScanSkip implements EnumValueInterface {
        /**
         * Only a code and a data byte, with no no field. Codes 0–2 match data 0x00–0x02.
         */
        kScanSkip_Off(0,(byte)0x00),
        kScanSkip_Skip(1,(byte)0x01),
        kScanSkip_PSkip(2,(byte)0x02);

        private static final EnumValue<kScanSkip> enhancer = new EnumValue<>(kScanSkip.values());

        private int value;
        private byte data;

        private kScanSkip(int value,byte data) {
            this.value = value;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }



        public byte getData() {
            return data;
        }

        public static kScanSkip valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum RF GAIN
     */
    public static enum kRfGain implements EnumValueInterface {
        /**
         * Ten gain steps, where code and no both run 0–9. Each constant carries a two-byte data
         * array that dataMap indexes.
         */
        kRfGain_1(0,0,new byte[]{0x00,0x12}),
        kRfGain_2(1,1,new byte[]{0x00,0x38}),
        kRfGain_3(2,2,new byte[]{0x00,0x64}),
        kRfGain_4(3,3,new byte[]{0x00,(byte)0x89}),
        kRfGain_5(4,4,new byte[]{0x01,0x15}),
        kRfGain_6(5,5,new byte[]{0x01,0x40}),
        kRfGain_7(6,6,new byte[]{0x01,0x66}),
        kRfGain_8(7,7,new byte[]{0x01,(byte)0x91}),
        kRfGain_9(8,8,new byte[]{0x02,0x17}),
        kRfGain_Max(9,9,new byte[]{0x02,0x43});

        /**
         * Lookup by step code; dataOf below uses the separate dataMap.
         */
        private static final EnumValue<kRfGain> enhancer = new EnumValue<>(kRfGain.values());
        /**
         * Map from the decimal reading of the two data bytes to the constant. It is created here,
         * above the static block, because static initializers run in source order and the block
         * needs it to exist.
         */
        private static Map<Integer, kRfGain> dataMap = new HashMap<>();
        static {
            for (kRfGain e : values()) {
                byte[] data = e.getData();
                // Formats the first byte with %x and the second with %02x, then parses the joined
                // text as base 10. For example, {0x01,0x15} gives "1"+"15", which becomes key 115.
                // {0x00,(byte)0x89} gives "0"+"89" because the formatter prints a negative byte as
                // its unsigned hex, which becomes key 89. Every byte must show only digits 0–9 in
                // hex, or the base-10 parse throws while the class initializes.
                dataMap.put(Integer.parseInt(String.format(Locale.US, "%x%02x", data[0], data[1]), 10), e);
            }
        }
        private int value;
        private int no;
        /**
         * Two-byte setting, shared by reference with dataMap construction and with every getData
         * caller.
         */
        private byte[] data;

        private kRfGain(int value, int no, byte[] data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        /**
         * Returns the stored array itself, so writing into it would change the constant for all
         * users.
         */
        public byte[] getData() {
            return data;
        }

        public static kRfGain valueOf(int val) {
            return enhancer.valueOf(val);
        }

        /**
         * Looks up by the decimal key built in the static block. For example, dataOf(243) returns
         * kRfGain_Max and dataOf(12) returns kRfGain_1. An unknown key logs an error and returns
         * null, so callers must check for null.
         */
        public static kRfGain dataOf(int val) {
            kRfGain res = null;
            if (dataMap.containsKey(val)) {
                res = dataMap.get(val);
            } else {
                // Logged under an empty tag with the unmatched key; no exception is thrown.
                Log.e("", "Unknown value : " + val);
            }
            return  res;
        }
    }

    /**
     * Enum S METER
     */
    public static enum kSMeter implements EnumValueInterface {
        /**
         * Fifteen meter steps, codes 0–14. The data number is (code + 1) × 17, for example 17 at
         * step 0, 102 at step 5 and 255 at step 14.
         */
        S_METER_00(0, 17),
        S_METER_01(1, 34),
        S_METER_02(2, 51),
        S_METER_03(3, 68),
        S_METER_04(4, 85),
        S_METER_05(5, 102),
        S_METER_06(6, 119),
        S_METER_07(7, 136),
        S_METER_08(8, 153),
        S_METER_09(9, 170),
        S_METER_10(10, 187),
        S_METER_11(11, 204),
        S_METER_12(12, 221),
        S_METER_13(13, 238),
        S_METER_14(14, 255);

        private static final EnumValue<kSMeter> enhancer = new EnumValue<>(kSMeter.values());

        private int value;
        private int data;

        private kSMeter(int value, int data) {
            this.value = value;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Returns the step's paired number; no reverse lookup by it exists here.
         */
        public int getData() {
            return data;
        }

        public static kSMeter valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum ATT
     */
    public static enum kAtt implements EnumValueInterface {
        /**
         * Four settings with code and no 0–3. The data bytes are 0x00, 0x15, 0x30 and 0x45.
         */
        kAtt_Off(0,0,(byte)0x00),
        kAtt_1(1,1,(byte)0x15),
        kAtt_2(2,2,(byte)0x30),
        kAtt_3(3,3,(byte)0x45);

        private static final EnumValue<kAtt> enhancer = new EnumValue<>(kAtt.values());
        /**
         * Filled by the static block just below, which is why it is declared first.
         */
        private static Map<Integer, kAtt> dataMap = new HashMap<>();
        static {
            for (kAtt e : values()) {
                // Formats the byte with %x and parses that text as decimal. So 0x15 becomes key
                // 15, 0x30 becomes 30, 0x45 becomes 45 and 0x00 becomes "0", which is 0. Data
                // bytes must therefore show only decimal digits in hex.
                dataMap.put(Integer.parseInt(String.format(Locale.US, "%x", e.getData()), 10), e);
            }
        }
        private int value;
        private int no;
        private byte data;

        private kAtt(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kAtt valueOf(int val) {
            return enhancer.valueOf(val);
        }

        /**
         * For example, dataOf(30) returns kAtt_2. Any other key logs an error and returns null.
         */
        public static kAtt dataOf(int val) {
            kAtt res = null;
            if (dataMap.containsKey(val)) {
                res = dataMap.get(val);
            } else {
                Log.e("", "Unknown value : " + val);
            }
            return  res;
        }
    }

    /**
     * Enum DUP
     */
    public static enum kDup implements EnumValueInterface {
        /**
         * Three settings with code and no 0–2. Their data bytes start at 0x10, not 0, so data does
         * not equal the code here.
         */
        kDup_Off(0,0,(byte)0x10),
        kDup_Minus(1,1,(byte)0x11),
        kDup_Plus(2,2,(byte)0x12);

        private static final EnumValue<kDup> enhancer = new EnumValue<>(kDup.values());
        /**
         * Created before the static block that fills it, since static initializers run top to
         * bottom.
         */
        private static Map<Integer, kDup> dataMap = new HashMap<>();
        static {
            for (kDup e : values()) {
                // Same decimal reading as kAtt: 0x10 becomes key 10, 0x11 becomes 11 and 0x12
                // becomes 12.
                dataMap.put(Integer.parseInt(String.format(Locale.US, "%x", e.getData()), 10), e);
            }
        }
        private int value;
        private int no;
        private byte data;

        private kDup(int value, int no, byte data) {
            this.value = value;
            this.no = no;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public int getNo() {
            return no;
        }

        public byte getData() {
            return data;
        }

        public static kDup valueOf(int val) {
            return enhancer.valueOf(val);
        }

        /**
         * For example, dataOf(11) returns kDup_Minus while dataOf(1) returns null after an error
         * log. The argument is the data reading, not the code.
         */
        public static kDup dataOf(int val) {
            kDup res = null;
            if (dataMap.containsKey(val)) {
                res = dataMap.get(val);
            } else {
                Log.e("", "Unknown value : " + val);
            }
            return  res;
        }
    }

    /**
     * Enum Auto Mode
     */
    public static enum kAutoMode implements EnumValueInterface {
        /**
         * Off is 0 and On is 1.
         */
        kAutoMode_Off(0),
        kAutoMode_On(1);

        private static final EnumValue<kAutoMode> enhancer = new EnumValue<>(kAutoMode.values());

        private int value;

        private kAutoMode(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kAutoMode valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Receive Mode
     */
    public static enum kMode {
        /**
         * Has no int code and does not implement EnumValueInterface, so constants are found by
         * name or by list position. Each one holds a display text, a two-byte command and a
         * digital flag. AM and AM-N share the first command byte and differ only in the second, as
         * do FM and FM-N.
         */
        kMode_LSB("LSB",new byte[]{0x00,0x01},false),
        kMode_USB("USB",new byte[]{0x01,0x01},false),
        kMode_AM("AM",new byte[]{0x02,0x01},false),
        kMode_AM_N("AM-N",new byte[]{0x02,0x02},false),
        kMode_CW("CW",new byte[]{0x03,0x01},false),
        kMode_FM("FM",new byte[]{0x05,0x01},false),
        kMode_FM_N("FM-N",new byte[]{0x05,0x02},false),
        kMode_WFM("WFM",new byte[]{0x06,0x01},false),
        kMode_CW_R("CW-R",new byte[]{0x07,0x01},false),
        /**
         * P25, D-STAR, dPMR, NXDN-VN, NXDN-N and DCR are the six constants created with isDigi
         * true.
         */
        kMode_P25("P25",new byte[]{0x16,0x01},true),
        kMode_DSTAR("D-STAR",new byte[]{0x17,0x01},true),
        kMode_dPMR("dPMR",new byte[]{0x18,0x01},true),
        kMode_NXDNVN("NXDN-VN",new byte[]{0x19,0x01},true),
        kMode_NXDNN("NXDN-N",new byte[]{0x20,0x01},true),
        kMode_DCR("DCR",new byte[]{0x21,0x01},true),
        /**
         * Placeholder mode, last in the list, with command bytes -1 and -1 and isDigi false.
         */
        kMode_None("None",new byte[]{-1,-1},false);

        /**
         * Commands in declaration order, so position i holds the command of the constant with
         * ordinal i, including None at the end.
         */
        private static List<byte[]> CMD = new ArrayList<>();
        static {
            for (kMode e : values()) {
                // Adds each constant's own array, not a copy, so the list and getCmd share the
                // same arrays.
                CMD.add(e.cmd);
            }
        }

        private final String text;
        /**
         * Two-byte command; the field is final, but the array contents can still be changed by
         * anyone holding it.
         */
        private final byte[] cmd;
        private final boolean isDigi;

        kMode(String text, byte[] cmd, boolean isDigi) {
            this.text = text;
            this.cmd = cmd;
            this.isDigi = isDigi;
        }

        public String getText() {
            return text;
        }

        /**
         * Returns the stored array itself, so callers should treat it as read-only.
         */
        public byte[] getCmd() {
            return cmd;
        }

        /**
         * The returned view blocks adding, removing and replacing entries, but its byte arrays
         * stay writable.
         */
        public static List<byte[]> getListCmd() {
            return Collections.unmodifiableList(CMD);
        }

        /**
         * True only for the six digital modes listed above.
         */
        public boolean isDigi(){
            return isDigi;
        }
    }


    /**
     * Enum Ts
     */
    public static enum kTs implements EnumValueInterface {
        /**
         * Nineteen step settings with codes 0–18. Data is the code's decimal digits written as hex
         * digits, so code 9 becomes 0x09, code 10 becomes 0x10 and code 18 becomes 0x18.
         */
        kTs_10(0,(byte)0x00),
        kTs_100(1,(byte)0x01),
        kTs_1k(2,(byte)0x02),
        kTs_3p125k(3,(byte)0x03),
        kTs_5k(4,(byte)0x04),
        kTs_6p25k(5,(byte)0x05),
        kTs_8p33k(6,(byte)0x06),
        kTs_9k(7,(byte)0x07),
        kTs_10k(8,(byte)0x08),
        kTs_12p5k(9,(byte)0x09),
        /**
         * Data jumps from 0x09 to 0x10 here, following the decimal digits of the code.
         */
        kTs_15k(10,(byte)0x10),
        kTs_20k(11,(byte)0x11),
        kTs_25k(12,(byte)0x12),
        kTs_30k(13,(byte)0x13),
        kTs_50k(14,(byte)0x14),
        kTs_100k(15,(byte)0x15),
        kTs_125k(16,(byte)0x16),
        kTs_200k(17,(byte)0x17),
        kTs_Auto(18,(byte)0x18);

        private static final EnumValue<kTs> enhancer = new EnumValue<>(kTs.values());

        private int value;
        private byte data;

        private kTs(int value, byte data) {
            this.value = value;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Returns the byte form; nothing in this enum maps a data byte back to a constant.
         */
        public byte getData() {
            return data;
        }

        /**
         * Maps a code 0–18 back to its constant.
         */
        public static kTs valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum Set group no
     */
    public static enum kSetGroupNo implements EnumValueInterface {
        /**
         * Group 0 stands for every plain group number 0–99 (see valueOf). A and S have codes 100
         * and 101, and Null has code 255. Group 0 and Null both have empty text.
         */
        kSetGroupNo_0(0,""),
        kSetGroupNo_A(100,"A"),
        kSetGroupNo_S(101,"S"),
        kSetGroupNo_Null(255, "");

        /**
         * Inclusive range of plain group numbers that valueOf folds into kSetGroupNo_0.
         */
        private final static int GROUP_MIN = 0;
        private final static int GROUP_MAX = 99;

        private static final EnumValue<kSetGroupNo> enhancer = new EnumValue<>(kSetGroupNo.values());

        private int value;
        private String text;

        private kSetGroupNo(int value, String text) {
            this.value = value;
            this.text = text;
        }

        @Override
        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }

        /**
         * Any number from 0 to 99 is replaced by 0 before the lookup, so valueOf(42) returns
         * kSetGroupNo_0 and the number 42 itself is lost; callers must keep it. 100 returns A, 101
         * returns S and 255 returns Null. Any other number is passed on unchanged.
         */
        public static kSetGroupNo valueOf(int val) {
            int target = val;
            if (val >= GROUP_MIN && val <= GROUP_MAX) {
                target = kSetGroupNo_0.value;
            }
            return enhancer.valueOf(target);
        }
    }

    /**
     * Enum vfo mr
     */
    public static enum kVfoMr implements EnumValueInterface {
        /**
         * VFO, MR and WX have codes 0–2 and matching data bytes 0x00–0x02.
         */
        kVfoMr_VFO(0,(byte)0x00),
        kVfoMr_MR(1,(byte)0x01),
        kVfoMr_WX(2,(byte)0x02);

        private static final EnumValue<kVfoMr> enhancer = new EnumValue<>(kVfoMr.values());

        private int value;
        private byte data;

        private kVfoMr(int value, byte data) {
            this.value = value;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        public byte getData() {
            return data;
        }

        public static kVfoMr valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum up down
     */
    public static enum kUpDown implements EnumValueInterface {
        /**
         * Down is 0 and Up is 1.
         */
        kUpDown_Down(0),
        kUpDown_Up(1);

        private static final EnumValue<kUpDown> enhancer = new EnumValue<>(kUpDown.values());

        private int value;

        private kUpDown(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kUpDown valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum display type
     */
    public static enum kDisplayType implements EnumValueInterface {
        /**
         * Four layouts: Single_A is 0, Single_B is 1, Dual_M is 2 and Dual_S is 3.
         */
        kDisplayType_Single_A(0),
        kDisplayType_Single_B(1),
        kDisplayType_Dual_M(2),
        kDisplayType_Dual_S(3);

        private static final EnumValue<kDisplayType> enhancer = new EnumValue<>(kDisplayType.values());

        private int value;

        private kDisplayType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kDisplayType valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum subband
     */
    public static enum kSubBand implements EnumValueInterface {
        /**
         * Single is 0 and Dual is 1.
         */
        kSubBand_Single(0),
        kSubBand_Dual(1);

        private static final EnumValue<kSubBand> enhancer = new EnumValue<>(kSubBand.values());

        private int value;

        private kSubBand(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public static kSubBand valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum main/sub access
     */
    public static enum kMSAccess implements EnumValueInterface
    {
        /**
         * Main has code 0 with byte 0xd0, and Sub has code 1 with byte 0xd1. The byte is read
         * through getData, while the code drives valueOf.
         */
        kMSAccess_Main(0,(byte)0xd0),
        kMSAccess_Sub(1,(byte)0xd1);

        private static final EnumValue<kMSAccess> enhancer = new EnumValue<>(kMSAccess.values());

        private int value;
        private byte data;

        private kMSAccess(int value, byte data) {
            this.value = value;
            this.data = data;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Returns the byte that goes with Main or Sub; nothing here maps the byte back to a
         * constant.
         */
        public byte getData() {
            return data;
        }

        public static kMSAccess valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }

    /**
     * Enum side
     */
    public static enum kSide implements EnumValueInterface {
        /**
         * M is 0, S is 1, MS is 2 and Nil is 3.
         */
        kSideM(0),
        kSideS(1),
        kSideMS(2),
        kSideNil(3);

        private static final EnumValue<kSide> enhancer = new EnumValue<>(kSide.values());

        private int value;

        private kSide(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Maps a side code 0–3 back to its constant through enhancer.
         */
        public static kSide valueOf(int val) {
            return enhancer.valueOf(val);
        }
    }
}
