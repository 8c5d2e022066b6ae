/*
 * Builds AlertDialogs for an Activity whose title, message text and buttons are sized by a display
 * scale factor and colored by a shared base color. Callers first set listeners, the neutral label,
 * the single-choice index and the message color on an instance, then call a create method, which
 * reads those fields while building. Each create method recomputes the scale, builds with
 * AlertDialog.Builder, and attaches a show listener that restyles whichever buttons exist the
 * first time the dialog appears. An exception while building is logged and the method returns null
 * instead of a dialog.
 */
package co.jp.brisarix.library.notification.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.util.DisplayUtil;

public class SimpleDialog {

    private Activity parent;
    private WindowManager windowMgr;
    /**
     * Read only when a create method runs, so setting a listener afterwards does not change a
     * dialog already built; a null ok or cancel listener still shows that button, which then just
     * dismisses the dialog.
     */
    private DialogInterface.OnClickListener okListener, cancelListener, dlgItemClickListener, neutralListener;
    private AdapterView.OnItemClickListener listItemClickListener;
    /**
     * Shared by every instance: copied into colorMessage at construction, but read again when any
     * dialog is shown to color its buttons, so a later setBaseColor changes the buttons of dialogs
     * shown afterwards while their message color stays as captured.
     */
    private static int s_baseColorMessage = Color.WHITE;
    private int colorMessage;
    /**
     * Negative means no preselection; the ListView list dialog then uses multiple choice mode
     * instead of single.
     */
    private int mSingleChoiceIndex = -1;
    // 中立ボタン用タイトルテキスト
    private String neutralString;
    /**
     * Set at the start of each create method and read by setTitle, setMessage and later by the
     * show listener; the listener reads the field when the dialog appears, so it uses the value
     * from the latest create call on this instance.
     */
    private float scale;

    private static final String TAG = "SimpleDialog";

    /**
     * SimpleDialog のコンストラクタ
     *
     * @param context Activity (Context)
     * @param wm      Activity.getWindowManager()
     */
    public SimpleDialog(Context context, WindowManager wm) {
        colorMessage = s_baseColorMessage;
        // The cast throws ClassCastException if the context is not an Activity; it serves as the
        // builder and view context.
        parent = (Activity) context;
        windowMgr = wm;
    }

    /**
     * ベース色(状態色)を変更。初期は白。
     *
     * @param color set color
     */
    public static void setBaseColor(int color) {
        s_baseColorMessage = color;
    }

    public void setOkCallbackListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    public void setCancelCallbackListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setNeutralCallbackListener(DialogInterface.OnClickListener listener, String string) {
        neutralListener = listener;
        neutralString = string;
    }

    public void setDlgItemClickCallbackListener(DialogInterface.OnClickListener listener) {
        dlgItemClickListener = listener;
    }

    public void setListItemClickCallbackListener(AdapterView.OnItemClickListener listener) {
        listItemClickListener = listener;
    }

    public void setSingleChoiceIndex(int choiceIndex) {
        mSingleChoiceIndex = choiceIndex;
    }

    public void setMessageColor(int color) {
        colorMessage = color;
    }

    /**
     * Message variant: the TextView built by setMessage becomes the dialog body, and ok and cancel
     * use the platform's built-in labels.
     */
    public AlertDialog createDialog(String titleMsg, String msg, boolean bCancelable, boolean isVisiblePosiBtn, boolean isVisibleNegaBtn) {
        AlertDialog.Builder adb;

        try {
            scale = DisplayUtil.getScaledPixels(parent, windowMgr);

            adb = new AlertDialog.Builder(parent);

            adb = setTitle(adb, titleMsg);
            adb = setMessage(adb, msg);

            if (isVisiblePosiBtn) {
                adb.setPositiveButton(android.R.string.ok, okListener);
            }
            if (isVisibleNegaBtn) {
                adb.setNegativeButton(android.R.string.cancel, cancelListener);
            }

            // A neutral button appears only after setNeutralCallbackListener has given a non-null
            // listener; its label is whatever string was passed with it.
            if (neutralListener != null) {
                adb.setNeutralButton(neutralString, neutralListener);
            }
            adb.setCancelable(bCancelable);

            // Buttons are styled from a show listener because getButton only returns them once the
            // dialog has been set up for display.
            return setButtonFont(adb.create());

        } catch (Exception e) {
            Log.i(TAG, "An exception occurred in createDialog()!");
            // String.valueOf logs "null" for an exception without a message; Log.d would throw.
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        // Reached only after a caught exception, so callers must check for null before showing.
        return null;
    }

    /**
     * Same as the five-argument version except that a non-null posiButtonTitle or negaButtonTitle
     * replaces the platform ok or cancel label; null falls back to it.
     */
    public AlertDialog createDialog(String titleMsg, String msg, boolean bCancelable, boolean isVisiblePosiBtn, boolean isVisibleNegaBtn, String posiButtonTitle, String negaButtonTitle) {
        AlertDialog.Builder adb;

        try {
            scale = DisplayUtil.getScaledPixels(parent, windowMgr);

            adb = new AlertDialog.Builder(parent);

            adb = setTitle(adb, titleMsg);
            adb = setMessage(adb, msg);

            if (isVisiblePosiBtn) {
                if (posiButtonTitle != null) {
                    adb.setPositiveButton(posiButtonTitle, okListener);
                }
                else {
                    adb.setPositiveButton(android.R.string.ok, okListener);
                }
            }
            if (isVisibleNegaBtn) {
                if (negaButtonTitle != null) {
                    adb.setNegativeButton(negaButtonTitle, cancelListener);
                }
                else {
                    adb.setNegativeButton(android.R.string.cancel, cancelListener);
                }
            }

            if (neutralListener != null) {
                adb.setNeutralButton(neutralString, neutralListener);
            }
            adb.setCancelable(bCancelable);

            return setButtonFont(adb.create());

        } catch (Exception e) {
            Log.i(TAG, "An exception occurred in createDialog()!");
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * Uses the builder's own list, so dlgItemClickListener receives the clicked position as its
     * which argument; no message view is set.
     */
    public AlertDialog createListDialog(String titleMsg, ListAdapter listAdapter, boolean bCancelable, boolean isVisiblePosiBtn, boolean isVisibleNegaBtn) {
        AlertDialog.Builder adb;

        try {
            scale = DisplayUtil.getScaledPixels(parent, windowMgr);

            adb = new AlertDialog.Builder(parent);

            adb = setTitle(adb, titleMsg);

            adb.setAdapter(listAdapter, dlgItemClickListener);

            if (isVisiblePosiBtn) {
                adb.setPositiveButton(android.R.string.ok, okListener);
            }
            if (isVisibleNegaBtn) {
                adb.setNegativeButton(android.R.string.cancel, cancelListener);
            }

            if (neutralListener != null) {
                adb.setNeutralButton(neutralString, neutralListener);
            }
            adb.setCancelable(bCancelable);

            return setButtonFont(adb.create());

        } catch (Exception e) {
            Log.i(TAG, "An exception occurred in createDialog()!");
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * Unlike the other list variant, puts the adapter in a ListView set as a custom view, so
     * clicks go to listItemClickListener and dlgItemClickListener is not used.
     */
    public AlertDialog createListDialog(String titleMsg, ListAdapter listAdapter, boolean bCancelable, boolean isVisiblePosiBtn, boolean isVisibleNegaBtn, String posiButtonTitle, String negaButtonTitle) {
        AlertDialog.Builder adb;

        try {
            scale = DisplayUtil.getScaledPixels(parent, windowMgr);

            adb = new AlertDialog.Builder(parent);

            adb = setTitle(adb, titleMsg);

            ListView listView = new ListView(parent);
            listView.setAdapter(listAdapter);
            listView.setScrollingCacheEnabled(false);
            listView.setOnItemClickListener(listItemClickListener);
            // With mSingleChoiceIndex 2, item 2 is checked and scrolled into view in single-choice
            // mode; with the default -1 the list allows several checked items and none is preset.
            if (mSingleChoiceIndex >= 0) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(mSingleChoiceIndex, true);
                listView.setSelection(mSingleChoiceIndex);
            } else {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            adb.setView(listView);

            if (isVisiblePosiBtn) {
                if (posiButtonTitle != null) {
                    adb.setPositiveButton(posiButtonTitle, okListener);
                }
                else {
                    adb.setPositiveButton(android.R.string.ok, okListener);
                }
            }
            if (isVisibleNegaBtn) {
                if (negaButtonTitle != null) {
                    adb.setNegativeButton(negaButtonTitle, cancelListener);
                }
                else {
                    adb.setNegativeButton(android.R.string.cancel, cancelListener);
                }
            }

            if (neutralListener != null) {
                adb.setNeutralButton(neutralString, neutralListener);
            }
            adb.setCancelable(bCancelable);

            return setButtonFont(adb.create());

        } catch (Exception e) {
            Log.i(TAG, "An exception occurred in createDialog()!");
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * Shows the caller's view as the dialog body; no message view is added.
     */
    public AlertDialog createViewDialog(String titleMsg, View v, boolean bCancelable, boolean isVisiblePosiBtn, boolean isVisibleNegaBtn) {
        AlertDialog.Builder adb;

        try {
            scale = DisplayUtil.getScaledPixels(parent, windowMgr);

            adb = new AlertDialog.Builder(parent);

            adb = setTitle(adb, titleMsg);

            adb.setView(v);

            if (isVisiblePosiBtn) {
                adb.setPositiveButton(android.R.string.ok, okListener);
            }
            if (isVisibleNegaBtn) {
                adb.setNegativeButton(android.R.string.cancel, cancelListener);
            }

            if (neutralListener != null) {
                adb.setNeutralButton(neutralString, neutralListener);
            }
            adb.setCancelable(bCancelable);

            return setButtonFont(adb.create());

        } catch (Exception e) {
            Log.i(TAG, "An exception occurred in createDialog()!");
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * Unlike the other variants, a null title becomes an empty string, because setTitle reads
     * titleMsg.length() and would otherwise throw, ending in a null result.
     */
    public AlertDialog createViewGroupDialog(String titleMsg, ViewGroup v, boolean bCancelable, boolean isVisiblePosiBtn, boolean isVisibleNegaBtn, String posiButtonTitle, String negaButtonTitle) {
        AlertDialog.Builder adb;

        try {
            scale = DisplayUtil.getScaledPixels(parent, windowMgr);

            adb = new AlertDialog.Builder(parent);

            adb = setTitle(adb, titleMsg != null ? titleMsg : "");

            adb.setView(v);

            // Only direct children are resized, to 20 × scale sp, buttons included since Button
            // extends TextView; TextViews nested inside child groups keep their size. With scale
            // 1.5 each becomes 30 sp.
            for (int ii=0; ii<v.getChildCount(); ii++) {
                View view = v.getChildAt(ii);
                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(20.0f * scale);
                }
            }

            if (isVisiblePosiBtn) {
                if (posiButtonTitle != null) {
                    adb.setPositiveButton(posiButtonTitle, okListener);
                }
                else {
                    adb.setPositiveButton(android.R.string.ok, okListener);
                }
            }
            if (isVisibleNegaBtn) {
                if (negaButtonTitle != null) {
                    adb.setNegativeButton(negaButtonTitle, cancelListener);
                }
                else {
                    adb.setNegativeButton(android.R.string.cancel, cancelListener);
                }
            }

            if (neutralListener != null) {
                adb.setNeutralButton(neutralString, neutralListener);
            }
            adb.setCancelable(bCancelable);

            return setButtonFont(adb.create());

        } catch (Exception e) {
            Log.i(TAG, "An exception occurred in createDialog()!");
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * Applies one absolute pixel size over the whole title: scale × SIZE_TITLE × scaledDensity,
     * truncated by the int cast, so 40.7 becomes 40 px. Requires scale to be set first and a
     * non-null title.
     */
    private AlertDialog.Builder setTitle(AlertDialog.Builder adb, String titleMsg) {
        SpannableStringBuilder sBuilder;
        float scaledDensity = parent.getResources().getDisplayMetrics().scaledDensity;

        // タイトルサイズ変更
        sBuilder = new SpannableStringBuilder(titleMsg);
        sBuilder.setSpan(new AbsoluteSizeSpan((int) (scale * CommonConstant.SIZE_TITLE * scaledDensity)), 0, titleMsg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        adb.setTitle(sBuilder);
        return adb;
    }

    /**
     * Builds a padded TextView with colorMessage and SIZE_MESSAGE × scale sp text and sets it as
     * the builder's view, so a later setView call on the same builder would replace it.
     */
    private AlertDialog.Builder setMessage(AlertDialog.Builder adb, String msg) {
        final float returnSize = (CommonConstant.SIZE_MESSAGE * scale);
        TextView tv;

        float density = parent.getResources().getDisplayMetrics().density;

        tv = new TextView(parent);
        tv.setTextColor(colorMessage);
        tv.setTextSize(returnSize);
        // Converts 10 dp to pixels with rounding: density 2.0 gives 20.5, cast to 20 px; density
        // 1.5 gives 15.5, cast to 15 px.
        final int p = (int) (10.0f * density + 0.5f);
        tv.setPadding(p, p, p, p);
        tv.setGravity(Gravity.FILL_HORIZONTAL);
        tv.setText(msg);
        adb.setView(tv);

        return adb;
    }

    /**
     * Returns the same dialog after attaching a show listener that sets SIZE_BUTTON × scale sp
     * text and the shared base color on the positive, negative and neutral buttons, skipping any
     * that getButton returns null for because they were never added.
     */
    private AlertDialog setButtonFont(final AlertDialog dial) {

        dial.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                AlertDialog dlg = (AlertDialog) dialog;
                Button btn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);

                if (btn != null) {
                    btn.setTextSize(CommonConstant.SIZE_BUTTON * scale);
                    btn.setTextColor(s_baseColorMessage);
                }

                btn = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);

                if (btn != null) {
                    btn.setTextSize(CommonConstant.SIZE_BUTTON * scale);
                    btn.setTextColor(s_baseColorMessage);
                }

                btn = dlg.getButton(AlertDialog.BUTTON_NEUTRAL);

                if (btn != null) {
                    btn.setTextSize(CommonConstant.SIZE_BUTTON * scale);
                    btn.setTextColor(s_baseColorMessage);
                }

                // Clearing the listener makes the styling run only on the first show; a caller's
                // own setOnShowListener call would replace this listener before it runs.
                if (dialog instanceof AlertDialog) {
                    dlg.setOnShowListener(null);
                }
            }
        });

        return dial;
    }
}
