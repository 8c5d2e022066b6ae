/*
 * Shows a simple alert through SimpleDialog. The overloads with fewer button names pass null for
 * the missing ones to the seven-argument showAlert. That method hands the same listener to each
 * button whose name is non-empty, then builds and shows the dialog at once. The message colour
 * comes from one static value that setResourceId sets and every call shares; until it is set, 0 is
 * passed.
 */
package co.jp.brisarix.library.notification.alert;

import android.app.Activity;
import android.content.DialogInterface;

import co.jp.brisarix.library.notification.dialog.SimpleDialog;

/**
 * @brief アラート表示ツール
 *
 * 簡単にアラートを表示するためのツール
 */
public class AlertUtil {

    /**
     * Message text colour applied to every alert shown afterwards; it stays 0 until setResourceId
     * is called.
     */
    private static int s_textColor = 0;

    public static void setResourceId(int textColor) {
        s_textColor = textColor;
    }

    /**
     * アラート表示(CallBackListenerを指定するAbstract版)
     * @param activity windowManagerを持つActivity
     * @param title アラートタイトル
     * @param message アラートメッセージ
     * @param btmOkName OKボタン表示文字列(nullの場合は表示しない)
     * @param btmCancelName Cancelボタン表示文字列(nullの場合は表示しない)
     * @param btnNeutralName Neutralボタン表示文字列(nullの場合は表示しない)
     * @param callBackListener CallBackListener
     */
    public static void showAlert(
            Activity activity,
            String title,
            String message,
            String btmOkName,
            String btmCancelName,
            String btnNeutralName,
            DialogInterface.OnClickListener callBackListener
    )
    {
        SimpleDialog simpleDialog = new SimpleDialog(activity, activity.getWindowManager());

        boolean bOkBtn = false;
        boolean bCancelBtn = false;

        // A label counts only when it is non-null and non-empty, so an empty string hides a button
        // just as null does; for example ("OK", "", null) gives only an OK button.
        if(btmOkName != null && btmOkName.length() > 0){
            bOkBtn = true;
            simpleDialog.setOkCallbackListener(callBackListener);
        }

        if(btmCancelName != null && btmCancelName.length() > 0){
            bCancelBtn = true;
            simpleDialog.setCancelCallbackListener(callBackListener);
        }

        // The neutral button is set up only through this setter together with its label; unlike OK
        // and Cancel, it has no flag passed to createDialog.
        if(btnNeutralName != null && btnNeutralName.length() > 0){
            simpleDialog.setNeutralCallbackListener(callBackListener, btnNeutralName);
        }

        simpleDialog.setMessageColor(s_textColor);

        // The third argument is always false here; the two flags and labels decide which of the OK
        // and Cancel buttons are built, and the returned dialog is shown straight away.
        simpleDialog.createDialog(
                title,
                message,
                false,
                bOkBtn,
                bCancelBtn,
                btmOkName,
                btmCancelName
                ).show();
    }

    /**
     * アラート表示(CallBackListenerを指定するAbstract版)
     * @param activity windowManagerを持つActivity
     * @param title アラートタイトル
     * @param message アラートメッセージ
     * @param btmOkName OKボタン表示文字列(nullの場合は表示しない)
     * @param btmCancelName Cancelボタン表示文字列(nullの場合は表示しない)
     * @param callBackListener CallBackListener
     */
    public static void showAlert(
            Activity activity,
            String title,
            String message,
            String btmOkName,
            String btmCancelName,
            DialogInterface.OnClickListener callBackListener
    )
    {
        // Two-button form: the neutral label is null, so no neutral button appears.
        showAlert(activity, title, message, btmOkName,
                btmCancelName, null, callBackListener);
    }

    /**
     * アラート表示(CallBackListenerを指定するAbstract版)
     * @param activity windowManagerを持つActivity
     * @param title アラートタイトル
     * @param message アラートメッセージ
     * @param btmOkName OKボタン表示文字列(nullの場合は表示しない)
     * @param callBackListener CallBackListener
     */
    public static void showAlert(
            Activity activity,
            String title,
            String message,
            String btmOkName,
            DialogInterface.OnClickListener callBackListener
    )
    {
        // Single-button form: the cancel and neutral labels are both null, so only the OK button
        // can appear.
        showAlert(activity, title, message, btmOkName,
                null, null, callBackListener);
    }
}
