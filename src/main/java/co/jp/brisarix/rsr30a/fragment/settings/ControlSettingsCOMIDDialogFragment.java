/*
 * Lets the user pick a common ID from 1 to 255 with three NumberPickers, given digit positions 2,
 * 1 and 0 from left to right. onCreate loads the word lists and reads the stored value, clamped by
 * getCorrectionNum. Each picker's listener rebuilds mSelectData from its displayed text, clamps
 * it, sends it straight to MainActivity and then rebuilds every picker to its right, because the
 * lists of the middle and right pickers depend on the full value. Pickers are set up left to right
 * in onCreateDialog, and a change further left must refresh the later pickers in that order. Only
 * a close button exists, since changes are sent live.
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

public class ControlSettingsCOMIDDialogFragment extends DialogFragment {
  public static final String    TAG               = "ControlSettingsCOMIDDialogFragment";
  private static final int      numPicker1Digit   = 2;                                                         // ナンバーピッカー１の桁
  private static final int      numPicker2Digit   = 1;                                                         // ナンバーピッカー２の桁
  private static final int      numPicker3Digit   = 0;                                                         // ナンバーピッカー３の桁
  private String[]              wordList1;                                                                     // ナンバーピッカー１の差し替え後の単語リスト
  /**
   * Two lists for the middle picker, chosen by getWordList2 on whether the value is below
   * PICKER2_BORDER_VALUE.
   */
  private String[][]            wordList2         = new String[2][];                                           // ナンバーピッカー２の差し替え後の単語リスト
  /**
   * Three lists for the right picker: index 0 for values under 10, index 1 up to 249, index 2 from
   * 250, as chosen by getWordList3.
   */
  private String[][]            wordList3         = new String[3][];                                           // ナンバーピッカー３の差し替え後の単語リスト
  /**
   * At 199 the middle picker uses wordList2[0]; at 200 it switches to wordList2[1], which is why
   * setNumPicker2 may cap its index.
   */
  private static final int      PICKER2_BORDER_VALUE = 200;                                                         // ナンバーピッカー２の切り替え境界値
  private static final int      PICKER3_BORDER1_VALUE = 10;                                                        // ナンバーピッカー３の切り替え境界値１
  /**
   * Traced through getWordList3: 9 gives wordList3[0], 10 and 249 give wordList3[1], 250 gives
   * wordList3[2].
   */
  private static final int      PICKER3_BORDER2_VALUE = 250;                                                        // ナンバーピッカー３の切り替え境界値２
  private MyNumberPicker        numPicker1;                                                                    // ナンバーピッカー１
  private MyNumberPicker        numPicker2;                                                                    // ナンバーピッカー２
  private MyNumberPicker        numPicker3;                                                                    // ナンバーピッカー３
  private static final int      VALUE_MIN = 1;                                   // 設定可能値の最小値
  private static final int      VALUE_MAX = 255;                                   // 設定可能値の最大値
  /**
   * Starts at VALUE_MIN rather than 0 so the field already lies in range before onCreate reads the
   * stored value.
   */
  private int                  mSelectData       = VALUE_MIN;                                                         // 選択値

  /**
   * newInstance
   *
   * @return new ControlSettingsCOMIDDialogFragment
   */
  public static ControlSettingsCOMIDDialogFragment newInstance() {
    return new ControlSettingsCOMIDDialogFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    wordList1 = getResources().getStringArray(R.array.PickerList_NumDec0_2);
    wordList2[0] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
    wordList2[1] = getResources().getStringArray(R.array.PickerList_NumDec0_5);
    // setNumPicker3 reads the first entry of this list as an offset when mapping a digit to an
    // index.
    wordList3[0] = getResources().getStringArray(R.array.PickerList_NumDec1_9);
    wordList3[1] = getResources().getStringArray(R.array.PickerList_NumDec0_9);
    wordList3[2] = getResources().getStringArray(R.array.PickerList_NumDec0_5);

    mSelectData = AppDataManager.getInstance().getCOMID();
    // Clamped before any picker reads it, so every initial position comes from a value in
    // VALUE_MIN..VALUE_MAX.
    mSelectData = getCorrectionNum(mSelectData);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final LayoutInflater inflater = getActivity().getLayoutInflater();
    View dialogView = inflater.inflate(R.layout.number_picker3, null, false);

    numPicker1 = (MyNumberPicker)dialogView.findViewById(R.id.numPicker1);
    numPicker2 = (MyNumberPicker)dialogView.findViewById(R.id.numPicker2);
    numPicker3 = (MyNumberPicker)dialogView.findViewById(R.id.numPicker3);

    setNumPicker1();

    numPicker1.setOnValueChangedListener(new OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The displayed text is parsed back to a number, so every entry must be decimal text or
        // parseInt throws NumberFormatException.
        int selectVal = Integer.parseInt(picker.getDisplayedValues()[newVal]);
        mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker1Digit, selectVal);
        // Clamping before the send and before the rebuild means MainActivity and both later
        // pickers see the same in-range value.
        mSelectData = getCorrectionNum(mSelectData);
        setCommand();
        // Middle then right are rebuilt, because the new left digit can move the value across
        // PICKER2_BORDER_VALUE and across either border of the right picker.
        setNumPicker2();
        setNumPicker3();
      }
    });

    setNumPicker2();

    numPicker2.setOnValueChangedListener(new OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int selectVal = Integer.parseInt(picker.getDisplayedValues()[newVal]);
        mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker2Digit, selectVal);
        mSelectData = getCorrectionNum(mSelectData);
        setCommand();
        // A middle change can cross 10 or 250, so the right picker is rebuilt; the left picker's
        // list never varies and needs nothing.
        setNumPicker3();
      }
    });

    // Built last so it reads the mSelectData already reflected by the two pickers to its left.
    setNumPicker3();

    numPicker3.setOnValueChangedListener(new OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int selectVal = Integer.parseInt(picker.getDisplayedValues()[newVal]);
        mSelectData = MathUtil.getCalcDigitNum(mSelectData, numPicker3Digit, selectVal);
        // ナンバーピッカー値の補正
        mSelectData = getCorrectionNum(mSelectData);
        setCommand();
      }
    });

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getResources().getString(R.string.control_settings_title_commonId));
    builder.setView(dialogView);
    builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

    // Close only dismisses; there is no confirm step because each change has already been sent.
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

    // The whole value decides the list; callers pass the clamped mSelectData.
    if (selectData < PICKER2_BORDER_VALUE) {
      wordList = wordList2[0];   // 0 - 9
    } else {
      wordList = wordList2[1];   // 0 - 5
    }
    return wordList;
  }

  /**
   * ナンバーピッカー３の単語リストの取得
   *
   * @param selectData 選択値
   * @return 単語リスト
   */
  private String[] getWordList3(int selectData) {
    String wordList[] = null;
    // After clamping, this first branch covers 1 to 9 only, the values whose right picker uses
    // wordList3[0].
    if( selectData < PICKER3_BORDER1_VALUE ) {
      wordList = wordList3[0];
    } else if(selectData < PICKER3_BORDER2_VALUE) {
      wordList = wordList3[1];
    } else {
      wordList = wordList3[2];
    }

    return  wordList;
  }

  /**
   * ナンバーピッカー１の設定
   */
  private void setNumPicker1() {
    String wordList[] = wordList1;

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

  private void setNumPicker3() {
    String wordList[] = getWordList3(mSelectData);

    // Clearing the displayed values before changing the range keeps the old list from being paired
    // with a new range while lists are swapped.
    numPicker3.setDisplayedValues(null);
    numPicker3.setMinValue(0);                      // インデックス０を設定する
    numPicker3.setMaxValue(wordList.length - 1);    // 最大値は単語リストの数に合わせる
    numPicker3.setDisplayedValues(wordList);     // 単語リストの単語を置き換える

    // 初期値セット
    int index =  MathUtil.getDigitNum(mSelectData, numPicker3Digit);

    // 1-9 (単語リストが 1 から始まるためインデックスをずらす)
    if( mSelectData < PICKER3_BORDER1_VALUE ) {
      // Subtracting the number shown by the first entry turns the digit into a position in a list
      // that does not begin at 0; the clamp to 0 covers a digit smaller than that first entry.
      index -= Integer.parseInt(wordList[0]);
      if(index < 0) {
        index = 0;
      }
    } else {
      // 上位桁の変更で値が MAXを超えた場合
      if((mSelectData >= PICKER3_BORDER2_VALUE ) && (index > MathUtil.getDigitNum(VALUE_MAX, numPicker3Digit))) {
        // Between 10 and 249 the digit is used as the index unchanged; from 250 upward a digit
        // above VALUE_MAX's position-0 digit is capped so the index stays within wordList3[2].
        index = MathUtil.getDigitNum(VALUE_MAX, numPicker3Digit);
      }
    }

    numPicker3.setValue(index);
  }

  /**
   * ナンバーピッカー値の補正処理
   *
   * @param data ナンバーピッカーの値
   * @return 補正値
   */
  private int getCorrectionNum(int data) {
    // Delegates to MathUtil with this dialog's range of 1 to 255; every picker write to
    // mSelectData passes through it.
    return MathUtil.getCorrectionNum(data, VALUE_MIN,VALUE_MAX);
  }

  /**
   * 選択項目をActivityのメソッドへ送る.
   */
  private void setCommand() {
    try {
      // The cast ties the dialog to MainActivity; with no activity attached the value is simply
      // not sent.
      MainActivity activity = (MainActivity)getActivity();
      if (activity != null) {
        activity.onControlSettingsCOMIDListClicked(mSelectData);
      }
    } catch (ClassCastException e) {
      // A host of any other type makes this rethrow with its own message rather than return
      // quietly.
      throw new ClassCastException("activity が Listener を実装していません.");
    }
  }
}
