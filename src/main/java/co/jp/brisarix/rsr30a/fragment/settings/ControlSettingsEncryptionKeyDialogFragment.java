/*
 * Shows a decimal key from 1 to 32767 as five digit pickers, reading the current DCR or NXDN key
 * in onCreate and sending every change straight to MainActivity. onCreate loads all the digit
 * lists and sets mSelectData, the one value that all pickers and listeners share; onCreateDialog
 * then fills each picker from it. Each listener writes its digit into mSelectData, clamps it,
 * sends it, and rebuilds every picker to its right. That rebuild is needed because which digits a
 * lower picker offers depends on the whole value. For example, at 30000 or more the thousands
 * picker offers only 0 to 2.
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
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.civ.Mode;
import co.jp.brisarix.rsr30a.fragment.MyNumberPicker;

/*
 * 暗号化解除キー設定ダイアログ
 */
public class ControlSettingsEncryptionKeyDialogFragment extends DialogFragment {
    public static final String TAG = "ControlSettingsEncryptionKeyDialogFragment";

    private MyNumberPicker numPicker1;
    private MyNumberPicker numPicker2;
    private MyNumberPicker numPicker3;
    private MyNumberPicker numPicker4;
    private MyNumberPicker numPicker5;

    /**
     * Key being edited; stays 0 when the mode is neither DCR nor NXDN, since onCreate then returns
     * before the clamp.
     */
    private int mSelectData = 0;
    private String[] wordList1;
    /**
     * Each lower-digit picker has several candidate lists; the getWordListN methods pick one from
     * the current value so no digit can push the key past VALUE_MAX.
     */
    private String[][] wordList2 = new String[2][];
    private String[][] wordList3 = new String[2][];
    private String[][] wordList4 = new String[2][];
    private String[][] wordList5 = new String[3][];

    /**
     * Allowed key range; getCorrectionNum clamps every edit into it.
     */
    private static final int VALUE_MIN = 1;
    private static final int VALUE_MAX = 32767;
    /**
     * Values at or above a border limit the next digit. For example, at 32000 or more the hundreds
     * picker gets the shorter list and the clamp in setNumPicker3.
     */
    private static final int PICKER2_BORDER_VALUE = 30000;
    private static final int PICKER3_BORDER_VALUE = 32000;
    private static final int PICKER4_BORDER_VALUE = 32700;
    /**
     * Below 10 the units list is the one without 0, so the key can never be 0.
     */
    private static final int PICKER5_BORDER1_VALUE = 10;
    private static final int PICKER5_BORDER2_VALUE = 32760;

    /**
     * Digit positions handed to MathUtil, counting from 0 at the units, so picker 1 is the
     * ten-thousands digit and picker 5 the units.
     */
    private static final int numPicker1Digit = 4;
    private static final int numPicker2Digit = 3;
    private static final int numPicker3Digit = 2;
    private static final int numPicker4Digit = 1;
    private static final int numPicker5Digit = 0;

    public ControlSettingsEncryptionKeyDialogFragment() {
    }

    /*
     * インスタンス生成（推奨）
     */
    public static ControlSettingsEncryptionKeyDialogFragment newInstance() {
        return new ControlSettingsEncryptionKeyDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // リスト初期化
        wordList1 = getResources().getStringArray(R.array.PickerList_NumDec0_3);
        wordList2[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList2[1] = getResources().getStringArray(R.array.PickerList_NumDec0_2);
        wordList3[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList3[1] = getResources().getStringArray(R.array.PickerList_NumDec0_7);
        wordList4[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList4[1] = getResources().getStringArray(R.array.PickerList_NumDec0_6);
        wordList5[0] = getResources().getStringArray(R.array.PickerList_NumDec1_9);
        wordList5[1] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
        wordList5[2] = getResources().getStringArray(R.array.PickerList_NumDec0_7);

        // 現在の暗号化解除キーを表示する
        CommonEnum.kSide activeSide = AppDataManager.getInstance().getDisplaySide();
        Mode mode = AppDataManager.getInstance().getMode(activeSide);

        // Only DCR and NXDN modes have a key to show, and each reads its own stored key.
        switch (mode.getValue()) {
            case kMode_DCR:
                // DCRのみ
                mSelectData = AppDataManager.getInstance().getDcrEncryptionKey();
                break;
            case kMode_NXDNN:
            case kMode_NXDNVN:
                // NXDNのみ
                mSelectData = AppDataManager.getInstance().getNxdnEncryptionKey();
                break;
            // Here mSelectData is left at its default of 0.
            default:
                // NXDN, DCR以外なら表示しない
                return;
        }

        // 暗号化解除キーの補正
        mSelectData = getCorrectionNum(mSelectData);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout must hold five MyNumberPicker views with the ids numPicker1 to numPicker5.
        View view = inflater.inflate(R.layout.number_picker5, null, false);

        // NumberPicker にリスト割当
        numPicker1 = view.findViewById(R.id.numPicker1);
        numPicker2 = view.findViewById(R.id.numPicker2);
        numPicker3 = view.findViewById(R.id.numPicker3);
        numPicker4 = view.findViewById(R.id.numPicker4);
        numPicker5 = view.findViewById(R.id.numPicker5);

        // NumberPicker 1
        setNumPicker1();

        // リスナーを登録
        numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The digit comes from the displayed label, not the picker index, since some lists
                // do not start at 0. Raising this digit can overflow the range: 19999 with a 3
                // here gives 39999, which is clamped to 32767.
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker1Digit, Integer.parseInt(picker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);
                setCommand();

                // The lower lists and values depend on the new total, so every picker to the right
                // is rebuilt.
                setNumPicker2();
                setNumPicker3();
                setNumPicker4();
                setNumPicker5();
            }
        });

        // NumberPicker 2
        setNumPicker2();

        // リスナーを登録
        numPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Same flow as picker 1, one digit lower: write, clamp, send, then rebuild pickers
                // 3 to 5.
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker2Digit, Integer.parseInt(picker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);
                setCommand();

                setNumPicker3();
                setNumPicker4();
                setNumPicker5();
            }
        });

        // NumberPicker 3
        setNumPicker3();

        // リスナーを登録
        numPicker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Hundreds digit; pickers 4 and 5 follow because the 32700 and 32760 borders may
                // now be crossed.
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker3Digit, Integer.parseInt(picker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);
                setCommand();

                setNumPicker4();
                setNumPicker5();
            }
        });

        // NumberPicker 4
        setNumPicker4();

        // リスナーを登録
        numPicker4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Tens digit; only the units list can change as a result.
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker4Digit, Integer.parseInt(picker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);
                setCommand();

                setNumPicker5();
            }
        });

        // NumberPicker 5
        setNumPicker5();

        // リスナーを登録
        numPicker5.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // No picker lies to the right of the units, so nothing is rebuilt; the clamp still
                // catches edits such as 32769.
                mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker5Digit, Integer.parseInt(picker.getDisplayedValues()[newVal]));
                mSelectData = getCorrectionNum(mSelectData);
                setCommand();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.control_settings_title_encryptionKey));
        builder.setView(view);
        // There is no OK button; the key was already sent on each change, so Close only dismisses.
        builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

        return builder.create();
    }

    /*
     * 暗号化解除キー数値に対応した2桁目以降の表示リスト取得
     */
    private String[] getWordList2(int num) {
        // 29999 keeps the full 0 to 9 list; 30000 and up switch to the limited list.
        int listNo = 0;
        if (num < PICKER2_BORDER_VALUE) {
            listNo = 0;
        } else {
            listNo = 1;
        }
        return wordList2[listNo];
    }
    private String[] getWordList3(int num) {
        int listNo = 0;
        if (num < PICKER3_BORDER_VALUE) {
            listNo = 0;
        } else {
            listNo = 1;
        }
        return wordList3[listNo];
    }
    private String[] getWordList4(int num) {
        int listNo = 0;
        if (num < PICKER4_BORDER_VALUE) {
            listNo = 0;
        } else {
            listNo = 1;
        }
        return wordList4[listNo];
    }
    /**
     * Three cases: below 10 the list without 0, from 32760 the list capped at VALUE_MAX's units
     * digit, otherwise 0 to 9.
     */
    private String[] getWordList5(int num) {
        int listNo = 0;
        if (num < PICKER5_BORDER1_VALUE) {
            listNo = 0;
        } else if (num < PICKER5_BORDER2_VALUE) {
            listNo = 1;
        } else {
            listNo = 2;
        }
        return wordList5[listNo];
    }

    /*
     * 数値1の設定
     */
    private void setNumPicker1() {
        final String[] wordList = wordList1;

        // 今までの状態をクリアする。
        numPicker1.setDisplayedValues(null);
        // Displayed values are cleared before the range changes because NumberPicker rejects a max
        // value larger than the current displayed array; they are set again once the range fits.
        numPicker1.setMinValue(0);
        numPicker1.setMaxValue(wordList.length - 1);
        numPicker1.setDisplayedValues(wordList);

        // The top list starts at 0, so the digit is also the picker index.
        int currentNum = MathUtil.getDigitNum(mSelectData, numPicker1Digit);
        numPicker1.setValue(currentNum);
    }

    /*
     * 数値2の設定
     */
    private void setNumPicker2() {
        final String[] wordList = getWordList2(mSelectData);

        // 今までの状態をクリアする。
        numPicker2.setDisplayedValues(null);
        numPicker2.setMinValue(0);
        numPicker2.setMaxValue(wordList.length - 1);
        numPicker2.setDisplayedValues(wordList);


        int currentNum = MathUtil.getDigitNum(mSelectData, numPicker2Digit);
        // Capping the index keeps it inside the shorter list. Any value that reaches this point is
        // already clamped, so this is a guard against an out-of-range index.
        if (mSelectData >= PICKER2_BORDER_VALUE) {
            if (currentNum > MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit)) {
                currentNum = MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit);
            }
        }
        numPicker2.setValue(currentNum);
    }

    /*
     * 数値3の設定
     */
    private void setNumPicker3() {
        final String[] wordList = getWordList3(mSelectData);

        // 今までの状態をクリアする。
        numPicker3.setDisplayedValues(null);
        numPicker3.setMinValue(0);
        numPicker3.setMaxValue(wordList.length - 1);
        numPicker3.setDisplayedValues(wordList);

        int currentNum = MathUtil.getDigitNum(mSelectData, numPicker3Digit);
        if (mSelectData >= PICKER3_BORDER_VALUE) {
            if (currentNum > MathUtil.getDigitNum(VALUE_MAX, numPicker3Digit)) {
                currentNum = MathUtil.getDigitNum(VALUE_MAX, numPicker3Digit);
            }
        }
        numPicker3.setValue(currentNum);
    }

    /*
     * 数値4の設定
     */
    private void setNumPicker4() {
        final String[] wordList = getWordList4(mSelectData);

        // 今までの状態をクリアする。
        numPicker4.setDisplayedValues(null);
        numPicker4.setMinValue(0);
        numPicker4.setMaxValue(wordList.length - 1);
        numPicker4.setDisplayedValues(wordList);

        int currentNum = MathUtil.getDigitNum(mSelectData, numPicker4Digit);
        if (mSelectData >= PICKER4_BORDER_VALUE) {
            if (currentNum > MathUtil.getDigitNum(VALUE_MAX, numPicker4Digit)) {
                currentNum = MathUtil.getDigitNum(VALUE_MAX, numPicker4Digit);
            }
        }
        numPicker4.setValue(currentNum);
    }

    /*
     * 数値5の設定
     */
    private void setNumPicker5() {
        final String[] wordList = getWordList5(mSelectData);

        // 今までの状態をクリアする。
        numPicker5.setDisplayedValues(null);
        numPicker5.setMinValue(0);
        numPicker5.setMaxValue(wordList.length - 1);
        numPicker5.setDisplayedValues(wordList);

        int currentNum = MathUtil.getDigitNum(mSelectData, numPicker5Digit);
        // The list here begins above 0, so the index is the digit minus the first label. For
        // example, key 5 with a list starting at "1" gives index 4; key 0 gives -1, which is
        // raised to 0.
        if (mSelectData < PICKER5_BORDER1_VALUE) {
            currentNum = currentNum - Integer.parseInt(wordList[0]);
            if(currentNum < 0){
                currentNum = 0;
            }
        } else if (mSelectData >= PICKER5_BORDER2_VALUE) {
            if (currentNum > MathUtil.getDigitNum(VALUE_MAX, numPicker5Digit)) {
                currentNum = MathUtil.getDigitNum(VALUE_MAX, numPicker5Digit);
            }
        }
        numPicker5.setValue(currentNum);
    }

    /*
     * 暗号化解除キーの数値補正
     * [IN] 元の数値
     * [OUT]補正後の数値
     */
    private int getCorrectionNum(int num) {
        // 最小値・最大値の補正
        num = MathUtil.getCorrectionNum(num, VALUE_MIN, VALUE_MAX);

        // The clamp is delegated to MathUtil with VALUE_MIN and VALUE_MAX.
        return num;
    }

    /*
     * メインActivity側へコマンドをセットする。
     */
    private void setCommand() {
        // Runs after every digit change, so each step of an edit reaches the activity at once.
        try {
            // 暗号化解除キー設定を実行する
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                CommonEnum.kSide activeSide = AppDataManager.getInstance().getDisplaySide();
                Mode mode = AppDataManager.getInstance().getMode(activeSide);
                // The mode is read again from the current display side rather than kept from
                // onCreate, so the key goes to whichever mode is active now.
                activity.onControlSettingsEncryptionKeyListClicked(mode.getValue(), mSelectData);
            }
        } catch (ClassCastException e) {
            //activityがlistenerを実装していないときの対応
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }
}
