/*
 * A dialog where the user types a frequency. The dialog pads or cuts it to five decimal places,
 * checks it against a range picked by the current A/B side, and passes it to MainActivity to send.
 * onCreate takes the shown side's frequency and the bounds from AppDataManager, and onCreateDialog
 * builds the text field and its Enter handler. onResume registers two result receivers and focuses
 * the field, so it relies on onCreateDialog having already set mEditText. onPause unregisters both
 * receivers. A success broadcast for the set-frequency command closes the dialog, and a failure
 * broadcast keeps it open and shows an error.
 */
package co.jp.brisarix.rsr30a.fragment;

import co.jp.brisarix.library.constant.CommonConstant;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import co.jp.brisarix.library.util.DecimalDigitLimitFilter;
import co.jp.brisarix.rsr30a.CivCommandEnum;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.civ.Frequency;

public class ControlFINPDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "FINPDialogFragment";
    /**
     * Bounds used when the current A/B side is anything other than kSideS: 0.1 up to 3304.99999
     * inclusive.
     */
    private static final double FINP_FREQUENCY_MIN_A = 0.1;
    private static final double FINP_FREQUENCY_MAX_A = 3304.99999;
    /**
     * Bounds used when the current A/B side is kSideS: 108.0 up to 520.0 inclusive.
     */
    private static final double FINP_FREQUENCY_MIN_B = 108.0;
    private static final double FINP_FREQUENCY_MAX_B = 520.0;

    private Dialog mDialog = null;
    private Context mContext;
    private EditText mEditText;
    private ImageButton mClearButton;
    /**
     * Read once in onCreate and used only to fill in the text field's starting text.
     */
    private Frequency mFrequency;
    private CommandTxRxOkBroadcastReceiver mCommandTxRxOkReceiver;
    private IntentFilter mCommandTxRxOkFilter;
    private CommandTxRxNgBroadcastReceiver mCommandTxRxNgReceiver;
    private IntentFilter mCommandTxRxNgFilter;
    /**
     * These start as the first pair, and onCreate overwrites both from the current A/B side before
     * the dialog is built.
     */
    private double mFINPFrequencyMin = FINP_FREQUENCY_MIN_A;
    private double mFINPFrequencyMax = FINP_FREQUENCY_MAX_A;

    public ControlFINPDialogFragment() {
        super();
    }

    public static ControlFINPDialogFragment newInstance() {
        return new ControlFINPDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonEnum.kSide side;

        // The starting frequency comes from the display side, but the bounds below come from
        // getCurrentSideAB, which is a separate lookup.
        side = AppDataManager.getInstance().getDisplaySide();
        mFrequency = AppDataManager.getInstance().getFrequency(side);

        // アクティブバンドがSUBの場合
        if(AppDataManager.getInstance().getCurrentSideAB() == CommonEnum.kSide.kSideS) {
            mFINPFrequencyMin = FINP_FREQUENCY_MIN_B;
            mFINPFrequencyMax = FINP_FREQUENCY_MAX_B;
        }
        // アクティブバンドがMAINの場合
        else {
            mFINPFrequencyMin = FINP_FREQUENCY_MIN_A;
            mFINPFrequencyMax = FINP_FREQUENCY_MAX_A;
        }

        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // ブロードキャストレシーバの生成
        if (mCommandTxRxOkReceiver == null) {
            mCommandTxRxOkReceiver = new CommandTxRxOkBroadcastReceiver();
        }
        // インテントフィルタの生成
        if (mCommandTxRxOkFilter == null) {
            // These action strings must match the actions the sender broadcasts, or neither
            // receiver will fire.
            mCommandTxRxOkFilter = new IntentFilter("COMMAND_TX_RX_OK");
        }

        // ブロードキャストレシーバの生成
        if (mCommandTxRxNgReceiver == null) {
            mCommandTxRxNgReceiver = new CommandTxRxNgBroadcastReceiver();
        }
        // インテントフィルタの生成
        if (mCommandTxRxNgFilter == null) {
            mCommandTxRxNgFilter = new IntentFilter("COMMAND_TX_RX_NG");
        }

        Context c = getContext();
        // ブロードキャストレシーバ登録
        if (c != null) {
            // Because of the permission argument, the system delivers a broadcast only from a
            // sender that holds CommonConstant.BROADCAST_PERMISSION. Registering here is paired
            // with unregistering in onPause.
            c.registerReceiver(mCommandTxRxOkReceiver, mCommandTxRxOkFilter, CommonConstant.BROADCAST_PERMISSION, null);
            c.registerReceiver(mCommandTxRxNgReceiver, mCommandTxRxNgFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }

        //  フォーカス制御：EditTextにフォーカスをセット
        mEditText.setSelection(mEditText.getText().length());
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        Context c = getContext();
        // ブロードキャストレシーバの解除
        if (mCommandTxRxOkReceiver != null) {
            // unregisterReceiver throws if the receiver was never registered, for example when the
            // context was null in onResume. The finally block clears the fields either way, so the
            // next onResume starts over.
            try {
                if (c != null) {
                    c.unregisterReceiver(mCommandTxRxOkReceiver);
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION unregisterReceiver(mCommandTxRxOkReceiver)");
                Log.d(TAG, String.valueOf(e.getMessage()));
            } finally {
                mCommandTxRxOkReceiver = null;
                mCommandTxRxOkFilter = null;
            }
        }

        // ブロードキャストレシーバの解除
        if (mCommandTxRxNgReceiver != null) {
            try {
                if (c != null) {
                    c.unregisterReceiver(mCommandTxRxNgReceiver);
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

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_control_f_inp, null, false);

        mEditText = (EditText) v.findViewById(R.id.editText);
        mEditText.setText(mFrequency.getFreqString());
        // The filter limits how many integer and decimal digits can be typed. The code below still
        // pads or cuts the decimal part to exactly five digits.
        mEditText.setFilters(new InputFilter[] {new DecimalDigitLimitFilter(CommonConstant.FREQ_INTEGER_PART_DIGIT_NUM, CommonConstant.FREQ_DECIMAL_PART_DIGIT_NUM)});
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press sends once and the key-up
                // does not send again.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        //編集内容取得
                        SpannableStringBuilder sb = (SpannableStringBuilder) mEditText.getText();
                        // The text is copied so the padding below works on a plain builder; the
                        // field gets only the finished string.
                        StringBuilder strBuilder = new StringBuilder(sb.toString());

                        // 空文字時は即リターン
                        if (strBuilder.toString().isEmpty()) {
                            // Empty input is not consumed, so Enter falls through to default
                            // handling and nothing is sent.
                            return false;
                        }
                        //.(ﾄﾞｯﾄ)のみの場合"0"を挿入
                        if (strBuilder.toString().equals(".")) {
                            // "." becomes ".0", which parses as 0.0. That is below both minimums,
                            // so it is reported as out of range.
                            strBuilder.append("0");
                        }

                        // 範囲外の場合
                        if ((Double.parseDouble(strBuilder.toString()) < mFINPFrequencyMin) || (Double.parseDouble(strBuilder.toString()) > mFINPFrequencyMax)) {
                            // 範囲外アラートを表示
                            MainActivity activity = (MainActivity) getActivity();
                            activity.showErrMsgOutOfRangeDialog();
                            // EditTextの表示を削除
                            mEditText.setText("");
                        }
                        //範囲内の場合
                        else {
                            //小数点位置を検出
                            int commaPosition = strBuilder.indexOf(".");
                            int numOfDec = 0;       // 小数点以下の桁数
                            String appendString;    // 追加文字列

                            // 小数点が存在しない場合
                            if (commaPosition < 0) {
                                // 小数点以下の桁数0桁
                                numOfDec = 0;
                                // 「.」追加
                                strBuilder.append(".");

                            }
                            // 小数点が最初の位置にある場合
                            else if (commaPosition < 1) {
                                //先頭に「0」追加
                                strBuilder.insert(0, "0");

                                // 小数点以下の桁数更新
                                String str = strBuilder.substring(commaPosition + 1 + 1);
                                numOfDec = str.length();
                            }
                            // 小数点が2文字目以降にある場合
                            else {
                                // 小数点以下の桁数更新
                                String str = strBuilder.substring(commaPosition + 1);
                                numOfDec = str.length();
                            }
                            // 小数点以下の桁数が最大桁数を越えている場合
                            if (numOfDec > 5) {
                                // indexOf is read again because the insert above may have moved
                                // the point. The extra digits are cut off, not rounded, so
                                // "12.3456789" becomes "12.34567".
                                strBuilder = new StringBuilder(strBuilder.substring(0, strBuilder.indexOf(".") + 5 + 1));
                            }
                            // 小数点以下の桁数が最大桁数以下の場合
                            else {
                                appendString = "0";
                                // 最大桁数まで不足分の「0」を追加
                                for (int i = 0; i < 5 - numOfDec; i++) {
                                    strBuilder.append(appendString);
                                }
                            }

                            // 補正文字列をEditTextに表示
                            mEditText.setText(strBuilder.toString());

                            try {
                                MainActivity activity = (MainActivity) getActivity();
                                //  MainActivity経由で、FINPコマンド送信
                                if(activity != null) {
                                    // Sending does not close the dialog. It closes only when the
                                    // OK receiver gets CIV_CMD_SET_FREQ.
                                    activity.onControlFINPListClicked(strBuilder.toString());
                                }
                            } catch (ClassCastException cause) {
                                throw new ClassCastException("activity が Listener を実装していません.");
                            }
                        }
                        // Enterキー無効
                        return true;
                    }
                }
                // Other keys and key-up events are not consumed, so normal typing keeps working.
                return false;
            }
        });

        mClearButton = (ImageButton) v.findViewById(R.id.clearButton);
        mClearButton.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.control_control_dialog_title_f_inp));
        builder.setView(v);
        // A close button with no listener just dismisses the dialog.
        builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);
        mDialog = builder.create();

        // The keyboard is requested only once the dialog is shown, because the field has to be
        // attached to a window before showSoftInput can do anything.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard();
            }
        });

        return mDialog;
    }

    private void showKeyboard() {
        MainActivity activity = ((MainActivity) getActivity());
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(mEditText, 0);
            }
        }
    }

    /**
     * ClearButton処理
     */
    @Override
    public void onClick(View view) {
        //呼び出し元判定
        switch (view.getId()) {
            // CLEARボタンのボタン処理
            case R.id.clearButton:
                //EditText文字列削除
                mEditText.setText("");
                break;
        }
    }

    /**
     * CommandTxRxNgBroadcastReceiver
     */
    private class CommandTxRxNgBroadcastReceiver extends BroadcastReceiver {

        /**
         * Only a failed CIV_CMD_SET_FREQ is handled. It puts focus back on the field and shows the
         * radio-set error, leaving the dialog open so the user can try again; other commands are
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "ブロードキャストレシーバを受信:CommandTxRxNgBroadcastReceiver");

            // Only this app can send the broadcast (BROADCAST_PERMISSION), and MainActivity always
            // puts the command in, so the switch never sees a null extra.
            CivCommandEnum cmd = (CivCommandEnum) intent.getSerializableExtra("Command TX/RX NG");
            switch (cmd) {
                case CIV_CMD_SET_FREQ:
                    mEditText.requestFocus();
                    MainActivity act = (MainActivity) getActivity();
                    if (act != null) {
                        act.showErrMsgRadioSetErrorDialog();
                    }
                    break;
            }
        }
    }

    /**
     * CommandTxRxOkBroadcastReceiver
     */
    private class CommandTxRxOkBroadcastReceiver extends BroadcastReceiver {

        /**
         * Only a successful CIV_CMD_SET_FREQ is handled, and it dismisses the dialog; other
         * commands leave it open.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "ブロードキャストレシーバを受信:CommandTxRxNgBroadcastReceiver");

            CivCommandEnum cmd = (CivCommandEnum) intent.getSerializableExtra("Command TX/RX OK");
            switch (cmd) {
                case CIV_CMD_SET_FREQ:
                    dismiss();                  // Dialog閉じる
                    break;
            }
        }
    }

}
