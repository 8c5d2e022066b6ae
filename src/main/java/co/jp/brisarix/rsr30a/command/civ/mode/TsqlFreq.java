/*
 * TSQL frequency kept as a BigDecimal and sent as three BCD bytes holding five integer digits and
 * one decimal digit. setFrequencyValue and the value constructors call setData to encode the
 * current value into Data. analyze decodes a received payload back into the value. The byte-array
 * constructor runs both, so Data matches what was decoded, or the initial value if decoding
 * failed. The no-argument constructor does not build Data.
 */
package co.jp.brisarix.rsr30a.command.civ.mode;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.util.DecimalUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * TSQL周波数のコマンド制御クラス
 */
public class TsqlFreq extends CivCommand implements Serializable {

    private static final String TAG = "TsqlFreq";


    //=== 定数 =====================================================================================================
    /** コマンドデータ長 */
    private static final int CMD_DATA_LENGTH = 3;


    /** Frequency値 */
    private BigDecimal FrequencyValue;


    /** コンストラクタ(初期値を設定) */
    public TsqlFreq() {
        FrequencyValue = CommonConstant.TSQL_FREQ_VALUE_INITIAL;
    }


    /**
     * Frequencyを基にコンストラクト
     * @param frequencyValue 設定値
     */
    public TsqlFreq(BigDecimal frequencyValue) {
        FrequencyValue = frequencyValue;

        setData();
    }


    /**
     * コンストラクタ
     * @param data 受信データ
     */
    public TsqlFreq(byte[] data) {
        // Starts from the initial value, so a failed analyze still leaves a defined frequency for
        // setData to encode.
        FrequencyValue = CommonConstant.TSQL_FREQ_VALUE_INITIAL;
        analyze(data);

        setData();
    }


    /**
     * Frequencyを文字列から、基にコンストラクト
     * @param strFrequencyValue 設定値
     */
    public TsqlFreq(String strFrequencyValue) {
        // The field has to be set before setFrequencyValue runs, because that method compares
        // against it; new BigDecimal throws NumberFormatException on a malformed string.
        FrequencyValue = CommonConstant.TSQL_FREQ_VALUE_INITIAL;

        setFrequencyValue(new BigDecimal(strFrequencyValue));
    }


    /**
     * Frequencyの取得
     * @return Frequency
     */
    public BigDecimal getFrequencyValue() {
        return FrequencyValue;
    }


    /**
     * FrequencyValueの設定
     * @param frequencyValue 設定値
     */
    public void setFrequencyValue(BigDecimal frequencyValue) {
        if (this.FrequencyValue.compareTo(frequencyValue) != 0) {
            this.FrequencyValue = frequencyValue;
        }

        setData();
    }


    public void setData() {
        try {
            // Frequency 指定
            String writeData = getFreqString(CommonConstant.TSQL_FREQ_DECIMAL_PART_DIGIT_NUM);
            while (writeData.length() < 7) {
                writeData = "0" + writeData;
            }
            writeData = writeData.replace(".", "");

            byte[] b = new byte[CMD_DATA_LENGTH];

            // BCD packing adds six times the tens digit to the pair: 85 + 48 = 133 = 0x85, so
            // 000885 becomes 0x00, 0x08, 0x85.
            b[2] = Integer.valueOf(
                    Byte.parseByte(writeData.substring(4, 6), 10)
                            + (6 * Byte.parseByte(writeData.substring(4, 5), 10))
            ).byteValue();

            b[1] = Integer.valueOf(
                    Byte.parseByte(writeData.substring(2, 4), 10)
                            + (6 * Byte.parseByte(writeData.substring(2, 3), 10))
            ).byteValue();

            b[0] = Integer.valueOf(
                    Byte.parseByte(writeData.substring(0, 2), 10)
                            + (6 * Byte.parseByte(writeData.substring(0, 1), 10))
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
                String[] str = new String[CMD_DATA_LENGTH];
                for (int i = 2; i >= 0; --i) {
                    int temp = (data[i] & 0xFF);
                    // Reads the hex digits of each byte as decimal, which reverses the BCD
                    // packing. A nibble above 9 makes the parse throw into the catch, and the
                    // stored value stays unchanged.
                    temp = Integer.parseInt(Integer.toHexString(temp), 10);
                    str[i] = String.format(Locale.JAPAN, "%02d", temp);
                }

                // The last byte holds the units digit and the single decimal digit: 0x00, 0x08,
                // 0x85 give 00 and 08, then 8 and 5, forming 00088.5.
                int a = Integer.parseInt(str[2], 10) / 10;
                int b = Integer.parseInt(str[2], 10) % 10;

                String strFreq = String.format(Locale.US, "%s%s%d.%d", str[0], str[1], a, b);
                FrequencyValue = new BigDecimal(strFreq);
                FrequencyValue = DecimalUtil.convertScaleWithDecimalNumber(strFreq, 3);  // 小数点位置を補正
                Log.d(TAG, "TSQL Frequency 解析:" + strFreq);

                rt = true;
            } else {
                Log.d(TAG, "TSQL Frequency 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "TSQL Frequency 解析失敗");
        }

        return rt;
    }


    /**
     * フォーマットされた、Freq文字列を取得
     * @return String型FreqValue
     */
    public String getFreqString() {
        return DecimalUtil.convertScaleWithStringRoundDown(this.FrequencyValue, CommonConstant.TSQL_FREQ_DECIMAL_PART_DIGIT_NUM);
    }


    /**
     * フォーマットされた、Freq文字列を取得
     * @param newScale 小数点以下の桁数
     * @return String型FreqValue
     */
    public String getFreqString(int newScale) {
        return DecimalUtil.convertScaleWithStringRoundDown(this.FrequencyValue, newScale);
    }
}
