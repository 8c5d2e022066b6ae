/*
 * Lists each receiver command with its command and sub-command bytes and two flags. CivCommand
 * reads the bytes through getCmd to build the id it sends, and puts a side prefix in front for
 * MAIN or SUB. The transceive flag marks the frames that the receiver sends without being asked.
 * The readAtSetting flag marks the set commands after which the display information is read again.
 * Every entry is fixed at class load, and getCmd hands out a copy, so callers cannot change the
 * table.
 */
package co.jp.brisarix.rsr30a;

/**
 * The receiver's CI-V commands: command and sub-command bytes, whether the receiver sends the
 * frame by itself (transceive), and whether display information is read again after the
 * command is set.
 */
public enum CivCommandEnum {
    /** No command: empty, so it fails without being sent */
    CIV_CMD_INVALID(new byte[]{}, false, false),

    /**
     * Each array is the command byte followed by any sub-command bytes. Entries that share a first
     * byte are told apart only by the bytes after it.
     */
    CIV_CMD_READ_FREQ(new byte[]{0x03}, false, false),
    CIV_CMD_READ_MODE(new byte[]{0x04}, false, false),
    CIV_CMD_SET_FREQ(new byte[]{0x05}, false, true),
    CIV_CMD_SET_MODE(new byte[]{0x06}, false, true),
    /**
     * This entry holds only the first byte, which SUB_BAND and VFO_MR also start with before their
     * own second byte.
     */
    CIV_CMD_MAIN_SUB_ACCESS(new byte[]{0x07}, false, true),
    CIV_CMD_SUB_BAND(new byte[]{0x07, (byte) 0xC2}, false, true),
    CIV_CMD_VFO_MR(new byte[]{0x07, (byte) 0xC3}, false, true),
    CIV_CMD_SET_MEMORY_CH(new byte[]{0x08}, false, true),
    CIV_CMD_SET_GROUP_NO(new byte[]{0x08, (byte) 0xA0}, false, true),
    CIV_CMD_READ_OFFSET(new byte[]{0x0C}, false, false),
    CIV_CMD_SET_OFFSET(new byte[]{0x0D}, false, false),
    /**
     * SCAN_STOP and SCAN_START differ only in their second byte.
     */
    CIV_CMD_SCAN_STOP(new byte[]{0x0E, 0x00}, false, true),
    CIV_CMD_SCAN_START(new byte[]{0x0E, 0x01}, false, true),
    CIV_CMD_READ_SPLIT_DUP(new byte[]{0x0F}, false, true),
    CIV_CMD_TS(new byte[]{0x10}, false, true),
    CIV_CMD_ATT(new byte[]{0x11}, false, true),
    CIV_CMD_VOL(new byte[]{0x14, 0x01}, false, false),
    CIV_CMD_RF_GAIN(new byte[]{0x14, 0x02}, false, true),
    CIV_CMD_SQL(new byte[]{0x14, 0x03}, false, false),
    CIV_CMD_READ_SQL_SMETER(new byte[]{0x15, 0x15}, false, false),
    CIV_CMD_NB(new byte[]{0x16, 0x22}, false, true),
    CIV_CMD_ANL(new byte[]{0x16, 0x23}, false, true),
    CIV_CMD_TSQL(new byte[]{0x16, 0x43}, false, true),
    CIV_CMD_AFC(new byte[]{0x16, 0x4A}, false, true),
    CIV_CMD_DTCS(new byte[]{0x16, 0x4B}, false, true),
    CIV_CMD_VSC(new byte[]{0x16, 0x4C}, false, true),
    CIV_CMD_DSTAR_DSQL(new byte[]{0x16, 0x5B}, false, true),
    CIV_CMD_CANCELLER(new byte[]{0x16, 0x5E}, false, true),
    CIV_CMD_P25_DSQL(new byte[]{0x16, 0x60}, false, true),
    CIV_CMD_DPMR_DSQL(new byte[]{0x16, 0x61}, false, true),
    CIV_CMD_NXDN_DSQL(new byte[]{0x16, 0x62}, false, true),
    CIV_CMD_DCR_DSQL(new byte[]{0x16, 0x63}, false, true),
    CIV_CMD_DPMR_SCRAM(new byte[]{0x16, 0x64}, false, true),
    CIV_CMD_NXDN_ENCRYPT(new byte[]{0x16, 0x65}, false, true),
    CIV_CMD_DCR_ENCRYPT(new byte[]{0x16, 0x66}, false, true),
    CIV_CMD_READ_INFO(new byte[]{0x19, 0x00}, false, false),
    /**
     * MainActivity reads this for both MAIN and SUB right after a connection is made.
     */
    CIV_CMD_DISPLAY_INFO(new byte[]{0x1A, 0x0A}, false, false),
    CIV_CMD_SCAN_STATUS(new byte[]{0x1A, 0x0B}, false, false),
    CIV_CMD_FREQ_MR_WX_UP_DOWN(new byte[]{0x1A, 0x0C}, false, true),
    CIV_CMD_HEADSET_CONNECT(new byte[]{0x1A, 0x0D}, false, false),
    CIV_CMD_VOL_LINK(new byte[]{0x1A, 0x0E}, false, false),
    CIV_CMD_EXECUTABLE_SCAN_TYPE(new byte[]{0x1A, 0x11}, false, false),
    CIV_CMD_PROGRAM_LINK_NAME(new byte[]{0x1A, 0x12}, false, false),
    CIV_CMD_PROGRAM_SCAN_EDGE_NAME(new byte[]{0x1A, 0x13}, false, false),
    CIV_CMD_PROGRAM_SCAN_EDGE_NAME_CHANGE(new byte[]{0x1A, 0x14}, false, false),
    CIV_CMD_REC(new byte[]{0x1A, 0x16}, false, true),
    CIV_CMD_SCAN_SKIP(new byte[]{0x1A, 0x17}, false, true),
    CIV_CMD_TEMP_SKIP(new byte[]{0x1A, 0x18}, false, false),
    CIV_CMD_GROUP_NAME(new byte[]{0x1A, 0x20}, false, false),
    CIV_CMD_GROUP_NAME_CHANGE(new byte[]{0x1A, 0x21}, false, false),
    CIV_CMD_TSQL_FREQUENCY(new byte[]{0x1B, 0x01}, false, false),
    CIV_CMD_DTCS_CODE(new byte[]{0x1B, 0x02}, false, false),
    CIV_CMD_TRAIN_FREQUENCY(new byte[]{0x1B, 0x03}, false, false),
    CIV_CMD_DV_CSQL_CODE(new byte[]{0x1B, 0x07}, false, false),
    CIV_CMD_P25_NAC(new byte[]{0x1B, 0x08}, false, false),
    CIV_CMD_DPMR_COMID(new byte[]{0x1B, 0x09}, false, false),
    CIV_CMD_DPMR_CC(new byte[]{0x1B, 0x0A}, false, false),
    CIV_CMD_DPMR_SCRAM_KEY(new byte[]{0x1B, 0x0B}, false, false),
    CIV_CMD_NXDN_RAN(new byte[]{0x1B, 0x0C}, false, false),
    CIV_CMD_NXDN_ENCRYPT_KEY(new byte[]{0x1B, 0x0D}, false, false),
    CIV_CMD_DCR_UC(new byte[]{0x1B, 0x0E}, false, false),
    CIV_CMD_DCR_ENCRYPT_KEY(new byte[]{0x1B, 0x0F}, false, false),

    /** Digital receive data that the receiver sends by itself (20 xx 01) */
    CIV_CMD_DV_RX_CALLSIGN(new byte[]{0x20, 0x00, 0x01}, true, false),
    /**
     * The transceive entries are three bytes long and have readAtSetting false.
     */
    CIV_CMD_DV_RX_MESSAGE(new byte[]{0x20, 0x01, 0x01}, true, false),
    CIV_CMD_DV_RX_CSQL(new byte[]{0x20, 0x03, 0x01}, true, false),
    /**
     * MainActivity.onCommandReceive handles only the callsign, message and CSQL frames; this entry
     * and the other RX ID entries after it go to its default branch and are dropped.
     */
    CIV_CMD_P25_RX_ID(new byte[]{0x20, 0x06, 0x01}, true, false),
    CIV_CMD_DPMR_RX_ID(new byte[]{0x20, 0x08, 0x01}, true, false),
    CIV_CMD_NXDN_RX_ID(new byte[]{0x20, 0x0A, 0x01}, true, false),
    CIV_CMD_DCR_RX_ID(new byte[]{0x20, 0x0C, 0x01}, true, false);

    /**
     * Kept private and handed out only through getCmd's copy.
     */
    private final byte[] cmd;
    private final boolean transceive;
    private final boolean readAtSetting;

    /**
     * Nothing is checked here; a zero-length array is allowed, as CIV_CMD_INVALID uses it.
     */
    CivCommandEnum(byte[] cmd, boolean transceive, boolean readAtSetting) {
        this.cmd = cmd;
        this.transceive = transceive;
        this.readAtSetting = readAtSetting;
    }

    public byte[] getCmd() {
        // Each call returns a new array, so a caller that edits the result does not change this
        // entry; for CIV_CMD_INVALID it returns a zero-length array.
        return cmd.clone();
    }

    /**
     * This is true for exactly the seven entries whose bytes start 0x20, and false for every other
     * entry.
     */
    public boolean getTransceive() {
        return transceive;
    }

    /**
     * This is true only for set-type entries, and never for the transceive entries.
     */
    public boolean getReadAtSetting() {
        return readAtSetting;
    }
}
