/*
 * A spinner that shows Spinner1LineData rows through its own adapter and keeps each row's
 * selectDataFlg in step with the user's choice. setResourceIds supplies class-wide default row
 * ids, and setCustomLayout sets per-instance ids that take precedence when its layout id is
 * nonzero. setLineItems builds the adapter with the current text size, attaches the internal
 * selection listener and picks the initial row. Each later selection rewrites the flags and then
 * forwards the position and row to the listener set by setListener. setTextSize updates the
 * adapter and redraws only when the size really changes.
 */
package co.jp.brisarix.library.notification.spinner;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 共通スピナー
 */
public class CommonSpinner extends AppCompatSpinner {
	private static final String TAG = "CommonSpinner";

	/*
	 * コンストラクタ
	 */
	public CommonSpinner( Context context ) {
		super( context );
	}

	public CommonSpinner( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	/*
	 * 選択変更リスナ
	 */
	private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, String.format(Locale.US, "item onItemSelected(%d)", id));

			// The cast holds because this listener is attached only in setLineItems, right after a
			// CommonSpinnerAdapter is set.
			CommonSpinnerAdapter adAdapter = (CommonSpinnerAdapter)CommonSpinner.this.getAdapter();
			int itemCount = adAdapter.getCount();
			// Sets the flag only on the row at position and clears it on every other non-null row;
			// with four rows and position 2, rows 0, 1 and 3 become false.
			for( int i = 0; i < itemCount; i++ ) {
				Spinner1LineData data = (Spinner1LineData)adAdapter.getItem(i);
				if( data != null ) {
					if( i == position ) {
						data.selectDataFlg = true;
					} else {
						data.selectDataFlg = false;
					}
				}
			}

			// The outside listener runs after the flags are rewritten, so it already sees the new
			// selection state.
			if( mListener != null ) {
				Spinner1LineData data = (Spinner1LineData)CommonSpinner.this.getAdapter().getItem(position);
				mListener.onSelected(position, data);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Log.d(TAG, "item onNothingSelected");
		}
	};

	/*
	 * 外部リスナ
	 */
	public interface CommonSpinnerListener {
		public void onSelected(int position, Spinner1LineData data);
	}
	private CommonSpinnerListener mListener = null;

	/*
	 * 表示テキストサイズ
	 */
	private float mTextSize = 10f;

	/**
	 * 選択変更時リスナ
	 */
	public void setListener(CommonSpinnerListener listener) {
		mListener = listener;
	}

	/**
	 * 独自アイテムレイアウトのリソースID
	 */
	private int mCustomLayoutId			= 0;
	private int mCustomImageViewId		= 0;
	private int mCustomTextViewId		= 0;

	/**
	 * レイアウトリソースID
	 */
	private static int s_commonLayoutId		= 0;
	private static int s_commonImageViewId	= 0;
	private static int s_commonTextViewId	= 0;

	/**
	 * レイアウトのリソースIDをセット
	 */
	public static void setResourceIds(int layoutId, int imageViewId, int textViewId) {
		s_commonLayoutId = layoutId;
		s_commonImageViewId = imageViewId;
		s_commonTextViewId = textViewId;
	}

	/**
	 * 独自アイテムレイアウトのリソースIDをセットする
	 */
	public void setCustomLayout(int layoutId, int imageViewId, int textViewId) {

		mCustomLayoutId		= layoutId;
		mCustomImageViewId	= imageViewId;
		mCustomTextViewId	= textViewId;
	}

	/**
	 * 表示アイテムをセットする
	 */
	public void setLineItems(ArrayList<Spinner1LineData> lineItems) {

		//スピナーにアイテムをセット
		CommonSpinnerAdapter adapter = new CommonSpinnerAdapter(getContext(), lineItems, mTextSize);
		setAdapter(adapter);
		// The listener is attached after setAdapter, then setSelection with animation fires it for
		// the item flagged as selected, or the current position when none is.
		setOnItemSelectedListener(mItemSelectedListener);
		// Starts from the spinner's current position, so with no flagged row the selection stays
		// put; otherwise the first flagged row wins, so flags on rows 1 and 3 select row 1.
		int position = getSelectedItemPosition();
		for( int i = 0; lineItems != null && i < lineItems.size(); i++ ) {
			if( lineItems.get(i) != null && lineItems.get(i).selectDataFlg ) {
				position = i;
				break;
			}
		}
		setSelection(position, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 表示テキストサイズをセットする
	 */
	public void setTextSize(float textSize) {

		mTextSize = textSize;

		CommonSpinnerAdapter adAdapter = (CommonSpinnerAdapter)getAdapter();
		if( adAdapter != null ) {
			// Equal sizes skip the adapter update and the redraw.
			if( adAdapter.getTextSize() != mTextSize ) {
				adAdapter.setTextSize(mTextSize);

				//表示更新
				setSelection(getSelectedItemPosition(), true);
			}
		}
	}

	/*
	 * アデプター(非公開)
	 */
	private class CommonSpinnerAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private ArrayList<Spinner1LineData> mItems = null;
		/**
		 * Kept when the spinner passes a size of zero or less.
		 */
		private float mTextSize = 15;

		/** コンストラクタ */
		public CommonSpinnerAdapter(Context context, ArrayList<Spinner1LineData> items, float textSize) {
			mInflater = LayoutInflater.from(context);
			mItems = items;

			if( textSize > 0 ) {
				mTextSize = textSize;
			}
		}

		/* 行数取得 */
		public int getCount() {
			// A null list counts as empty.
			return ((mItems!=null) ? mItems.size() : 0);
		}

		/* アイテム取得 */
		public Object getItem(int position) {
			if( mItems != null ) {
				// Positions at or past the end return null instead of reaching the list.
				if( mItems.size() > position ) {
					return mItems.get(position);
				}
			}
			return null;
		}

		/* アイテムID取得 */
		public long getItemId(int position) {
			if( mItems != null ) {
				if( mItems.size() > position ) {
					// The row id is its position.
					return position;
				}
			}
			return 0;
		}

		/**
		 * 各行を設定
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if( mItems != null ) {
				// Out-of-range positions, a null list and null rows all yield no view.
				if( mItems.size() <= position ) {
					return null;
				}
			} else {
				return null;
			}

			Spinner1LineData data = mItems.get(position);
			if( data == null ) {
				return null;
			}

			int useLayoutId		= 0;
			int useImageViewId	= 0;
			int useTextViewId	= 0;

			//利用するリソースIDのセット
			if( mCustomLayoutId != 0 ) {
				useLayoutId		= mCustomLayoutId;
				useImageViewId	= mCustomImageViewId;
				useTextViewId	= mCustomTextViewId;
			} else {
				useLayoutId		= s_commonLayoutId;
				useImageViewId	= s_commonImageViewId;
				useTextViewId	= s_commonTextViewId;
			}

			// A recycled view is reused as is; only a missing one is inflated.
			if( null == view ) {
				view = mInflater.inflate(useLayoutId, null);
			}

			//アイコンがあれば設定する
			if( useImageViewId != 0 ) {
				ImageView   image = (ImageView)view.findViewById(useImageViewId);
				// A row with icon id 0 sets the image INVISIBLE rather than GONE, so it keeps its
				// space in the row.
				if( data.iconResId != 0 ) {
					image.setImageResource(data.iconResId);
					image.setVisibility(View.VISIBLE);
				} else {
					image.setVisibility(View.INVISIBLE);
				}
			}

			//文字列を設定する
			if( useTextViewId != 0 ) {
				TextView textView = (TextView)view.findViewById(useTextViewId);
				textView.setText(data.pstrString);
				// TextView.setTextSize takes sp, so mTextSize is an sp value.
				textView.setTextSize(mTextSize);
			}

			return view;
		}

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        // BaseAdapter's default builds the drop-down row through getView.
	        View view = super.getDropDownView(position, convertView, parent);

	        //ドロップダウンのテキストを表示状態にする
			TextView textView = (TextView)view.findViewById(s_commonTextViewId);
			if( textView != null ) {
				textView.setVisibility(View.VISIBLE);
			}

	        return view;
	    }

		public void setTextSize(float textSize) {
			mTextSize = textSize;
		}

		public float getTextSize() {
			return mTextSize;
		}
	}
}
