/*
 * Builds the request for a batch of scan names and decodes the reply. The constructor fixes, per
 * command type, how many numbers one request holds, how many bytes each number takes, and the
 * reply length of sixteen bytes per name. setNo encodes the wanted numbers into Data and may lower
 * REQ_DATA_NUM. analyze then reads that many names, so setNo must run before analyze for the name
 * count to match the request. getName returns what the last successful analyze produced, or null
 * before that.
 */
package co.jp.brisarix.rsr30a.command.civ.scan;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.util.StringUtil;
import co.jp.brisarix.rsr30a.CivCommandEnum;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * スキャン名読み込み
 * CIV Read Scan Nameコマンド対応
 * {@link CivCommand}のサブクラス
 */
public class ReadScanName extends CivCommand implements Serializable {

    /**
     * 1名前のバイトデータ長
     */
    private static final int NAME_BYTE_LENGTH = 16;
    /**
     * メッセージ識別用TAG
     */
    private static final String TAG = "ReadScanName";
    /**
     * 読込数
     */
    private int REQ_DATA_NUM;
    /**
     * 読込数(返信されてくる情報)
     */
    private int READ_DATA_NUM;
    /**
     * NOのバイト数
     */
    private int NO_BYTE_LENGTH;
    /**
     * 読込数(byte指定)
     */
    private int REQ_DATA_BYTE_NUM;
    /**
     * 返信データバイト数
     */
    private int READ_DATA_BYTE_NUM;
    /**
     * 各スキャンの名前配列
     */
    private String[] Name;

    /**
     * コンストラクタ
     *
     * @param commandType 読み込むスキャン名のタイプ
     */
    public ReadScanName(CivCommandEnum commandType) {
        // Program link: ten one-byte numbers, 10 request bytes, 160 reply bytes. Program scan
        // edge: fifteen one-byte numbers, 15 and 240. Any other type: fifteen two-byte numbers, 30
        // and 240.
        switch (commandType) {
            case CIV_CMD_PROGRAM_LINK_NAME:
                REQ_DATA_NUM = ExeScanType.SCAN_VFO_PLINK_CH_MAX;
                READ_DATA_NUM = ExeScanType.SCAN_VFO_PLINK_CH_MAX;
                NO_BYTE_LENGTH = 1;
                break;
            case CIV_CMD_PROGRAM_SCAN_EDGE_NAME:
                REQ_DATA_NUM = 15;
                READ_DATA_NUM = 15;
                NO_BYTE_LENGTH = 1;
                break;
            default:
                REQ_DATA_NUM = 15;
                READ_DATA_NUM = 15;
                NO_BYTE_LENGTH = 2;
                break;
        }
        REQ_DATA_BYTE_NUM = (REQ_DATA_NUM * NO_BYTE_LENGTH);
        READ_DATA_BYTE_NUM = (READ_DATA_NUM * NAME_BYTE_LENGTH);
    }

    /**
     * リクエストデータ設定
     * 1リクエストで送信する対象のスキャン名Noを指定する。
     * 指定数に満たない部分には-1(FF)が設定される。
     *
     * @param no 読み込むスキャン名No
     */
    public void setNo(int[] no) {
        try {
            // Each call starts from the type's full count, which an earlier call may have lowered.
            REQ_DATA_NUM = REQ_DATA_BYTE_NUM / NO_BYTE_LENGTH;
            byte[] cmd = new byte[REQ_DATA_BYTE_NUM];
            // Unused slots stay 0xFF. With an empty array no number is written, so Data becomes
            // all 0xFF and REQ_DATA_NUM stays at the full count.
            Arrays.fill(cmd, (byte) -1);
            int reqDataNum = no.length;
            if (no.length > REQ_DATA_NUM) {
                reqDataNum = REQ_DATA_NUM;
                Log.e(TAG, "読込個数が最大個数を超えています。（MAX:" + REQ_DATA_NUM + "個、REQ:" + no.length + "個）");
                Log.e(TAG, "読込個数を最大個数に補正しました。");
            }
            if (reqDataNum > 0) {
                if (reqDataNum < REQ_DATA_NUM) {
                    // REQ_DATA_NUM is lowered until the next call, and analyze expects the same
                    // count of names.
                    REQ_DATA_NUM = reqDataNum;
                }
                String reqDataFormat = "%04d";
                for (int i = 0; i < REQ_DATA_NUM; i++) {
                    // Each number is packed as binary-coded decimal: pos1 is the two-digit value
                    // and pos2 its tens digit, so 37 gives 37 + 3 × 6 = 55, which is 0x37.
                    if (NO_BYTE_LENGTH == 1) {
                        reqDataFormat = "%02d";
                        // A negative number formats with a leading minus and parseByte of that
                        // lone sign throws. The catch then leaves Data unchanged, though
                        // REQ_DATA_NUM has already been updated.
                        String temp = String.format(Locale.getDefault(), reqDataFormat, no[i]);
                        byte pos1 = Byte.parseByte(temp.substring(0, 2));
                        byte pos2 = Byte.parseByte(temp.substring(0, 1));
                        Integer value = pos1 + (pos2 * 6);
                        cmd[i] = value.byteValue();
                    } else {
                        // Four digits become two packed bytes, high pair first: 1234 gives 12 + 1
                        // × 6 = 18 (0x12), then 34 + 3 × 6 = 52 (0x34).
                        String temp = String.format(Locale.getDefault(), reqDataFormat, no[i]);
                        byte pos1 = Byte.parseByte(temp.substring(0, 2));
                        byte pos2 = Byte.parseByte(temp.substring(0, 1));
                        Integer value1 = pos1 + (pos2 * 6);
                        cmd[i * 2] = value1.byteValue();
                        pos1 = Byte.parseByte(temp.substring(2, 4));
                        pos2 = Byte.parseByte(temp.substring(2, 3));
                        Integer value2 = pos1 + (pos2 * 6);
                        cmd[i * 2 + 1] = value2.byteValue();
                    }
                }
            }
            // Data is assigned only after every number has encoded, so a failure keeps the
            // previous request.
            Data = cmd;
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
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
            // The reply must always be the full count times sixteen, even when fewer names were
            // requested; only the first REQ_DATA_NUM names are decoded.
            if (data.length == READ_DATA_BYTE_NUM) {
                ArrayList<String> array = new ArrayList<>(REQ_DATA_NUM);
                byte[] temp = null;
                for (int i = 0; i < data.length; i++) {
                    // Every 0xFF byte is rewritten to 0xFC in the caller's own array before
                    // decoding.
                    if (data[i] == -1) {
                        data[i] = (byte) -4;
                    }
                }

                int sPos = 0;
                int ePos = 0;
                // Three requested names read bytes 0–15, 16–31 and 32–47, each decoded as
                // Shift_JIS and right-trimmed.
                for (int i = 0; i < REQ_DATA_NUM; i++) {
                    ePos += NAME_BYTE_LENGTH;
                    temp = Arrays.copyOfRange(data, sPos, ePos);
                    String s = new String(temp, Charset.forName("SJIS"));
                    array.add(StringUtil.rTrim(s));
                    sPos = ePos;
                }
                Name = array.toArray(new String[array.size()]);
                Log.d(TAG, "スキャンネーム 解析成功");
                flag = true;
            } else {
                Log.e(TAG, "スキャンネーム 解析失敗");
            }
        } catch (Exception ex) {
            Log.e(TAG, "スキャンネーム 解析失敗 : " + ex.getMessage());
        }
        return flag;
    }

    /**
     * スキャン名配列取得
     *
     * @return 各スキャン名配列
     */
    public String[] getName() {
        return Name;
    }
}
