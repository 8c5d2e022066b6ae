/*
 * Represents one list row: a title, a content string, optional keyed extras, a visibility flag and
 * an optional per-row layout id, plus the view-holder logic that binds the row. The adapter first
 * calls createPlaceHolderByView on a freshly inflated view to capture its two TextViews by static
 * ids. It then calls updateViewByPlaceHolder with the shared list settings to fill in text, icon,
 * size, ellipsis and enabled colour. The static ids and colours are shared by every instance and
 * must be supplied through setResourceId before rows are bound; until then they are all 0.
 */
package co.jp.brisarix.library.notification.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import co.jp.brisarix.library.constant.CommonConstant;

public class ItemBase {
    
    private static final String TAG = "ItemBase";

    /**
     * View ids and title colours shared by all items; each stays 0 until setResourceId runs.
     */
    private static int s_ViewIdTitleText = 0;
    private static int s_ViewIdContentText = 0;
    private static int s_titleColorEnabled = 0;
    private static int s_titleColorDisabled = 0;

    private String mTitle = "";
    private String mContent = "";
    private HashMap<String, Object> mOptions = null;
    /**
     * 0 means the adapter's default layout; any other value is a layout resource that this row
     * inflates instead, and it also gets its own view type.
     */
    private int mSpecialLayoutId = 0;

    // updateViewByPlaceHolderで実際にtitleviewなどを保持しているholderを保持しておく
    private WeakReference<Object> mLatestPlaceholderRef = null;

    // 可視フラグ
    private boolean mIsVisible = true;
    // 子リストの削除を可能にするか？
    private boolean mIsEnableDelete = false;
    
    public static void setResourceId(int viewIdTitleText, int viewIdContentText,
            int titleColorEnabled, int titleColorDisabled) {
        s_ViewIdTitleText = viewIdTitleText;
        s_ViewIdContentText = viewIdContentText;
        s_titleColorEnabled = titleColorEnabled;
        s_titleColorDisabled = titleColorDisabled;
    }

    public ItemBase() {
        super();
    }

    public void setSpecialLayoutId(int specialLayoutId) {
        mSpecialLayoutId = specialLayoutId;
    }

    public int getSpecialLayoutId() {
        return mSpecialLayoutId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
    
    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public boolean getIsVisible() {
        return mIsVisible;
    }

    public void setIsEnableDelete(boolean isEnableDelete) {
        mIsEnableDelete = isEnableDelete;
    }

    public boolean getIsEnableDelete() {
        return mIsEnableDelete;
    }

    // アイテムごとに任意の項目を保持する
    public void addOption(String key, Object obj) {
        // Null keys or values are logged and dropped rather than stored, so getOptionObj returns
        // null only for an absent key; the map is created lazily on the first valid put.
        if (key == null || obj == null) {
            if (key == null) {
                Log.d(TAG, "key == null");
            }
            if (obj == null) {
                Log.d(TAG, "value == null");
            }
            return;
        }
        if (mOptions == null) {
            mOptions = new HashMap<String, Object>();
        }
        mOptions.put(key, obj);
    }

    public Object getOptionObj(String key) {
        if (mOptions == null) {
            return null;
        }
        return mOptions.get(key);
    }

    /**
     * Returns null both when the key is absent and when the stored value is not a String, for
     * example an Integer stored under that key.
     */
    public String getOptionStr(String key) {
        Object obj = getOptionObj(key);
        if (obj != null && obj instanceof String) {
            return (String)obj;
        }
        return null;
    }

    // finish系処理
    public void finishUse() {
        // デフォルトではできることなし
    }
    
    /**
     * Forces a single line cut off with an ellipsis at the end; horizontal scrolling keeps the
     * text on one line instead of wrapping it.
     */
    protected void setTextViewEllipsize(TextView tv) {
        if (tv == null) {
            return;
        }
        tv.setMaxLines(1);
        tv.setHorizontallyScrolling(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
    }

    public Object createPlaceHolderByView(View v) {
        // this.new is required because ItemBasePlaceholder is a non-static inner class; a layout
        // without the content id leaves contentView null, which updateViewByPlaceHolder tolerates.
        ItemBasePlaceholder placeholder = this.new ItemBasePlaceholder();
        placeholder.titleView = (TextView)v.findViewById(s_ViewIdTitleText);
        placeholder.contentView = (TextView)v.findViewById(s_ViewIdContentText);
        // TODO nullチェックたりてないよ
        return placeholder;
    }

    /**
     * positionOrigin indexes iconList and is looked up in disableList, so it must be a valid index
     * into iconList whenever an icon list is set.
     */
    public void updateViewByPlaceHolder(
            Object holder,
            ListWholeSetting wholeSetting, // 参照だけ
            int positionOrigin //ここでwholeSetting使う時はこのindex
    ) {
        // ここはこのクラスが作ったholder以外が来ることも想定
        if (holder == null || !(holder instanceof ItemBasePlaceholder)
                || wholeSetting == null) {
            return;
        }

        ItemBasePlaceholder placeholder = (ItemBasePlaceholder)holder;

        placeholder.titleView.setText(getTitle());
        if (wholeSetting.iconList != null) {
            placeholder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                    wholeSetting.iconList[positionOrigin], 0, 0, 0);
        }
        // The size is the row title constant times the screen scale; with a scale of 2.0 the title
        // is twice the constant size.
        placeholder.titleView.setTextSize(CommonConstant.SIZE_ROW_TITLE * wholeSetting.scale);
        if (wholeSetting.isEllipsize) {
            setTextViewEllipsize(placeholder.titleView);
        }

        // Listed positions get the disabled colour and all others the enabled one; both branches
        // set a colour because a recycled view may still carry the other one.
        if (wholeSetting.disableList != null &&
                wholeSetting.disableList.contains(positionOrigin)) {
            placeholder.titleView.setTextColor(s_titleColorDisabled);
        } else {
            placeholder.titleView.setTextColor(s_titleColorEnabled);
        }

        // The content view is optional, so layouts without the content id still bind their title.
        if (placeholder.contentView != null) {
            placeholder.contentView.setText(getContent());
            placeholder.contentView.setTextSize(CommonConstant.SIZE_ROW_CONTENT * wholeSetting.scale);

            if (wholeSetting.isEllipsize) {
                setTextViewEllipsize(placeholder.contentView);
            }
        }
    }

    /**
     * Held weakly so that an item does not keep a recycled row's views alive; getLatestPlaceholder
     * returns null once the holder is collected or after it is cleared with null.
     */
    public void setLatestPlaceholder(Object placeholder) {
        if (placeholder == null) {
            mLatestPlaceholderRef = null;
        } else {
            mLatestPlaceholderRef = new WeakReference<Object>(placeholder);
        }
    }

    public Object getLatestPlaceholder() {
        return (mLatestPlaceholderRef != null) ? mLatestPlaceholderRef.get() : null;
    }

    private class ItemBasePlaceholder {
        public TextView titleView = null;
        public TextView contentView = null;
    }
}
