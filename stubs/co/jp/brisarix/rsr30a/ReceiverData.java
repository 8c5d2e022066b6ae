package co.jp.brisarix.rsr30a;

import static co.jp.brisarix.rsr30a.StandInRadio.bytes;
import static co.jp.brisarix.rsr30a.StandInRadio.concat;

/**
 * The values that the runner (and the tests) store in the stand-in radio: what a receiver would
 * report, in its CI-V form. Sets of the app's set commands are accepted.
 */
public final class ReceiverData {
    public static final byte[] MAIN = bytes("29 00"), SUB = bytes("29 01");

    private ReceiverData() { }

    public static byte[] cmd(CivCommandEnum e) { return e.getCmd(); }

    /** A display-information payload: display type, VFO/MR, frequency (Hz), mode bytes, group, channel, name. */
    public static byte[] displayInfo(int dispType, int vfoMr, long hz, String mode, int group, int ch, String name) {
        String f = String.format("%010d", hz);
        byte[] freq = new byte[5];
        for (int i = 0; i < 5; i++) freq[i] = (byte) Integer.parseInt(f.substring(8 - 2 * i, 10 - 2 * i), 16);
        byte[] text = String.format("%-16s", name).getBytes();
        return concat(new byte[] {(byte) dispType, (byte) vfoMr}, freq, bytes("00 " + mode + " 02 43 00 10 00 00 00 00"),
                bytes(String.format("%02d %02d %02d %02d", group / 100, group % 100, ch / 100, ch % 100)), text, bytes("00 00 00 00"));
    }

    /** Stores the answer to a read: the command id echoed, then the data. */
    public static void read(StandInRadio radio, byte[] id, byte[] data) {
        radio.answer(id, concat(id, data));
    }

    /**
     * A band's display information, in VFO or memory (MR) mode, as the receiver reports it from now on
     * (the main band also to a read without side, the operated band's in dual display).
     */
    public static void band(StandInRadio radio, boolean sub, boolean mr) {
        band(radio, sub, mr, "05 01");
    }

    /** As above, in the given mode (its two CI-V bytes, e.g. "16 01" for P25). */
    public static void band(StandInRadio radio, boolean sub, boolean mr, String mode) {
        byte[] info = sub ? displayInfo(2, mr ? 1 : 0, 433_500_000L, mode, 2, 12, "REPEATER")
                : displayInfo(2, mr ? 1 : 0, 145_000_000L, mode, 1, 5, "CALL");
        read(radio, concat(sub ? SUB : MAIN, cmd(CivCommandEnum.CIV_CMD_DISPLAY_INFO)), info);
        if (!sub) read(radio, cmd(CivCommandEnum.CIV_CMD_DISPLAY_INFO), info);
    }

    /** The scan status (main, sub; two hex bytes, e.g. "03 00": main band up scan, busy) reported from now on. */
    public static void scan(StandInRadio radio, String status) {
        read(radio, cmd(CivCommandEnum.CIV_CMD_SCAN_STATUS), bytes(status));
    }

    public static void load(StandInRadio radio) {
        band(radio, false, false);
        band(radio, true, true);
        read(radio, cmd(CivCommandEnum.CIV_CMD_READ_SQL_SMETER), bytes("01 01 53"));
        read(radio, concat(MAIN, cmd(CivCommandEnum.CIV_CMD_READ_SQL_SMETER)), bytes("01 01 53"));
        read(radio, concat(SUB, cmd(CivCommandEnum.CIV_CMD_READ_SQL_SMETER)), bytes("00 00 34"));
        scan(radio, "00 00");
        read(radio, cmd(CivCommandEnum.CIV_CMD_VOL), bytes("01 31"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_SQL), bytes("00 34"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_VOL_LINK), bytes("01"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_READ_SPLIT_DUP), bytes("10"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_READ_OFFSET), bytes("00 00 06 00"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_TSQL_FREQUENCY), bytes("00 08 85"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_DTCS_CODE), bytes("00 00 23"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_P25_NAC), bytes("02 09 03"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_DPMR_COMID), bytes("00 01"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_DPMR_CC), bytes("01"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_DCR_ENCRYPT_KEY), bytes("00 00 07"));
        read(radio, cmd(CivCommandEnum.CIV_CMD_TRAIN_FREQUENCY), bytes("15 00"));
        // the clone read of the destination (region): its 19th data byte, 00 = Japan
        radio.answer(bytes("E0 37 54 00 00"), concat(bytes("E1 37 54 00 01"), new byte[22]));
        // scans the receiver can run: VFO all and band, memory all, duplex (33 flag bytes)
        byte[] scans = new byte[33];
        scans[0] = scans[1] = scans[12] = scans[31] = 1;
        read(radio, cmd(CivCommandEnum.CIV_CMD_EXECUTABLE_SCAN_TYPE), scans);
        for (CivCommandEnum e : CivCommandEnum.values())
            if (!e.getTransceive() && e.getCmd().length > 0) {
                radio.settable(e.getCmd(), concat(MAIN, e.getCmd()), concat(SUB, e.getCmd()));
            }
        radio.settableFor(cmd(CivCommandEnum.CIV_CMD_SET_OFFSET), cmd(CivCommandEnum.CIV_CMD_READ_OFFSET));
    }
}
