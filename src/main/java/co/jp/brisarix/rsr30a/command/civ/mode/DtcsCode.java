/*
 * DTCS code and polarity packed as three BCD bytes, with polarity in the first byte and the code
 * spread over the last two. The constructors and setValue keep the int and enum fields, setData
 * encodes them into Data, and analyze decodes a three-byte payload back into the fields. The
 * no-argument constructor sets code 23 and the initial polarity without building Data.
 */
package co.jp.brisarix.rsr30a.command.civ.mode;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.rsr30a.CommonEnum.kDtcsPol;

import java.io.Serializable;
import java.util.Locale;

/**
 * DTCSコード設定コマンド
 */
public class DtcsCode extends CivCommand implements Serializable {

    private static final String TAG = "DtcsCode";


    //=== 定数 =====================================================================================================
    /** コマンドデータ長 */
    private static final int CMD_DATA_LENGTH = 3;


//== メンバ変数 ================================================================================================

    /** Code */
    private int code;
    /** Polarity */
    private kDtcsPol polarity;


    /** コンストラクタ(初期値を設定) */
    public DtcsCode() {
        code = 23;
        polarity = CommonConstant.DTCS_POLARITY_VALUE_INITIAL;
    }


    /** コンストラクタ */
    public DtcsCode(byte[] data) {
        analyze(data);
    }


    /** コンストラクタ */
    public DtcsCode(int code, kDtcsPol polarity) {
        setValue(code, polarity);
    }


    /**
     * Code取得
     * @return Code
     */
    public int getCode() {
        return code;
    }


    /**
     * Polarity取得
     * @return Polarity
     */
    public kDtcsPol getPolarity() {
        return polarity;
    }


    public void setValue(int code, kDtcsPol polarity) {
        // The fields change only when one of them differs, but setData runs on every call, so Data
        // is re-encoded from the current pair each time.
        if (this.code != code || this.polarity != polarity) {
            this.code = code;
            this.polarity = polarity;
        }

        setData();
    }

    public void setData(){
        try {
            // 極性とコードをBCDに変換
            String strWriteData = String.format(Locale.US, "0%d0%03d", this.polarity.getValue(), this.code);

            byte[] b = new byte[CMD_DATA_LENGTH];

            // Turns two decimal digits into one BCD byte: the digit pair plus six times its tens
            // digit equals tens*16+units, so 23 + 12 = 35 = 0x23. For 010023, Data becomes 0x01,
            // 0x00, 0x23.
            b[2] = Integer.valueOf(
                            Byte.parseByte(strWriteData.substring(4, 6), 10)
                            + (6 * Byte.parseByte(strWriteData.substring(4, 5), 10))
                    ).byteValue();

            b[1] = Integer.valueOf(
                            Byte.parseByte(strWriteData.substring(2, 4), 10)
                            + (6 * Byte.parseByte(strWriteData.substring(2, 3), 10))
                    ).byteValue();

            b[0] = Integer.valueOf(
                            Byte.parseByte(strWriteData.substring(0, 2), 10)
                            + (6 * Byte.parseByte(strWriteData.substring(0, 1), 10))
                   ).byteValue();


            Data = new byte[CMD_DATA_LENGTH];
            System.arraycopy(b, 0, Data, 0, b.length);

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }


    @Override
    public boolean analyze(byte[] data) {
        boolean rt = false;

        try {
            if (data.length == CMD_DATA_LENGTH) {
                String[] str = new String[2];
                // Reads each byte's hex digits as decimal, which undoes the BCD packing: 0x00 and
                // 0x23 give 00 and 23, joined to 0023, code 23. A byte with a nibble above 9, such
                // as 0x2A, yields a letter, and the parse throws into the catch.
                for (int i = 2; i >= 1; --i) {
                    int temp = (data[i] & 0xFF);
                    temp = Integer.parseInt(Integer.toHexString(temp),10);
                    str[i-1] = String.format(Locale.JAPAN, "%02d", temp);
                }
                String strHex = String.format("%s%s", str[0], str[1]);
                this.code = Integer.parseInt(strHex);

                str = new String[1];
                int temp = (data[0] & 0xFF);
                temp = Integer.parseInt(Integer.toHexString(temp),10);
                str[0] = String.format(Locale.JAPAN, "%02d", temp);
                String strPol = str[0];
                // The first byte decodes the same way, so 0x01 gives polarity value 1, which is
                // looked up through kDtcsPol.valueOf.
                this.polarity = kDtcsPol.valueOf(Integer.valueOf(strPol).intValue());

                Log.d(TAG, "DTCSコード 解析: Code" + strHex + ", Polarity:" + strPol);

                rt = true;
            } else {
                Log.d(TAG, "DTCSコード 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "DTCSコード 解析失敗");
        }

        return rt;
    }

}
