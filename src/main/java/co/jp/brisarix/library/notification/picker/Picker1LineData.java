/*
 * Holds one picker row: its text, an icon name, whether it starts selected, and a free slot for
 * caller data. PickerDialog reads the text and the selected flag.
 */
package co.jp.brisarix.library.notification.picker;

/**
 * 共通Picker設定データクラス
 */
public class Picker1LineData {
	//１行のテキスト
	public String pstrString   = null;

	//１行のテキストに付加されるアイコン名
	public String pstrIconName = null;

	//現在選択されている項目か
	public boolean selectDataFlg = false;

	//ユーザー定義用データ
	public Object userValue = null;

	/**
	 * 引数に指定されたデータを本クラスに包含して返却する
	 */
	public static Picker1LineData createLineData(String pstrIconName, String text, boolean selected) {
		final Picker1LineData lineData = new Picker1LineData();

		lineData.pstrIconName = pstrIconName;
		lineData.pstrString = text;
		lineData.selectDataFlg = selected;

		return lineData;
	}
}
