/*
 * P25 NAC held as an uppercase hex string of up to three digits and sent as three bytes, one hex
 * digit per byte. setValue stores the string and setData spreads its digits over Data. analyze
 * rebuilds the string from a received payload. The no-argument constructor sets 293 without
 * building Data, and passing a null string leaves nac null.
 */
package co.jp.brisarix.rsr30a.command.civ.mode;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;

import java.io.Serializable;

/**
 * P25NACコマンド
 */
public class P25Nac extends CivCommand implements Serializable {

    private static final String TAG = "P25Nac";


    //=== 定数 =====================================================================================================
    /** コマンドデータ長 */
    private static final int CMD_DATA_LENGTH = 3;


//== メンバ変数 ================================================================================================

    /** P25NAC */
    private String nac = null;


    /** コンストラクタ(初期値を設定) */
    public P25Nac() {
        nac = "293";
    }


    /**
     * コンストラクタ
     * @param nac 設定値
     */
    public P25Nac(String nac) {
        if (nac != null) setValue(nac);
        else Log.e(TAG, "NULLが設定されました");
    }

    /**
     * コンストラクタ
     */
    public P25Nac(byte[] data) {
        analyze(data);
    }


    /**
     * P25NAC取得
     * @return P25NAC
     */
    public String getNac() {
        return nac;
    }

    public int getNacInt() {
        // Parses the string as hex, so 293 returns 659; when nac is null, parseInt throws
        // NumberFormatException.
        return Integer.parseInt(nac, 16);
    }


    /**
     * @param nac 設定値
     */
    public void setValue(String nac) {
        if (!nac.equals(this.nac)) {
            this.nac = nac.toUpperCase();
        }

        setData();
    }


    public void setData() {
        if (nac != null) {
            String dataBit = nac;
            // Left-pads to three digits, so F becomes 00F and is sent as 0x00, 0x00, 0x0F; any
            // characters after the third are not sent.
            while (dataBit.length() < 3) {
                dataBit = "0" + dataBit;
            }

            String nac3 = dataBit.substring(2, 3);
            String nac2 = dataBit.substring(1, 2);
            String nac1 = dataBit.substring(0, 1);

            Data = new byte[CMD_DATA_LENGTH];
            Data[0] = Byte.parseByte(nac1, 16);
            Data[1] = Byte.parseByte(nac2, 16);
            Data[2] = Byte.parseByte(nac3, 16);
        }

        else Log.e(TAG, "NACにNULLが設定されています");
    }


    @Override
    public boolean analyze(byte[] data) {
        boolean rt = false;

        try {
            if (data.length == CMD_DATA_LENGTH) {
                String[] strResult = new String[CMD_DATA_LENGTH];
                for (int i = 2; i >= 0; --i) {
                    // Each byte is written as hex without padding, so 0x02, 0x09, 0x03 give 293. A
                    // byte above 0x0F adds two characters, so the payload must hold one digit per
                    // byte for a three-digit result.
                    strResult[i] = Integer.toHexString(data[i] & 0xFF);
                }

                String hex = String.format("%s%s%s", strResult[0], strResult[1], strResult[2]);
                nac = hex.toUpperCase();
                Log.d(TAG, "P25 NAC 解析 :" + hex);

                rt = true;
            } else {
                Log.d(TAG, "P25 NAC 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "P25 NAC 解析失敗");
        }

        return rt;
    }
}
