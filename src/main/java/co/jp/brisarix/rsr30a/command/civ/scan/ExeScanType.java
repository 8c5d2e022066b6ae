/*
 * Holds the scan on/off state decoded from a 33-byte reply: eight single-byte switches and three
 * packed channel bitmaps. analyze must succeed first. Until then every switch is false and every
 * bitmap byte is zero, so each getter and valid check reports off. The getExe methods split a
 * channel number into a byte index and a position, with seven channels packed into each byte. They
 * turn that byte into a Flag set and test one position through getScanExe. The valid methods test
 * whole bytes of the same bitmaps, and the raw getters hand out the arrays that analyze last
 * filled.
 */
package co.jp.brisarix.rsr30a.command.civ.scan;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.enumclass.EnumSetConverter;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * 実行スキャン
 * CIV On/Offコマンド対応
 * {@link CivCommand}のサブクラス
 */
public class ExeScanType extends CivCommand implements Serializable {

    /**
     * VFOモード プログラムリンクスキャン チャネル最大値
     */
    public static final int SCAN_VFO_PLINK_CH_MAX = 10;
    /**
     * VFOモード プログラムリンクスキャン 設定可能チャネル番号(バイト単位)
     */
    private static final int SCAN_VFO_PLINK_BYTE_MAX
            = (SCAN_VFO_PLINK_CH_MAX / 7) + ((SCAN_VFO_PLINK_CH_MAX % 7) > 0 ? 1 : 0);
    /**
     * VFOモード プログラムスキャン チャネル最大値
     */
    public static final int SCAN_VFO_PROG_CH_MAX = 50;
    /**
     * VFOモード プログラムスキャン 設定可能チャネル番号(バイト単位)
     */
    private static final int SCAN_VFO_PROG_BYTE_MAX
            = (SCAN_VFO_PROG_CH_MAX / 7) + ((SCAN_VFO_PROG_CH_MAX % 7) > 0 ? 1 : 0);
    /**
     * メモリモード グループスキャン チャネル最大値
     */
    public static final int SCAN_GROUP_CH_MAX = 102;
    /**
     * メモリモード グループスキャン 設定可能チャネル番号(バイト単位)
     */
    private static final int SCAN_GROUP_BYTE_MAX
            = (SCAN_GROUP_CH_MAX / 7) + ((SCAN_GROUP_CH_MAX % 7) > 0 ? 1 : 0);
    /**
     * 各スキャンの実行のON/OFFデータバイト数
     */
    private static final int DATA_BYTE_NUM = 33;
    /**
     * バイトデータ最大値
     */
    private static final int BYTE_DATA_MAX = 7;
    /**
     * メッセージ識別用TAG
     */
    private static final String TAG = "ExeScanType";
    /**
     * VFO全モード
     */
    private boolean fVfoAll = false;
    /**
     * VFOバンドシーム
     */
    private boolean fVfoBand = false;
    /**
     * メモリモード 全モード
     */
    private boolean fMrAll = false;
    /**
     * メモリモード モードシーム
     */
    private boolean fMrMode = false;
    /**
     * メモリモード 近傍スキャン
     */
    private boolean fMrNear = false;
    /**
     * メモリモード グループリンクスキャン
     */
    private boolean fMrGroupLink = false;
    /**
     * デュープレックス
     */
    private boolean fDup = false;
    /**
     * トーン
     */
    private boolean fTone = false;
    /**
     * VFOプログラムリンクのON/OFF
     */
    private byte[] fVfoPLink = new byte[SCAN_VFO_PLINK_BYTE_MAX];
    /**
     * VFOプログラムスキャンのON/OFF
     */
    private byte[] fVfoProg = new byte[SCAN_VFO_PROG_BYTE_MAX];
    /**
     * メモリグループのON/OFF
     */
    private byte[] fGroup = new byte[SCAN_GROUP_BYTE_MAX];

    /**
     * Names the eight positions of one bitmap byte; only b0 through b6 are ever tested, because
     * each byte carries seven channels.
     */
    private enum Flag {
        b0,
        b1,
        b2,
        b3,
        b4,
        b5,
        b6,
        b7,
    }

    /**
     * スキャン実行フラグ取得
     *
     * @param flagSet  フラグセット
     * @param checkPos ビットポジション
     * @return 実行フラグ 0：実行を許可しない 1：実行を許可する
     */
    private boolean getScanExe(EnumSet<Flag> flagSet, int checkPos) {
        boolean result = false;
        // Positions 0–6 map to b0–b6; any other position, 7 included, falls to default and yields
        // false.
        switch(checkPos) {
            case 0:
                result = flagSet.contains(Flag.b0);
                break;
            case 1:
                result = flagSet.contains(Flag.b1);
                break;
            case 2:
                result = flagSet.contains(Flag.b2);
                break;
            case 3:
                result = flagSet.contains(Flag.b3);
                break;
            case 4:
                result = flagSet.contains(Flag.b4);
                break;
            case 5:
                result = flagSet.contains(Flag.b5);
                break;
            case 6:
                result = flagSet.contains(Flag.b6);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * VFOプログラムリンクスキャンの実行許可取得
     *
     * @param ch 0 ～ 9
     * @return 実行フラグ 0：実行を許可しない 1：実行を許可する
     */
    public boolean getExeVfoPLink(int ch) {
        // Ten channels need two bytes (10 / 7 rounded up); channel 9 reads byte 9 / 7 = 1 at
        // position 9 % 7 = 2. A channel out of range, negative included, returns false without
        // touching the array.
        if ((ch >= 0) && (ch < SCAN_VFO_PLINK_CH_MAX)) {
            int checkByte = ch / BYTE_DATA_MAX;
            int checkPos = ch % BYTE_DATA_MAX;
            // EnumSetConverter turns the selected byte into a Flag set, and getScanExe tests that
            // set at checkPos.
            return getScanExe(EnumSetConverter.convertToEnumSet(Flag.class
                    , Flag.values(), fVfoPLink[checkByte]), checkPos);
        }
        return false;
    }

    /**
     * VFOプログラムスキャンの実行許可取得
     *
     * @param ch 0 ～ 49
     * @return 実行フラグ 0：実行を許可しない 1：実行を許可する
     */
    public boolean getExeVfoProg(int ch) {
        // Fifty channels need eight bytes; channel 45 reads byte 6 at position 3.
        if ((ch >= 0) && (ch < SCAN_VFO_PROG_CH_MAX)) {
            int checkByte = ch / BYTE_DATA_MAX;
            int checkPos = ch % BYTE_DATA_MAX;
            return getScanExe(EnumSetConverter.convertToEnumSet(Flag.class
                    , Flag.values(), fVfoProg[checkByte]), checkPos);
        }
        return false;
    }

    /**
     * メモリグループスキャンの実行許可取得
     *
     * @param ch 0 ～ 101
     * @return 実行フラグ 0：実行を許可しない 1：実行を許可する
     */
    public boolean getExeGroup(int ch) {
        // 102 channels need fifteen bytes; the last channel, 101, reads byte 14 at position 3, the
        // final byte of fGroup.
        if ((ch >= 0) && (ch < SCAN_GROUP_CH_MAX)) {
            int checkByte = ch / BYTE_DATA_MAX;
            int checkPos = ch % BYTE_DATA_MAX;
            return getScanExe(EnumSetConverter.convertToEnumSet(Flag.class
                    , Flag.values(), fGroup[checkByte]), checkPos);
        }
        return false;
    }

    /**
     * VFOプログラムリンクスキャンの実行数チェック
     *
     * @return false：1つも設定されていない場合  true：1つでも設定されている場合
     */
    public boolean validVfoPLink() {
        boolean result = false;
        // Tests whole bytes rather than channel positions, so any nonzero byte in the two-byte
        // bitmap counts as at least one channel set.
        for (int i = 0; i < SCAN_VFO_PLINK_BYTE_MAX; i++) {
            if (fVfoPLink[i] != 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * VFOプログラムスキャンの実行数チェック
     *
     * @return false：1つも設定されていない場合  true：1つでも設定されている場合
     */
    public boolean validVfoProg() {
        boolean result = false;
        // Scans all eight bytes of the program bitmap and stops at the first nonzero one.
        for (int i = 0; i < SCAN_VFO_PROG_BYTE_MAX; i++) {
            if (fVfoProg[i] != 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * メモリグループリンクスキャンの実行数チェック
     *
     * @return false：1つも設定されていない場合  true：1つでも設定されている場合
     */
    public boolean validGroup() {
        boolean result = false;
        // Scans all fifteen bytes of the group bitmap and stops at the first nonzero one.
        for (int i = 0; i < SCAN_GROUP_BYTE_MAX; i++) {
            if (fGroup[i] != 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * パラメータ解析
     *
     * @param data 解析するデータ
     * @return 0：解析失敗 1：解析成功
     */
    @Override
    public boolean analyze(byte[] data) {
        boolean flag = false;
        try {
            // Only an exact 33-byte reply is accepted; any other length returns false and keeps
            // every field from the previous successful call.
            if (data.length == DATA_BYTE_NUM) {
                // Layout: bytes 0–1 are VFO switches, 2–3 the program link bitmap, 4–11 the
                // program bitmap, 12–15 memory switches, 16–30 the group bitmap, 31 duplex and 32
                // tone; any nonzero byte means on.
                fVfoAll = data[0] != 0 ? true : false;
                fVfoBand = data[1] != 0 ? true : false;
                fMrAll = data[12] != 0 ? true : false;
                fMrMode = data[13] != 0 ? true : false;
                fMrNear = data[14] != 0 ? true : false;
                fMrGroupLink = data[15] != 0 ? true : false;
                fDup = data[31] != 0 ? true : false;
                fTone = data[32] != 0 ? true : false;

                // New arrays are allocated instead of written into, so arrays handed out earlier
                // by the raw getters keep their old contents.
                fVfoPLink = new byte[SCAN_VFO_PLINK_BYTE_MAX];
                // Offsets 2, 4 and 16 with lengths 2, 8 and 15 fill the gaps between the single
                // switches exactly, without overlap.
                System.arraycopy(data, 2, fVfoPLink, 0, SCAN_VFO_PLINK_BYTE_MAX);
                fVfoProg = new byte[SCAN_VFO_PROG_BYTE_MAX];
                System.arraycopy(data, 4, fVfoProg, 0, SCAN_VFO_PROG_BYTE_MAX);
                fGroup = new byte[SCAN_GROUP_BYTE_MAX];
                System.arraycopy(data, 16, fGroup, 0, SCAN_GROUP_BYTE_MAX);

                Log.d(TAG, "Exe Scan Type 解析成功");
                flag = true;
            } else {
                Log.d(TAG, "Exe Scan Type 解析失敗");
            }
        } catch (Exception ex) {
            // A null array also lands here, since data.length throws; the result stays false and
            // no field has changed.
            Log.d(TAG, "Exe Scan Type 解析失敗");
            Log.d(TAG, String.valueOf(ex.getMessage()));
        }
        return flag;
    }

    /**
     * VFO全モードONチェック
     *
     * @return 0:OFF 1:ON
     */
    public boolean isfVfoAll() {
        return fVfoAll;
    }

    /**
     * VFO バンドシームONチェック
     *
     * @return 0:OFF 1:ON
     */
    public boolean isfVfoBand() {
        return fVfoBand;
    }

    /**
     * メモリモード 全モードONチェック
     *
     * @return 0:OFF 1:ON
     */
    public boolean isfMrAll() {
        return fMrAll;
    }

    /**
     * メモリモード モードシームONチェック
     *
     * @return 0:OFF 1:ON
     */
    public boolean isfMrMode() {
        return fMrMode;
    }

    /**
     * メモリモード 近傍スキャンONチェック
     *
     * @return 0:OFF 1:ON
     */
    public boolean isfMrNear() {
        return fMrNear;
    }

    /**
     * メモリモード グループリンクスキャンONチェック
     *
     * @return 0:OFF 1:ON
     */
    public boolean isfMrGroupLink() {
        return fMrGroupLink;
    }

    /**
     * デュープレックスON/OFFチェック
     *
     * @return 0:OFF 1:ON
     */
    public boolean isfDup() {
        return fDup;
    }

    /**
     * トーンON/OFFチェック
     *
     * @return 0:OFF 1:ON
     */
    public boolean isfTone() {
        return fTone;
    }

    /**
     * VFOプログラムリンクON/OFF状態取得（byteデータ）
     * 1bit目から順にメモリch 0 ～ 9に対応
     * byteデータとしての加工無しの取得
     *
     * @return データ
     */
    public byte[] getfVfoPLink() {
        // Returns the field itself, not a copy, so a caller's writes change what getExeVfoPLink
        // and validVfoPLink report.
        return fVfoPLink;
    }

    /**
     * VFOプログラムスキャンON/OFF状態取得（byteデータ）
     * 1bit目から順にメモリch 0 ～ 49に対応
     * byteデータとしての加工無しの取得
     *
     * @return データ
     */
    public byte[] getfVfoProg() {
        // Returns the live array, so a caller's writes change what getExeVfoProg and validVfoProg
        // report.
        return fVfoProg;
    }

    /**
     * メモリ グループON/OFF状態取得 （byteデータ）
     * 1bit目から順にメモリch 0 ～ 101に対応
     * byteデータとしての加工無しの取得
     *
     * @return データ
     */
    public byte[] getfGroup() {
        // Returns the live array, so a caller's writes change what getExeGroup and validGroup
        // report.
        return fGroup;
    }
}
