package co.jp.brisarix.library.util;

/**
 * 機能コードから生成するデータ関連の処理Util.
 */
public class CommandUtil {

	/**
	 * CCITT-X.25 CRCチェック.
	 * @param data データ
	 * @param offset 開始位置
	 * @param length 長さ
	 * @return int CRC値
	 */
	public static int calcCCITTCRC(final byte [] data, final int offset, final int length) {
		// CRC-16/X.25: the reflected polynomial 0x8408, initial value 0xffff, and an inverted
		// final value.
		int crc = 0xffff;

		for (int i = offset; i < offset + length; i++) {
			int param = data[i] & 255;

			for (int j = 0; j < 8; ++j) {
				int inputBit = param & 1;
				int crcBit = crc & 1;
				param >>>= 1;
				boolean xorOut;

				// Bits are processed from least significant to most significant, matching the
				// reflected form.
				if ((inputBit ^ crcBit) == 1)
					xorOut = true;
				else
					xorOut = false;

				crc >>>= 1;

				if (xorOut)
					crc ^= 0x8408;
			}
		}

		return ~crc & 0xffff;
	}

	/**
	 * コールサインにSSIDを付加（付加後9文字以内の場合のみ）.
	 * @param callsign コールサイン
	 * @param ssid SSID
	 * @return String 結果
	 */
	public static String addSsidToCallsign(final String callsign, final String ssid) {
		String retVal = callsign;
		if(!callsign.isEmpty()) {
			// Removes everything from the last space onward before appending ssid.
			int idx = retVal.lastIndexOf(" ");
			if(idx > -1) {
				retVal = retVal.substring(0, idx);
			}
			String addedCs = retVal + ssid;
			// When the result would exceed 9 characters, the callsign is returned whole, including
			// anything after the last space.
			if(addedCs.length() <= 9) {
				retVal = addedCs;
			}
		}
		return retVal;
	}

}
