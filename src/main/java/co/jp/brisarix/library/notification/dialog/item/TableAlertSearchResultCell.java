/*
 * Fills a row of two titles and an icon, using a caller-supplied layout. Construction stores the
 * layout id and three child view ids. createPlaceHolderByView resolves those ids against an
 * inflated row once and caches the views. updateViewByPlaceHolder then writes titleStr1, titleStr2
 * and iconResource into the cached views, scaling both texts by the shared ListWholeSetting scale.
 * The public fields are the per-row input and must be set before the row is updated.
 */
package co.jp.brisarix.library.notification.dialog.item;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.notification.dialog.ItemBase;
import co.jp.brisarix.library.notification.dialog.ListWholeSetting;

import java.lang.ref.WeakReference;

/**
 * 保存データ検索結果リスト テーブルセルItemBaseクラス
 */
public class TableAlertSearchResultCell extends ItemBase {
	private static final String TAG = TableAlertSearchResultCell.class.getSimpleName();

	/*
	 * レイアウトXMLID格納
	 */
	private int		 mLayoutXmlId  = 0;

	/*
	 * Activityコンテキスト
	 */
	private WeakReference<Activity> mActRef = null;

	/*
	 * 表示用部品のResourceID
	 */
	private int mTitle1Id = 0;							//TextView;項目1
	private int mTitle2Id = 0;							//TextView;項目2
	private int mImageId  = 0;

	/*
	 * 表示用部品のView格納(Javaオブジェクトとして生成したWidetをここに格納)
	 */
	private static class Placeholder {
		public TextView tvTitle1 = null;
		public TextView tvTitle2 = null;
		public ImageView image   = null;
	}

	/*
	 * ユーザー向け引数
	 */
	public String titleStr1   = null;
	public String titleStr2   = null;
	/**
	 * Drawable resource id passed unchanged to setImageResource when the row is updated.
	 */
	public int    iconResource = 0;

	/**
	 * コンストラクタ
	 */
	public TableAlertSearchResultCell(Activity activity, int layoutId, int title1Id, int title2Id, int imageId) {
		mActRef		= new WeakReference<Activity>(activity);
		mLayoutXmlId= layoutId;
		mTitle1Id	= title1Id;
		mTitle2Id	= title2Id;
		mImageId	= imageId;
		setSpecialLayoutId(mLayoutXmlId);
	}

	/**********************************************************************************************
	 * 以下、親オーバライド
	 **********************************************************************************************/
	@Override
	public Object createPlaceHolderByView(View v) {
		Placeholder holder = new Placeholder();
		holder.tvTitle1 = (TextView)v.findViewById(mTitle1Id);
		holder.tvTitle2 = (TextView)v.findViewById(mTitle2Id);
		holder.image    = (ImageView)v.findViewById(mImageId);

		return holder;
	}

	@Override
	public void updateViewByPlaceHolder(Object holder, ListWholeSetting wholeSetting, int pos) {
		// Returns without drawing when there is no setting or the holder was not made by this
		// class, so a foreign holder is never cast.
		if( null == holder || !(holder instanceof Placeholder) ) {
			return;
		}
		if( null == wholeSetting ) {
			return;
		}
		Placeholder p = (Placeholder)holder;

		//TextViewの設定
		p.tvTitle1.setText(titleStr1);
		// Both titles use the same row-title size multiplied by the shared scale, and when
		// ellipsizing is enabled it is applied to each title separately.
		p.tvTitle1.setTextSize(wholeSetting.scale * CommonConstant.SIZE_ROW_TITLE);
		if( wholeSetting.isEllipsize ) {
			setTextViewEllipsize(p.tvTitle1);
		}
		p.tvTitle2.setText(titleStr2);
		p.tvTitle2.setTextSize(wholeSetting.scale * CommonConstant.SIZE_ROW_TITLE);
		if( wholeSetting.isEllipsize ) {
			setTextViewEllipsize(p.tvTitle2);
		}

		//アイコンの設定
		p.image.setImageResource(iconResource);
	}
}
