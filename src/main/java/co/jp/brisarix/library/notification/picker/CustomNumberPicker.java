/*
 * A NumberPicker whose children cannot take focus and whose number EditText gets a text size
 * derived from the window. Every addView call repeats the focus block. An added EditText has its
 * size set to SIZE_NUMBER_PICKER times the scaled-pixel factor from DisplayUtil.
 */
package co.jp.brisarix.library.notification.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.util.DisplayUtil;

/**
 * 共通NumberPicker
 */
public class CustomNumberPicker extends NumberPicker
{

	public CustomNumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Reapplied on each added child, so descendants, including the editable number field,
        // cannot receive focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        //Viewの追加でEditText(数字が表示されているView)を追加してくる
        if( child instanceof EditText ) {
        	//ダイアログのサイズに合わせて文字サイズも調整
        	Context context = child.getContext();
        	WindowManager winMng = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        	// The text size is changed only when the window service is available; otherwise the
        	// EditText keeps its default size.
        	if( context != null && winMng != null ) {
				float scalePix = DisplayUtil.getScaledPixels(context, winMng);
	        	((EditText)child).setTextSize(CommonConstant.SIZE_NUMBER_PICKER * scalePix);
        	}
        }
    }
}
