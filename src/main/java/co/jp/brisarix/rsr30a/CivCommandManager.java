/*
 * Turns broadcasts with the COMMAND_RECEIVE action into callback calls. registerContext stores the
 * callback and registers the receiver under the library's broadcast permission. Each broadcast's
 * "command" extra is then passed to onCommandReceive, and unregisterContext clears both. The two
 * calls must be paired on the same context, because that single receiver instance is what gets
 * unregistered.
 */
package co.jp.brisarix.rsr30a;

import co.jp.brisarix.library.constant.CommonConstant;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;

/**
 * CIVコマンドの通知を受け取るクラス。
 */
public class CivCommandManager {
    private static final String TAG = "CivCommandManager";

    public static final String COMMAND_RECEIVE = "co.jp.brisarix.rsr30a.command_receive";

    /** CIVコマンド受信用コールバック */
    private CivCommandManagerCallback callback;

    /** Intent受信用（コマンド通知） */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != callback) {
                // The sender must put a CivCommand subclass under the "command" key; if the extra
                // is missing, the broadcast reaches the error log rather than the callback.
                CivCommand command = (CivCommand) intent.getSerializableExtra("command");
                if (null != command) {
                    callback.onCommandReceive(command);
                } else {
                    Log.e(TAG, "Intent経由で受け取ったコマンド基底クラスがNULLです");
                }
            } else {
                Log.e(TAG, "コールバックが無効です");
            }
        }
    };

    /**
     * @param context   コンテキスト
     * @param callback  コマンド通知
     */
    public void registerContext(Context context, CivCommandManagerCallback callback) {
        // コールバック登録
        this.callback = callback;

        // Intent受信用
        IntentFilter intentFilter = new IntentFilter(COMMAND_RECEIVE);
        // With a null handler, onReceive runs on the main thread, so the callback must not block.
        context.registerReceiver(receiver, intentFilter, CommonConstant.BROADCAST_PERMISSION, null);
    }

    /**
     * @param context コンテキスト
     */
    public void unregisterContext(Context context) {
        // コールバック登録削除
        this.callback = null;

        // Intent受信用
        context.unregisterReceiver(receiver);


    }

    /**
     * CIVコマンド受信用コールバック
     */
    public interface CivCommandManagerCallback {
        /**
         * @param command コマンド基本クラス
         */
        void onCommandReceive(CivCommand command);
    }

}
