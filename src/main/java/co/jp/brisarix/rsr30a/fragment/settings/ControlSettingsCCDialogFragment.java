/*
 * Lets the user pick a CC value from 0 to 63 with two NumberPickers, one per decimal position: the
 * left picker is given digit position 1 and the right one position 0. onCreate loads the word
 * lists and the stored value, clamped by getCorrectionNum. In onCreateDialog each picker's
 * listener rebuilds mSelectData from its displayed text and sends it straight to MainActivity
 * through setCommand. The right picker's word list depends on the whole value, so any change on
 * the left picker must be followed by setNumPicker2. The dialog has only a close button because
 * every change is sent as it happens.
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

public class ControlSettingsCCDialogFragment extends DialogFragment {
  public static final String    TAG               = "ControlSettingsCCDialogFragment";
  /**
   * Digit positions handed to MathUtil; they fix which part of mSelectData each picker reads and
   * rewrites, so they must stay distinct.
   */
  private static final int      numPicker1Digit   = 1;                                                         // ナンバーピッカー１の桁
  private static final int      numPicker2Digit   = 0;                                                         // ナンバーピッカー２の桁
  private String[]              wordList1;                                                                     // ナンバーピッカー１の差し替え後の単語リスト
  /**
   * Two alternative lists for the right picker; getWordList2 uses index 0 below
   * PICKER2_BORDER_VALUE and index 1 from it upward.
   */
  private String[][]            wordList2         = new String[2][];                                           // ナンバーピッカー２の差し替え後の単語リスト
  /**
   * At 59 the right picker gets wordList2[0]; at 60 it gets wordList2[1], a different and shorter
   * list, which is why setNumPicker2 may cap its index.
   */
  private static final int      PICKER2_BORDER_VALUE = 60;                                                         // ナンバーピッカー２の切り替え境界値
  private MyNumberPicker        numPicker1;                                                                    // ナンバーピッカー１
  private MyNumberPicker        numPicker2;                                                                    // ナンバーピッカー２
  private static final int      VALUE_MIN = 0;                                   // 設定可能値の最小値
  /**
   * Together with VALUE_MIN this is the range passed to getCorrectionNum; setNumPicker2 also uses
   * its position-0 digit as the cap for the right picker.
   */
  private static final int      VALUE_MAX = 63;                                   // 設定可能値の最大値
  /**
   * The one selected value shared by both listeners, setNumPicker2 and setCommand; every picker
   * position is derived from it.
   */
  private int                   mSelectData       = 0;                                                         // 選択値

  /**
   * newInstance
   *
   * @return new ControlSettingsCCDialogFragment
   */
  public static ControlSettingsCCDialogFragment newInstance() {
    return new ControlSettingsCCDialogFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    wordList1 = getResources().getStringArray(R.array.PickerList_NumDec0_6);
    wordList2[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
    wordList2[1] = getResources().getStringArray(R.array.PickerList_NumDec0_3);
    mSelectData = AppDataManager.getInstance().getCC();
    // Clamped before any picker reads it, so the initial picker positions come from a value inside
    // VALUE_MIN..VALUE_MAX.
    mSelectData = getCorrectionNum(mSelectData);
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
        // Turns the picked index back into a number by parsing the displayed text, so every word
        // list entry must be decimal text or parseInt throws NumberFormatException.
        int selectVal = Integer.parseInt(picker.getDisplayedValues()[newVal]);
        mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker1Digit, selectVal);
        // Clamping after the left digit changes keeps the combined value in range before it is
        // sent and before the right picker is rebuilt from it.
        mSelectData = getCorrectionNum(mSelectData);
        setCommand();
        // Rebuilt after the send because the new value can cross PICKER2_BORDER_VALUE and so
        // change which list the right picker shows.
        setNumPicker2();
      }
    });

    // Set up after the left picker, from the same mSelectData, so both pickers start out showing
    // one consistent value.
    setNumPicker2();

    numPicker2.setOnValueChangedListener(new OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int selectVal = Integer.parseInt(picker.getDisplayedValues()[newVal]);
        mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker2Digit, selectVal);
        // ナンバーピッカー値の補正
        mSelectData = getCorrectionNum(mSelectData);
        setCommand();
      }
    });

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getResources().getString(R.string.control_settings_title_cc));
    builder.setView(dialogView);
    // A null listener means Close only dismisses the dialog; there is no confirm step because each
    // change has already been sent.
    builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

    return builder.create();
  }

  /**
   * ナンバーピッカー２の単語リストの取得
   *
   * @param selectData 選択値
   * @return 単語リスト
   */
  private String[] getWordList2(int selectData) {
    String wordList[] = null;
    // The whole value, not just the left digit, chooses the list; callers pass the already clamped
    // mSelectData.
    if (selectData < PICKER2_BORDER_VALUE) {
      wordList = wordList2[0];   // 0 - 9
    } else {
      wordList = wordList2[1];   // 0 - 3
    }
    return wordList;
  }


  /**
   * ナンバーピッカー１の設定
   */
  private void setNumPicker1() {
    String wordList[] = wordList1;

    // Clearing the displayed values before changing the range keeps the old word list from being
    // paired with a new range while the list is swapped.
    numPicker1.setDisplayedValues(null);
    numPicker1.setMinValue(0);                      // インデックス０を設定する
    numPicker1.setMaxValue(wordList.length - 1);    // 最大値は単語リストの数に合わせる
    numPicker1.setDisplayedValues(wordList);        // 単語リストの単語を置き換える

    // 初期値セット
    int index = MathUtil.getDigitNum(mSelectData, numPicker1Digit);
    numPicker1.setValue(index);
  }

  private void setNumPicker2() {
    String wordList[] = getWordList2(mSelectData);

    numPicker2.setDisplayedValues(null);
    numPicker2.setMinValue(0);                      // インデックス０を設定する
    numPicker2.setMaxValue(wordList.length - 1);    // 最大値は単語リストの数に合わせる
    numPicker2.setDisplayedValues(wordList);     // 単語リストの単語を置き換える

    // 初期値セット
    int index = MathUtil.getDigitNum(mSelectData, numPicker2Digit);
    // 上位桁の変更で値が MAXを超えた場合
    if( (mSelectData >= PICKER2_BORDER_VALUE) && (index > MathUtil.getDigitNum(VALUE_MAX,numPicker2Digit)) ) {
      index = MathUtil.getDigitNum(VALUE_MAX, numPicker2Digit);
    }
    numPicker2.setValue(index);
  }

  /**
   * ナンバーピッカー値の補正処理
   *
   * @param data ナンバーピッカーの値
   * @return 補正値
   */
  private int getCorrectionNum(int data) {
    // Delegates to MathUtil with this dialog's VALUE_MIN and VALUE_MAX; every write to mSelectData
    // from a picker goes through it.
    return MathUtil.getCorrectionNum(data, VALUE_MIN,VALUE_MAX);
  }

  /**
   * 選択項目をActivityのメソッドへ送る.
   */
  private void setCommand() {
    try {
      // The cast ties the dialog to MainActivity; when getActivity returns null, as after
      // detaching, the value is not sent at all.
      MainActivity activity = (MainActivity)getActivity();
      if (activity != null) {
        activity.onControlSettingsCCListClicked(mSelectData);
      }
    } catch (ClassCastException e) {
      // A host activity of any other type makes this rethrow with its own message instead of
      // returning quietly.
      throw new ClassCastException("activity が Listener を実装していません.");
    }
  }
}
