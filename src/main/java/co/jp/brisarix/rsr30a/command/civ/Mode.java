/*
 * Stores an operating mode as a CommonEnum.kMode and keeps the inherited Data matched to that
 * mode's command bytes. The value-based constructors encode through setData, while the byte
 * constructor stores a copy of the bytes and decodes it with analyze.
 */
package co.jp.brisarix.rsr30a.command.civ;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.rsr30a.CommonEnum;

import java.io.Serializable;
import java.util.Arrays;

/**
 * [1A 04] 運用モード データクラス
 */
public class Mode extends CivCommand implements Serializable {
	/** ログ用タグ */
	private static final String TAG = "Mode";

	/** 運用モード */
	private CommonEnum.kMode value;

	/**
	 * [1A 04] コンストラクタ
	 */
	public Mode() {
		value = CommonConstant.MODE_VALUE_INITIAL;
		setData();
	}

	/**
	 * [1A 04] コンストラクタ
	 * @param value 運用モード
	 */
	public Mode(CommonEnum.kMode value){
		this.value = value;
		setData();
	}

	/**
	 * [1A 04] コンストラクタ
	 * @param source　データソース
	 */
	public Mode(byte[] source){
		Data = source.clone();
		analyze(Data);
	}

	/**
	 * デジタルモードの場合は true
	 */
	public boolean isDigi() {
		return value.isDigi();
	}

	/**
	 * [1A 04] Dataをsourceの値でセットします.
	 * @param source byte型配列
	 * @return boolean
	 */
	@Override
	public boolean analyze(byte[] source) {
		boolean ret = false;
		// Linear search over all kMode constants; the first one whose command bytes equal source
		// exactly is used.
		for (CommonEnum.kMode mode : CommonEnum.kMode.values()) {
			if (Arrays.equals(source, mode.getCmd())) {
				value = mode;
				ret = true;
				break;
			}
		}
		if(!ret) {
			// 解析失敗の場合は、kMode_Noneをセットする
			Log.e(TAG, "運用モード 解析失敗 (kMode_Noneを設定しました)");
			value = CommonEnum.kMode.kMode_None;
		}
		// kMode_Noneの場合は、false
		if(value == CommonEnum.kMode.kMode_None) {
			Log.e(TAG, "運用モード 不正値 (kMode_None:0xFFが設定されました)" );
			ret = false;
		}
		return ret;
	}

	/**
	 * [1A 04] Dataを設定する
	 */
	public void setData() {
		Data = new byte[2];
		Data = value.getCmd();
	}

	/**
	 * [1A 04] 運用モードを取得する
	 * @return 運用モード
	 */
	public CommonEnum.kMode getValue() {
		return value;
	}

	/**
	 * [1A 04] 運用モード名を取得する
	 */
	public static String getModeString(byte[] data) {
		// Bytes that match no mode give the literal Error rather than null.
		String retStr = "Error";

		for (CommonEnum.kMode mode : CommonEnum.kMode.values()) {
			if (Arrays.equals(data, mode.getCmd())) {
				retStr = mode.getText();
				break;
			}
		}

		return retStr;
	}
}
