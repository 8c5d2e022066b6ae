/*
 * Builds a non-cancelable AlertDialog around an inflated layout whose CustomNumberPicker lists the
 * text of each Picker1LineData. The layout and picker ids are class-wide statics set through
 * setResourceId, so that call must come before any dialog is constructed. The constructor sizes
 * the title and the layout's direct TextView children, then fills the picker. It attaches up to
 * three buttons that share one click listener and scales them with DialogUtil. Once the user has
 * chosen, getSelectItem maps the picker's current value back to the matching list entry.
 */
package co.jp.brisarix.library.notification.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.notification.dialog.DialogButtonSetting;
import co.jp.brisarix.library.util.DialogUtil;
import co.jp.brisarix.library.util.DisplayUtil;

import java.util.List;

/**
 * 共通NumberPicker表示用ダイアログ
 */
public class PickerDialog extends AlertDialog {
	//pickerを表示するLayoutのカスタムXMLのリソースID
	private static int s_layoutId			= 0;

	//カスタムXML内に配置されているNumberPickerのリソースID
	private static int s_pickerViewId		= 0;

	//カスタムXMLのレイアウト
	private LinearLayout mLayout = null;

	//選択項目のデータ
	private List<Picker1LineData> mLineData = null;

	/**
	 * カスタムXMLのリソースIDをセット
	 */
	public static void setResourceId(int layoutId, int pickerViewId) {
		// Shared by every instance, so a later call changes the ids used by dialogs created after
		// it.
		s_layoutId = layoutId;
		s_pickerViewId = pickerViewId;
	}

	/**
	 * コンストラクタ(NumberPickerを表示するダイアログ生成)
	 */
	public PickerDialog(
		Activity activity, String title, List<Picker1LineData> textData,
		DialogButtonSetting buttonSetting,
		DialogInterface.OnDismissListener dismissListener,
		DialogInterface.OnClickListener ClickListener) {

		super(activity);

		// The list reference itself is kept, so getSelectItem hands back the caller's own row
		// objects.
		mLineData = textData;

		//レイアウト生成
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = (LinearLayout)inflater.inflate(s_layoutId, null);

		//ダイアログの文字サイズ設定
		WindowManager winMng = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		float     scalePix   = DisplayUtil.getScaledPixels(activity, winMng);
		float     dlgScale   = activity.getResources().getDisplayMetrics().scaledDensity;
		SpannableStringBuilder ssb = new SpannableStringBuilder(title);
		// The span size is in pixels, so the scaled size is converted with scaledDensity; a scaled
		// size of 20 with scaledDensity 2.0 gives a 40 px title.
		AbsoluteSizeSpan span = new AbsoluteSizeSpan((int)(CommonConstant.SIZE_TITLE * scalePix * dlgScale));
		ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		this.setTitle(ssb);
		this.setCancelable(false);

		//ViewをSet
		this.setView(mLayout);

		//一通りのTextViewのフォントサイズ変更
		for( int i = 0; i < mLayout.getChildCount(); i++ ) {
			View item = mLayout.getChildAt(i);
			if( item instanceof TextView ) {
				((TextView)item).setTextSize(CommonConstant.SIZE_NUMBER_PICKER * scalePix);
			}
		}

		//NumberPicker設定
		setNumberPicker();

		//DlgButton設定
		if( buttonSetting != null ) {
			// A button is added only when its label is non-empty, and all three share
			// ClickListener, which tells them apart by its which argument.
			if( buttonSetting.mPositiveName != null && buttonSetting.mPositiveName.length() > 0 ) {
				this.setButton(AlertDialog.BUTTON_POSITIVE, buttonSetting.mPositiveName, ClickListener);
			}
			if( buttonSetting.mNegativeName != null && buttonSetting.mNegativeName.length() > 0 ) {
				this.setButton(AlertDialog.BUTTON_NEGATIVE, buttonSetting.mNegativeName, ClickListener);
			}
			if( buttonSetting.mNeutralName != null && buttonSetting.mNeutralName.length() > 0 ) {
				this.setButton(AlertDialog.BUTTON_NEUTRAL, buttonSetting.mNeutralName, ClickListener);
			}
		}

		this.setOnDismissListener(dismissListener);

		DialogUtil.setDlgButtonScale(this, activity);
	}

	/**
	 * NumberPicker表示設定処理
	 */
	private void setNumberPicker() {
		if( mLineData == null || mLineData.size() <= 0 ) {
			return;
		}
		// The view found under s_pickerViewId must be a CustomNumberPicker, because the result is
		// cast.
		CustomNumberPicker picker = (CustomNumberPicker)mLayout.findViewById(s_pickerViewId);
		String[] pickerValues = new String[mLineData.size()];
		int defaultValue = 0;

		for( int i = 0; i < mLineData.size(); i++ ) {
			Picker1LineData data = mLineData.get(i);
			pickerValues[i] = data.pstrString;
	        if( data.selectDataFlg ) {
	        	// There is no break, so when several rows are flagged the last one becomes the
	        	// start value; with three rows flagged at 1 and 2, the picker covers 0 to 2 and
	        	// opens at 2.
	        	defaultValue = i;
	        }
		}

		picker.setDisplayedValues(pickerValues);
	    picker.setMinValue(0);
	    picker.setMaxValue(mLineData.size() - 1);
	    picker.setValue(defaultValue);

	}

	/**
	 * ダイアログで選択された項目データを取得
	 */
	public Picker1LineData getSelectItem() {
		if( mLineData == null || mLineData.size() <= 0 ) {
			return null;
		}
		CustomNumberPicker picker = (CustomNumberPicker)mLayout.findViewById(s_pickerViewId);
		Picker1LineData retData = null;

		if( picker != null ) {
			int index = picker.getValue();
			// The picker value equals the row index because the range was set to 0 through size
			// minus one.
			if( index >= 0 && index < mLineData.size() ) {
				retData = mLineData.get(index);
			}
		}

		return retData;
	}
}
