/*
 * A clone command that reads the radio's destination code. The constructor sets the fixed send and
 * receive command IDs and the clone addresses, and marks the command as a read. analyze takes the
 * byte at index 18 of a response longer than 21 bytes and maps it to kDest by position. isJPN,
 * isUSA and getDestination then report the stored value, which stays kDest_NG until a parse
 * succeeds.
 */
package co.jp.brisarix.rsr30a.command;

import android.util.Log;

import co.jp.brisarix.library.command.clone.CloneCommand;
import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;

import java.io.Serializable;

public class Destination  extends CloneCommand implements Serializable{
    private final static String TAG = "Destination";

    private final byte[] CLONE_CMD_READ_DEST_SEND = new byte[]{(byte) 0xE0, 0x37, 0x54, 0x00, 0x00};
    private final byte[] CLONE_CMD_READ_DEST_RCV = new byte[]{(byte) 0xE1, 0x37, 0x54, 0x00, 0x01};

    /**
     * Set only by analyze. A buffer that is too short returns false and leaves this value
     * untouched.
     */
    private kDest Dest = kDest.kDest_NG;

    public Destination()
    {
        this.SendCmdId = CLONE_CMD_READ_DEST_SEND;
        this.RcvCmdId = CLONE_CMD_READ_DEST_RCV;
        this.RadioAddress = cloneRadioAddress;
        this.AppAddress = cloneAppAddress;
        this.IsSetCmd = false;
    }

    public boolean isJPN(){
        return (Dest == kDest.kDest_JPN);
    }

    public boolean isUSA(){
        return (Dest == kDest.kDest_USA);
    }

    /**
     * Placeholder values that analyze can store, such as 3 giving kDest_None3, fall into the
     * default branch and are reported as kDest_JPN, even though isJPN returns false for them.
     */
    public kDest getDestination()
    {
        switch (this.Dest) {
            case kDest_JPN:
            case kDest_USA:
            case kDest_EUR:
            case kDest_CAN:
            case kDest_EXP:
            case kDest_FRA:
            case kDest_NG:
                return this.Dest;
            default:
                return kDest.kDest_JPN;
        }
    }

    @Override
    public boolean analyze(byte[] buffer)
    {
        // 仕向け先は受信データの18バイト目
        if(buffer.length > 21)
        {
            byte bDest  = buffer[18];

            // Java bytes are signed: values 0x80 and above are negative and count as out of range.
            if (bDest >= 0 && bDest <= kDest.kDest_CAN.getValue()) {
                // Indexes by ordinal, which works because each constant's value equals its
                // position, 0 to 16. For example, byte 6 gives kDest_USA and byte 15 gives
                // kDest_CAN.
                Dest = kDest.values()[bDest];
            } else {
                Dest = kDest.kDest_NG;
                Log.d(TAG, "仕向け先 解析失敗:" + Byte.valueOf(bDest).toString());
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    public static enum kDest implements EnumValueInterface {
        kDest_JPN(0),
        kDest_EUR(1),
        kDest_None2(2),
        kDest_None3(3),
        kDest_None4(4),
        kDest_None5(5),
        kDest_USA(6),
        kDest_None7(7),
        kDest_EXP(8),
        kDest_None9(9),
        kDest_NoneA(10),
        kDest_NoneB(11),
        kDest_FRA(12),
        kDest_NoneD(13),
        kDest_NoneE(14),
        kDest_CAN(15),
        kDest_NG(16);

        private int value;

        private kDest(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Built once from values(), so valueOf searches by the stored number, not by position.
         */
        private final static EnumValue<kDest> enhancer = new EnumValue<kDest>(values());
        public static kDest valueOf(int value) {
            return enhancer.valueOf(value);
        }
    };

}
