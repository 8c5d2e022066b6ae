/*
 * Decodes a three-byte reply into a squelch state and an S-meter level, which stay at closed and
 * zero until analyze succeeds.
 */
package co.jp.brisarix.rsr30a.command.civ;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.rsr30a.CommonEnum;

import java.io.Serializable;

/**
 * [15 15] SQL状態/Sメータ レベル データクラス
 */
public class SqlSMeter extends CivCommand implements Serializable {
	/** ログ用タグ */
	private static final String TAG = "SqlSMeter";

	/** データ数 (byte) */
	private static final int DATA_BYTE_NUM = 3;

	/** SQL状態 */
	private CommonEnum.kSql sql;
	/** Sメータ レベル */
	private int smeter;

	/**
	 * SqlSMeter コンストラクタ
	 */
	public SqlSMeter() {
		super();

		// 初期値
		sql = CommonEnum.kSql.kSql_Close;
		smeter = 0;
	}

	/**
	 * [15 15] SQL状態/Sメータ レベル 解析
	 * @param source byte型配列
	 * @return boolean 解析結果
	 */
	@Override
	public boolean analyze(byte[] source) {
		boolean ret = false;
		try {
			if (source.length == DATA_BYTE_NUM) {
				// The bytes are BCD: their hex text is read as decimal, so 01 gives squelch code
				// 1, and 01 20 gives a meter level of 120.
				String strSql   = String.format("%02x", source[0]);
				String strSMeter = String.format("%02x%02x", source[1], source[2]);

				// The squelch state is stored before the meter is parsed, so a meter nibble above
				// 9 leaves sql updated and smeter unchanged while returning false.
				sql = CommonEnum.kSql.valueOf(Integer.parseInt(strSql));
				smeter = Integer.valueOf(strSMeter);

				Log.d(TAG, "SQL/S Meter 解析 ("
						+ sql.name() + ", " + smeter + ")");
				ret = true;
			} else {
				Log.e(TAG, "SQL/S Meter 解析失敗");
			}

		} catch(Exception ex) {
			Log.e(TAG, "SQL/S Meter 解析失敗");
			Log.e(TAG, String.valueOf(ex.getMessage()));
		}

		return ret;
	}

	/**
	 * @return SQL状態
	 */
	public CommonEnum.kSql getSql() {
		return sql;
	}

	/**
	 * @return Sメータ レベル
	 */
	public int 	getSmeter() {
		return smeter;
	}
}
