/*
 * Edits a UC value from 1 to 511 with three wheels, one per decimal digit, and sends the value to
 * MainActivity on every change. onCreate loads the digit lists and reads the starting value from
 * AppDataManager; onCreateDialog then sets up the wheels in order: hundreds, tens, ones.
 * mSelectData is the one state all listeners and setters share. Each listener rewrites one digit
 * of it, runs it through getCorrectionNum, sends it, and rebuilds only the wheels to its right,
 * because their allowed digits depend on the whole value.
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

/**
 * UCダイアログ.
 */
public class ControlSettingsUCDialogFragment extends DialogFragment {

    public static final String TAG = "ControlSettingsUCDialogFragment";

    /** 百の位Index. */
    private static final int numPicker1Digit = 2;
    /** 十の位Index. */
    private static final int numPicker2Digit = 1;
    /** 一の位Index. */
    private static final int numPicker3Digit = 0;

    /** 選択UCデータ値(1-511). */
    private int mSelectData = 1;

    /** 表示すべきリスト1. */
    private String[] wordList1;

    /** 表示すべきリスト2. */
    private String[][] wordList2 = new String[2][];

    /** 表示すべきリスト3. */
    private String[][] wordList3 = new String[3][];

    // ナンバーピッカー
    private MyNumberPicker numPicker1;
    private MyNumberPicker numPicker2;
    private MyNumberPicker numPicker3;

    /** UCデータ値の最小値. */
    private static final int VALUE_MIN = 1;
    /** UCデータの最大値. */
    private static final int VALUE_MAX = 511;

    /** ピッカー2の閾値. */
    private static final int PICKER2_BORDER_VALUE = 500;
    /** ピッカー3の閾値1. */
    private static final int PICKER3_BORDER1_VALUE = 10;
    /** ピッカー3の閾値2. */
    private static final int PICKER3_BORDER2_VALUE = 510;

    /**
     * インスタンスを生成します.
     */
    public static ControlSettingsUCDialogFragment newInstance() {

        ControlSettingsUCDialogFragment fragment = new ControlSettingsUCDialogFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In setNumPicker1 the hundreds digit is used directly as the wheel position, while the
        // listener parses the displayed string, so entry i of this list has to read i.
        wordList1 = getResources().getStringArray(R.array.PickerList_NumDec0_5);
        // Tens lists: getWordList2 uses index 0 for values below 500 and index 1 for 500 and
        // above.
        wordList2[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList2[1] = getResources().getStringArray(R.array.PickerList_NumDec0_1);
        // Ones lists: getWordList3 uses index 0 for values below 10, index 1 for 10 to 509 and
        // index 2 for 510 and above.
        wordList3[0] = getResources().getStringArray(R.array.PickerList_NumDec1_9);
        wordList3[1] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList3[2] = getResources().getStringArray(R.array.PickerList_NumDec0_1);

        // The stored value goes through getCorrectionNum with bounds 1 and 511 before any wheel is
        // set from it.
        AppDataManager app = AppDataManager.getInstance();
        // UC
        mSelectData = app.getUC();

        //有効桁数修正
        mSelectData = getCorrectionNum(mSelectData);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ナンバーピッカーViewの生成
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.number_picker3, null , false);

        // ナンバーピッカー
        numPicker1 = (MyNumberPicker) view.findViewById(R.id.numPicker1);
        numPicker2 = (MyNumberPicker) view.findViewById(R.id.numPicker2);
        numPicker3 = (MyNumberPicker) view.findViewById(R.id.numPicker3);

        // ナンバーピッカー表示設定
        // Picker1
        setNumPicker1();
        //ナンバーピッカー値変更イベント
        numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            // Example: with 123, moving this wheel to 5 gives 523, which is then corrected against
            // the 511 bound; the tens and ones wheels are rebuilt next, since 5xx selects other
            // lists.
            @Override
            public void onValueChange(@NonNull NumberPicker picker, int oldVal, int newVal) {
                // 値を保持
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker1Digit, Integer.parseInt(picker.getDisplayedValues()[newVal]));

                //有効桁数修正
                mSelectData = getCorrectionNum(mSelectData);
                // SubCommandを発行
                setCommand();
                //関連するナンバーピッカー設定
                setNumPicker2();
                // The ones wheel is rebuilt after the tens wheel, and both read the same updated
                // mSelectData, so each ends on the corrected value's digit.
                setNumPicker3();
            }
        });

        // Picker2
        setNumPicker2();
        numPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            // A tens change can move the value across the 10 or 510 border (509 to 519 switches to
            // the third ones list), so only picker3 needs rebuilding here.
            @Override
            public void onValueChange(@NonNull NumberPicker picker, int oldVal, int newVal) {
                // 値を保持
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker2Digit, Integer.parseInt(picker.getDisplayedValues()[newVal]));

                //有効桁数修正
                mSelectData = getCorrectionNum(mSelectData);
                // SubCommandを発行
                setCommand();
                //関連するナンバーピッカー設定
                setNumPicker3();
            }
        });

        // Picker3
        setNumPicker3();
        numPicker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            // The ones wheel is rightmost, so nothing is rebuilt after it; below 10 its position
            // differs from the digit, which is why the digit comes from the displayed string and
            // not from newVal.
            @Override
            public void onValueChange(@NonNull NumberPicker picker, int oldVal, int newVal) {
                // 値を保持
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker3Digit, Integer.parseInt(picker.getDisplayedValues()[newVal]));

                //有効桁数修正
                mSelectData = getCorrectionNum(mSelectData);
                // SubCommandを発行
                setCommand();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.control_settings_title_uc));
        builder.setView(view);
        // Close only dismisses the dialog; every value was already sent as the wheels moved.
        builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

        return builder.create();
    }

    /**
     * ナンバーピッカー2のワードリストを取得.
     */
    private String[] getWordList2(int AllNum) {

        //データ値で場合分け
        if(AllNum < PICKER2_BORDER_VALUE) {
            //5XX未満
            return wordList2[0];
        } else {
            //5XX
            return wordList2[1];
        }
    }

    /**
     * ナンバーピッカー3のワードリストを取得.
     */
    private String[] getWordList3(int AllNum) {

        //データ値で場合分け
        if(AllNum < PICKER3_BORDER1_VALUE) {
            //10未満
            return wordList3[0];
        } else if(AllNum < PICKER3_BORDER2_VALUE){
            //510未満
            return wordList3[1];
        } else {
            //510以上
            return wordList3[2];
        }
    }

    /**
     * ナンバーピッカー1をセット.
     */
    private void setNumPicker1() {
        // 一旦、nullを挟む
        String[] wordList = wordList1;
        // Clearing the displayed list first, and setting it again after min and max, keeps the
        // picker from pairing a new range with an old list of a different length.
        numPicker1.setDisplayedValues(null);
        // 最小値
        numPicker1.setMinValue(0);
        // 最大値
        numPicker1.setMaxValue(wordList.length - 1);
        // 表示ワードリスト
        numPicker1.setDisplayedValues(wordList);

        //Picker1をセットする
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker1Digit);
        //セット
        numPicker1.setValue(pickerValue);

    }

    /**
     * ナンバーピッカー2をセット.
     */
    private void setNumPicker2() {
        // 一旦、nullを挟む
        String[] wordList = getWordList2(mSelectData);
        // Example: 345 selects wordList2[0], and the tens digit 4 is used directly as the
        // position.
        numPicker2.setDisplayedValues(null);
        // 最小値
        numPicker2.setMinValue(0);
        // 最大値
        numPicker2.setMaxValue(wordList.length - 1);
        // 表示ワードリスト
        numPicker2.setDisplayedValues(wordList);

        //Picker2をセットする
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker2Digit);

        // From 500 up, the tens digit is capped at VALUE_MAX's tens digit (1 for 511), keeping the
        // position inside the second list.
        if(mSelectData >= PICKER2_BORDER_VALUE){
            //500以上の場合は最大値の十の位を超えないようにする
            if(pickerValue > MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit)) {
                pickerValue = MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit);
            }
        }

        //セット
        numPicker2.setValue(pickerValue);
    }

    /**
     * ナンバーピッカー3をセット.
     */
    private void setNumPicker3() {
        // 一旦、nullを挟む
        String[] wordList = getWordList3(mSelectData);
        // Examples: 7 selects wordList3[0], 250 selects wordList3[1] and 510 selects wordList3[2].
        numPicker3.setDisplayedValues(null);
        // 最小値
        numPicker3.setMinValue(0);
        // 最大値
        numPicker3.setMaxValue(wordList.length - 1);
        // 表示ワードリスト
        numPicker3.setDisplayedValues(wordList);

        //Picker3をセットする
        int pickerValue = MathUtil.getDigitNum(mSelectData, numPicker3Digit);

        // Below 10 the list starts at its first entry's number rather than at 0, so that number is
        // subtracted to turn the digit into a position; with a first entry of 1, digit 7 becomes
        // position 6, and anything below 0 becomes 0.
        if(mSelectData < PICKER3_BORDER1_VALUE){
            //10未満の場合は1-9のみ
            pickerValue = pickerValue - Integer.parseInt(wordList3[0][0]);
            if(pickerValue < 0) {
                pickerValue = 0;
            }
        } else if(mSelectData < PICKER3_BORDER2_VALUE){
            //基本なし
        } else {
            //510以上の場合は最大値の一の位を超えないようにする
            if(pickerValue > MathUtil.getDigitNum(VALUE_MAX, numPicker3Digit)) {
                // From 510 up, the ones digit is capped at VALUE_MAX's ones digit (1 for 511), so
                // the position stays inside the third list.
                pickerValue = MathUtil.getDigitNum(VALUE_MAX, numPicker3Digit);
            }
        }

        //セット
        numPicker3.setValue(pickerValue);
    }

    /**
     * UC値を修正します.
     * @param uc 元になるUC
     * @return 修正されたUC
     */
    private int getCorrectionNum(int uc) {

        //データ値取得
        return MathUtil.getCorrectionNum(uc, VALUE_MIN, VALUE_MAX);
    }

    /**
     * SubCommandを発行します.
     */
    private void setCommand() {
        try {
            // When the fragment has no activity, nothing is sent; a host that is not MainActivity
            // makes the cast fail, and the exception is replaced by one carrying its own message.
            MainActivity mainActivity = (MainActivity) getActivity();
            if(mainActivity != null) {

                //UCを送信
                mainActivity.onControlSettingsUCListClicked(mSelectData);
            }

        } catch (ClassCastException e) {
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }
}
