/*
 * Binds one string into a table cell built from a caller-supplied layout. The constructor records
 * the layout and TextView ids. createPlaceHolderByView looks the TextView up once per inflated row
 * view and caches it. updateViewByPlaceHolder later copies commonStr into that cached TextView,
 * sized by the shared scale, so callers set commonStr before the row is drawn.
 */
package co.jp.brisarix.library.notification.dialog.item;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import co.jp.brisarix.library.notification.dialog.ItemBase;
import co.jp.brisarix.library.notification.dialog.ListWholeSetting;

import java.lang.ref.WeakReference;

/**
 * 汎用 TextView テーブルセルItemBaseクラス
 */
public class TableAlertCommonTextViewCell extends ItemBase {
	private static final String TAG = TableAlertCommonTextViewCell.class.getSimpleName();

	//レイアウトXMLID格納
	private int		 mLayoutXmlId  = 0;

	//Activityコンテキスト
	private WeakReference<Activity> mActRef = null;

	/*
	 * 表示用部品のResourceID
	 */
	private int mTextViewId = 0;							//TextView

	/*
	 * 表示用部品のView格納 PlaceHolder(Javaオブジェクトとして生成したWidetをここに格納)
	 */
	private static class Placeholder {
		public TextView tvCommon = null;
	}

	/*
	 * ユーザー向け引数
	 */
	//TextView
	public String commonStr   = null;

	/**
	 * コンストラクタ
	 */
	public TableAlertCommonTextViewCell(Activity activity, int layoutId, int textViewId) {
		// Held weakly so that this cell alone does not keep the Activity reachable.
		mActRef		= new WeakReference<Activity>(activity);
		mLayoutXmlId = layoutId;
		mTextViewId = textViewId;
		setSpecialLayoutId(mLayoutXmlId);
	}

	/**********************************************************************************************
	 * 以下、親オーバライド
	 **********************************************************************************************/
	@Override
	public Object createPlaceHolderByView(View v) {
		Placeholder holder = new Placeholder();
		holder.tvCommon = (TextView)v.findViewById(mTextViewId);

		return holder;
	}

	@Override
	public void updateViewByPlaceHolder(Object holder, ListWholeSetting wholeSetting, int pos) {
		// Holders not produced by this class's createPlaceHolderByView are ignored rather than
		// cast.
		if( null == holder || !(holder instanceof Placeholder) ) {
			return;
		}
		if( null == wholeSetting ) {
			return;
		}
		Placeholder p = (Placeholder)holder;

		// TextViewの設定
		p.tvCommon.setText(commonStr);
		// setTextSize takes sp, so the size is 20 times the shared scale; a scale of 1.5 gives 30.
		p.tvCommon.setTextSize(wholeSetting.scale * 20);
		if( wholeSetting.isEllipsize ) {
			setTextViewEllipsize(p.tvCommon);
		}
	}
}
