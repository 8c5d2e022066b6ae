/*
 * Holds an offset frequency as a BigDecimal and converts it to and from a four-byte packed BCD
 * form in the inherited Data array. analyze decodes four bytes into the value, and setData encodes
 * the value into Data. setFrequencyValue and the String constructor re-encode, while the byte
 * constructor only decodes. The packed form carries four integer and four decimal digits.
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
 * [1A 02] オフセット周波数 データクラス.
 */
public class OffsetFrequency extends CivCommand implements Serializable {
	/** ログ用タグ */
	private static final String TAG = "OffsetFrequency";
	/** コマンド長 */
	private static final int OFFSET_FREQ_CMD_LENGTH = 4;
	/** オフセット周波数Value */
	private BigDecimal OffsetFrequencyValue = CommonConstant.OFFSET_FREQ_VALUE_INITIAL;

	/**
	 * [1A 02] 公開コンストラクタです.
	 */
	public OffsetFrequency() {
		// 処理なし
	}

	/**
	 * [1A 02] コンストラクタです.
	 * @param source データソース
	 */
	public OffsetFrequency(byte[] source) {
		this.analyze(source);
	}

	public OffsetFrequency(String value ) {
		this.setFrequencyValue(new BigDecimal(value));
    }

	/**
	 * [1A 02] オフセット周波数を設定する
	 * @param value 設定するオフセット周波数
	 */
	public void setFrequencyValue(BigDecimal value) {
		// The value is replaced only when it differs numerically, which keeps the existing scale
		// otherwise; Data is rebuilt either way.
		if (OffsetFrequencyValue.compareTo(value) != 0) {
			OffsetFrequencyValue = value;
		}
		this.setData();
	}

	/**
	 * [1A 02] オフセット周波数からデータを設定(4バイト)
	 */
	public void setData() {
		try {

 			String strFreq = getFreqString(4);

	    	int length = strFreq.length();

	    	// 文字長が9になるまで0つめる;

	    	for (int i = length; i < 9; i++) {
	    		strFreq = "0" + strFreq;
	    	}


	    	strFreq = strFreq.replace(".", "");

	    	// Each digit pair becomes one BCD byte (the pair's value plus six times its first
	    	// digit), least significant first, so 00123456 gives 56 34 12 00.
	    	byte[] byteFreq = new byte[OFFSET_FREQ_CMD_LENGTH];

	    	// BCDで格納
	      	byteFreq[0] = (byte) (Byte.parseByte(strFreq.substring(6,8),  10) + Byte.parseByte(strFreq.substring(6,7),  10) * 6);
	     	byteFreq[1] = (byte) (Byte.parseByte(strFreq.substring(4,6),  10) + Byte.parseByte(strFreq.substring(4,5),  10) * 6);
	    	byteFreq[2] = (byte) (Byte.parseByte(strFreq.substring(2,4),  10) + Byte.parseByte(strFreq.substring(2,3),  10) * 6);
	    	byteFreq[3] = (byte) (Byte.parseByte(strFreq.substring(0,2),  10) + Byte.parseByte(strFreq.substring(0,1),  10) * 6);

	    	Data = new byte[OFFSET_FREQ_CMD_LENGTH];
			System.arraycopy(byteFreq, 0, this.Data, 0, byteFreq.length);

		} catch (Exception ex) {
			Log.e(TAG, String.valueOf(ex.getMessage()));
		}
	}

	/**
	 * [1A 02] Dataをsourceの値でセットします.
	 * @param source byte型配列
	 * @return boolean
	 */
	@Override
	public boolean analyze(byte[] source) {
		boolean ret = false;
		try {
			if (source.length == OFFSET_FREQ_CMD_LENGTH) {
				// オフセット周波数を取得します
				String StrData[] = new String[OFFSET_FREQ_CMD_LENGTH];
				for (int i = 3; i >= 0; i--) {
					// A byte's hex text is read as decimal, so 0x34 becomes 34; a nibble above 9
					// throws into the catch.
					String strHex = Integer.toHexString(0x00FF & source[i]);
					int    nDec   =  Integer.parseInt(strHex, 10);
					StrData[i] = String.format(Locale.JAPAN, "%02d", nDec);
				}
				// 周波数文字列に変換します
				String frequency =  String.format("%s%s.%s%s", StrData[3],StrData[2],StrData[1],StrData[0]);
				OffsetFrequencyValue = new BigDecimal(frequency);
				OffsetFrequencyValue = DecimalUtil.convertScaleWithDecimalNumber(frequency, CommonConstant.OFFSET_FREQ_DECIMAL_PART_DIGIT_NUM);
				Log.d(TAG, "Frequency 解析:" + frequency);
				ret = true;
			} else {
				// On a wrong length or an exception the current value is kept, and only the false
				// return reports the failure.
				Log.d(TAG, "Frequency 解析失敗");
			}
		} catch(Exception ex) {
			Log.e(TAG, "Frequency 解析失敗");
		}

		return ret;
	}

	/**
	 * [1A 02] BigDecimalのオフセット周波数を小数点第5位まで文字列に変換して取得
	 */
	public String getFreqString() {
		return DecimalUtil.convertScaleWithStringRoundDown(OffsetFrequencyValue, CommonConstant.OFFSET_FREQ_DECIMAL_PART_DIGIT_NUM);
	}

	/**
	 * [1A 02] BigDecimalのオフセット周波数を小数点第scale位まで文字列に変換して取得
	 * @param scale 小数点以下の桁数
	 */
	public String getFreqString(int scale) {
		return DecimalUtil.convertScaleWithStringRoundDown(OffsetFrequencyValue, scale);
	}

	/**
	 * [1A 02] BigDecimalのオフセット周波数を小数点第4位まで文字列に変換して取得
	 */
	public String getFreqStringForDisp() {

		return DecimalUtil.convertScaleWithStringRoundDown(OffsetFrequencyValue, CommonConstant.OFFSET_FREQ_DECIMAL_PART_DIGIT_NUM_DISP);
	}

}
