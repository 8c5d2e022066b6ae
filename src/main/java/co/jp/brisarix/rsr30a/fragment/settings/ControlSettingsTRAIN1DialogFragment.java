/*
 * Lets the user set the TRAIN1 frequency read from AppDataManager.getTRAIN1Frequency with four
 * single-digit pickers, one for each digit position from 3 down to 0, within 300..3000. onCreate
 * loads the word lists and the corrected start value into mSelectData, and onCreateDialog builds
 * the pickers from them. Each listener writes its digit into mSelectData, corrects it and sends it
 * to MainActivity at once. Only picker 1's listener rebuilds other pickers (2 and 3), whose lists
 * depend on whether the value is below 1000, from 1000 to 2999, or 3000.
 */
package co.jp.brisarix.rsr30a.fragment.settings;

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

public class ControlSettingsTRAIN1DialogFragment extends DialogFragment {

    /**
     * Digit position handed to MathUtil for each picker; a picker's listener and its reset method
     * must use the same position.
     */
    private static final int numPicker1Digit = 3;
    private static final int numPicker2Digit = 2;
    private static final int numPicker3Digit = 1;
    private static final int numPicker4Digit = 0;

    /**
     * Range every loaded or changed value is corrected into before it is sent or shown.
     */
    private static final int VALUE_MIN = 300;
    private static final int VALUE_MAX = 3000;
    /**
     * Below 1000 picker 2 uses wordList2[0], from 1000 to 2999 it uses wordList2[1], and at 3000
     * wordList2[2]; picker 3 switches to wordList3[1] at 3000.
     */
    private static final int PICKER2_BORDER1_VALUE = 1000;
    private static final int PICKER2_BORDER2_VALUE = 3000;
    private static final int PICKER3_BORDER_VALUE = 3000;

    /**
     * Current frequency as built from the pickers; shared by all listeners and reset methods, and
     * the value setCommand sends.
     */
    private int mSelectData = 0;

    private MyNumberPicker numPicker1;
    private MyNumberPicker numPicker2;
    private MyNumberPicker numPicker3;
    private MyNumberPicker numPicker4;
    private String[] wordList1;
    private String[][] wordList2 = new String[3][];
    private String[][] wordList3 = new String[2][];
    private String[] wordList4;

    public static final String TAG = "ControlSettingsTRAIN1DialogFragment";

    public static ControlSettingsTRAIN1DialogFragment newInstance() {
        return new ControlSettingsTRAIN1DialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ピッカー表示文字の初期化
        wordList1 = getResources().getStringArray(R.array.PickerList_NumDec0_3);
        // One array per band of getWordList2: below 1000, from 1000 to 2999, and 3000.
        wordList2[0] = getResources().getStringArray(R.array.PickerList_NumDec3_9);
        wordList2[1] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList2[2] = getResources().getStringArray(R.array.PickerList_NumDec0_0);
        wordList3[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList3[1] = getResources().getStringArray(R.array.PickerList_NumDec0_0);
        // Picker 4 keeps this single list whatever the value is.
        wordList4 = getResources().getStringArray(R.array.PickerList_NumDec0_0);

        // AppDataManagerの現在値をPicker初期値として代入・補正
        mSelectData = AppDataManager.getInstance().getTRAIN1Frequency();
        // Corrected so the pickers are never built from a stored value outside 300..3000.
        mSelectData = getCorrectionNum(mSelectData);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // number_picker4.xmlをもとにViewを作成
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because AlertDialog.Builder.setView attaches it to the dialog.
        View view = inflater.inflate(R.layout.number_picker4, null, false);

        // ダイアログに設置するViewの設定
        numPicker1 = view.findViewById(R.id.numPicker1);
        numPicker2 = view.findViewById(R.id.numPicker2);
        numPicker3 = view.findViewById(R.id.numPicker3);
        numPicker4 = view.findViewById(R.id.numPicker4);
        // Picker1の設定
        setNumPicker1();
        // newVal is an index into the displayed strings, so the digit is parsed from
        // getDisplayedValues()[newVal]. Pickers 2 and 3 choose their lists from the whole value,
        // so both are rebuilt after a change here.
        numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker1Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();

                // 下位の数値ピッカーをリセット
                setNumPicker2();
                setNumPicker3();
            }
        });

        // Picker2の設定
        setNumPicker2();
        // Same steps at position 2, but no other picker is rebuilt.
        numPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker2Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();
            }
        });

        // Picker3の設定
        setNumPicker3();
        // Same steps at position 1, with no rebuild.
        numPicker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker3Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();
            }
        });

        // Picker4の設定
        setNumPicker4();
        // Same steps at position 0, with no rebuild.
        numPicker4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker4Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();
            }
        });

        // ダイアログを作成して返す
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
        dlgBuilder.setTitle(getResources().getString(R.string.control_settings_title_trainFreq));
        dlgBuilder.setView(view);
        dlgBuilder.setNegativeButton(getResources().getString(R.string.common_close_button), null);
        // The close button has no listener because each change was already sent.
        return dlgBuilder.create();
    }

    // Picker用String[]を返す
    private String[] getWordList2(int pickerValue) {
        // The argument is the whole value; e.g. 450 gives wordList2[0], 1450 gives wordList2[1]
        // and 3000 gives wordList2[2].
        return (pickerValue < PICKER2_BORDER1_VALUE) ?
                wordList2[0] : (pickerValue < PICKER2_BORDER2_VALUE) ?
                wordList2[1] : wordList2[2];
    }

    private String[] getWordList3(int pickerValue) {
        // e.g. 2999 gives wordList3[0] and 3000 gives wordList3[1].
        return (pickerValue < PICKER3_BORDER_VALUE) ?
                wordList3[0] : wordList3[1];
    }

    // Picker1をリセット
    private void setNumPicker1() {
        String[] displayValues = wordList1;
        // Displayed values are cleared before min and max change, because NumberPicker expects the
        // displayed array to match its range.
        numPicker1.setDisplayedValues(null);
        numPicker1.setMinValue(0);
        numPicker1.setMaxValue(displayValues.length - 1);
        numPicker1.setDisplayedValues(displayValues);
        // Picker 1 always shows wordList1, so the value read at position 3 is its index as it is.
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker1Digit);
        numPicker1.setValue(pickerValue);
    }

    // Picker2をリセット
    private void setNumPicker2() {
        String[] displayValues = getWordList2(mSelectData);
        numPicker2.setDisplayedValues(null);
        numPicker2.setMinValue(0);
        numPicker2.setMaxValue(displayValues.length - 1);
        numPicker2.setDisplayedValues(displayValues);
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker2Digit);
        // Below 1000 the list may not start at 0, so the index is the digit minus the first
        // entry's number, floored at 0; e.g. if that entry parses to 3, a digit of 4 gives index
        // 1.
        if (mSelectData < PICKER2_BORDER1_VALUE) {
            pickerValue = pickerValue - Integer.parseInt(displayValues[0]);
            pickerValue = (pickerValue < 0) ? 0 : pickerValue;
        } else {
            // From 1000 to 2999 the digit is the index; at 3000 the third list is in use and the
            // index is forced to 0.
            pickerValue = (mSelectData < PICKER2_BORDER2_VALUE) ? pickerValue : 0;
        }
        numPicker2.setValue(pickerValue);
    }

    // Picker3をリセット
    private void setNumPicker3() {
        String[] displayValues = getWordList3(mSelectData);
        numPicker3.setDisplayedValues(null);
        numPicker3.setMinValue(0);
        numPicker3.setMaxValue(displayValues.length - 1);
        numPicker3.setDisplayedValues(displayValues);
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker3Digit);
        // At 3000 wordList3[1] is in use, so the index is forced to 0.
        pickerValue = (mSelectData < PICKER3_BORDER_VALUE) ? pickerValue : 0;
        numPicker3.setValue(pickerValue);
    }

    // Picker4をリセット
    private void setNumPicker4() {
        String[] displayValues = wordList4;
        numPicker4.setDisplayedValues(null);
        numPicker4.setMinValue(0);
        numPicker4.setMaxValue(displayValues.length - 1);
        numPicker4.setDisplayedValues(displayValues);
        // The value read at position 0 is used as picker 4's index directly.
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker4Digit);
        numPicker4.setValue(pickerValue);
    }

    // 指定した数値を最小値と最大値で補正して返す
    private int getCorrectionNum(int num) {
        // Every change to mSelectData passes through here before it is sent or used to rebuild a
        // picker.
        return MathUtil.getCorrectionNum(num, VALUE_MIN, VALUE_MAX);
    }

    // 値を送信
    private void setCommand() {
        try {
            // Sent on every picker change. While the fragment has no activity nothing is sent, and
            // a host that is not MainActivity fails the cast, which is rethrown as a new
            // ClassCastException.
            final MainActivity activity = (MainActivity)getActivity();
            if (activity != null) {
                activity.onControlSettingsTRAIN1ListClicked(mSelectData);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }
}
