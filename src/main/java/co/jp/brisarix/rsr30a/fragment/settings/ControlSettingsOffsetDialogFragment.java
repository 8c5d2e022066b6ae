/*
 * Shows a dialog where the user types an offset frequency, checks it against a fixed range, pads
 * or trims it to four decimal places and hands the text to the host MainActivity. onCreate reads
 * the current OffsetFrequency from AppDataManager, and onCreateDialog builds the view, prefilling
 * the EditText and wiring the Enter key to the checks. onResume registers two receivers for
 * command results and onPause removes them. The dialog closes itself only when an OK broadcast for
 * CIV_CMD_SET_OFFSET arrives; an NG broadcast for that command keeps it open and shows an error
 * dialog.
 */
package co.jp.brisarix.rsr30a.fragment.settings;

import co.jp.brisarix.library.constant.CommonConstant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import co.jp.brisarix.library.util.DecimalDigitLimitFilter;
import co.jp.brisarix.rsr30a.CivCommandEnum;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.civ.OffsetFrequency;

/**
 * [制御設定]：【Offset】の変更ダイアログコントロールクラスです。
 */
public class ControlSettingsOffsetDialogFragment extends DialogFragment
        implements View.OnClickListener {
    /**
     * Used as the log tag for every message in this class.
     */
    public static final String TAG = "OffsetDialogFragment";

    /**
     * Holds the AlertDialog built in onCreateDialog so the on-show listener can be attached before
     * it is returned.
     */
    private Dialog mDialog = null;
    private EditText mEditText;

    // Data
    private double mOffsetFrequencyMin = 0.0 ;  //入力可能なオフセット周波数の最小値
    /**
     * Together with the minimum, this bounds the value accepted on Enter; a value outside it is
     * cleared rather than clamped.
     */
    private double mOffsetFrequencyMax = 159.99999 ;  //入力可能なオフセット周波数の最大値

    /**
     * Read once in onCreate and used only to prefill the EditText, so a value changed elsewhere
     * while the dialog exists is not shown.
     */
    private OffsetFrequency mOffsetFrequency;
    private ImageButton mClearButton;
    private Context mContext;

    //BroadCast
    private IntentFilter mCommandTxRxOkFilter;
    /**
     * The receivers and filters are created lazily in onResume and nulled in onPause, so each
     * resume registers fresh objects.
     */
    private CommandTxRxOkBroadcastReceiver mCommandTxRxOkReceiver;
    private IntentFilter mCommandTxRxNgFilter;
    private CommandTxRxNgBroadcastReceiver mCommandTxRxNgReceiver;


    /**
     * 新しいインスタンスを生成します.
     *
     * @return 生成されたインスタンス
     */
    public static ControlSettingsOffsetDialogFragment newInstance() {
        ControlSettingsOffsetDialogFragment fragment = new ControlSettingsOffsetDialogFragment();
        // An empty arguments Bundle is attached; nothing in this class reads from it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //OffsetFrequency
        AppDataManager appDataManager = AppDataManager.getInstance();
        // Must run before onCreateDialog, which calls getFreqStringForDisp on this object.
        mOffsetFrequency = appDataManager.getOffsetFrequency();

        //Context
        mContext = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();

        //context
        Context context = getContext();

        // TX RX OKのBroadcastReceiverとIntentFilter
        if (mCommandTxRxOkReceiver == null) {
            mCommandTxRxOkReceiver = new CommandTxRxOkBroadcastReceiver();
        }
        if (mCommandTxRxOkFilter == null) {
            // The action string must match the one used by the sender of the command-result
            // broadcast, or the dialog never closes on success.
            mCommandTxRxOkFilter = new IntentFilter("COMMAND_TX_RX_OK");
        }

        // TX RX NGのBroadcastReceiverとIntentFilter
        if (mCommandTxRxNgReceiver == null) {
            mCommandTxRxNgReceiver = new CommandTxRxNgBroadcastReceiver();
        }
        if (mCommandTxRxNgFilter == null) {
            mCommandTxRxNgFilter = new IntentFilter("COMMAND_TX_RX_NG");
        }

        if (context != null) {
            // Registering with BROADCAST_PERMISSION limits delivery to senders holding that
            // permission; if no context is available the receivers stay unregistered until the
            // next resume.
            context.registerReceiver(mCommandTxRxOkReceiver, mCommandTxRxOkFilter, CommonConstant.BROADCAST_PERMISSION, null);
            context.registerReceiver(mCommandTxRxNgReceiver, mCommandTxRxNgFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }

        //カーソル設定
        mEditText.setSelection(mEditText.getText().length());
        // onResume relies on mEditText, which onCreateDialog has already set because a
        // DialogFragment creates its dialog before it resumes.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        //context
        Context context = getContext();

        // TX / RX OKのBroadcastReceiver を解除する。
        if (mCommandTxRxOkReceiver != null) {
            try {
                if (context != null) {
                    context.unregisterReceiver(mCommandTxRxOkReceiver);
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION unregisterReceiver(mCommandTxRxOkReceiver)");
                Log.d(TAG, String.valueOf(e.getMessage()));
            } finally {
                // Nulling in finally runs even when unregistering throws, so the next onResume
                // always builds and registers new receivers.
                mCommandTxRxOkReceiver = null;
                mCommandTxRxOkFilter = null;
            }
        }
        // TX RX NGのBroadcastReceiver を解除する。
        if (mCommandTxRxNgReceiver != null) {
            try {
                if (context != null) {
                    context.unregisterReceiver(mCommandTxRxNgReceiver);
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION unregisterReceiver(mCommandTxRxNgReceiver)");
                Log.d(TAG, String.valueOf(e.getMessage()));
            } finally {
                mCommandTxRxNgReceiver = null;
                mCommandTxRxNgFilter = null;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.dialog_fragment_control_settings_offset,
                null, false);
        // EditTextの設定
        mEditText = (EditText) dialogView.findViewById(R.id.editText);
        // The shown text comes from the stored offset, so reopening the dialog starts from the
        // last saved value.
        mEditText.setText(mOffsetFrequency.getFreqStringForDisp());
        // The filter bounds how many integer and decimal digits can be typed, which keeps the text
        // short enough to parse below.
        mEditText.setFilters(new InputFilter[]{
                new DecimalDigitLimitFilter(CommonConstant.OFFSET_FREQ_INTEGER_PART_DIGIT_NUM, CommonConstant.OFFSET_FREQ_DECIMAL_PART_DIGIT_NUM_DISP)});
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
// 入力された値がmOffsetFrequencyMin,mOffsetFrequencyMaxの範囲内かチェックし、小数点以下4桁に整形する
                        SpannableStringBuilder text = (SpannableStringBuilder) mEditText.getText();
                        // A copy is edited so the padding and trimming below do not touch the
                        // field until the final setText.
                        StringBuilder checkText = new StringBuilder(text.toString());
                        // Returning false on empty text lets the Enter key be handled normally and
                        // sends nothing.
                        if (checkText.toString().isEmpty()) {
                            return false;
                        }
                        // A lone "." is made ".0" so parseDouble can read it as zero.
                        if (checkText.toString().equals(".")){
                            checkText.append("0");
                        }

                        // Both bounds are inclusive: exactly 0.0 or 159.99999 passes.
                        if (Double.parseDouble(checkText.toString()) < mOffsetFrequencyMin
                                || Double.parseDouble(checkText.toString()) > mOffsetFrequencyMax)
                        {
                            MainActivity activity = (MainActivity) getActivity();
                            activity.showErrMsgOutOfRangeDialog();
                            // Clearing the field after the error makes the user retype the value;
                            // nothing is sent to the activity.
                            mEditText.setText("");
                        }
                        else {
                            // 小数点以下の桁数を計算する。
                            int decimalDigit = 0;
                            // The branches below ensure the text has a leading digit and a decimal
                            // point, then count the digits after the point.
                            int decimalPoint = checkText.indexOf(".");
                            if (decimalPoint < 0) {
                                //小数点がない場合は小数点を付加する。
                                checkText.append(".");
                                decimalDigit = 0;
                            } else if (decimalPoint < 1) {
                                //先頭が小数点の場合、先頭に0を付加する。
                                checkText.insert(0, "0");
                                // The point has moved one place right because of the inserted "0",
                                // hence the extra + 1; for ".5" the text becomes "0.5" and the
                                // count is 1.
                                decimalDigit = checkText.substring(decimalPoint + 1 + 1).length();
                            } else {
                                decimalDigit = checkText.substring(decimalPoint + 1).length();
                            }
// 小数点以下が４桁を超える場合、切り捨てし4桁にする。
                            if (decimalDigit > 4) {
                                // Digits beyond the fourth are cut, not rounded: "1.234567" keeps
                                // up to index of "." + 5 and becomes "1.2345".
                                checkText = new StringBuilder(checkText.substring(0, checkText.indexOf(".") + 4 + 1));
                            } else {
                                // 小数点以下が4桁未満の場合、0を付加して４桁にする。
                                for (int i = 0; i < 4 - decimalDigit; i++) {
                                    checkText.append("0");
                                }
                            }

                            // The field now shows exactly the text passed to the activity.
                            mEditText.setText(checkText.toString());
                            try {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    ((MainActivity) activity).onControlSettingsOffsetClicked(
                                            checkText.toString());
                                }
                            } catch (ClassCastException e) {
                                throw new ClassCastException("activity が Listener を実装していません.");
                            }

                        }
                        // Returning true consumes every Enter press that reached the checks,
                        // whether the value was accepted or rejected.
                        return true;
                    }
                }
                return false;
            }
        });

        // Clearボタン
        mClearButton = (ImageButton) dialogView.findViewById(R.id.clearButton);
        mClearButton.setOnClickListener(this);

        // AlertDialog.Builderでダイアログ作成
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getResources().getString(R.string.control_settings_title_offset));
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setNegativeButton(
                getResources().getString(R.string.common_close_button), null);
        // The close button has no listener, so it only dismisses the dialog and sends nothing.
        mDialog = alertDialogBuilder.create();

        // showKeyboard
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard();
            }
        });

        return mDialog;
    }

    private void showKeyboard() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Flag 0 requests the soft keyboard with no extra show flags.
                inputMethodManager.showSoftInput(mEditText, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearButton:
                // 表示をクリアする。
                mEditText.setText("");
                break;
        }
    }
    /**
     * Broadcast TX RX OK
     */
    private class CommandTxRxOkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ブロードキャストを受信:CommandTxRxNgBroadcastReceiver");
            // Only this app can send the broadcast (BROADCAST_PERMISSION), always with this extra.
            CivCommandEnum civCommandEnum = (CivCommandEnum) intent.getSerializableExtra("Command TX/RX OK");
            // Broadcasts for other commands are ignored, so only a confirmed offset write closes
            // this dialog.
            switch (civCommandEnum) {
                case CIV_CMD_SET_OFFSET:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Broadcast 送信確認エラー
     */
    private class CommandTxRxNgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ブロードキャストを受信:CommandTxRxNgBroadcastReceiver");
            CivCommandEnum civCommandEnum = (CivCommandEnum) intent.getSerializableExtra("Command TX/RX NG");
            // Only a failed offset command is handled here; focus returns to the field so the user
            // can correct and resend.
            switch (civCommandEnum) {
                case CIV_CMD_SET_OFFSET:
                    mEditText.requestFocus();
                    //送信エラー ダイアログオープン
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.showErrMsgRadioSetErrorDialog();
                    }
                    break;
                default:
                    break;

            }
        }
    }


}
