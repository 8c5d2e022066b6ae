/*
 * Converts bytes to and from hex and binary text and prepares byte arrays for sending and
 * receiving commands: checksums over lists of byte arrays, removal of 0x11 and 0x13, and two
 * escaping schemes with their inverses. extendBinaryCiv and slowdataBinaryExtends replace bytes
 * 0xfa to 0xff by the bytes of CommonConstant.CIV_ESCAPE_BYTE plus the low nibble, which
 * reverseBinaryCiv and slowdataBinaryReverse undo. binaryExtends replaces each byte listed in
 * CMD_PROHIBITION by 0xef and a code byte, which binaryReverse maps back. All members are static,
 * and the escaping methods log and return null when an exception occurs.
 */
package co.jp.brisarix.library.util;

import android.util.Log;

import co.jp.brisarix.library.constant.CommonConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * ビット・バイト変換Util.
 */
public class BinaryUtil {
	/** ログ出力用TAG. */
	private static final String TAG = "BinaryUtil";
	/** コマンド拡張ESCコード. */
	private static final byte ESC = (byte) 0xef;
	/** 送信禁止コード. */
	private static final byte[] CMD_PROHIBITION = {
		(byte) 0xef, (byte) 0x00,
		(byte) 0x11, (byte) 0x13,
		(byte) 0xfe, (byte) 0xe7,
		(byte) 0x1a, (byte) 0xfd,
		(byte) 0xff, (byte) 0x24,
		(byte) 0x0d, (byte) 0x2c };

	/**
	 * バイト→文字（HEX）変換.
	 * @param iByte 変換するバイト
	 * @return String (Hex)
	 */
	public static String convertHex2String(final byte iByte) {
		// Masks to 0..255 before formatting, so 0xff gives "ff" rather than a negative; no padding
		// is added, so 0x0a gives "a".
		int intByte = iByte & 0xff;
		return Integer.toHexString(intByte);
	}

	/**
	 * 文字（HEX）→バイト変換.
	 * @param iHex 変換するバイト
	 * @return byte
	 */
	public static byte convertString2Hex(final String iHex) {
		// Parses base 16 and keeps only the low 8 bits: "ff" gives -1 and "1ff" also gives 0xff;
		// non-hex text throws NumberFormatException.
		return Integer.valueOf(Integer.parseInt(iHex, 16)).byteValue();
	}

	/**
	 * 受信STATUSコマンドチェックサムチェック.
	 * @param checkByte チェックバイト
	 * @param sendByteAry チェック対象バイト
	 * @return check result
	 */
	public static boolean checkStatusCheckSum(final byte [] checkByte, final ArrayList<byte[]> sendByteAry) {
		byte [] calcByte = getStatusCheckSum(sendByteAry);
		return Arrays.equals(calcByte, checkByte);
	}

	/**
	 * 受信STATUSコマンドチェックサム計算.
	 * @param sendByteAry チェック対象バイト
	 * @return check byte
	 */
	public static byte[] getStatusCheckSum(final ArrayList<byte[]> sendByteAry) {
		// Sums every byte as a signed value; only the low 8 bits are used below, and they equal
		// those of the unsigned sum. A null element throws NullPointerException.
		Integer sumCheck = 0;
		for(int ii = 0; ii < sendByteAry.size(); ii++) {
			for(byte iByte : sendByteAry.get(ii)) {
				sumCheck += iByte;
			}
		}

		// The low byte of the sum is split into two nibbles, and change() turns each into an
		// uppercase ASCII hex digit: bytes 0x12 and 0x34 sum to 0x46, giving {'4','6'}.
		byte byteH = (byte) ((sumCheck.byteValue() >> 4) & 0xf);
		byte byteL = (byte) (sumCheck.byteValue() & 0xf);
		byte [] returnSum = {BinaryUtil.change(byteH), BinaryUtil.change(byteL)};
		return returnSum;
	}

	/**
	 * STATUSコマンド応答時のデータチェックサムチェック.
	 * @param checkByte チェックバイト
	 * @param sendByteAry チェック対象バイト
	 * @return check result
	 */
	public static boolean checkDataCheckSum(final byte [] checkByte, final ArrayList<byte[]> sendByteAry) {
		byte [] calcByte = getDataCheckSum(sendByteAry);
		return Arrays.equals(calcByte, checkByte);
	}

	/**
	 * STATUSコマンド応答時のデータチェックサム計算.
	 * @param sendByteAry チェック対象バイト
	 * @return check byte
	 */
	public static byte[] getDataCheckSum(final ArrayList<byte[]> sendByteAry) {
		// Same signed sum as getStatusCheckSum, but the result is one raw byte: 0x80 + 0x90 is
		// -240 signed, whose low byte is 0x10.
		Integer sumCheck = 0;
		for(int ii = 0; ii < sendByteAry.size(); ii++) {
			byte [] buffByte = sendByteAry.get(ii);

			if(buffByte != null) {
				for(byte iByte : buffByte) {
					sumCheck += iByte;
				}
			} else {
				// A null element makes the whole result null; checkDataCheckSum then matches only
				// a null checkByte, since Arrays.equals treats two nulls as equal.
				return null;
			}
		}

		byte returnSum = (byte) ((sumCheck.byteValue()) & 0xff);
		byte [] sumDataByte = {returnSum};
		return sumDataByte;
	}

	/**
	 * ［バイト→画面文字変換］.
	 * @param iByte 対象
	 * @return String
	 */
	public static String byteArray162String(final byte[] iByte) {
		StringBuilder sb = new StringBuilder();

		if(iByte == null) {
			return " ";
		} else {
			for(byte b : iByte) {
				int intB = b & 0xff;
				// Pads each byte to two lowercase digits and follows it with a space: {0x01, 0xff}
				// gives "01 ff ", null gives " " and an empty array gives an empty string.
				if(Integer.toHexString(intB).length() == 1) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(intB));
				sb.append(" ");
			}
		}

		return sb.toString();
	}

	/**
	 * ［バイト→画面文字変換］.
	 * <補足>バイト配列を画面表示に適した形式の文字列に変換(0x01→01)
	 * @param iByte 対象
	 * @return String
	 */
	public static String byteArrayHexToString(final byte[] iByte) {
		StringBuilder sb = new StringBuilder();

		if(iByte == null) {
			return " ";
		} else {
			for(byte b : iByte) {
				int intB = b & 0xff;
				// Same padding without separators: {0x01, 0xff} gives "01ff".
				if(Integer.toHexString(intB).length() == 1) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(intB));
			}
		}

		return sb.toString();
	}

	/**
	 * XON, XOFF除去.
	 * @param iByte 対象
	 * @return byte[]
	 */
	public static byte[] cleanXonXoff(final byte[] iByte) {
		// The output can only shrink, so it is sized to the input and trimmed at the end to idx,
		// the count kept; {0x01, 0x11, 0x02} gives {0x01, 0x02}.
		byte[] returnValue = new byte[iByte.length];

		Integer idx = 0;
		for(byte b : iByte) {
			if(b != 0x11 && b != 0x13) {
				returnValue[idx++] = b;
			}
		}

		return Arrays.copyOfRange(returnValue, 0, idx);
	}

	/**
	 * ［ログ出力用：バイト配列を16進文字列変換］.
	 * @param iByte 変換するバイト配列
	 * @return String byte配列16進文字列
	 */
	public static String convHexByteArrayToStringWithSP(final byte[] iByte) {
		StringBuilder sb = new StringBuilder();

		if(iByte == null) {
			return " ";
		} else {
			for(byte b : iByte) {
				int intB = b & 0xff;
				if(Integer.toHexString(intB).length() == 1) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(intB));
				sb.append(" ");
			}
		}

		return sb.toString();
	}

	public static String convHexByteArrayToString(final byte[] iByte) {
		StringBuilder sb = new StringBuilder();

		if(iByte == null) {
			return " ";
		} else {
			for(byte b : iByte) {
				int intB = b & 0xff;
				if(Integer.toHexString(intB).length() == 1) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(intB));
			}
		}

		return sb.toString();
	}

	/**
	 * ［バイト配列から指定値のインデックス検索］.
	 * @param iArray 対象バイト配列
	 * @param start 開始位置インデックス
	 * @param end 終了位置インデックス
	 * @param cmp 検索対象
	 * @return int インデックス値
	 */
	public static int byteSearch(final byte[] iArray, final int start, final int end, final byte cmp) {
		int idx = -1;

		// Both ends are inclusive and the first match wins: start 2, end 4 checks indexes 2, 3 and
		// 4, and -1 means no match; end must be below iArray.length.
		for(int ii = start; ii <= end; ii++) {
			if(iArray[ii] == cmp) {
				idx = ii;
				break;
			}
		}

		return idx;
	}

	/**
	 * ［整数→バイト配列変換.
	 * @param iso iso
	 * @param intV intV
	 * @return byte[] バイト配列
	 */
	public static byte[] convertInt2Byte(final int iso, final int intV) {
		ByteBuffer iByte = ByteBuffer.allocate(iso);
		// Writes intV as iso*2 zero-padded decimal digits and packs each pair as a hex byte: iso
		// 2, intV 1234 gives "1234" and bytes 0x12, 0x34. With more digits than iso*2 only the
		// leading ones are used, so iso 1, intV 123 gives 0x12.
		String work = String.format(Locale.JAPAN, "%0" + (iso * 2) + "d", intV);
		for(int ii = 0; ii < iso; ii++) {
			iByte.put(convertString2Hex(work.substring((ii * 2), ((ii * 2) + 2))));
		}

		return iByte.array();
	}

	/**
	 * 送信用CIVコマンド拡張.
	 * @param iByte 拡張対象
	 * @return byte[] 拡張結果
	 */
	public static byte[] extendBinaryCiv(final byte[] iByte) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte [] returnValue = null;
		try {
			for(int ii = 0; ii < iByte.length; ii++) {
				// Matches only bytes whose high nibble is f; of these, 0xfa to 0xff (-6 to -1 as
				// signed bytes) are escaped and 0xf0 to 0xf9 pass through, so {0x01, 0xfd, 0xf5}
				// gives 0x01, the escape bytes, 0x0d, 0xf5.
				if((iByte[ii] & (byte) 0xf0) == (byte) 0xf0) {
					if(iByte[ii] >= (byte) 0xfa) {
						bout.write(CommonConstant.CIV_ESCAPE_BYTE);
						bout.write((iByte[ii] & (byte) 0x0f));
					} else {
						bout.write(iByte[ii]);
					}
				} else {
					bout.write(iByte[ii]);
				}
			}
			returnValue = bout.toByteArray();
			bout.flush();
			bout.reset();

		} catch(Exception e) {
			Log.i(TAG, "CI-Vコマンドのエスケープ処理に失敗しました");
			Log.i("iByte:", convHexByteArrayToStringWithSP(iByte));
			Log.d(TAG, String.valueOf(e.getMessage()));
		}

		return returnValue;
	}

	/**
	 * 受信用CIVコマンド復元.
	 * @param iByte 復元対象
	 * @return byte[] 復元結果
	 */
	public static byte[] reverseBinaryCiv(final byte[] iByte) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte [] returnValue = null;
		try {
			for(int ii = 0; ii < iByte.length; ii++) {
				// Only the first byte of CIV_ESCAPE_BYTE is checked. It is kept as it is when
				// last, or when the next byte is not in 0x0a..0x0f. Otherwise the next byte is
				// ORed with 0xf0 and both become one byte, so escape followed by 0x0d gives 0xfd.
				if(iByte[ii] == CommonConstant.CIV_ESCAPE_BYTE[0]) {
					if(ii == (iByte.length - 1)) {
						bout.write(iByte[ii]);
					} else if((iByte[ii + 1] & (byte) 0xf0) != (byte) 0x00) {
						bout.write(iByte[ii]);
					} else if(iByte[ii + 1] < 0x0a) {
						bout.write(iByte[ii]);
					} else {
						bout.write(iByte[ii + 1] | (byte) 0xf0);
						ii++;
					}
				} else {
					bout.write(iByte[ii]);
				}
			}
			returnValue = bout.toByteArray();
			bout.flush();
			bout.reset();

		} catch(Exception e) {
			Log.i(TAG, "CI-Vコマンドのエスケープ復元処理に失敗しました");
			Log.i("iByte:", convHexByteArrayToStringWithSP(iByte));
			Log.d(TAG, String.valueOf(e.getMessage()));
		}

		return returnValue;
	}

	/**
	 * 拡張文字変換.<スロークライアント>.
	 * @param iByte 対象
	 * @return 拡張後配列
	 */
	public static byte[] slowdataBinaryExtends(final byte[] iByte) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte [] returnValue = null;
		try {
			for(int ii = 0; ii < iByte.length; ii++) {
				// Same escaping as extendBinaryCiv; only the failure log formats the input
				// differently.
				if((iByte[ii] & (byte) 0xf0) == (byte) 0xf0) {
					if(iByte[ii] >= (byte) 0xfa) {
						bout.write(CommonConstant.CIV_ESCAPE_BYTE);
						bout.write((iByte[ii] & (byte) 0x0f));
					} else {
						bout.write(iByte[ii]);
					}
				} else {
					bout.write(iByte[ii]);
				}
			}
			returnValue = bout.toByteArray();
			bout.flush();
			bout.reset();

		} catch(Exception e) {
			Log.i(TAG, "CI-Vコマンドのエスケープ処理に失敗しました");
			Log.i("iByte:", byteArray162String(iByte));
			Log.d(TAG, String.valueOf(e.getMessage()));
		}

		return returnValue;
	}

	/**
	 * 復元文字変換.<スロークライアント>.
	 * @param iByte 対象
	 * @return 復元後配列
	 */
	public static byte[] slowdataBinaryReverse(final byte[] iByte) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte [] returnValue = null;
		try {
			for(int ii = 0; ii < iByte.length; ii++) {
				// Same restoring as reverseBinaryCiv, with the failure log formatted by
				// byteArray162String.
				if(iByte[ii] == CommonConstant.CIV_ESCAPE_BYTE[0]) {
					if(ii == (iByte.length - 1)) {
						bout.write(iByte[ii]);
					} else if((iByte[ii + 1] & (byte) 0xf0) != (byte) 0x00) {
						bout.write(iByte[ii]);
					} else if(iByte[ii + 1] < 0x0a) {
						bout.write(iByte[ii]);
					} else {
						bout.write(iByte[ii + 1] | (byte) 0xf0);
						ii++;
					}
				} else {
					bout.write(iByte[ii]);
				}
			}
			returnValue = bout.toByteArray();
			bout.flush();
			bout.reset();

		} catch(Exception e) {
			Log.i(TAG, "CI-Vコマンドのエスケープ復元処理に失敗しました");
			Log.i("iByte:", byteArray162String(iByte));
			Log.d(TAG, String.valueOf(e.getMessage()));
		}

		return returnValue;
	}


	/**
	 * 拡張文字変換.
	 * <備考>変換対象全体に対して処理をやっています
	 * @param iByte 対象
	 * @return 拡張後配列
	 */
	public static byte[] binaryExtends(final byte[] iByte) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte [] returnValue = null;
		try {
			int idx = -1;
			for(int ii = 0; ii < iByte.length; ii++) {
				byte cmpByte = iByte[ii];
				// Finds the index of the byte in CMD_PROHIBITION, leaving idx at -1 when it is not
				// listed.
				for(int jj = 0; jj < BinaryUtil.CMD_PROHIBITION.length; jj++) {
					if(cmpByte == BinaryUtil.CMD_PROHIBITION[jj]) {
						idx = jj;
					}
				}

				if(idx == -1) {
					bout.write(cmpByte);
				} else {
					// Each listed byte becomes 0xef followed by its own code byte: 0x0d gives ef
					// 8d, and 0xef itself gives ef 6f.
					if(BinaryUtil.CMD_PROHIBITION[idx] == (byte) 0xef) {
						bout.write((byte) 0xef);
						bout.write((byte) 0x6f);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == 0x00) {
						bout.write((byte) 0xef);
						bout.write((byte) 0x80);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == 0x11) {
						bout.write((byte) 0xef);
						bout.write((byte) 0x91);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == 0x13) {
						bout.write((byte) 0xef);
						bout.write((byte) 0x93);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == (byte) 0xfe) {
						bout.write((byte) 0xef);
						bout.write((byte) 0x7e);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == (byte) 0xe7) {
						bout.write((byte) 0xef);
						bout.write((byte) 0x67);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == 0x1a) {
						bout.write((byte) 0xef);
						bout.write((byte) 0x9a);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == (byte) 0xfd) {
						bout.write((byte) 0xef);
						bout.write((byte) 0X7d);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == (byte) 0xff) {
						bout.write((byte) 0xef);
						bout.write((byte) 0X7f);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == 0x24) {
						bout.write((byte) 0xef);
						bout.write((byte) 0xa4);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == 0x0d) {
						bout.write((byte) 0xef);
						bout.write((byte) 0x8d);
					} else if(BinaryUtil.CMD_PROHIBITION[idx] == 0x2c) {
						bout.write((byte) 0xef);
						bout.write((byte) 0Xac);
					}
					// Reset so the next byte is looked up afresh instead of reusing this match.
					idx = -1;
				}
			}

			returnValue = bout.toByteArray();

			try {
				bout.flush();
				bout.reset();
			} catch(IOException e) {
				Log.i(TAG, "送信禁止文字のエスケープに失敗しました");
				Log.i(TAG, BinaryUtil.byteArray162String(iByte));
				returnValue = null;
			}
		} catch(Exception e) {
			Log.i(TAG, "送信禁止文字のエスケープに失敗しました");
			Log.i(TAG, BinaryUtil.byteArray162String(iByte));
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		return returnValue;
	}

	/**
	 * 復元文字変換.
	 * <備考>変換対象全体に対して処理をやっています
	 * @param iByte 対象
	 * @return 復元後配列
	 */
	public static byte[] binaryReverse(final byte[] iByte) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte [] returnValue = null;
		int idx = -1;
		try {
			for(int ii = 0; ii < iByte.length; ii++) {
				// 0xef marks an escape: the next byte is decoded and then skipped by the ii++
				// below, and a code not in the table drops both bytes. So ef 8d gives 0x0d, and a
				// trailing 0xef with nothing after it ends in a null result.
				if(iByte[ii] == BinaryUtil.ESC) {
					idx = ii;
				}

				if(idx == -1) {
					bout.write(iByte[ii]);
				} else {
					idx++;
					if(idx > iByte.length) {
						Log.i(TAG, "復元元データが不正です");
						Log.i(TAG, BinaryUtil.byteArray162String(iByte));
						return null;
					} else if(iByte[idx] == 0x6f) {
						bout.write((byte) 0xef);
					} else if(iByte[idx] == (byte) 0x80) {
						bout.write((byte) 0x00);
					} else if(iByte[idx] == (byte) 0x91) {
						bout.write((byte) 0x11);
					} else if(iByte[idx] == (byte) 0x93) {
						bout.write((byte) 0x13);
					} else if(iByte[idx] == (byte) 0x7e) {
						bout.write((byte) 0xfe);
					} else if(iByte[idx] == (byte) 0x67) {
						bout.write((byte) 0xe7);
					} else if(iByte[idx] == (byte) 0x9a) {
						bout.write((byte) 0x1a);
					} else if(iByte[idx] == (byte) 0X7d) {
						bout.write((byte) 0xfd);
					} else if(iByte[idx] == (byte) 0X7f) {
						bout.write((byte) 0xff);
					} else if(iByte[idx] == (byte) 0xa4) {
						bout.write((byte) 0x24);
					} else if(iByte[idx] == (byte) 0x8d) {
						bout.write((byte) 0x0d);
					} else if(iByte[idx] == (byte) 0Xac) {
						bout.write((byte) 0x2c);
					}
					ii++;
					idx = -1;
				}
			}

			returnValue = bout.toByteArray();

			try {
				bout.flush();
				bout.reset();
			} catch(IOException e) {
				Log.i(TAG, "送信禁止文字の復元に失敗しました");
				Log.i(TAG, BinaryUtil.byteArray162String(iByte));
				returnValue = null;
			}
		} catch(Exception e) {
			Log.i(TAG, "送信禁止文字の復元に失敗しました");
			Log.i(TAG, BinaryUtil.byteArray162String(iByte));
			Log.d(TAG, String.valueOf(e.getMessage()));
		}

		return returnValue;
	}


	/**
	 * 1byte整数→8桁2進数文字列変換.
	 * @param iByte 変換元
	 * @return String 2進数文字列
	 */
	public static String toBinaryString(byte iByte) {
	    // Bits are read lowest first and stored from the right, so the string runs most
	    // significant bit first: 0x05 gives "00000101". Masking with 1 each round means the
	    // sign-extending shift does not matter.
	    char[] strCharArray = new char[8];
	    int mask = 0x01;
	    for( int i = 7; i >= 0; i--){
	    	byte checkByte = (byte) (iByte & (byte) mask);
	        if (checkByte == (byte) 1){
	        	strCharArray[i] = '1';
	        } else {
	        	strCharArray[i] = '0';
	        }
	        iByte = (byte) (iByte >> 1);
	    }
		return new String(strCharArray);
	}

	/**
	 * Turns a value 0..15 into its uppercase ASCII hex digit (0x30 + n for 0..9, 0x37 + n for
	 * 10..15, so 0x0b gives 'B'); any other value gives 0x00.
	 */
	public static byte change(final byte num) {
		byte changeNum = (byte) 0x00;
		int intNum = num & 0xff;

		if((intNum >= 0x00) && (intNum <= 0x09)) {
    	   changeNum = (byte)(num + 0x30);

    	} else if((0x0a <= intNum) && (intNum <= 0x0f)) {
    	   changeNum = (byte)(num + 0x37);
    	}
       return changeNum;
	}
}
