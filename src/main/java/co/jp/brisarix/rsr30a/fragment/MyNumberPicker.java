/*
 * Styles the text field inside a NumberPicker as the picker adds its child views. Every child
 * added through the three-argument addView is checked, and an EditText gets a text size of
 * CommonConstant.SIZE_NUMBER_PICKER scaled by the display's scaled density, white text, and no
 * focus.
 */
package co.jp.brisarix.rsr30a.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.util.DisplayUtil;

public class MyNumberPicker extends NumberPicker {

    // scaled-density
    private float mScale;

    private Context mContext;

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    private void updateView(View view) {
        if (view instanceof android.widget.EditText) {
            initEditText(view);
        }
    }


    private void initEditText(View view) {
        // The superclass constructor adds its children before mContext is assigned, so on those
        // early calls the context comes from the child view.
        if (mContext == null) {
            mContext = view.getContext();
        }
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        if (mContext != null && manager != null) {

            // scaled-density
            mScale = DisplayUtil.getScaledPixels(mContext, manager);

            EditText et = (EditText) view;
            et.setTextSize(CommonConstant.SIZE_NUMBER_PICKER * mScale); // 好きな文字サイズに変更で
            et.setTextColor(Color.WHITE); // 好きな文字カラーに変更で
            // Not focusable, so the number cannot be typed into; it changes only through the
            // picker.
            et.setFocusable(false);
        }
    }
}
