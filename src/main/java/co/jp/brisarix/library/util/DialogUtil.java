/*
 * Android dialog helpers that share static state: the colors set by setBaseColor are read when a
 * wait dialog is built and when the shared show listener styles buttons. setDlgButtonScale stores
 * a screen scale and an optional extra listener in static fields, then attaches that shared
 * listener, which resizes and recolors every button present when the dialog appears. The list
 * helper detaches a ListView from its adapter and listeners and releases the items.
 */
package co.jp.brisarix.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.notification.dialog.ItemBase;
import co.jp.brisarix.library.notification.dialog.ListAdapter;
import co.jp.brisarix.library.notification.dialog.SimpleDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <p>Title      : DialogUtil</p>
 * <p>Description: Utility for dialogs</p>
 */
public class DialogUtil
{
    /**
     * Default colors used until setBaseColor is called; values are read when a dialog is built or
     * shown, so later changes do not restyle existing dialogs.
     */
    private static int s_colorDialogBackColor = Color.WHITE;
    private static int s_colorDialogForeColor = Color.BLACK;
    private static int s_colorProgressDialogColor = Color.LTGRAY;

    // ダイアログボタンのスケール値
    private static float s_scaleValue;
    /**
     * Holds at most one pending extra listener; a second setDlgButtonScale call before the first
     * dialog shows replaces it.
     */
    private static DialogInterface.OnShowListener s_onShowSubListener = null;

    /**
     * ボタンサイズリスナー
     */
    private static DialogInterface.OnShowListener mOnShowListener =
            new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    // The cast holds because this listener is attached only through
                    // setDlgButtonScale, which takes an AlertDialog.
                    AlertDialog alertDialog = (AlertDialog)dialog;
                    //NEGATIVE
                    Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if(button != null)
                    {
                        // Text size is SIZE_BUTTON times the stored scale; with a scale of 2.0,
                        // the size is doubled.
                        button.setTextSize(CommonConstant.SIZE_BUTTON * s_scaleValue);
                        button.setTextColor(s_colorDialogForeColor);
                    }
                    button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if(button != null)
                    {
                        button.setTextSize(CommonConstant.SIZE_BUTTON * s_scaleValue);
                        button.setTextColor(s_colorDialogForeColor);
                    }
                    button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if(button != null)
                    {
                        button.setTextSize(CommonConstant.SIZE_BUTTON * s_scaleValue);
                        button.setTextColor(s_colorDialogForeColor);
                    }
                    if(s_onShowSubListener != null)
                    {
                        s_onShowSubListener.onShow(dialog);
                        // Cleared after one call, so the extra listener fires once per
                        // setDlgButtonScale call.
                        s_onShowSubListener = null;
                    }
                }
            };


    /**
     * Set colors for views
     *
     * @param colorDialogBack Color of dialog's background
     * @param colorDialogFore Color of dialog's foreground
     * @param colorProgressDialog Color of dialog's progress bar
     */
    public static void setBaseColor(int colorDialogBack, int colorDialogFore, int colorProgressDialog)
    {
        s_colorDialogBackColor = colorDialogBack;
        s_colorDialogForeColor = colorDialogFore;
        s_colorProgressDialogColor = colorProgressDialog;
    }


    /**
     * ダイアログのボタンなどのサイズをDisplayUtilを使用して取得したスケール値にあわせる
     *
     * param dialog 対象のダイアログ
     * param context ダイアログのサイズを変更するタイミングでの有効なコンテキスト
     */
    public static void setDlgButtonScale(android.app.AlertDialog dialog, android.app.Activity context)
    {
        setDlgButtonScale(dialog, context, null);
    }

    /**
     * ダイアログのボタンなどのサイズをDisplayUtilを使用して取得したスケール値にあわせる
     *
     * param dialog 対象のダイアログ
     * param context ダイアログのサイズを変更するタイミングでの有効なコンテキスト
     * param subListener このメソッドでリスナーを設定するときに、外部に補助的に別のリスナーを設定する場合、このメソッドによってせっていしたリスナーから本来設定したいリスナーを呼び出す
     */
    public static void setDlgButtonScale(android.app.AlertDialog dialog, android.app.Activity context, DialogInterface.OnShowListener subListener)
    {
        // With no dialog or activity, neither the scale nor the listener is touched.
        if(dialog == null || context == null)
        {
            return;
        }
        // Android内でScaledPixelsのリファレンスと同じ方法で
        // 現在の画面サイズのスケール値を取得
        s_scaleValue = DisplayUtil.getScaledPixels(context, context.getWindowManager());
        // Both statics are set before the listener is attached, so onShow reads the values for
        // this dialog.
        s_onShowSubListener = subListener;
        dialog.setOnShowListener(mOnShowListener);
    }

    /**
     * 計測中状態を提示する通信待機ダイアログを提供する
     *
     * @param context context
     * @param title ダイアログのタイトル
     * @param message 説明メッセージ
     * @param positiveBtnLabel ボタンラベル。指定された場合にのみボタンを追加する。
     * @return AlertDialog 待機中ダイアログ。
     */
    public static AlertDialog createWaitDialog(Activity context, String title, String message, String positiveBtnLabel)
    {
        SimpleDialog notifyDialog = new SimpleDialog(context, context.getWindowManager());

        // Progress Bar部とTextView部を横並びにするためにLinearLayourを使う
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Colors are copied now, so the progress bar, text and background keep the colors current
        // at creation.
        layout.setBackgroundColor(s_colorDialogBackColor);

        //Progress Bar
        ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        LinearLayout.LayoutParams lpPB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not density-scaled.
        lpPB.setMargins(30, 20, 40, 20);
        pb.setLayoutParams(lpPB);
        layout.addView(pb);
        Drawable dw = pb.getIndeterminateDrawable();
        dw.setColorFilter(s_colorProgressDialogColor, PorterDuff.Mode.SRC_IN);

        //Text
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 20, 20, 20);
        textView.setLayoutParams(lp);
        textView.setText(message);
        textView.setTextColor(s_colorDialogForeColor);
        layout.addView(textView);

        AlertDialog retDialog = null;
        boolean hasButton = false;
        // A null or empty label leaves the dialog without a button.
        if(positiveBtnLabel != null && positiveBtnLabel.length() > 0)
        {
            hasButton = true;
        }

        // The same hasButton flag is passed in two positions, and the label only when a button is
        // wanted.
        retDialog = notifyDialog.createViewGroupDialog(
                title, layout, hasButton, false, hasButton, null, hasButton ? positiveBtnLabel : null);

        return retDialog;
    }

    /**
     * Release listview's resources
     *
     * @param listViewRef Reference to list view whose resources should be freed
     * @param itemList Items to be released
     */
    public static void clearListViewResources(WeakReference<ListView> listViewRef, ArrayList<ItemBase> itemList)
    {
        if(listViewRef != null)
        {
            ListView listView = listViewRef.get();
            if(listView != null)
            {
                // The cast assumes the adapter was set as this library's ListAdapter.
                ListAdapter adapter = (ListAdapter)listView.getAdapter();
                if(adapter != null)
                {
                    adapter.clear();
                }
                // Detaching the adapter and every listener drops the view's references to them.
                listView.setAdapter(null);
                listView.setOnItemClickListener(null);
                listView.setOnItemLongClickListener(null);
                listView.setOnItemSelectedListener(null);
            }
        }
        if(itemList != null)
        {
            // Each non-null item gets finishUse before the list is emptied, so the caller's list
            // ends empty.
            for(int i = 0; i < itemList.size(); i++)
            {
                ItemBase itemBase = itemList.get(i);
                if(itemBase != null)
                {
                    itemBase.finishUse();
                }
            }
            itemList.clear();
        }
    }

}
