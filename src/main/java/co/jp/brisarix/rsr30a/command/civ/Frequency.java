/*
 * Holds an operating frequency in MHz as a BigDecimal and converts it to and from the five-byte
 * packed BCD form kept in the inherited Data array. analyze decodes bytes into the value and
 * setData encodes the value back into Data. The byte constructor runs both, so Data is rebuilt
 * from the parsed number. setFrequencyValue and the String constructor re-encode on every call,
 * and static helpers test a MHz double against fixed band limits.
 */
package co.jp.brisarix.rsr30a.command.civ;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.util.DecimalUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * [1A 00] 運用周波数 データクラス.
 */
public class Frequency extends CivCommand implements Serializable {
	/** ログ用タグ */
	private static final String TAG = "Frequency";

	/** コマンド長 */
	private static final int FREQ_CMD_LENGTH = 5;

	/**
	 * Frequency Value
	 */
	private BigDecimal FrequencyValue;

	/**
	 * 公開コンストラクタです.
	 */
	public Frequency() {
		FrequencyValue = new BigDecimal(0.0);
	}


	/**
	 * [1A 00] コンストラクタ
	 * @param source データソース
	 */
	public Frequency(byte[] source) {

		this.analyze(source);
		this.setData();
	}


	/**
	 * コンストラクタ
	 * @param value 運用周波数
	 */
    public Frequency(String value ) {
		// Set first because setFrequencyValue compares against the current value; text that
		// BigDecimal cannot parse throws out of this constructor.
		FrequencyValue = new BigDecimal(0.0);
		this.setFrequencyValue(new BigDecimal(value));
    }

    /**
     * [1A 00] Frequency情報を設定する
     * @param value 設定する周波数情報(BDString)
     */
	public void setFrequencyValue(BigDecimal value) {
		// The value is replaced only when it differs numerically, so 145.10 does not replace 145.1
		// and the old scale is kept; Data is re-encoded either way.
		if( FrequencyValue.compareTo(value) != 0){
			FrequencyValue = value;
		}
		this.setData();
	}



	/**
	 * [1A 00] Frequency情報から、Dataの値を設定する
	 */
	public void setData() {

		try {

			String strFreq = getFreqString(6);

	    	int length = strFreq.length();

	    	// 文字長が11になるまで0つめる;

	    	for (int i = length; i < 11; i++) {
	    		strFreq = "0" + strFreq;
	    	}

	    	// BCDで格納
	    	// 0[0] 0[1] 0[2] 6[3] 6[4] 3[5] 4[6] 2[7] 0[8] 1[9] 2[10]
	    	// Data[0] = strFreq[10].[9]
	    	// Data[1] = strFreq[8].[7]
	    	// Data[2] = strFreq[6].[5]
	    	// Data[3] = strFreq[3].[2]
	    	// Data[4] = strFreq[1].[0]
	    	byte[] byteFreq = new byte[FREQ_CMD_LENGTH];
	    	// Each digit pair d1d0 becomes one BCD byte: the pair's value plus six times d1 equals
	    	// 16*d1+d0, so 56 + 5*6 = 86 = 0x56. Pairs are taken least significant first and skip
	    	// the point, so 0145.123456 gives 56 34 12 45 01.
	    	byteFreq[0] = (byte) (Byte.parseByte(strFreq.substring(9,11), 10) + Byte.parseByte(strFreq.substring(9,10), 10) * 6);
	    	byteFreq[1] = (byte) (Byte.parseByte(strFreq.substring(7,9),  10) + Byte.parseByte(strFreq.substring(7,8),  10) * 6);
	    	byteFreq[2] = (byte) (Byte.parseByte(strFreq.substring(5,7),  10) + Byte.parseByte(strFreq.substring(5,6),  10) * 6);
	    	byteFreq[3] = (byte) (Byte.parseByte(strFreq.substring(2,4),  10) + Byte.parseByte(strFreq.substring(2,3),  10) * 6);
	    	byteFreq[4] = (byte) (Byte.parseByte(strFreq.substring(0,2),  10) + Byte.parseByte(strFreq.substring(0,1),  10) * 6);

	    	// Data is replaced only after all five bytes have parsed; a parse failure is logged
	    	// and leaves the earlier Data in place.
	    	Data = new byte[FREQ_CMD_LENGTH];
			System.arraycopy(byteFreq, 0, Data, 0, byteFreq.length);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}


	/**
	 * [1A 00] Dataをsourceの値でセットします.
	 * @param source byte型配列
	 * @return boolean
	 */
	@Override
	public boolean analyze(byte[] source){
		boolean ret = false;
		try{
			if(source.length == FREQ_CMD_LENGTH) {
				// メイン周波数の取得
				String StrData[] = new String[FREQ_CMD_LENGTH];
				// Each byte's hex text is read as decimal, so 0x45 becomes 45; a nibble above 9
				// makes parseInt throw, and the catch resets the value to 0.0.
				for(int i = 4; i >= 0; i--) {
					String strHex = Integer.toHexString(0x00FF & source[i]);
					int    nDec   = Integer.parseInt(strHex, 10);
					StrData[i]  = String.format(Locale.US, "%02d", nDec);
				}

				// Bytes are joined most significant first with the point after the second, so 01
				// 45 12 34 56 forms 0145.123456.
				String frequency = String.format("%s%s.%s%s%s", StrData[4],StrData[3],StrData[2],StrData[1],StrData[0]);
				FrequencyValue = new BigDecimal(frequency);
				FrequencyValue = DecimalUtil.convertScaleWithDecimalNumber(frequency, CommonConstant.FREQ_DECIMAL_PART_DIGIT_NUM);
				Log.d(TAG, "Frequency 解析:" + FrequencyValue.toString());
				ret = true;

			} else {
				FrequencyValue = new BigDecimal("0.0");
				Log.d(TAG, "Frequency 解析失敗 (0.0を設定しました)");
			}

		} catch(Exception ex) {
			FrequencyValue = new BigDecimal("0.0");
			Log.e(TAG, "Frequency 解析失敗 (0.0を設定しました) : " + ex.getMessage() );
		}

		return ret;
	}


	/**
	 * [1A 00] BigDecimalの周波数から小数点桁数分の文字列を返す
	 * MHz.KHzHzを取得
	 */
	public String getFreqString() {
		return DecimalUtil.convertScaleWithStringRoundDown(FrequencyValue, CommonConstant.FREQ_DECIMAL_PART_DIGIT_NUM);
	}


	/**
	 * [1A 00] BigDecimalの周波数から小数点桁数分の文字列を返す
	 * MHz.KHzHzを取得
	 * @param scale 表示桁数
	 */
	public String getFreqString(int scale) {
		return DecimalUtil.convertScaleWithStringRoundDown(FrequencyValue, scale);
	}

	/**
	 * [1A 00] BigDecimalの周波数から小数点桁数分の文字列を返す
	 * MHz部分を取得
	 */
	public String getFreqMHzString() {
		String strFreq = getFreqString(CommonConstant.FREQ_DECIMAL_PART_DIGIT_NUM);
		// Drops the last six characters; for a five-decimal string such as 145.12345 this leaves
		// 145.
		return strFreq.substring(0,strFreq.length() - 6);
	}

	/**
	 * [1A 00] BigDecimalの周波数から小数点桁数分の文字列を返す
	 * KHz部分を取得
	 */
	public String getFreqKHzString() {
		String strFreq = getFreqString(CommonConstant.FREQ_DECIMAL_PART_DIGIT_NUM);
    	// Takes the last five characters and keeps their first three, so 145.12345 gives 123; the
    	// Hz getter below keeps the last two, giving 45.
    	return strFreq.substring(strFreq.length() - 5 -0 ,strFreq.length() - 5 -0 + 5).substring(0,3);
	}

	/**
	 * [1A 00] BigDecimalの周波数から小数点桁数分の文字列を返す
	 * Hz部分を取得
	 */
	public String getFreqHzString() {
		String strFreq = getFreqString(CommonConstant.FREQ_DECIMAL_PART_DIGIT_NUM);
    	return strFreq.substring(strFreq.length() - 2 -0 ,strFreq.length() - 2 -0 + 2);
	}


	/**
	 * True from 1300.00001 MHz upward; exactly 1300 is false.
	 */
	public static boolean is2p4GBand(double freq) {
		boolean is2p4GHz = false;
		if (freq >= 1300.00001) {
			is2p4GHz = true;
		}
		return is2p4GHz;
	}

	/**
	 * エアバンド判定
	 * @param freq 周波数(MHz)
	 * @return true : エアバンド、false : その他
	 * */
	public static boolean isAirBand(double freq) {
		if (108.0 <= freq && freq <= 136.99999) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * AMラジオ帯判定
	 * @param freq 周波数(MHz)
	 * @return true : AMラジオ帯、false : その他
	 * */
	public static boolean isAmRadioBand(double freq, boolean isWideArea) {

		// Both areas share the 1.62499 MHz top; the wide-area setting only raises the lower limit
		// from 0.495 to 0.531.
		boolean isAmRadioBand = false;

		// ワイドエリアAM
		if (isWideArea) {
			if (0.531<= freq && freq <= 1.62499) {
				isAmRadioBand = true;
			}
		} else {
			if (0.495<= freq && freq <= 1.62499) {
				isAmRadioBand = true;
			}
		}

		return isAmRadioBand;
	}


	/**
	 * SSB/CW/NFMでの設定不可周波数の判定
	 * @param freq 周波数(MHz)
	 * @return true : 設定不可周波数帯、false : 設定可能な周波数帯
	 * */
	public static boolean isNotWfmModeFreq(double freq, boolean isNotWfmFreqMode) {
		boolean isNotWfmModeFreq = false;
		// WFMグループの周波数帯以外の場合
		if(isNotWfmFreqMode) {
			// Evaluated only when the flag is set, otherwise the result is false. The inclusive
			// ranges are 822 to 850.99999 and 867 to 895.99999 MHz, so 860 passes.
			isNotWfmModeFreq = ((822 <= freq && freq <= 850.99999)
								|| (867 <= freq && freq <= 895.99999));
		}
		return isNotWfmModeFreq;
	}

}// class
