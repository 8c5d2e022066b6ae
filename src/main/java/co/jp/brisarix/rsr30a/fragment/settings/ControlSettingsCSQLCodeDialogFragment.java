/*
 * Lets the user set the CSQL code with two NumberPickers, given digit positions 1 and 0, both
 * filled from the same fixed word list. onCreate reads the stored code, and each picker's listener
 * rebuilds mSelectData from its displayed text and sends it straight to MainActivity through
 * setCommand. No clamping or list switching happens, so neither picker depends on the other and
 * nothing is rebuilt after a change. The dialog has only a close button because changes are sent
 * as they happen.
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
import android.widget.NumberPicker.OnValueChangeListener;

import co.jp.brisarix.library.util.MathUtil;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.fragment.MyNumberPicker;

public class ControlSettingsCSQLCodeDialogFragment extends DialogFragment {
  public static final String    TAG               = "ControlSettingsCSQLCodeDialogFragment";
  private static final int      numPicker1Digit   = 1;                                  // ナンバーピッカー１の桁
  private static final int      numPicker2Digit   = 0;                                  // ナンバーピッカー２の桁
  private String[]              wordList1;                                              // ナンバーピッカー１の差し替え後の単語リスト
  private String[]              wordList2;                                              // ナンバーピッカー２の差し替え後の単語リスト
  private MyNumberPicker        numPicker1;                                             // ナンバーピッカー１
  private MyNumberPicker        numPicker2;                                             // ナンバーピッカー２
  /**
   * The one selected value shared by both listeners and setCommand; each picker rewrites only its
   * own digit position of it.
   */
  private int                   mSelectData       = 0;                                  // 選択値

  /**
   * newInstance
   *
   * @return new ControlSettingsCSQLCodeDialogFragment
   */
  public static ControlSettingsCSQLCodeDialogFragment newInstance() {
    return new ControlSettingsCSQLCodeDialogFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    wordList1 = getResources().getStringArray(R.array.PickerList_NumDec0_9);
    // Both pickers use the same list, so a given index stands for the same digit in either
    // position.
    wordList2 = getResources().getStringArray(R.array.PickerList_NumDec0_9);
    // Used as read, without clamping; the initial picker positions are its digits taken directly
    // as indices.
    mSelectData = AppDataManager.getInstance().getCSQLCode();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    final LayoutInflater inflater = getActivity().getLayoutInflater();
    View dialogView = inflater.inflate(R.layout.number_picker2, null, false);

    numPicker1 = (MyNumberPicker)dialogView.findViewById(R.id.numPicker1);
    numPicker2 = (MyNumberPicker)dialogView.findViewById(R.id.numPicker2);

    setNumPicker1();

    numPicker1.setOnValueChangedListener(new OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The displayed text is parsed back to a number, so every list entry must be decimal text
        // or parseInt throws NumberFormatException.
        int selectVal = Integer.parseInt(picker.getDisplayedValues()[newVal]);
        mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker1Digit, selectVal);
        // Sent after every single-digit change; the right picker is left alone because its list
        // never depends on the value.
        setCommand();
      }
    });

    // Set up after the left picker from the same mSelectData, so both start out showing one
    // consistent code.
    setNumPicker2();

    numPicker2.setOnValueChangedListener(new OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int selectVal = Integer.parseInt(picker.getDisplayedValues()[newVal]);
        mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker2Digit, selectVal);
        setCommand();
      }
    });

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getResources().getString(R.string.control_settings_title_csql));
    builder.setView(dialogView);
    // A null listener means Close only dismisses; there is nothing to confirm because each change
    // was already sent.
    builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

    return builder.create();
  }

  /**
   * ナンバーピッカー１の設定
   */
  private void setNumPicker1() {
    String wordList[] = wordList1;

    // Clearing the displayed values before changing the range keeps a previous list from being
    // paired with a new range.
    numPicker1.setDisplayedValues(null);
    numPicker1.setMinValue(0);                      // インデックス０を設定する
    numPicker1.setMaxValue(wordList.length - 1);    // 最大値は単語リストの数に合わせる
    numPicker1.setDisplayedValues(wordList);        // 単語リストの単語を置き換える

    // 初期値セット
    int index = MathUtil.getDigitNum(mSelectData, numPicker1Digit);
    numPicker1.setValue(index);
  }

  private void setNumPicker2() {
    String wordList[] = wordList2;

    numPicker2.setDisplayedValues(null);
    numPicker2.setMinValue(0);                      // インデックス０を設定する
    numPicker2.setMaxValue(wordList.length - 1);    // 最大値は単語リストの数に合わせる
    numPicker2.setDisplayedValues(wordList);     // 単語リストの単語を置き換える

    // 初期値セット
    int index = MathUtil.getDigitNum(mSelectData, numPicker2Digit);
    numPicker2.setValue(index);
  }

  /**
   * 選択項目をActivityのメソッドへ送る.
   */
  private void setCommand() {
    try {
      // The cast ties the dialog to MainActivity; when getActivity returns null the code is not
      // sent.
      MainActivity activity = (MainActivity)getActivity();
      if (activity != null) {
        activity.onControlSettingsCSQLCodeListClicked(mSelectData);
      }
    } catch (ClassCastException e) {
      // A host of any other type makes this rethrow with its own message rather than return
      // quietly.
      throw new ClassCastException("activity が Listener を実装していません.");
    }
  }
}
