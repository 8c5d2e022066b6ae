/*
 * A dialog with two pickers, one for memory group and one for memory channel, plus a read-only
 * frequency and name for the shown side. onCreate loads the picker word lists and the current
 * group and channel from AppDataManager. onCreateDialog fills the display and both pickers and
 * sets listeners that send each change through MainActivity. Group A has its own channel list and
 * all other groups share one. Changing the group rebuilds the channel picker and sends the channel
 * again. While the dialog is resumed, an UPDATE_DISPLAY_INFO receiver refreshes the frequency and
 * name on the UI thread.
 */
package co.jp.brisarix.rsr30a.fragment;

import co.jp.brisarix.library.constant.CommonConstant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.civ.Frequency;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryCh;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryGroup;

import java.util.Arrays;
import java.util.Locale;

public class ControlMRCHDialogFragment extends DialogFragment {

    public static final String TAG = "CtrlMRCHDialogFragment";

    private TextView textViewFreqMHz = null;
    private TextView textViewFreqKHz = null;
    private TextView textViewFreqHz = null;
    private TextView textViewName = null;

    /**
     * Group names in picker order; a picker index is a position in this array.
     */
    private String[] wordList1 ;
    private MyNumberPicker numPicker1;
    /**
     * Two channel lists: index 1 is used for group A and index 0 for every other group, as chosen
     * by getWordList2.
     */
    private String[][] wordList2 = new String[2][] ;
    private MyNumberPicker numPicker2;

    private DisplayInfoBroadcastReceiver mDisplayInfoReceiver;
    private IntentFilter mDisplayInfoIntentFilter;
    private MemoryGroup mMemoryGroup;
    private MemoryCh mMemoryCh;

    public ControlMRCHDialogFragment() {}

    public static ControlMRCHDialogFragment newInstance() {
        return new ControlMRCHDialogFragment();
    }
    /* ===============================================================================================
        "ライフサイクルメソッド"
     =============================================================================================== */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wordList1 = getResources().getStringArray(R.array.PickerList_MRCH_Group);
        wordList2[0] = getResources().getStringArray(R.array.PickerList_MRCH_00_99_S);
        wordList2[1] = getResources().getStringArray(R.array.PickerList_MRCH_A);

        CommonEnum.kSide side;
        side = AppDataManager.getInstance().getDisplaySide();
        // Group and channel are read once here. After that they are replaced only by picker
        // changes or by the fallback in setNumPicker2.
        mMemoryGroup = AppDataManager.getInstance().getMRGroup(side);
        mMemoryCh = AppDataManager.getInstance().getMRCh(side);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_control_mr_ch, null, false);

        textViewFreqMHz = (TextView) v.findViewById(R.id.textViewNum1);
        textViewFreqKHz = (TextView) v.findViewById(R.id.textViewNum2);
        textViewFreqHz = (TextView) v.findViewById(R.id.textViewNum3);
        textViewName = (TextView) v.findViewById(R.id.textViewName);

        numPicker1 = (MyNumberPicker) v.findViewById(R.id.numPicker1);
        numPicker2 = (MyNumberPicker) v.findViewById(R.id.numPicker2);

        // The frequency and name are filled in once here, and after that only by the display-info
        // receiver.
        freqUpdate();
        updateName();

        //numPicker1設定
        setNumPicker1();
        numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                // The picker index is passed as it is to MemoryGroup. getWordList2 then compares
                // that group's name with group A's.
                mMemoryGroup = new MemoryGroup(newVal);
                setCommandGroup();
                // Picker 2 is rebuilt for the group's channels, then the channel it shows is sent
                // again, because the set of valid channels depends on the group.
                setNumPicker2();
                setCommandCh();
            }
        });
        //numPicker2設定
        setNumPicker2();
        numPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                // The picker index is used as the channel value that is sent.
                mMemoryCh = new MemoryCh(newVal);
                setCommandCh();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.control_control_dialog_title_mr_ch));
        builder.setView(v);
        builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

        return builder.create();
    }
    @Override
    public void onResume() {
        super.onResume();
        Context c = getContext();

        // Created lazily because onPause sets both fields back to null.
        if (mDisplayInfoReceiver == null) {
            mDisplayInfoReceiver = new DisplayInfoBroadcastReceiver();
        }
        if (mDisplayInfoIntentFilter == null) {
            mDisplayInfoIntentFilter = new IntentFilter("UPDATE_DISPLAY_INFO");
        }
        // ブロードキャストレシーバ登録
        if (c != null) {
            // Only broadcasts from senders holding CommonConstant.BROADCAST_PERMISSION are
            // delivered.
            c.registerReceiver(mDisplayInfoReceiver, mDisplayInfoIntentFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Context c = getContext();
        // ブロードキャストレシーバの解除
        if (mDisplayInfoReceiver != null) {
            // If the receiver was never registered because the context was null,
            // unregisterReceiver throws. That is logged, and the fields are still cleared.
            try {
                if (c != null) {
                    c.unregisterReceiver(mDisplayInfoReceiver);
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION unregisterReceiver(mDisplayInfoReceiver)");
                Log.d(TAG, String.valueOf(e.getMessage()));
            } finally {
                mDisplayInfoReceiver = null;
                mDisplayInfoIntentFilter = null;
            }
        }
    }

    /**
     * mMemoryGroup must be non-null here, because getGroupName is called on it without a check.
     */
    private String[] getWordList2(){
        if( mMemoryGroup.getGroupName().equals(CommonEnum.kSetGroupNo.kSetGroupNo_A.getText())){
            return (wordList2[1]);
        }
        else{
            return (wordList2[0]);
        }
    }

    private void setNumPicker1() {
        String values1[] = wordList1 ;

        // Displayed values are cleared first because NumberPicker rejects a max value whose range
        // is longer than the displayed array still set.
        numPicker1.setDisplayedValues( null );
        numPicker1.setMinValue(0);
        numPicker1.setMaxValue(values1.length - 1);
        numPicker1.setDisplayedValues(values1);
        if (mMemoryGroup != null) {
            // The picker value is the position of the current group's name in wordList1.
            numPicker1.setValue(Arrays.asList(values1).indexOf(mMemoryGroup.getGroupName()));
        }

    }

    private void setNumPicker2(){
        String values2[] = getWordList2() ;
        int selectChannel;

        // Cleared for the same reason as in setNumPicker1: the old group's list may have a
        // different length from the new one.
        numPicker2.setDisplayedValues( null );
        numPicker2.setMinValue(0);
        numPicker2.setMaxValue(values2.length - 1);
        numPicker2.setDisplayedValues(values2);
        if (mMemoryCh != null) {
            // The channel value is written as two digits, so 7 becomes "07", and then looked up in
            // the current group's list.
            selectChannel = Arrays.asList(values2).indexOf(String.format(Locale.US, "%02d", mMemoryCh.getValue()));
            // 選択したグループのMRチャンネルが存在しない場合は、0スタート
            if(selectChannel < 0){
                // If the channel does not exist in the newly chosen group, the picker falls back
                // to index 0, and the stored channel follows it.
                selectChannel = 0;
                mMemoryCh = new MemoryCh(selectChannel);
            }
            numPicker2.setValue(selectChannel);
        }
        // The list shown may have changed length, so the picker is laid out again.
        numPicker2.requestLayout();
    }

    private void freqUpdate() {

        // Reads the shown side's frequency fresh on every call instead of using a stored copy.
        CommonEnum.kSide side = AppDataManager.getInstance().getDisplaySide();
        Frequency frequency = AppDataManager.getInstance().getFrequency(side);

        // 受信周波数が0以下の場合
        if (Double.parseDouble(frequency.getFreqString()) <= 0.0) {
            // 受信周波数初期化
            textViewFreqMHz.setText("");
            // A frequency of zero or less blanks the MHz and kHz parts.
            textViewFreqKHz.setText("");
            // 受信周波数パラメータが存在する場合
        } else {
            // 更新：受信周波数
            textViewFreqMHz.setText(frequency.getFreqMHzString());
            textViewFreqKHz.setText(frequency.getFreqKHzString());
        }

        //更新：受信周波数下位3桁
        String strFreqHz = frequency.getFreqHzString();
        // The low digits are hidden when they parse as zero, for example "000".
        if (Integer.parseInt(strFreqHz) != 0) {
            textViewFreqHz.setText(strFreqHz);
        } else {
            textViewFreqHz.setText("");
        }

    }

    private void updateName() {

        CommonEnum.kSide side = AppDataManager.getInstance().getDisplaySide();
        // The name is read again on every call, the same as the frequency.
        String strName = AppDataManager.getInstance().getName(side).getName();
        // メインチャンネル名・サブチャンネル名可否判定
        boolean isNameExist = !strName.isEmpty();

        // 現在値が更新された時のみ文字列を更新する
        if (!textViewName.getText().equals(strName)) {
            textViewName.setText(strName);
        }

        // 文字列が空であれば不可視にする
        int visibilityState = isNameExist ? View.VISIBLE : View.INVISIBLE;
        // INVISIBLE hides an empty name but keeps its space, so the layout does not shift.
        if (textViewName.getVisibility() != visibilityState) {
            textViewName.setVisibility(visibilityState);
        }

    }

    /* ===============================================================================================
        "CIVコマンド送信処理"
     =============================================================================================== */
    // MEMORY GROUP無線機送信処理
    private void setCommandGroup() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                // Called before setCommandCh when the group changes, so the group is sent first.
                activity.onControlMRGroupListClicked(mMemoryGroup);
            }
        } catch (ClassCastException cause) {
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }
    // MEMORY CH無線機送信処理
    private void setCommandCh() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.onControlMRCHListClicked(mMemoryCh);
            }
        } catch (ClassCastException cause) {
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }

    /* ===============================================================================================
        "ブロードキャストレシーバ"
     =============================================================================================== */

    /**
     * DisplayInfo ブロードキャストレシーバ
     */
    private class DisplayInfoBroadcastReceiver extends BroadcastReceiver {
        /**
         * onReceive()
         *
         * @param context ＜Broadcast Information＞
         * @param intent  ＜Broadcast Information＞
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // If the broadcast has no UpdateSide extra, the main side is used.
            int side = intent.getIntExtra("UpdateSide", CommonEnum.kSide.kSideM.getValue());
            final CommonEnum.kSide side_tmp = CommonEnum.kSide.valueOf(side);
            // UIスレッドで表示を更新する
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only updates for kSideM or kSideS that have display info cause a refresh.
                    // The refresh then reads the display side, not side_tmp.
                    if (side_tmp == CommonEnum.kSide.kSideM || side_tmp == CommonEnum.kSide.kSideS) {
                        if (AppDataManager.getInstance().getDisplayInfo(side_tmp)!=null){
                            freqUpdate();
                            updateName();
                        }
                    }
                }
            });
        }
    }

}
