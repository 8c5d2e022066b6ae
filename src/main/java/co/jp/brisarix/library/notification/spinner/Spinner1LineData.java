/*
 * One spinner row: an icon resource id, text, a selection flag and a free caller slot.
 * CommonSpinner hides the icon when the id is 0 and rewrites the flag on every selection.
 */
package co.jp.brisarix.library.notification.spinner;

public class Spinner1LineData {
	//1行のテキストに付加されるアイコンのリソースID(デフォルトは表示アイコンを無視)
	public int iconResId = 0;

	//1行のテキスト
	public String pstrString = null;

	//選択されたデータか
	public boolean selectDataFlg = false;

	//ユーザ定義データ
	public Object userValue = null;

	/**
	 * 引数に指定されたデータを本クラスに包含して返却する
	 */
	public static Spinner1LineData createLineData(int iconResId, String text, boolean selected) {
		final Spinner1LineData lineData = new Spinner1LineData();

		lineData.iconResId = iconResId;
		lineData.pstrString = text;
		lineData.selectDataFlg = selected;
		return lineData;
	}
}
