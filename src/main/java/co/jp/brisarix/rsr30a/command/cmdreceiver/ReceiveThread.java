/*
 * Sends one CivCommand and waits for the reply of the same command kind, as a Callable run on an
 * executor. call registers this object as the CivCommandManager callback, queues the command on
 * the CivTransManager transport, then polls retCmd, which onCommandReceive fills from the
 * manager's side when a reply's getCivCmd matches the sent one. The loop ends only on a match or
 * an interrupt, so the caller must bound it, as CmdReceive does with get's timeout and
 * shutdownNow.
 */
package co.jp.brisarix.rsr30a.command.cmdreceiver;

import android.content.Context;
import android.util.Log;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.util.ApplicationUtil;
import co.jp.brisarix.rsr30a.CivCommandEnum;
import co.jp.brisarix.rsr30a.CivCommandManager;

import java.util.concurrent.Callable;

public class ReceiveThread implements Callable<CivCommand>, CivCommandManager.CivCommandManagerCallback {
    private static final String TAG = "CR.ReceiveThread";
    private CivCommand cmd = null;
    private CivCommandEnum cmdEnum = null;
    /**
     * volatile so the write made in onCommandReceive is seen by the polling loop in call.
     */
    private volatile CivCommand retCmd = null;
    private CivCommandManager commandManager;
    private Context context;
    private TransportManager tranMng;

    /**
     * コンストラクタ
     * @param cmd 送信コマンド
     */
    public ReceiveThread(CivCommand cmd){
        this.cmd = cmd;
        // Kept so onCommandReceive can match replies by kind; a null cmd throws here.
        this.cmdEnum = cmd.getCivCmd();
        commandManager = new CivCommandManager();
        context = ApplicationUtil.getApplicationContext();

        tranMng = CivTransManager.getInstance();
    }

    /**
     * コマンドの送受信処理
     * @return 受信コマンド
     */
    @Override
    public CivCommand call() {
        Log.d(TAG, "コマンド送受信処理を開始します");

        // CivCommandManagerにコンテキストを登録
        commandManager.registerContext(context, ReceiveThread.this);

        if(tranMng != null) {
            // コマンドを送信
            tranMng.mCivCmdTransQueue.invokeCmd(cmd);
            try {
                // 受信を待つ
                while (retCmd == null) {
                    // An interrupt makes sleep throw, which the catch absorbs, so the thread still
                    // reaches the unregister step and returns whatever retCmd holds, usually null.
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }

        // CivCommandManagerにコンテキストを登録解除
        commandManager.unregisterContext(context);

        Log.d(TAG,"コマンド送受信処理を終了します");

        // コマンドの受信
        return retCmd;
    }

    /**
     * コマンドの受信
     * @param cmd 受信したCivCommand
     */
    @Override
    public void onCommandReceive(CivCommand cmd) {
        Log.d(TAG,"onCommandReceive!!");
        if (cmdEnum != null) {
            if (cmdEnum == cmd.getCivCmd()) {
                // Replies of other kinds are ignored; a later matching reply overwrites this one.
                // With cmdEnum null nothing matches and call waits until interrupted.
                retCmd = cmd;
                Log.d(TAG,"指定コマンドを受信しました");
            }
        }

    }

}
