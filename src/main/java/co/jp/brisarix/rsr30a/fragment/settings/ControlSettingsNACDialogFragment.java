/*
 * Edits a three-digit hexadecimal access code, from 0x000 to 0xFFF, with three pickers that each
 * list 0 to F. onCreate reads the stored value from the NAC model in AppDataManager into
 * mSelectData. onCreateDialog then places each picker at its hex digit of that value. Each
 * listener replaces one hex digit and sends the whole value to MainActivity at once. Every picker
 * has the same full list and there is no clamp, so unlike the key dialog no listener rebuilds
 * another picker.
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

/*
 * NAC設定ダイアログ
 */
public class ControlSettingsNACDialogFragment extends DialogFragment {
    public static final String TAG = "ControlSettingsNACDialogFragment";

    private MyNumberPicker numPicker1;
    private MyNumberPicker numPicker2;
    private MyNumberPicker numPicker3;

    /**
     * The one value shared by all pickers and listeners, held as a plain int and split into hex
     * digits by position.
     */
    private int mSelectData = 0;
    private String[] wordList1;
    private String[] wordList2;
    private String[] wordList3;

    /**
     * Hex digit positions counting from 0 at the lowest, so picker 1 holds the top digit. For
     * example, 0xA3C shows A, 3, C.
     */
    private static final int numPicker1Digit = 2;
    private static final int numPicker2Digit = 1;
    private static final int numPicker3Digit = 0;


    public ControlSettingsNACDialogFragment() {
    }

    /*
     * インスタンス生成（推奨）
     */
    public static ControlSettingsNACDialogFragment newInstance() {
        return new ControlSettingsNACDialogFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // リスト初期化
        wordList1 = getResources().getStringArray(R.array.PickerList_NumHex0_F);
        wordList2 = getResources().getStringArray(R.array.PickerList_NumHex0_F);
        wordList3 = getResources().getStringArray(R.array.PickerList_NumHex0_F);

        // 現在のNAC（アクセスコード）を表示する
        // NACモデルから数値を取得
        mSelectData  = AppDataManager.getInstance().getNAC().getNacInt();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout must hold three MyNumberPicker views with the ids numPicker1 to numPicker3.
        View view = inflater.inflate(R.layout.number_picker3, null, false);

        // NumberPicker にリスト割当
        numPicker1 = (MyNumberPicker) view.findViewById(R.id.numPicker1);
        numPicker2 = (MyNumberPicker) view.findViewById(R.id.numPicker2);
        numPicker3 = (MyNumberPicker) view.findViewById(R.id.numPicker3);

        // NumberPicker 1
        setNumPicker1();

        // リスナーを登録
        numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The label is parsed in base 16 from the displayed text, so "B" gives 11, which
                // replaces the top digit. Other digits are unchanged, so no picker needs
                // refreshing.
                mSelectData = MathUtil.getCalcDigitNumHex(mSelectData, numPicker1Digit, (int)Long.parseLong(picker.getDisplayedValues()[newVal], 16));
                setCommand();
            }
        });

        // NumberPicker 2
        setNumPicker2();

        // リスナーを登録
        numPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mSelectData = MathUtil.getCalcDigitNumHex(mSelectData, numPicker2Digit, (int)Long.parseLong(picker.getDisplayedValues()[newVal], 16));
                setCommand();
            }
        });

        // NumberPicker 3
        setNumPicker3();

        // リスナーを登録
        numPicker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mSelectData = MathUtil.getCalcDigitNumHex(mSelectData, numPicker3Digit, (int)Long.parseLong(picker.getDisplayedValues()[newVal], 16));
                setCommand();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.control_settings_title_nac));
        builder.setView(view);
        // Changes are sent as they happen, so Close only dismisses the dialog.
        builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

        return builder.create();
    }

    /*
     * 数値1の設定
     */
    private void setNumPicker1() {
        final String[] wordList = wordList1;

        // 今までの状態をクリアする。
        numPicker1.setDisplayedValues(null);
        numPicker1.setMinValue(0);
        numPicker1.setMaxValue(wordList.length - 1);
        numPicker1.setDisplayedValues(wordList);


        // The list runs from 0 to F in order, so the digit value is also the picker index.
        int currentNum = MathUtil.getDigitNumHex(mSelectData, numPicker1Digit);
        numPicker1.setValue(currentNum);
    }

    /*
     * 数値2の設定
     */
    private void setNumPicker2() {
        final String[] wordList = wordList2;

        // 今までの状態をクリアする。
        numPicker2.setDisplayedValues(null);
        numPicker2.setMinValue(0);
        numPicker2.setMaxValue(wordList.length - 1);
        numPicker2.setDisplayedValues(wordList);


        int currentNum = MathUtil.getDigitNumHex(mSelectData, numPicker2Digit);
        numPicker2.setValue(currentNum);
    }

    /*
     * 数値3の設定
     */
    private void setNumPicker3() {
        final String[] wordList = wordList3;

        // 今までの状態をクリアする。
        numPicker3.setDisplayedValues(null);
        numPicker3.setMinValue(0);
        numPicker3.setMaxValue(wordList.length - 1);
        numPicker3.setDisplayedValues(wordList);


        int currentNum = MathUtil.getDigitNumHex(mSelectData, numPicker3Digit);
        numPicker3.setValue(currentNum);
    }

    /*
     * メインActivity側へコマンドをセットする。
     */
    private void setCommand() {
        try {
            // NACを設定する
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                // Sends the full code after every single-digit change; the activity owns any
                // storing or sending on from there.
                activity.onControlSettingsNACListClicked(mSelectData);
            }
        } catch (ClassCastException e) {
            //activityがlistenerを実装していないときの対応
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }
}
