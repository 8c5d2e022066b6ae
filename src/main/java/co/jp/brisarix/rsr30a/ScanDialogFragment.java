/*
 * Shows a plain list of candidate strings and reports a tap on an item straight to the listener by
 * its index, with no OK step. The Cancel button only closes the dialog and never calls the
 * listener. initDialog must be called before the fragment is shown, because onCreateDialog builds
 * the list from the items and listener it stores. With notifyListener true, initDialog also
 * reports defaultIndex to the listener at once, before any dialog exists.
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
 * スキャン機能用ダイアログフラグメントクラス<br>
 * アイテムを選択すると即時リスナに通知する(OKボタンを押す必要なし)<br>
 * キャンセルボタンで閉じると無効
 */
public class ScanDialogFragment extends DialogFragment {
	//===================================================================
	// ◇内部クラスのインタフェース宣言
	//===================================================================
	/**
	 * ScanDialogFragment用インタフェース
	 */
	public interface ScanDialogFragmentInterface extends EventListener {
		/**
		 * 項目選択時コールバック
		 * @param index  選択項目インデックス
		 */
		void itemClick(int index);
	}
	
	//===================================================================
	// ◇メンバ変数
	//===================================================================
    // ダイアログフラグメント
    private AlertDialog.Builder dialog;

    // ダイアログ初期化情報
    private String title = "";
    /**
     * Stays null until initDialog is called; a dialog built while it is null has only the Cancel
     * button.
     */
    private List<String> items = null;
    private int defaultIndex = 0;

    // Listener
    private ScanDialogFragmentInterface listener = null;

    // 項目を選択したときの処理
    private DialogInterface.OnClickListener selectItemListener = new DialogInterface.OnClickListener() {
        // A tap both calls this and closes the dialog, since an AlertDialog dismisses itself after
        // a setItems click.
        public void onClick(DialogInterface dialog, int which) {
        	if (listener != null) {
        		listener.itemClick(which);
        	}
        }
    };
    
	//===================================================================
	// ◇標準メソッド

    /**
     * C/D
     */
    public ScanDialogFragment() {
    	// INOP
    }
	
    /**
     * 本体表示
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so close can tell whether the dialog was ever built.
        dialog = new AlertDialog.Builder(getActivity());
        // タイトル
        
        dialog.setTitle(null);
         
        // アイテム群
        if (items != null) {
            // Example: items ["A", "B", "C"] show as three rows, and tapping "C" calls
            // itemClick(2).
            CharSequence[] itemsArray = items.toArray(new CharSequence[items.size()]);
            dialog.setItems(itemsArray, selectItemListener);
        }
        
        // キャンセルボタン
        dialog.setNegativeButton(android.R.string.cancel, new NegativeButtonClickListener());

        return dialog.create();
    }
	
    //===================================================================
	// ◇プロトコルメソッド(パブリック)

    /**
     * ダイアログ初期化<br>
     * @param title タイトル
     * @param items スキャン候補アイテム群
     * @param defaultIndex 最初に選択させるアイテムのインデックス
     * @param notifyListener TRUEの場合はinitDialog実行と同時にリスナーにスキャンアイテムを通知
     * @param listener リスナー
     */
    public void initDialog(String title, List<String> items, int defaultIndex, boolean notifyListener, ScanDialogFragmentInterface listener) {
    	this.title = title;
    	this.items = items;
    	this.defaultIndex = defaultIndex;
    	this.listener = listener;
    	if (notifyListener && this.listener != null) {
    		this.listener.itemClick(this.defaultIndex);
    	}
    }
    
    /**
     * ダイアログ閉じる<br>
     */
    public void close() {
       	// Before onCreateDialog has run there is no dialog to dismiss, so close does nothing.
       	if (dialog != null) {
       		dismiss();
       	}
    }
    
	//===================================================================
	// ◇プロトコルメソッド(プライベート)
    //===================================================================
    // □□□ OnClickListener(Dialog内ボタン押下通知受信)
	//===================================================================
    // ネガティブボタンを押した場合の処理
    class NegativeButtonClickListener implements DialogInterface.OnClickListener {
        /**
         * Closes without calling the listener, so the caller gets no itemClick for a cancelled
         * scan.
         */
        public void onClick(DialogInterface dialog, int which) {
        	// 最初のボタンイベントで消す
        	dialog.dismiss();
        }
    }
}
