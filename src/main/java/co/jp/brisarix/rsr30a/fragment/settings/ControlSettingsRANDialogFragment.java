/*
 * Lets the user choose a RAN value from 0 to 63 with two number pickers, one for the tens digit
 * and one for the ones digit. onCreate loads the digit lists from resources and reads the current
 * RAN from AppDataManager, clamped to 0–63. Each picker change rebuilds mSelectData through
 * MathUtil, clamps it again and sends it to MainActivity at once, so there is no confirm button. A
 * change to the tens picker also rebuilds the ones picker, because its allowed range depends on
 * whether the value has reached 60.
 */
package co.jp.brisarix.rsr30a.fragment.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import co.jp.brisarix.library.util.MathUtil;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.fragment.MyNumberPicker;

/**
 * [制御設定]：【RAN】の変更ダイアログコントロールクラスです。
 */
public class ControlSettingsRANDialogFragment extends DialogFragment {
    public static final String TAG = "ControlSettingsRANDialogFragment";


    private MyNumberPicker numPicker1;
    private MyNumberPicker numPicker2;
    private String[] wordList1;
    /**
     * Index 0 holds the ones digits used below 60 and index 1 those used from 60 up; getWordList2
     * chooses between them.
     */
    private String[][] wordList2 = new String[2][];

    private static final int VALUE_MIN = 0;
    private static final int VALUE_MAX = 63;

    // 桁の設定
    private static final int numPicker1Digit = 1;      // 十の位
    private static final int numPicker2Digit = 0;      // 一の位

    // Variable
    private int mSelectData = 0;

    // 境界値や処理の設定
    private static final int PICKER2_BORDER_VALUE = 60;// RAN設定が60より小さい場合、一の位は0～9。60以上なら0～3。

    /**
     * 新しいインスタンスを生成します.
     *
     * @return 生成されたインスタンス
     */
    public static ControlSettingsRANDialogFragment newInstance() {
        return new ControlSettingsRANDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //設定値でのリストを生成
        wordList1 = getResources().getStringArray(R.array.PickerList_NumDec0_6);
        // The list for values below 60 is loaded into index 0.
        wordList2[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList2[1] = getResources().getStringArray(R.array.PickerList_NumDec0_3);

        //AppDataからRANを読み出す。
        AppDataManager appDataManager = AppDataManager.getInstance();
        mSelectData = appDataManager.getRAN();
        // Clamping here means an out-of-range stored RAN is shown as the nearest bound rather than
        // breaking the picker positions.
        mSelectData = getCorrectionNum(mSelectData);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.number_picker2, null, false);

        numPicker1 = (MyNumberPicker) dialogView.findViewById(R.id.numPicker1);
        numPicker2 = (MyNumberPicker) dialogView.findViewById(R.id.numPicker2);

        setNumPicker1();
        //numPicker1の値が変更された時に呼び出されるリスナー登録
        numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                // The new digit is parsed from the displayed string at index newVal, not taken
                // from newVal itself.
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker1Digit,
                        Integer.parseInt(view.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);
                setCommand();
                // numPicker1の値が変更されたのでnumPicker2を更新する。
                setNumPicker2();
            }
        });


        setNumPicker2();
        // A change of the ones digit keeps the tens digit, so the ones picker does not need
        // rebuilding here.
        numPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker2Digit,
                        Integer.parseInt(view.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);
                setCommand();
            }
        });


        // Create AlertDialog
        // AlertDialog.Builderでダイアログ作成
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getResources().getString(R.string.control_settings_title_ran));
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setNegativeButton(
                getResources().getString(R.string.common_close_button), null);
        return alertDialogBuilder.create();
    }

    private String[] getWordList2(int value){
        // The boundary is inclusive from 60 up: 59 uses wordList2[0], 60 uses wordList2[1].
        return value < PICKER2_BORDER_VALUE ? wordList2[0] : wordList2[1];
    }

    private void setNumPicker1(){

        final String[] values = wordList1;
        // Clearing the displayed values first avoids a NumberPicker error when the new range is
        // larger than the old list.
        numPicker1.setDisplayedValues(null);
        numPicker1.setMinValue(0);
        numPicker1.setMaxValue(values.length - 1);
        numPicker1.setDisplayedValues(values);

        int digit = MathUtil.getDigitNum(mSelectData,numPicker1Digit);
        // The digit is used directly as the picker index, which matches only while the list
        // entries are the digits in order from index 0.
        numPicker1.setValue(digit);

    }
    
    private void setNumPicker2(){
        final String[] values2 = getWordList2(mSelectData);
        numPicker2.setDisplayedValues(null);
        numPicker2.setMinValue(0);
        numPicker2.setMaxValue(values2.length - 1);
        numPicker2.setDisplayedValues(values2);
        int defNum = MathUtil.getDigitNum(mSelectData,numPicker2Digit);
        //RAN設定が60以上で一の位が最大値の一の位を超える場合は、最大値の一の位に合わせる。
        if(mSelectData >= PICKER2_BORDER_VALUE && defNum > MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit)){
            defNum = MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit);
        }

        numPicker2.setValue(defNum);
    }

    //最大、最小値のチェック
    private int getCorrectionNum(int nowNum){
        return MathUtil.getCorrectionNum(nowNum, VALUE_MIN, VALUE_MAX);
    }

    //変更完了メッセージ
    private void setCommand() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                // Each call sends the already clamped value, so the activity is called on every
                // picker step, not only when the dialog closes.
                activity.onControlSettingsRANListClicked(mSelectData);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }
}
