/*
 * Lets the user set the scrambler key read from AppDataManager.getDpmrScramblerKey with five
 * single-digit pickers, one for each digit position from 4 down to 0. The working value lives in
 * mSelectData. onCreate loads the word lists and the corrected starting value. onCreateDialog
 * builds each picker from them. Each picker's listener writes its digit into mSelectData, corrects
 * it against VALUE_MIN..VALUE_MAX, sends it to MainActivity at once and rebuilds the pickers to
 * its right, whose lists narrow as the value nears the top. There is no confirm step, because the
 * dialog only offers a close button.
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

public class ControlSettingsScramblerKeyDialogFragment extends DialogFragment {

    /**
     * Digit position handed to MathUtil for each picker, leftmost picker 4 and rightmost 0; a
     * picker's listener and its reset method must use the same position or the digit lands in the
     * wrong place.
     */
    private static final int numPicker1Digit = 4;
    private static final int numPicker2Digit = 3;
    private static final int numPicker3Digit = 2;
    private static final int numPicker4Digit = 1;
    private static final int numPicker5Digit = 0;

    /**
     * Range that getCorrectionNum corrects the value into after loading and after every picker
     * change.
     */
    private static final int VALUE_MIN = 1;
    private static final int VALUE_MAX = 32767;
    /**
     * Whole-value thresholds at which a picker switches to its second word list and starts capping
     * its index; picker 5 also switches list below 10.
     */
    private static final int PICKER2_BORDER_VALUE = 30000;
    private static final int PICKER3_BORDER_VALUE = 32000;
    private static final int PICKER4_BORDER_VALUE = 32700;
    private static final int PICKER5_BORDER1_VALUE = 10;
    private static final int PICKER5_BORDER2_VALUE = 32760;

    /**
     * Current key as built from the pickers; shared by all listeners and reset methods, and the
     * value setCommand sends.
     */
    private int mSelectData = 0;

    private MyNumberPicker numPicker1;
    private MyNumberPicker numPicker2;
    private MyNumberPicker numPicker3;
    private MyNumberPicker numPicker4;
    private MyNumberPicker numPicker5;
    /**
     * Display strings per picker; pickers 2 to 5 keep one array per value band, and the matching
     * getWordList method picks one from mSelectData.
     */
    private String[] wordList1;
    private String[][] wordList2 = new String[2][];
    private String[][] wordList3 = new String[2][];
    private String[][] wordList4 = new String[2][];
    private String[][] wordList5 = new String[3][];

    public static final String TAG = "ControlSettingsScramblerKeyDialogFragment";

    public static ControlSettingsScramblerKeyDialogFragment newInstance() {
        return new ControlSettingsScramblerKeyDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ピッカー表示文字の初期化
        wordList1 = getResources().getStringArray(R.array.PickerList_NumDec0_3);
        // Index 0 is used below PICKER2_BORDER_VALUE and index 1 from it upward.
        wordList2[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList2[1] = getResources().getStringArray(R.array.PickerList_NumDec0_2);
        wordList3[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList3[1] = getResources().getStringArray(R.array.PickerList_NumDec0_7);
        wordList4[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList4[1] = getResources().getStringArray(R.array.PickerList_NumDec0_6);
        // Three bands for the last picker: below 10, from 10 to below 32760, and from 32760
        // upward.
        wordList5[0] = getResources().getStringArray(R.array.PickerList_NumDec1_9);
        wordList5[1] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList5[2] = getResources().getStringArray(R.array.PickerList_NumDec0_7);

        // AppDataManagerの現在値をPicker初期値として代入・補正
        mSelectData = AppDataManager.getInstance().getDpmrScramblerKey();
        // Corrected here so the pickers are never built from a stored value outside
        // VALUE_MIN..VALUE_MAX.
        mSelectData = getCorrectionNum(mSelectData);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // number_picker5.xmlをもとにViewを作成
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because AlertDialog.Builder.setView attaches it to the dialog.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.number_picker5, null, false);

        // ダイアログに設置するViewの設定
        numPicker1 = view.findViewById(R.id.numPicker1);
        numPicker2 = view.findViewById(R.id.numPicker2);
        numPicker3 = view.findViewById(R.id.numPicker3);
        numPicker4 = view.findViewById(R.id.numPicker4);
        numPicker5 = view.findViewById(R.id.numPicker5);
        // Picker1の設定
        setNumPicker1();
        // newVal is an index into the displayed strings, not a digit, so the digit is parsed from
        // getDisplayedValues()[newVal]. Pickers 2 to 5 choose their lists and indices from the
        // whole value, so all of them are rebuilt after a change here.
        numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker1Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                // Corrected after the digit is written because a new digit can push the value past
                // VALUE_MAX or below VALUE_MIN; the corrected value is what gets sent and what the
                // lower pickers are rebuilt from.
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();

                // 下位の数値ピッカーをリセット
                setNumPicker2();
                setNumPicker3();
                setNumPicker4();
                setNumPicker5();
            }
        });

        // Picker2の設定
        setNumPicker2();
        // Same steps at position 3; only pickers 3 to 5 are rebuilt, since picker 1's list never
        // changes.
        numPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker2Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();

                // 下位の数値ピッカーをリセット
                setNumPicker3();
                setNumPicker4();
                setNumPicker5();
            }
        });

        // Picker3の設定
        setNumPicker3();
        // Same steps at position 2, rebuilding pickers 4 and 5.
        numPicker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker3Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();

                // 下位の数値ピッカーをリセット
                setNumPicker4();
                setNumPicker5();
            }
        });

        // Picker4の設定
        setNumPicker4();
        // Same steps at position 1, rebuilding picker 5 only.
        numPicker4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker4Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();

                // 下位の数値ピッカーをリセット
                setNumPicker5();
            }
        });

        // Picker5の設定
        setNumPicker5();
        // The last picker has no pickers to its right, so it only writes, corrects and sends the
        // value.
        numPicker5.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // mSelectDataを桁指定して変更値を代入 & 値を補正
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker5Digit,
                        Integer.parseInt(numberPicker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);

                // 値を送信
                setCommand();
            }
        });

        // ダイアログを作成して返す
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
        dlgBuilder.setTitle(getResources().getString(R.string.control_settings_title_scramblerKey));
        dlgBuilder.setView(view);
        dlgBuilder.setNegativeButton(getResources().getString(R.string.common_close_button), null);
        // The close button has no listener: every change was already sent, so closing only
        // dismisses the dialog.
        return dlgBuilder.create();
    }

    // Picker用String[]を返す
    private String[] getWordList2(int pickerValue) {
        // The argument is the whole value mSelectData; e.g. 29999 gives wordList2[0] and 30000
        // gives wordList2[1].
        return (pickerValue < PICKER2_BORDER_VALUE) ? wordList2[0] : wordList2[1];
    }

    private String[] getWordList3(int pickerValue) {
        return (pickerValue < PICKER3_BORDER_VALUE) ? wordList3[0] : wordList3[1];
    }

    private String[] getWordList4(int pickerValue) {
        return (pickerValue < PICKER4_BORDER_VALUE) ? wordList4[0] : wordList4[1];
    }

    /**
     * e.g. 7 gives wordList5[0], 500 gives wordList5[1] and 32760 gives wordList5[2].
     */
    private String[] getWordList5(int pickerValue) {
        return (pickerValue < PICKER5_BORDER1_VALUE) ? wordList5[0] :
               (pickerValue < PICKER5_BORDER2_VALUE) ? wordList5[1] : wordList5[2];
    }

    // Picker1をリセット
    private void setNumPicker1() {
        String[] displayValues = wordList1;
        // Displayed values are cleared before min and max change, because NumberPicker expects the
        // displayed array to match its range and the new list can be shorter than the old one.
        numPicker1.setDisplayedValues(null);
        numPicker1.setMinValue(0);
        numPicker1.setMaxValue(displayValues.length - 1);
        numPicker1.setDisplayedValues(displayValues);
        // Picker 1 always shows wordList1, so the value read at position 4 is used as its index
        // with no capping.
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
        // From 30000 upward the second list is in use, so an index above VALUE_MAX's own digit at
        // this position is capped to that digit to stay inside the list.
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker2Digit);
        pickerValue =
                (mSelectData >= PICKER2_BORDER_VALUE && pickerValue > MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit)) ?
                        MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit) : pickerValue;
        numPicker2.setValue(pickerValue);
    }

    // Picker3をリセット
    private void setNumPicker3() {
        String[] displayValues = getWordList3(mSelectData);
        numPicker3.setDisplayedValues(null);
        numPicker3.setMinValue(0);
        numPicker3.setMaxValue(displayValues.length - 1);
        numPicker3.setDisplayedValues(displayValues);
        // Same cap as picker 2, applied from 32000 upward.
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker3Digit);
        pickerValue =
                (mSelectData >= PICKER3_BORDER_VALUE && pickerValue > MathUtil.getDigitNum(VALUE_MAX, numPicker3Digit)) ?
                        MathUtil.getDigitNum(VALUE_MAX, numPicker3Digit) : pickerValue;
        numPicker3.setValue(pickerValue);
    }

    // Picker4をリセット
    private void setNumPicker4() {
        String[] displayValues = getWordList4(mSelectData);
        numPicker4.setDisplayedValues(null);
        numPicker4.setMinValue(0);
        numPicker4.setMaxValue(displayValues.length - 1);
        numPicker4.setDisplayedValues(displayValues);
        // Same cap, applied from 32700 upward.
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker4Digit);
        pickerValue =
                (mSelectData >= PICKER4_BORDER_VALUE && pickerValue > MathUtil.getDigitNum(VALUE_MAX, numPicker4Digit)) ?
                        MathUtil.getDigitNum(VALUE_MAX, numPicker4Digit) : pickerValue;
        numPicker4.setValue(pickerValue);
    }

    // Picker5をリセット
    private void setNumPicker5() {
        String[] displayValues = getWordList5(mSelectData);
        numPicker5.setDisplayedValues(null);
        numPicker5.setMinValue(0);
        numPicker5.setMaxValue(displayValues.length - 1);
        numPicker5.setDisplayedValues(displayValues);
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker5Digit);
        // Below 10 the list may not start at 0, so the index is the digit minus the first entry's
        // number, floored at 0; e.g. if that entry parses to 1, a digit of 3 gives index 2.
        if (mSelectData < PICKER5_BORDER1_VALUE) {
            pickerValue = pickerValue - Integer.parseInt(displayValues[0]);
            pickerValue = (pickerValue < 0) ? 0 : pickerValue;
        } else {
            // From 32760 upward the cap to VALUE_MAX's own digit applies as in the other pickers;
            // from 10 to 32759 the digit is used unchanged.
            pickerValue =
                    (mSelectData >= PICKER5_BORDER2_VALUE && pickerValue > MathUtil.getDigitNum(VALUE_MAX,
                            numPicker5Digit)) ? MathUtil.getDigitNum(VALUE_MAX, numPicker5Digit) : pickerValue;
        }
        numPicker5.setValue(pickerValue);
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
                activity.onControlSettingsScramblerKeyListClicked(mSelectData);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }
}
