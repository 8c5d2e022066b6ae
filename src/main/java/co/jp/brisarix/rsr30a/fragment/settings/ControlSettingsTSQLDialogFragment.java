/*
 * Shows one wheel of TSQL frequency strings from a string-array resource and sends the chosen
 * entry to MainActivity each time the wheel moves. onCreate loads the list and copies the
 * frequency AppDataManager currently holds into mFrequency. onCreateDialog builds the picker,
 * preselects that string through its position in the list (indexOf yields -1 when it is absent)
 * and installs the listener. setCommand turns mFrequency into a BigDecimal and hands it to the
 * activity, so there is no separate confirm step.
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

import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.fragment.MyNumberPicker;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * TSQL周波数ダイアログ.
 */
public class ControlSettingsTSQLDialogFragment extends DialogFragment {

    public static final String TAG = "ControlSettingsTSQLDialogFragment";

    /** 表示すべきリスト1. */
    private String[] wordList1;

    // ナンバーピッカー
    private MyNumberPicker numPicker1;

    /** 周波数値. */
    private String mFrequency;

    /**
     * インスタンスを生成します.
     */
    public static ControlSettingsTSQLDialogFragment newInstance() {

        ControlSettingsTSQLDialogFragment fragment = new ControlSettingsTSQLDialogFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list has to be loaded here, before onCreateDialog, because the picker's maximum is
        // sized from its length.
        wordList1 = getResources().getStringArray(R.array.PickerList_Tsql);

        AppDataManager app = AppDataManager.getInstance();

        //周波数保存
        mFrequency = app.getTSQLFrequency().getFreqString();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ナンバーピッカーViewの生成
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.number_picker1, null , false);

        // ナンバーピッカー
        numPicker1 = (MyNumberPicker) view.findViewById(R.id.numPicker1);

        // ナンバーピッカー表示設定
        String[] wordList = wordList1;
        // 最小値
        numPicker1.setMinValue(0);
        // 最大値
        numPicker1.setMaxValue(wordList.length - 1);
        // 表示ワードリスト
        numPicker1.setDisplayedValues(wordList);
        //アプリ上の周波数から、現在設定されている周波数を選択に
        if(mFrequency != null) numPicker1.setValue(Arrays.asList(wordList).indexOf(mFrequency));

        //ナンバーピッカー値変更イベント
        numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            // newVal is a position in the displayed list, so the stored value is that list's
            // string; it must parse as a decimal, or new BigDecimal in setCommand throws
            // NumberFormatException.
            @Override
            public void onValueChange(@NonNull NumberPicker picker, int oldVal, int newVal) {
                // 値を保持
                mFrequency = picker.getDisplayedValues()[newVal];

                // SubCommandを発行
                setCommand();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.control_settings_title_tsqlFreq));
        builder.setView(view);
        // A null listener only dismisses the dialog; every choice was already sent while
        // scrolling, so closing undoes nothing.
        builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

        return builder.create();
    }

    /**
     * SubCommandを発行します.
     */
    private void setCommand() {
        try {
            // When the fragment has no activity, nothing is sent; a host that is not MainActivity
            // makes the cast fail, and that failure is rethrown with its own message.
            MainActivity mainActivity = (MainActivity) getActivity();
            if(mainActivity != null) {

                //周波数を送信
                mainActivity.onControlSettingsTSQLListClicked(new BigDecimal(mFrequency));
            }

        } catch (ClassCastException e) {
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }

}
