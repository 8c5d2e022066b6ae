/*
 * Static factories that prepare CivCommand objects to be sent. Each one sets the command enum, the
 * set or read direction and the side, and some also set the no-set-data flag or clear the
 * no-read-data flag. Builders for specific commands create the data object (SingleByte, MultiByte,
 * Frequency, Mode, TsqlFreq and others) and pass it to CmdExe, CmdExeNoData or CmdReadWithData.
 * Those helpers change and return the same object they receive. Overloads without a side default
 * to kSideMS. Several read and write builders share one command enum, and only the set flag tells
 * them apart.
 */
package co.jp.brisarix.rsr30a.command;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.util.StringUtil;
import co.jp.brisarix.rsr30a.CivCommandEnum;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.CommonEnum.kDtcsPol;
import co.jp.brisarix.rsr30a.CommonEnum.kSide;
import co.jp.brisarix.rsr30a.CommonEnum.kSubBand;
import co.jp.brisarix.rsr30a.CommonEnum.kUpDown;
import co.jp.brisarix.rsr30a.command.civ.Frequency;
import co.jp.brisarix.rsr30a.command.civ.Mode;
import co.jp.brisarix.rsr30a.command.civ.OffsetFrequency;
import co.jp.brisarix.rsr30a.command.civ.SqlSMeter;
import co.jp.brisarix.rsr30a.command.civ.common.MultiByte;
import co.jp.brisarix.rsr30a.command.civ.common.SingleByte;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryCh;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryGroup;
import co.jp.brisarix.rsr30a.command.civ.mode.DtcsCode;
import co.jp.brisarix.rsr30a.command.civ.mode.P25Nac;
import co.jp.brisarix.rsr30a.command.civ.mode.TsqlFreq;
import co.jp.brisarix.rsr30a.command.civ.scan.ExeScanType;
import co.jp.brisarix.rsr30a.command.civ.scan.ReadScanName;
import co.jp.brisarix.rsr30a.command.civ.scan.ScanStart;
import co.jp.brisarix.rsr30a.command.civ.scan.ScanStatus;

import java.math.BigDecimal;

/**
 * 送信コマンドのパラメータ作成
 */

public class CmdFunc {

    /**
     * Every member is static, so commands are built without an instance.
     */
    public CmdFunc() {
    }

    public static CivCommand CmdExe(CivCommandEnum e ,CivCommand cc ,boolean IsSet){
        return CmdExe(e, cc, IsSet, kSide.kSideMS);
    }

    /**
     * Changes cc in place and returns the same object. The no-data and no-read-data flags keep
     * whatever values cc already had.
     */
    public static CivCommand CmdExe(CivCommandEnum e ,CivCommand cc ,boolean IsSet ,kSide side){
        cc.setCivCmd(e);
        cc.setSetCmd(IsSet);
        cc.setSide(side);
        return cc;
    }

    public static CivCommand CmdExeNoData(CivCommandEnum e ,CivCommand cc ,boolean IsSet){
        return CmdExeNoData(e, cc, IsSet, kSide.kSideMS);
    }

    /**
     * Same as CmdExe, but it also sets the no-set-data flag to true.
     */
    public static CivCommand CmdExeNoData(CivCommandEnum e ,CivCommand cc ,boolean IsSet ,kSide side){
        cc.setCivCmd(e);
        cc.setSetCmd(IsSet);
        cc.setSide(side);
        cc.setNoSetData(true);
        return cc;
    }

    public static CivCommand CmdReadWithData(CivCommandEnum e ,CivCommand cc){
        return CmdReadWithData(e, cc, kSide.kSideMS);
    }

    /**
     * Always a read. It clears the no-read-data flag explicitly, and the three name readers below
     * use it after their ReadScanName has been given its numbers.
     */
    public static CivCommand CmdReadWithData(CivCommandEnum e ,CivCommand cc ,kSide side){
        cc.setCivCmd(e);
        cc.setSetCmd(false);
        cc.setSide(side);
        cc.setNoReadData(false);
        return cc;
    }

    public static CivCommand WriteCmd(CivCommandEnum e ,CivCommand cc) {
        return CmdExe( e, cc, true);
    }

    public static CivCommand ReadCmd(CivCommandEnum e, CivCommand cc) {
        return CmdExe( e, cc, false);
    }

    /**
     * The byte from the enum is passed unchanged through the Hex variant, not reparsed.
     */
    public static CivCommand setMSAccess(CommonEnum.kMSAccess data){
        byte cdata = data.getData();
        return writeCmd_SingleByteHex( CivCommandEnum.CIV_CMD_MAIN_SUB_ACCESS, cdata );
    }

    public static CivCommand setSubBand(kSubBand band) {
        byte cData = (byte) band.getValue();
        return writeCmd_SingleByteHex( CivCommandEnum.CIV_CMD_SUB_BAND, cData );
    }

    public static CivCommand setMemoryCh(MemoryCh ch) {
        return CmdExe(CivCommandEnum.CIV_CMD_SET_MEMORY_CH, ch, true);
    }

    public static CivCommand setGroupNo(MemoryGroup group) {
        return CmdExe( CivCommandEnum.CIV_CMD_SET_GROUP_NO, group, true );
    }

    /**
     * The command sets the group number computed by MemoryGroup.getNextGroupNo, so the caller
     * passes the current number and gets a command for the next one.
     */
    public static CivCommand setGroupNoUp( int groupNo ) {
        int newNo = MemoryGroup.getNextGroupNo(groupNo);
        MemoryGroup mg = new MemoryGroup(newNo);
        return setGroupNo(mg);
    }

    public static CivCommand setGroupNoDown( int groupNo ) {
        int newNo = MemoryGroup.getPrevGroupNo(groupNo);
        MemoryGroup mg = new MemoryGroup(newNo);
        return setGroupNo(mg);
    }

    /**
     * Step up and step down use the same enum and differ only in the kUpDown value. They go
     * through the non-Hex writeCmd_SingleByte, which reparses the byte.
     */
    public static CivCommand setFreqMrWxChUp() {
        return writeCmd_SingleByte(CivCommandEnum.CIV_CMD_FREQ_MR_WX_UP_DOWN, (byte) kUpDown.kUpDown_Up.getValue());
    }

    public static CivCommand setFreqMrWxChDown() {
        return writeCmd_SingleByte(CivCommandEnum.CIV_CMD_FREQ_MR_WX_UP_DOWN, (byte) kUpDown.kUpDown_Down.getValue());
    }

    public static CivCommand setScanStart(ScanStart scanStart) {
        return CmdExe( CivCommandEnum.CIV_CMD_SCAN_START, scanStart, true);
    }

    /**
     * Stop sends a fresh SingleByte with the no-set-data flag set.
     */
    public static CivCommand setScanStop() {
        return CmdExeNoData(CivCommandEnum.CIV_CMD_SCAN_STOP, new SingleByte(), true);
    }

    public static CivCommand setVfoMr(CommonEnum.kVfoMr vfoMr) {
        return writeCmd_SingleByteHex(CivCommandEnum.CIV_CMD_VFO_MR, vfoMr.getData());
    }

    public static CivCommand setTs(CommonEnum.kTs ts) {
        return writeCmd_SingleByteHex(CivCommandEnum.CIV_CMD_TS, ts.getData());
    }

    public static CivCommand setRec(CommonEnum.kRec rec) {
        return writeCmd_SingleByteHex(CivCommandEnum.CIV_CMD_REC, (byte) rec.getValue());
    }

    public static CivCommand setScanSkip(CommonEnum.kScanSkip skip) {
        return writeCmd_SingleByteHex(CivCommandEnum.CIV_CMD_SCAN_SKIP, skip.getData());
    }

    public static CivCommand setTempSkip(CommonEnum.kTempSkip tempSkip) {
        return writeCmd_SingleByteHex(CivCommandEnum.CIV_CMD_TEMP_SKIP, (byte) tempSkip.getValue());
    }

    /**
     * Volume and squelch both use the two-int MultiByte constructor, with the level first and 4
     * second.
     */
    public static CivCommand writeCmd_Vol(int level) {
        return writeCmd_MultiByteInt(CivCommandEnum.CIV_CMD_VOL, level, 4);
    }

    public static CivCommand writeCmd_Sql(int level) {
        return writeCmd_MultiByteInt(CivCommandEnum.CIV_CMD_SQL, level, 4);
    }

    public static CivCommand writeCmd_VolLink(CommonEnum.kABVolLink link) {
        return writeCmd_SingleByteHex(CivCommandEnum.CIV_CMD_VOL_LINK, (byte) link.getValue());
    }


    //27 00 0x00
    public static CivCommand writeCmd_SingleByte(CivCommandEnum e) {
        return CmdExeNoData(e, new SingleByte(), true);
    }

    //27 00 b
    public static CivCommand writeCmd_SingleByte(CivCommandEnum e, byte data) {
        // The byte is turned into text by StringUtil.getConvert1ByteToString and read back with
        // Byte.parseByte in radix 16. parseByte throws NumberFormatException for text above 7F,
        // such as "80", so this path fails wherever the Hex variant would just store the byte.
        byte cdata = Byte.parseByte(StringUtil.getConvert1ByteToString(data), 16);
        return CmdExe( e, new SingleByte(cdata), true);
    }

    //27 00
    public static CivCommand writeCmd_SingleByteHex(CivCommandEnum e, byte data) {
        // Stores the byte exactly as given, with no text round trip.
        return CmdExe( e, new SingleByte(data), true);
    }

    //27 00 0x00
    public static CivCommand writeCmd_SingleByte(CivCommandEnum e, kSide side){
        CivCommand cc = new SingleByte();
        if(side == kSide.kSideMS){
            cc = CmdExeNoData(e, cc, true);
        }else{
            cc = CmdExeNoData(e, cc, true, side);
        }
        return cc;
    }

    //27 00 b
    public static CivCommand writeCmd_SingleByte(CivCommandEnum e, byte data, kSide side){
        byte cdata = Byte.parseByte(StringUtil.getConvert1ByteToString(data), 16);
        CivCommand cc = new SingleByte(cdata);
        if(side == kSide.kSideMS){
            cc = CmdExe( e, cc, true);
        }else{
            cc = CmdExe( e, cc, true, side);
        }
        return cc;
    }

    //07
    public static CivCommand readCmd_SingleByte(CivCommandEnum e){
        // Unlike the overload with a side below, this one goes through CmdExe and so does not set
        // the no-set-data flag.
        return CmdExe( e, new SingleByte(), false);
    }

    //07
    public static CivCommand readCmd_SingleByte(CivCommandEnum e, kSide side){
        CivCommand cc = new SingleByte();
        if(side == kSide.kSideMS){
            cc = CmdExeNoData(e, cc, false);
        }else{
            cc = CmdExeNoData(e, cc, false, side);
        }
        return cc;
    }

    //16 8D 1 0
    public static CivCommand writeCmd_MultiByteInt(CivCommandEnum e, int data1, int data2) {
        // Builds MultiByte from two ints. The next overload builds it from a raw byte array.
        return CmdExe( e, new MultiByte(data1, data2), true);
    }
    public static CivCommand writeCmd_MultiByteInt(CivCommandEnum e, byte[] source) {
        return CmdExe( e, new MultiByte(source), true);
    }

    public static CivCommand writeCmd_MultiByteInt(CivCommandEnum e, int data1, int data2, kSide side) {
        CivCommand cc = new MultiByte(data1, data2);
        if(side == kSide.kSideMS)
        {
            cc = CmdExe(e, cc, true);
        }
        else
        {
            cc = CmdExe(e, cc, true, side);
        }
        return cc;
    }
    public static CivCommand writeCmd_MultiByteInt(CivCommandEnum e, byte[] source, kSide side) {
        CivCommand cc = new MultiByte(source);
        if(side == kSide.kSideMS)
        {
            cc = CmdExe(e, cc, true);
        }
        else
        {
            cc = CmdExe(e, cc, true, side);
        }
        return cc;
    }

    //07
    public static CivCommand readCmd_MultiByteInt(CivCommandEnum e){
        // This goes through CmdExe, while the overload with a side uses CmdExeNoData, so only the
        // latter sets the no-set-data flag.
        return CmdExe( e, new MultiByte(), false);
    }

    public static CivCommand readCmd_MultiByteInt(CivCommandEnum e, kSide side){
        CivCommand cc = new MultiByte();
        if(side == kSide.kSideMS)
        {
            cc = CmdExeNoData(e, cc, false);
        }
        else
        {
            cc = CmdExeNoData(e, cc, false, side);
        }
        return cc;
    }

    /**
     * Write builders take an object the caller has already filled in. Read builders create an
     * empty one, such as new Frequency(), for the reply.
     */
    public static CivCommand writeCmd_Freq(Frequency freq) {
        return CmdExe( CivCommandEnum.CIV_CMD_SET_FREQ, freq, true);
    }

    public static CivCommand readCmd_Freq() {
        CivCommand cc = new Frequency();
        return CmdExe( CivCommandEnum.CIV_CMD_READ_FREQ, cc, false);
    }

    public static CivCommand writeCmd_Mode(Mode mode) {
        return CmdExe( CivCommandEnum.CIV_CMD_SET_MODE, mode, true);
    }

    public static CivCommand readCmd_Mode() {
        CivCommand cc = new Mode();
        return CmdExe( CivCommandEnum.CIV_CMD_READ_MODE, cc, false);
    }

    public static CivCommand writeCmd_OffsetFreq(OffsetFrequency freq){
        return CmdExe( CivCommandEnum.CIV_CMD_SET_OFFSET, freq, true);
    }

    public static CivCommand readCmd_OffsetFreq(){
        CivCommand cc = new OffsetFrequency();
        return CmdExe( CivCommandEnum.CIV_CMD_READ_OFFSET, cc, false);
    }

    public static CivCommand writeCmd_DupSplit(int input){
        // The int is first mapped to a kDup through its valueOf lookup.
        return writeCmd_DupSplit( CommonEnum.kDup.valueOf(input));
    }

    public static CivCommand writeCmd_DupSplit(CommonEnum.kDup value){
        // The write uses CIV_CMD_READ_SPLIT_DUP as well; the true set flag from CmdExe is what
        // makes it a write.
        return writeCmd_SingleByte(CivCommandEnum.CIV_CMD_READ_SPLIT_DUP, value.getData());
    }

    public static CivCommand readCmd_DupSplit(){
        return readCmd_SingleByte(CivCommandEnum.CIV_CMD_READ_SPLIT_DUP);
    }

    public static CivCommand writeCmd_Att(int input){
        return writeCmd_Att( CommonEnum.kAtt.valueOf(input));
    }

    public static CivCommand writeCmd_Att(CommonEnum.kAtt value){
        return writeCmd_SingleByte(CivCommandEnum.CIV_CMD_ATT, value.getData());
    }

    public static CivCommand readCmd_Att(){
        return readCmd_SingleByte(CivCommandEnum.CIV_CMD_ATT);
    }

    public static CivCommand writeCmd_RFGain(int input){
        return writeCmd_RFGain( CommonEnum.kRfGain.valueOf(input));
    }

    public static CivCommand writeCmd_RFGain(CommonEnum.kRfGain value){
        // getData supplies the byte array for the array overload of writeCmd_MultiByteInt.
        return writeCmd_MultiByteInt(CivCommandEnum.CIV_CMD_RF_GAIN, value.getData());
    }

    public static CivCommand readCmd_RFGain(){
        return readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_RF_GAIN);
    }

    public static CivCommand readCmd_RadioID(){
        return readCmd_SingleByte(CivCommandEnum.CIV_CMD_READ_INFO);
    }

    public static CivCommand readCmd_HeadsetConnect(){
        return readCmd_SingleByte(CivCommandEnum.CIV_CMD_HEADSET_CONNECT);
    }

    public static CivCommand readCmd_DisplayInfo(){
        return readCmd_DisplayInfo(kSide.kSideMS);
    }

    /**
     * The display info read sets the no-set-data flag for every side.
     */
    public static CivCommand readCmd_DisplayInfo(kSide side) {
        CivCommand cc = new DisplayInfo();
        if(side == kSide.kSideMS){
            cc = CmdExeNoData(CivCommandEnum.CIV_CMD_DISPLAY_INFO, cc, false);
        }else{
            cc = CmdExeNoData(CivCommandEnum.CIV_CMD_DISPLAY_INFO, cc, false, side);
        }
        return cc;
    }

    /**
     * The BigDecimal is wrapped in a TsqlFreq. The same enum serves both the write and the read
     * below.
     */
    public static CivCommand writeCmd_TSQLFreq(BigDecimal freq){
        return writeCmd_TSQLFreq( new TsqlFreq(freq));
    }

    public static CivCommand writeCmd_TSQLFreq(TsqlFreq freq) {
        return CmdExe( CivCommandEnum.CIV_CMD_TSQL_FREQUENCY, freq, true);
    }

    public static CivCommand readCmd_TSQLFreq(){
        CivCommand cc = new TsqlFreq();
        return CmdExe( CivCommandEnum.CIV_CMD_TSQL_FREQUENCY, cc, false);
    }

    public static CivCommand readCmd_ScanStatus(){
        CivCommand cc = new ScanStatus();
        return CmdExe( CivCommandEnum.CIV_CMD_SCAN_STATUS, cc, false);
    }

    public static CivCommand writeCmd_DTCSCode(int code, kDtcsPol dtcsPol) {
        return writeCmd_DTCSCode( new DtcsCode(code, dtcsPol));
    }

    public static CivCommand writeCmd_DTCSCode(DtcsCode dtcsCode) {
        return CmdExe( CivCommandEnum.CIV_CMD_DTCS_CODE, dtcsCode, true);
    }

    public static CivCommand readCmd_DTCSCode(){
        CivCommand cc = new DtcsCode();
        return CmdExe( CivCommandEnum.CIV_CMD_DTCS_CODE, cc, false);
    }

    public static CivCommand writeCmd_P25Nac(Integer nac) {
        // The NAC is sent as lowercase hex text: 659 becomes "293" and 3834 becomes "efa". A null
        // Integer throws a NullPointerException when it is unboxed.
        return writeCmd_P25Nac( new P25Nac( Integer.toHexString(nac) ) );
    }

    public static CivCommand writeCmd_P25Nac(P25Nac p25Nac) {
        return CmdExe( CivCommandEnum.CIV_CMD_P25_NAC, p25Nac, true);
    }

    public static CivCommand readCmd_P25Nac(){
        CivCommand cc = new P25Nac();
        return CmdExe( CivCommandEnum.CIV_CMD_P25_NAC, cc, false);
    }

    public static CivCommand readCmd_ExeScanType() {
        CivCommand cc = new ExeScanType();
        return CmdExe( CivCommandEnum.CIV_CMD_EXECUTABLE_SCAN_TYPE, cc, false);
    }

    public static CivCommand readCmd_ReadProgramLinkName(int[] no) {
        // 1A 12 CH FL    (Read Program Link Name)
        // 1A 12 01 08
        CivCommandEnum civCmd = CivCommandEnum.CIV_CMD_PROGRAM_LINK_NAME;
        // ReadScanName is given the enum both when it is built and again through setCivCmd in
        // CmdReadWithData. The three name readers differ only in that enum.
        ReadScanName cc = new ReadScanName(civCmd);
        // The caller's number array is set before the direction and flags, and the no-read-data
        // flag is cleared after it.
        cc.setNo(no);
        return CmdReadWithData(civCmd, cc);
    }

    public static CivCommand readCmd_ReadProgramScanEdgeName(int[] no) {
        // 1A 13 SB FL CH (Read Program Scan Edge Name)
        // 1A 13 00 08 01
        CivCommandEnum civCmd = CivCommandEnum.CIV_CMD_PROGRAM_SCAN_EDGE_NAME;
        ReadScanName cc = new ReadScanName(civCmd);
        cc.setNo(no);
        return CmdReadWithData(civCmd, cc);
    }

    public static CivCommand readCmd_ReadGroupName(int[] no) {
        // 1A 20 F G L   (Read Group Name)
        // 1A 20 0 1 8
        CivCommandEnum civCmd = CivCommandEnum.CIV_CMD_GROUP_NAME;
        ReadScanName cc = new ReadScanName(civCmd);
        cc.setNo(no);
        return CmdReadWithData(civCmd, cc);
    }

    public static CivCommand readCmd_ProgramScanEdgeNameChange() {
        // Name-change reads go through CmdExe, so the no-set-data flag is not set.
        return readCmd_SingleByte(CivCommandEnum.CIV_CMD_PROGRAM_SCAN_EDGE_NAME_CHANGE);
    }

    public static CivCommand readCmd_GroupNameChange() {
        return readCmd_SingleByte(CivCommandEnum.CIV_CMD_GROUP_NAME_CHANGE);
    }

    public static CivCommand readCmd_SqlSMeter() {
        return readCmd_SqlSMeter(kSide.kSideMS);
    }

    /**
     * Unlike the other readers with a side, this one always passes the side to the four-argument
     * CmdExe, kSideMS included.
     */
    public static CivCommand readCmd_SqlSMeter(kSide side) {
        CivCommand cc = new SqlSMeter();
        return CmdExe(CivCommandEnum.CIV_CMD_READ_SQL_SMETER, cc, false, side);
    }
}
