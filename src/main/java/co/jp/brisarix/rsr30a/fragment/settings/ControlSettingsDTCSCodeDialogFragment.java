/*
 * Lets the user choose a DTCS code and its polarity with two NumberPickers filled from
 * string-array resources. onCreate reads both current settings from AppDataManager; onCreateDialog
 * positions each picker by searching its word list for the matching text. A change on either
 * picker updates its own field and sends the code and polarity together to MainActivity at once,
 * so the unchanged one is resent as well. One picker holds the whole code as a single entry, so no
 * digit arithmetic or clamping is involved.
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

import co.jp.brisarix.rsr30a.CommonEnum.kDtcsPol;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;

import java.util.Arrays;
import java.util.Locale;

public class ControlSettingsDTCSCodeDialogFragment extends DialogFragment {
  public static final String TAG = "ControlSettingsDTCSCodeDialogFragment";
  private NumberPicker numPicker1;
  private NumberPicker numPicker2;
  private String[]     wordList1;
  private String[]     wordList2;
  /**
   * Current selection; both fields go out together in setCommand, so a change to one also resends
   * the other as it stands.
   */
  private int          mCode = 0;
  private kDtcsPol     mPolarity = kDtcsPol.kDtcs_Normal;

  public static ControlSettingsDTCSCodeDialogFragment newInstance() {
    return new ControlSettingsDTCSCodeDialogFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    wordList1 = getResources().getStringArray(R.array.PickerList_DtcsCode);
    wordList2 = getResources().getStringArray(R.array.PickerList_DtcsPolarity);

    mCode = AppDataManager.getInstance().getDTCSCode();
    mPolarity = AppDataManager.getInstance().getDtcsPolarity();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    final LayoutInflater inflater = getActivity().getLayoutInflater();
    View dialogView = inflater.inflate(R.layout.dialog_fragment_control_settings_dtcs_code, null, false);

    numPicker1 = (NumberPicker)dialogView.findViewById(R.id.numPicker1);
    numPicker2 = (NumberPicker)dialogView.findViewById(R.id.numPicker2);

    String wordList[] = wordList1;

    // The initial position is found by formatting mCode as three zero-padded digits with Locale.US
    // and searching the list, e.g. 23 becomes "023"; a code whose text is not in the list makes
    // indexOf return -1.
    numPicker1.setMinValue(0);                      // インデックス０を設定する
    numPicker1.setMaxValue(wordList.length - 1);    // 最大値は単語リストの数に合わせる
    numPicker1.setDisplayedValues(wordList);        // 単語リストの単語を置き換える

    // 初期値セット
    numPicker1.setValue(Arrays.asList(wordList).indexOf(String.format(Locale.US, "%03d", mCode)));

    numPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // parseInt reads the zero-padded text back as a number, e.g. "023" gives 23, so every code
        // entry must be decimal text.
        mCode = Integer.parseInt(picker.getDisplayedValues()[newVal]);
        setCommand();
      }
    });

    // The same local variable is reused for the polarity list; nothing later reads wordList1
    // through it.
    wordList = wordList2;

    // The initial position is found by taking the polarity string at mPolarity.getNo() from the
    // resource array and searching the same list for its first match.
    numPicker2.setMinValue(0);                      // インデックス０を設定する
    numPicker2.setMaxValue(wordList.length - 1);    // 最大値は単語リストの数に合わせる
    numPicker2.setDisplayedValues(wordList);        // 単語リストの単語を置き換える

    // 初期値セット
    numPicker2.setValue(Arrays.asList(wordList).indexOf(getResources().getStringArray(R.array.PickerList_DtcsPolarity)[mPolarity.getNo()]));

    numPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        String selectVal = picker.getDisplayedValues()[newVal];
        // Only the entry equal to the Normal polarity's string maps to kDtcs_Normal; any other
        // entry is treated as kDtcs_Reverse.
        if(selectVal.equals(getResources().getStringArray(R.array.PickerList_DtcsPolarity)[kDtcsPol.kDtcs_Normal.getNo()])) {
          mPolarity = kDtcsPol.kDtcs_Normal;
        } else {
          mPolarity = kDtcsPol.kDtcs_Reverse;
        }
        setCommand();
      }
    });

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getResources().getString(R.string.control_settings_title_dtcs));
    builder.setView(dialogView);
    // Close only dismisses; there is no confirm step because each change has already been sent.
    builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

    return builder.create();
  }

  /**
   * 選択項目をActivityのメソッドへ送る.
   */
  private void setCommand() {
    try {
      // The cast ties the dialog to MainActivity; with no activity attached the selection is not
      // sent, and a host of any other type leads to the rethrow below.
      MainActivity activity = (MainActivity)getActivity();
      if (activity != null) {
        activity.onControlSettingsDTCSCodeListClicked(mCode, mPolarity);
      }
    } catch (ClassCastException e) {
      throw new ClassCastException("activity が Listener を実装していません.");
    }
  }
}
