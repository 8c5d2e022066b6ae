/*
 * Holds the app's shared copy of radio receiver state: per-side display information, tuning step,
 * busy and S-meter values, mode-specific parameters, scan state, volume and squelch, and
 * digital-voice receive data, for commands to read and for responses to fill. One lazily created
 * instance is shared through getInstance, and setInstance swaps in another, such as one rebuilt
 * from a Parcel. Side-indexed arrays are addressed by kSide.getValue(). getCmdSideToAppSide maps
 * the Main/Sub side named in a command to the app's side, using the display type stored in the
 * Main display slot. The class is Parcelable, mostly through Java serialization, so writeToParcel
 * and the Parcel constructor must handle fields in the same order.
 */
package co.jp.brisarix.rsr30a.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.CommonEnum.kABVolLink;
import co.jp.brisarix.rsr30a.CommonEnum.kDtcsPol;
import co.jp.brisarix.rsr30a.CommonEnum.kDup;
import co.jp.brisarix.rsr30a.CommonEnum.kEncryption;
import co.jp.brisarix.rsr30a.CommonEnum.kScanStatus;
import co.jp.brisarix.rsr30a.CommonEnum.kScrambler;
import co.jp.brisarix.rsr30a.CommonEnum.kSide;
import co.jp.brisarix.rsr30a.CommonEnum.kSql;
import co.jp.brisarix.rsr30a.CommonEnum.kTempSkip;
import co.jp.brisarix.rsr30a.command.Destination;
import co.jp.brisarix.rsr30a.command.civ.Frequency;
import co.jp.brisarix.rsr30a.command.civ.Mode;
import co.jp.brisarix.rsr30a.command.civ.OffsetFrequency;
import co.jp.brisarix.rsr30a.command.civ.SqlSMeter;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.WXAlert;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryCh;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryGroup;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryName;
import co.jp.brisarix.rsr30a.command.civ.mode.DtcsCode;
import co.jp.brisarix.rsr30a.command.civ.mode.P25Nac;
import co.jp.brisarix.rsr30a.command.civ.mode.TsqlFreq;
import co.jp.brisarix.rsr30a.command.civ.scan.ExeScanType;
import co.jp.brisarix.rsr30a.command.civ.scan.ScanStart;
import co.jp.brisarix.rsr30a.command.civ.scan.ScanStatus;
import co.jp.brisarix.rsr30a.command.trans.digital.DvRxCallsign;
import co.jp.brisarix.rsr30a.command.trans.digital.DvRxCsql;
import co.jp.brisarix.rsr30a.command.trans.digital.DvRxMessage;

import java.util.ArrayList;

import static co.jp.brisarix.rsr30a.CommonEnum.kEncryption.kEncryption_Off;
import static co.jp.brisarix.rsr30a.CommonEnum.kScrambler.kScrambler_Off;
import static co.jp.brisarix.rsr30a.CommonEnum.kSide.kSideM;
import static co.jp.brisarix.rsr30a.CommonEnum.kSide.kSideMS;
import static co.jp.brisarix.rsr30a.CommonEnum.kSide.kSideS;
import static co.jp.brisarix.rsr30a.CommonEnum.kTempSkip.kTempSkip_No;

/**
 * 送受信したデータを一時的に保管するクラス.
 * <p>
 * コマンドの送信に必要だったり、コマンドレスポンスで返ってくる値を保持する。
 */

public class AppDataManager implements Parcelable {
    private final static String TAG = "AppDataManager";

    /**
     * Shared instance. It is null until the first getInstance call and can be replaced as a whole
     * by setInstance.
     */
    private static AppDataManager mInstance = null;

    // インスタンスを常に使いまわす。
    public static AppDataManager getInstance() {
        // Created on the first call. Later calls return the same object until setInstance replaces
        // it.
        if(mInstance == null){
            mInstance = new AppDataManager();
        }
        return mInstance;
    }

    /**
     * 保持するインスタンスを差し替える。
     * @param manager 新しいインスタンス
     */
    public static void setInstance(AppDataManager manager){
        // Later getInstance calls return this object. Passing null makes the next getInstance
        // build a fresh default instance.
        mInstance = manager;
    }


    private static boolean mEnableRegularCmd = true;

    // 定期コマンドは常に有効
    public static boolean EnableRegularCmd() {
        // Returns true regardless of mEnableRegularCmd, which this method does not read.
        return true;
    }

    /**
     * コマンド送信で指定されるMain/Subの値は本体での表示位置に依存しないパラメータなので、
     * 画面上に表示されているのとSideの値が対応していない。
     */
    public CommonEnum.kSide getCmdSideToAppSide(CommonEnum.kSide cmdSide){
        // Fallback used when the Main slot is empty or reading it throws. The mapping then treats
        // the display as single and yields Main.
        CommonEnum.kDisplayType type = CommonEnum.kDisplayType.kDisplayType_Single_A;

        try{
            // The display type is always read from the Main slot, whatever cmdSide is. If the
            // array itself is null, the exception is logged and the Single_A fallback is kept.
            DisplayInfo displayInfo = this.displayInfo[CommonEnum.kSide.kSideM.getValue()];
            if (displayInfo != null){
                type = displayInfo.getDispType();
            }
        }catch (Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }

        // Delegates so callers that already know the display type can skip the lookup.
        return getCmdSideToAppSide(cmdSide, type);

    }

    /**
     * Maps a command side to an app side. Single displays collapse every side to Main, Dual_M
     * keeps the side unchanged, and any other type, including Dual_S, swaps Main and Sub. Example:
     * with kDisplayType_Dual_S, cmdSide kSideS gives kSideM and kSideM gives kSideS.
     */
    public CommonEnum.kSide getCmdSideToAppSide(CommonEnum.kSide cmdSide, CommonEnum.kDisplayType dispType) {

        CommonEnum.kSide side;

        boolean isSingle;
        boolean isDispSideM;

        // Derives two flags: whether only one side is shown, and whether the display's Main
        // position corresponds to the command's Main.
        switch (dispType) {
            case kDisplayType_Single_A:
            case kDisplayType_Single_B:
                isSingle = true;
                isDispSideM = true;
                break;

            case kDisplayType_Dual_M:
                isSingle = false;
                isDispSideM = true;
                break;
            default:
                isSingle = false;
                isDispSideM = false;
        }

        // Single display: cmdSide is ignored and Main is returned.
        if (isSingle){
            // Single
            side = CommonEnum.kSide.kSideM;
        }else{
            // Dual
            switch(cmdSide){
                // Unchanged when the display is Main-first, swapped otherwise.
                case kSideM:
                    side = isDispSideM ? CommonEnum.kSide.kSideM : CommonEnum.kSide.kSideS;
                    break;

                case kSideS:
                    side = isDispSideM ? CommonEnum.kSide.kSideS : CommonEnum.kSide.kSideM;
                    break;

                // A side other than Main or Sub, such as kSideMS or kSideNil, falls back to Main.
                default:
                    side = CommonEnum.kSide.kSideM;
            }
        }

        return side;
    }

    // 表示タイプを取得する。
    public CommonEnum.kDisplayType getDisplayType(){
        // Stays null when the Main slot holds no DisplayInfo or reading it throws. getDisplaySide,
        // getCurrentSideAB and the scan-state getters check for this null.
        CommonEnum.kDisplayType dispType = null;
        try{
            DisplayInfo dispInfo = getDisplayInfo(CommonEnum.kSide.kSideM);
            if(dispInfo != null){
                dispType = dispInfo.getDispType();
            }
        }catch (Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
        return dispType;
    }

    // VFO/MRを取得する。
    public CommonEnum.kVfoMr getCurrentSideVfoMr() {

        // Read from the Main slot only, like the display type. The result is null when that slot
        // is empty.
        CommonEnum.kVfoMr vfoMr = null;
        try{
            DisplayInfo dispInfo = getDisplayInfo(CommonEnum.kSide.kSideM);
            if(dispInfo != null){
                vfoMr = dispInfo.getVfoMr();
            }
        }catch (Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }

        return vfoMr;
    }

    // 表示側のカレントを取得する。
    public CommonEnum.kSide getDisplaySide(){
        CommonEnum.kSide side;
        CommonEnum.kDisplayType dispType = getDisplayType();
        // No display type yet (e.g. before the first display reply): Main, as the other accessors.
        if (dispType == null) {
            return CommonEnum.kSide.kSideM;
        }
        // Every display type maps to Main here. As a result, getCurrentDisplayInfo always reads
        // the Main slot.
        switch (dispType) {
            case kDisplayType_Single_A:
            case kDisplayType_Dual_M:
                side = CommonEnum.kSide.kSideM;
                break;
            case kDisplayType_Single_B:
            case kDisplayType_Dual_S:
                side = CommonEnum.kSide.kSideM;
                break;
            default:
                side = CommonEnum.kSide.kSideM;
                break;

        }
        return side;
    }
    // ビューの中では最新のSideの状態の場所にいる
    public CommonEnum.kSide getCurrentSideAB() {
        CommonEnum.kSide side;
        CommonEnum.kDisplayType dispType = getDisplayType();
        // As in getDisplaySide, no display type yet gives Main.
        if (dispType == null) {
            return CommonEnum.kSide.kSideM;
        }
        // Unlike getDisplaySide, Single_B and Dual_S give Sub, so this follows the side the
        // display type names as current.
        switch (dispType) {
            case kDisplayType_Single_B:
            case kDisplayType_Dual_S:
                side = CommonEnum.kSide.kSideS;
                break;
            default:
                side = CommonEnum.kSide.kSideM;
                break;
        }
        return side;
    }
    /**
     * 表示情報を返す。
     *
     * @return DisplayInfo
     */
    @Nullable
    public DisplayInfo getDisplayInfo(CommonEnum.kSide side){

        // Returns null instead of throwing when the array is missing, is too short for the side,
        // or side is null; the NullPointerException from getValue is caught and logged.
        DisplayInfo displayInfo = null;

        try{
            // The length check keeps kSideMS or kSideNil from indexing past the Main and Sub
            // slots.
            if( this.displayInfo != null && this.displayInfo.length > side.getValue()){
                displayInfo = this.displayInfo[side.getValue()];
            }else{
                Log.e(TAG, "DisplayInfoの取得が失敗しました");
            }
        }catch (Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }

        return displayInfo;
    }


    public void setDisplayInfo(CommonEnum.kSide side, DisplayInfo displayInfo){
        // There is no range check here, unlike getDisplayInfo, so an out-of-range side throws
        // ArrayIndexOutOfBoundsException to the caller. Storing null makes the per-side getters
        // further down throw NullPointerException for that side.
        this.displayInfo[side.getValue()] = displayInfo;
    }

    /**
     * 現在表示している面の表示情報を返す。 (表示位置としてのMainが指定される)
     *
     * @return DisplayInfo
     */
    public DisplayInfo getCurrentDisplayInfo(){
        // Because getDisplaySide returns Main for every display type, this is the same as
        // getDisplayInfo(kSideM).
        return getDisplayInfo(getDisplaySide());
    }
    public Destination getDest() {
        return Dest;
    }

    /*
     return machine is JPN or not
      */
    public boolean isJPN() {
        // Returns false when no Destination is set, rather than throwing; isUSA follows the same
        // rule.
        boolean isJPN = false;
        if (Dest != null) {
            isJPN = Dest.isJPN();
        }
        return isJPN;
    }

    /*
     return machine is USA or not
      */
    public boolean isUSA() {
        boolean isUSA = false;
        if (Dest != null) {
            isUSA = Dest.isUSA();
        }
        return isUSA;
    }


    public void setDest(Destination dest) {
        Dest = dest;
    }


    /* Destination 識別コード */
    private Destination     Dest;                               /**< Destination.xxxxxxx      */

    /**
     * 送受信中のパラメータ.
     */
    /* 表示情報  */
    private DisplayInfo[]        displayInfo = new DisplayInfo[kSideMS.getValue()];
    /**
     * Per-side arrays are sized by kSideMS.getValue() and indexed by kSide.getValue(), with one
     * slot each for Main and Sub.
     */
    private int[]                 mTS;                                /**< 周波数ステップ×2面 */
    /**
     * Entries start null after construction.
     */
    private kSql[]              mBusy;                              /**< Busy状態×2面                   */
    /**
     * Entries start at 0 after construction. getSMeter indexes the array without a guard.
     */
    private int[]                 mSMeter;                            /**< sMeter 現在値×2面  */

    /* Temp Status  */
    private CommonEnum.kTempSkip    mTempSkip;                          /**< 一時スキップの有無 */

    /**
     * Set by setAlreadyConnect and carried through parceling as 1 or 0.
     */
    private boolean                 isAlreadyConnect;                   /**< 繋がった情報を保存 */

    /* Mode別パラメータ */
    private CommonEnum.kDup             mDup;                               /**< DUP状態 */
    private OffsetFrequency mOffsetFrequency;                   /**< OffsetFrequency */
    private TsqlFreq        mTSQLFrequency;                     /**< TSQL周波数 */
    private DtcsCode        mDTCSCode;                          /**< DTCS Code */
    private int             mTRAIN1Frequency;                   /**< TRAIN 1 周波数 */
    private int             mCSQLCode;                          /**< CSQL Code */
    private P25Nac          mNAC;                               /**< P25 NAC */
    private int             mCOMID;                             /**< COM ID */
    private int             mCC;
    private int             mRAN;
    private int             mUC;
    private CommonEnum.kScrambler       mDpmrScrambler;                     /**< dPMR スクランブラ */
    private int             mDpmrScramblerKey;                  /**< dPMR スクランブラキー */
    private CommonEnum.kEncryption      mNxdnEncryption;                    /**< NXDN 暗号化 */
    private CommonEnum.kEncryption      mDcrEncryption;                     /**< DCR  暗号化 */
    private int             mNxdnEncryptionKey;                 /**< NXDN 暗号化キー */
    private int             mDcrEncryptionKey;                  /**< DCR  暗号化キー */

    /* Sq/SMeter状態 */
    private SqlSMeter[]     mCmdSqlSMeter;                           /**< Sq/SMeter情報 */

    /* Scan情報 */
    private ScanStatus      mScanStatus;                        /**< Scan状態 */
    /**
     * Scan type recorded before the current one. It is null until set.
     */
    private ExeScanType     mExeScanTypeBefore;

    /* ScanEdge選択の際に使用するScan名の配列 */
    private ArrayList<ScanStart>    mProgramScanEdgeNameArray;

    /* グループ名の配列 */
    private ArrayList<ScanStart>    mGroupNameArray;


    /* RX状態 */
    private CommonEnum.kABVolLink       mVolLevelLink;                      /**< MAIN/SUB Volume Link */
    private int             mVol;                               /**< Volume Level 現在値  */
    private int             mSql;                               /**< Sql 現在値           */

    private DvRxCallsign    tranDvRxCallsign;                   /**< Trans Rx Callsign */
    private DvRxMessage     tranDvRxMessage;                    /**< Trans Rx Message  */
    private DvRxCsql        tranDvRxCsqlCode;                   /**< Trans Rx CSQL Code  */

    /**
     * Builds the defaults: an empty DisplayInfo for Main and Sub, Off for duplex, scrambler and
     * both encryptions, keys of 1, and zeroed per-side step and S-meter arrays. Volume link,
     * volume, squelch and the three digital-voice receive fields keep Java defaults, null or 0,
     * until their setters run.
     */
    public AppDataManager() {
        super();

        // Dest starts as a non-null Destination, so isJPN and isUSA consult it unless
        // setDest(null) is called.
        this.Dest = new Destination();
        displayInfo[kSideM.getValue()] = new DisplayInfo();
        displayInfo[kSideS.getValue()] = new DisplayInfo();
        this.mTS = new int[kSideMS.getValue()];
        this.mBusy = new kSql[kSideMS.getValue()];
        this.mSMeter = new int[kSideMS.getValue()];
        mTempSkip = kTempSkip_No;

        this.isAlreadyConnect = false;


        this.mDup = kDup.kDup_Off ;
        this.mOffsetFrequency = new OffsetFrequency();
        this.mTSQLFrequency = new TsqlFreq();
        this.mDTCSCode = new DtcsCode();
        // The numeric defaults below are kept until overwritten through the setters or replaced by
        // values read from a Parcel.
        this.mTRAIN1Frequency = 2280;
        this.mCSQLCode = 0;
        this.mNAC = new P25Nac();
        this.mCOMID = 0xFE;
        this.mCC = 0;
        this.mRAN = 1;
        this.mUC = 1;


        this.mDpmrScrambler = kScrambler_Off;
        this.mDpmrScramblerKey = 1;
        this.mNxdnEncryption = kEncryption_Off;
        this.mDcrEncryption = kEncryption_Off;
        this.mNxdnEncryptionKey = 1;
        this.mDcrEncryptionKey = 1;

        // This array is sized by kSideNil.getValue(), not kSideMS.getValue(), and every slot
        // starts null. The relay getter and setter catch out-of-range indexes.
        this.mCmdSqlSMeter = new SqlSMeter[CommonEnum.kSide.kSideNil.getValue()];

        this.mScanStatus = new ScanStatus();

        // The scan history and name lists start null, not empty; callers of their getters must
        // handle null.
        this.mExeScanTypeBefore = null;
        this.mProgramScanEdgeNameArray = null;
        this.mGroupNameArray = null;
    }

    /**
     * Lets Android rebuild the object from a Parcel through the protected constructor.
     */
    public static final Creator<AppDataManager> CREATOR = new Creator<AppDataManager>() {
        @Override
        public AppDataManager createFromParcel(Parcel in) {
            return new AppDataManager(in);
        }

        @Override
        public AppDataManager[] newArray(int size) {
            return new AppDataManager[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side would misread every value after it.
     */
    protected AppDataManager(Parcel in){
        super();

        this.Dest = (Destination) in.readSerializable();
        displayInfo[kSideM.getValue()] = new DisplayInfo();
        displayInfo[kSideS.getValue()] = new DisplayInfo();
        // Replaces the whole array, including the two DisplayInfo objects just created, with the
        // deserialized one. If the parcel held null, displayInfo becomes null and getDisplayInfo
        // then returns null.
        this.displayInfo = (DisplayInfo[]) in.readSerializable();

        this.mTS = in.createIntArray();

        this.mBusy = (CommonEnum.kSql[]) in.readSerializable();
        this.mSMeter = in.createIntArray();

        this.mTempSkip = (CommonEnum.kTempSkip) in.readSerializable();

        // The boolean travels as an int. Only 1 means true; any other value gives false.
        int tempAlreadyConnect = in.readInt();
        if(tempAlreadyConnect == 1){
            this.isAlreadyConnect = true;
        }else{
            this.isAlreadyConnect = false;
        }


        this.mDup = (CommonEnum.kDup)in.readSerializable();
        this.mOffsetFrequency = (OffsetFrequency)in.readSerializable();
        this.mTSQLFrequency = (TsqlFreq)in.readSerializable();
        this.mDTCSCode = (DtcsCode)in.readSerializable();
        this.mTRAIN1Frequency = in.readInt();
        this.mCSQLCode = in.readInt();
        this.mNAC = (P25Nac)in.readSerializable();
        this.mCOMID = in.readInt();
        this.mCC = in.readInt();
        this.mRAN = in.readInt();
        this.mUC = in.readInt();


        this.mDpmrScrambler = (CommonEnum.kScrambler) in.readSerializable();
        this.mDpmrScramblerKey = in.readInt();
        this.mNxdnEncryption = (CommonEnum.kEncryption) in.readSerializable();
        this.mDcrEncryption = (CommonEnum.kEncryption) in.readSerializable();
        this.mNxdnEncryptionKey = in.readInt();
        this.mDcrEncryptionKey = in.readInt();

        this.mVolLevelLink = (CommonEnum.kABVolLink) in.readSerializable();
        this.mVol = in.readInt();
        this.mSql = in.readInt();

        this.tranDvRxCallsign =  (DvRxCallsign) in.readSerializable();
        this.tranDvRxMessage = (DvRxMessage) in.readSerializable();
        this.tranDvRxCsqlCode = (DvRxCsql) in.readSerializable();

        // Read after the digital-voice fields, matching the write order, even though the field is
        // declared earlier in the class.
        this.mCmdSqlSMeter = (SqlSMeter[]) in.readSerializable();

        this.mScanStatus =  (ScanStatus)in.readSerializable();

        this.mExeScanTypeBefore = (ExeScanType)in.readSerializable();

        // Unchecked cast: the element type is not verified when the list is read back.
        this.mProgramScanEdgeNameArray = (ArrayList<ScanStart>)in.readSerializable();

        this.mGroupNameArray = (ArrayList<ScanStart>)in.readSerializable();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Each object written with writeSerializable goes through Java serialization, so these
        // types and enums must stay Serializable for writing to succeed.
        dest.writeSerializable(this.Dest);
        dest.writeSerializable(this.displayInfo);

        dest.writeIntArray(this.mTS);
        dest.writeSerializable(this.mBusy);
        dest.writeIntArray(this.mSMeter);
        dest.writeSerializable(this.mTempSkip);

        // Written as 1 or 0 to match the int read in the Parcel constructor.
        dest.writeInt(isAlreadyConnect ? 1:0);
        dest.writeSerializable(this.mDup);
        dest.writeSerializable(this.mOffsetFrequency);
        dest.writeSerializable(this.mTSQLFrequency);
        dest.writeSerializable(this.mDTCSCode);
        dest.writeInt(this.mTRAIN1Frequency);
        dest.writeInt(this.mCSQLCode);
        dest.writeSerializable(this.mNAC);
        dest.writeInt(this.mCOMID);
        dest.writeInt(this.mCC);
        dest.writeInt(this.mRAN);
        dest.writeInt(this.mUC);

        dest.writeSerializable(this.mDpmrScrambler);
        dest.writeInt(this.mDpmrScramblerKey);
        dest.writeSerializable(this.mNxdnEncryption);
        dest.writeSerializable(this.mDcrEncryption);
        dest.writeInt(this.mNxdnEncryptionKey);
        dest.writeInt(this.mDcrEncryptionKey);

        dest.writeSerializable(this.mVolLevelLink);
        dest.writeInt(this.mVol);
        dest.writeInt(this.mSql);

        dest.writeSerializable(this.tranDvRxCallsign);
        dest.writeSerializable(this.tranDvRxMessage);
        dest.writeSerializable(this.tranDvRxCsqlCode);

        dest.writeSerializable(this.mCmdSqlSMeter);

        dest.writeSerializable(this.mScanStatus);

        dest.writeSerializable(this.mExeScanTypeBefore);

        dest.writeSerializable(this.mProgramScanEdgeNameArray);

        dest.writeSerializable(this.mGroupNameArray);

    }


    /* 表示情報の各値 */
    public CommonEnum.kVfoMr getVfoMr(kSide side) { return displayInfo[side.getValue()].getVfoMr(); }
    /**
     * These per-side getters index displayInfo directly. A side outside the array throws
     * ArrayIndexOutOfBoundsException and an empty slot throws NullPointerException, whereas
     * getDisplayInfo returns null in both cases.
     */
    public Frequency getFrequency(kSide side) { return displayInfo[side.getValue()].getFreq(); }
    public Mode getMode(kSide side) { return displayInfo[side.getValue()].getMode(); }
    public CommonEnum.kAutoMode getAutoMode(kSide side) { return displayInfo[side.getValue()].getAutoMode(); }
    public MemoryName getName(kSide side) { return displayInfo[side.getValue()].getMemoryName(); }
    public MemoryGroup getMRGroup(kSide side) { return displayInfo[side.getValue()].getMemoryGroup(); }
    public MemoryCh getMRCh(kSide side) { return displayInfo[side.getValue()].getMemoryCh(); }
    public CommonEnum.kScanSkip getSkip(kSide side) { return displayInfo[side.getValue()].getSkip(); }
    public kDup getDUP(kSide side) { return displayInfo[side.getValue()].getDup(); }
    public CommonEnum.kAtt getATT(kSide side) { return displayInfo[side.getValue()].getAtt(); }
    public CommonEnum.kRfGain getRFGain(kSide side) { return displayInfo[side.getValue()].getRFGain(); }
    public CommonEnum.kAnl getANL(kSide side) { return displayInfo[side.getValue()].getAnl(); }
    public CommonEnum.kNb getNB(kSide side) { return displayInfo[side.getValue()].getNb(); }
    public CommonEnum.kELCanceler getTRAIN(kSide side) { return displayInfo[side.getValue()].getElCancel(); }
    public CommonEnum.kVsc getVSC(kSide side) { return displayInfo[side.getValue()].getVsc(); }
    public CommonEnum.kAfc getAFC(kSide side) { return displayInfo[side.getValue()].getAfc(); }
    public WXAlert getWX(kSide side) { return displayInfo[side.getValue()].getWxAlert(); }
    /**
     * REC and Mute both come from the object returned by getMuteRec. The Dstar EMR, BK and
     * packet-loss getters below likewise share the getBkEmr object.
     */
    public CommonEnum.kDIRec getREC(kSide side) { return displayInfo[side.getValue()].getMuteRec().getRec(); }
    public CommonEnum.kDIMute getMute(kSide side) { return displayInfo[side.getValue()].getMuteRec().getMute(); }
    public CommonEnum.kTsql getTsqlFM(kSide side) { return displayInfo[side.getValue()].getTsql(); }
    public CommonEnum.kDtcs getDtcsFM(kSide side) { return displayInfo[side.getValue()].getDtcs(); }
    public CommonEnum.kDstarDsql getDsqlDstar(kSide side) { return displayInfo[side.getValue()].getDstarDsql(); }
    public CommonEnum.kP25Dsql getDsqlP25(kSide side) { return displayInfo[side.getValue()].getP25Dsql(); }
    public CommonEnum.kDpmrDsql getDsqlDpmr(kSide side) { return displayInfo[side.getValue()].getDpmrDsql(); }
    public CommonEnum.kNxdnDsql getDsqlNxdn(kSide side) { return displayInfo[side.getValue()].getNxdnDsql(); }
    public CommonEnum.kDcrDsql getDsqlDcr(kSide side) { return displayInfo[side.getValue()].getDcrDsql(); }
    public kScrambler getDpmrScrambler(kSide side) { return displayInfo[side.getValue()].getDpmrScram(); }
    public kEncryption getNxdnEncryption(kSide side) { return displayInfo[side.getValue()].getNxdnEnc(); }
    public kEncryption getDcrEncryption(kSide side) { return displayInfo[side.getValue()].getDcrEnc(); }
    public CommonEnum.kEmr getDstarEmr(kSide side) { return displayInfo[side.getValue()].getBkEmr().getEmr(); }
    public CommonEnum.kBk getDstarBk(kSide side) { return displayInfo[side.getValue()].getBkEmr().getBk(); }
    public CommonEnum.kPacketLoss getDstarPacketLoss(kSide side) { return displayInfo[side.getValue()].getBkEmr().getPacketLoss(); }
    public CommonEnum.kEmr getP25Emr(kSide side) { return displayInfo[side.getValue()].getP25Emr(); }


    /**
     * TS
     *
     * @param side
     * @return 値(初期値0)
     */
    public int getTS(kSide side) {
        // Returns 0 when side is null or out of range. The exception is logged instead of thrown.
        int val = 0;
        try{
            val = mTS[side.getValue()];
        }
        catch(Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
        return val;
    }

    /**
     * TS
     *
     * @param side
     * @param ts(初期値0)
     */
    public void setTS(kSide side, int ts){
        // A null or out-of-range side is logged and the write is dropped.
        try{
            mTS[side.getValue()] = ts;
        }catch (Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    /**
     * BUSY
     *
     * @param side
     * @return 値
     */
    public kSql getBusy(kSide side)             { return mBusy[side.getValue()]; }

    /**
     * SMeter
     *
     * @param side
     * @return 値(初期値0)
     */
    public int getSMeter(kSide side)            { return mSMeter[side.getValue()]; }

    public kTempSkip getTempSkip()   { return mTempSkip; }
    public void setTempSkip(kTempSkip newTempSkip)   { this.mTempSkip = newTempSkip; }


    /* Mode別パラメータ */
    public kDup getDup() { return mDup; }
    public void setDup(kDup newVal) { this.mDup = newVal; }
    public OffsetFrequency getOffsetFrequency() { return mOffsetFrequency; }
    public void setOffsetFrequency(OffsetFrequency newVal) { this.mOffsetFrequency = newVal; }
    public TsqlFreq getTSQLFrequency() { return mTSQLFrequency; }
    public void setTSQLFrequency(TsqlFreq newVal) { this.mTSQLFrequency = newVal; }
    /**
     * Both DTCS getters read through mDTCSCode, so after setDTCSCode(null) they throw
     * NullPointerException.
     */
    public int getDTCSCode() { return mDTCSCode.getCode(); }
    public kDtcsPol getDtcsPolarity() { return mDTCSCode.getPolarity(); }
    public void setDTCSCode(DtcsCode newVal) { this.mDTCSCode = newVal; }
    public int getTRAIN1Frequency() { return mTRAIN1Frequency; }
    public void setTRAIN1Frequency(int newVal) { this.mTRAIN1Frequency = newVal; }
    public int getCSQLCode() { return mCSQLCode; }
    public void setCSQLCode(int newVal) { this.mCSQLCode = newVal; }
    public P25Nac getNAC() { return mNAC; }
    public void setNAC(P25Nac newVal) { this.mNAC = newVal; }
    public int getCOMID() { return mCOMID; }
    public void setCOMID(int newVal) { this.mCOMID = newVal; }
    public int getCC() { return mCC; }
    public void setCC(int newVal) { this.mCC = newVal; }
    public int getRAN() { return mRAN; }
    public void setRAN(int newVal) { this.mRAN = newVal; }
    public int getUC() { return mUC; }
    public void setUC(int newVal) { this.mUC = newVal; }


    public kScrambler getDpmrScrambler() { return mDpmrScrambler; }
    public void setDpmrScrambler(kScrambler newVal) { this.mDpmrScrambler = newVal; }
    public int getDpmrScramblerKey() { return mDpmrScramblerKey; }
    public void setDpmrScramblerKey(int newVal) { this.mDpmrScramblerKey = newVal; }
    public kEncryption getNxdnEncryption() { return mNxdnEncryption; }
    public void setNxdnEncryption(kEncryption newVal) { this.mNxdnEncryption = newVal; }
    public int getNxdnEncryptionKey() { return mNxdnEncryptionKey; }
    public void setNxdnEncryptionKey(int newVal) { this.mNxdnEncryptionKey = newVal; }
    public kEncryption getDcrEncryption() { return mDcrEncryption; }
    public void setDcrEncryption(kEncryption newVal) { this.mDcrEncryption = newVal; }
    public int getDcrEncryptionKey() { return mDcrEncryptionKey; }
    public void setDcrEncryptionKey(int newVal) { this.mDcrEncryptionKey = newVal; }


    public kABVolLink getVolLevelLink() { return mVolLevelLink; }
    public void setVolLevelLink(kABVolLink newVal) { this.mVolLevelLink = newVal; }
    public int getVol() { return mVol; }
    public void setVol(int newVal) { this.mVol = newVal; }
    public int getSql() { return mSql; }
    public void setSql(int newVal) { this.mSql = newVal; }

    public DvRxCallsign getTranDvRxCallsign() { return tranDvRxCallsign; }
    public void setTranDvRxCallsign(DvRxCallsign newVal) { this.tranDvRxCallsign = newVal; }
    public DvRxMessage getTranDvRxMessage() { return tranDvRxMessage; }
    public void setTranDvRxMessage(DvRxMessage newVal) { this.tranDvRxMessage = newVal; }
    public DvRxCsql getTranDvRxCsqlCode() { return tranDvRxCsqlCode; }
    public void setTranDvRxCsqlCode(DvRxCsql newVal) { this.tranDvRxCsqlCode = newVal; }

    /** リレー実装のためのSqlSMeterをとるためのもの。 */
    public SqlSMeter getRelayCmdSqlSMeter(kSide side) {
        // Returns null when the slot is unset, side is null, or the side's index falls outside the
        // kSideNil-sized array.
        SqlSMeter val = null;
        try{
            val = mCmdSqlSMeter[side.getValue()];
        }
        catch(Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
        return val;
    }

    /**
     * Out-of-range or null-side writes are logged and ignored.
     */
    public void setRelayCmdSqlSMeter(kSide side, SqlSMeter cmdSqlSMeter){
        try{
            this.mCmdSqlSMeter[side.getValue()] = cmdSqlSMeter;
        }catch (Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    public ExeScanType getExeScanTypeBefore() {
        return mExeScanTypeBefore;
    }

    public void setExeScanTypeBefore(ExeScanType newVal) {
        this.mExeScanTypeBefore = newVal;
    }

    public ArrayList<ScanStart> getProgramScanEdgeNameArray() {
        return mProgramScanEdgeNameArray;
    }

    public void setProgramScanEdgeNameArray(ArrayList<ScanStart> newVal) {
        this.mProgramScanEdgeNameArray = newVal;
    }

    public ArrayList<ScanStart> getGroupNameArray() {
        return mGroupNameArray;
    }

    public void setGroupNameArray(ArrayList<ScanStart> newVal) {
        this.mGroupNameArray = newVal;
    }


    /**
     * Returns the stored status as is. It is null after setScanStatus(null), and the scan-state
     * getters below then return null.
     */
    public ScanStatus getScanStatus() {
        ScanStatus value;
        try {
            value = this.mScanStatus;
        }catch(Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
            value = null;
        }
        return value;
    }
    public void setScanStatus(ScanStatus value) {
        try {
            this.mScanStatus = value;
        }catch(Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Picks the Main or Sub entry of mScanStatus from the display type: Single_A and Dual_M give
     * Main, while Single_B and Dual_S give Sub. The result is null when no display type is known,
     * no status is stored, or the type is any other value.
     */
    public kScanStatus getCurrentSideScanState() {
        CommonEnum.kDisplayType dispType = getDisplayType();
        if(dispType == null || mScanStatus == null){
            return null;
        }

        switch (dispType) {
            case kDisplayType_Single_A:
            case kDisplayType_Dual_M:
                return mScanStatus.getMain();
            case kDisplayType_Single_B:
            case kDisplayType_Dual_S:
                return mScanStatus.getSub();
            default:
                return null;
        }
    }

    /**
     * 現在表示していない側のスキャン状態を返す。
     * @return スキャン状態、取れない場合はnull
     */
    public kScanStatus getNotCurrentSideScanState() {
        // Mirror of getCurrentSideScanState: same cases, opposite side. Example: with
        // kDisplayType_Dual_S, the current-side getter reads getSub and this one reads getMain.
        CommonEnum.kDisplayType dispType = getDisplayType();
        if(dispType == null || mScanStatus == null){
            return null;
        }

        switch (dispType) {
            case kDisplayType_Single_A:
            case kDisplayType_Dual_M:
                return mScanStatus.getSub();
            case kDisplayType_Single_B:
            case kDisplayType_Dual_S:
                return mScanStatus.getMain();
            default:
                return null;
        }
    }

    public boolean isAlreadyConnected() {
        return this.isAlreadyConnect;
    }

    /**
     * One-way: no method in this class sets the flag back to false, so only a new or restored
     * instance starts unconnected.
     */
    public void setAlreadyConnect(){
        this.isAlreadyConnect = true;
    }
}
