/*
 * Shows a radio-button list with optional OK and Cancel buttons and reports to a listener. It
 * calls onInitialized while the dialog is built, itemClick on each tap, onPositive with the last
 * tapped index (or the starting one), and onNegative on Cancel. initDialog stores the title,
 * button labels, items, starting index and listener, and must be called before the fragment is
 * shown. setListener and removeListener can swap the listener at any time, and each callback
 * checks it for null. None of this is saved in the fragment's state.
 */
package co.jp.brisarix.rsr30a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.EventListener;
import java.util.List;

/**
 * DialogFragment を継承したカスタムダイアログ<br>
 * SingleChoiceList型<br>
 */
public class SingleChoiceDialogFragment extends DialogFragment {
	//===================================================================
	// ◇内部クラスのインタフェース宣言
	//===================================================================
	/**
	 * SingleChoiceDialogFragment用インタフェース
	 */
	public interface SingleChoiceDialogInterface extends EventListener {
		/**
		 * 初期化完了通知
		 * Dialog配置後、最初に呼ばれる
		 */
		void onInitialized();
		
		/**
		 * 項目タッチ時コールバック
		 * @param index  選択項目インデックス
		 */
		void itemClick(int index);
		
		/**
		 * ポジティブボタン押下時コールバック
		 * @param index  選択項目インデックス
		 */
		void onPositive(int index);
		
		/**
		 * ネガティブボタン押下時コールバック
		 */
		void onNegative();
	}

	//===================================================================
	// ◇メンバ変数
	//===================================================================
    // ダイアログ初期化情報
    private String title = "";
    /**
     * A null or empty label leaves that button out; a dialog with neither button offers only item
     * taps.
     */
    private String positiveButtonTitle = null;
    private String negativeButtonTitle = null;
    private List<String> items = null;
    private int defaultIndex = 0;
    /**
     * Holds the index that onPositive will report. It is reset to defaultIndex each time the
     * dialog is built and updated on every item tap.
     */
    private int currentIndex = 0;

    // Listener
    public SingleChoiceDialogInterface listener = null;

    //===================================================================
	// ◇標準メソッド

    /**
     * C/D
     */
    public SingleChoiceDialogFragment() {
    	// INOP
    }
	
    /**
     * 本体表示
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the system (e.g. on rotation) without initDialog: the items and listener
        // are gone, so the dialog closes instead of showing.
        if (items == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        // タイトル
        dialog.setTitle(title);

        // negativeボタンの文字列を展開→表示
        if ((negativeButtonTitle != null) && (negativeButtonTitle.length() > 0)) {
            dialog.setNegativeButton(negativeButtonTitle, new NegativeButtonClickListener());
        }

        // positiveボタンの文字列を展開→表示
        if ((positiveButtonTitle != null) && (positiveButtonTitle.length() > 0)) {
            dialog.setPositiveButton(positiveButtonTitle, new PositiveButtonClickListener());
        }

        // アイテム群
        CharSequence[] itemsArray = items.toArray(new CharSequence[items.size()]);
        // Example: with defaultIndex 2, tapping item 0 and then the positive button reports
        // onPositive(0); pressing the button without a tap reports onPositive(2).
        currentIndex = defaultIndex;
        // Unlike setItems, a single-choice tap only moves the check mark and leaves the dialog
        // open.
        dialog.setSingleChoiceItems(itemsArray, defaultIndex, selectItemListener);

        // 初期化完了通知
        if (listener != null) {
        	// Called before create, so the listener runs while the dialog is not yet shown.
        	listener.onInitialized();
        }
        
        return dialog.create();
    }

    //===================================================================
	// ◇プロトコルメソッド(パブリック)

    /**
     * ダイアログ初期化<br>
     * @param title タイトル
     * @param positiveButtonTitle ポジティブボタンタイトル
     * @param negativeButtonTitle ネガティブボタンタイトル
     * @param items 設定項目リスト
     * @param defaultIndex 初期選択項目
     * @param listener リスナ
     */
    public void initDialog(String title,
    		String positiveButtonTitle,
    		String negativeButtonTitle,
    		List<String> items,
    		int defaultIndex,
    		SingleChoiceDialogInterface listener) {
    	this.title = title;
    	this.positiveButtonTitle = positiveButtonTitle;
    	this.negativeButtonTitle = negativeButtonTitle;
    	this.items = items;
    	// Used both as the checked row and as the index reported if no row is tapped.
    	this.defaultIndex = defaultIndex;
    	this.listener = listener;
    }
    
    /**
     * リスナ設定<br>
     * @param _listener リスナ
     */
    public void setListener(SingleChoiceDialogInterface _listener) {
    	// Has the same effect as assigning the public listener field directly. It can be called
    	// after the dialog is shown, and the next callback then goes to the new listener.
    	this.listener = _listener;
    }
    
    /**
     * リスナ削除<br>
     */
    public void removeListener() {
    	// After this, taps and button presses still update and close the dialog but report to no
    	// one.
    	this.listener = null;
    }
    
	//===================================================================
	// ◇プロトコルメソッド(プライベート)
    //===================================================================
    // □□□ OnClickListener(Dialog内項目選択通知)
	//===================================================================
    // ダイアログの項目を選択した場合の処理
	private DialogInterface.OnClickListener selectItemListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	currentIndex = which;
        	if (listener != null) {
        		listener.itemClick(currentIndex);
        	}
        }
    };
    
    // ネガティブボタンを押した場合の処理
    class NegativeButtonClickListener implements DialogInterface.OnClickListener {
        /**
         * Only this button calls onNegative; closing with the back key gives no callback, because
         * no cancel listener is set.
         */
        public void onClick(DialogInterface dialog, int which) {
        	if (listener != null) {
        		listener.onNegative();
        	}
        	dialog.dismiss();
        }
    }
	//===================================================================
    // □□□ OnClickListener(Dialog内ボタン押下通知受信)
	//===================================================================
    // ポジティブボタンを押した場合の処理
    class PositiveButtonClickListener implements DialogInterface.OnClickListener {
        /**
         * Reports currentIndex rather than defaultIndex, so any tap made before OK wins.
         */
        public void onClick(DialogInterface dialog, int which) {
        	if (listener != null) {
        		listener.onPositive(currentIndex);
        	}
        	dialog.dismiss();
        }
    }
}
