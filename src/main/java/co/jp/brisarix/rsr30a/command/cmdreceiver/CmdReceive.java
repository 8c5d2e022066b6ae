package co.jp.brisarix.rsr30a.command.cmdreceiver;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.util.ThreadFactoryWithNamePrefix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Sends one CI-V command and waits a bounded time for a reply of the same command kind. Callers
 * get null on timeout or any failure, never an exception.
 */
public class CmdReceive {
    private static final String TAG = "CmdReceive";

    /**
     * コマンドの送受信:デフォルトタイムアウト値(3秒)
     * @param sendCmd 送信コマンド
     * @return CivCommand 受信コマンド
     */
    public CivCommand Receive(CivCommand sendCmd){
        CivCommand CivRet = null;
        try {
            int TIME_OUT = 3000;
            CivRet = SendReceive(sendCmd,TIME_OUT);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            Log.e(TAG,"コマンドの送受信に失敗しました");
        }
        return CivRet;
    }

    /**
     * コマンドの送受信:タイムアウト値を指定
     * @param sendCmd 送信コマンド
     * @param TIME_OUT タイムアウト値
     * @return CivCommand　受信コマンド
     */
    public CivCommand Receive(CivCommand sendCmd, long TIME_OUT){
        CivCommand CivRet = null;
        try {
            CivRet = SendReceive(sendCmd,TIME_OUT);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            Log.e(TAG,"コマンドの送受信に失敗しました");
        }
        return CivRet;
    }

    /**
     * コマンドの送受信 本体
     * @param sendCmd 送信コマンド
     * @param TIME_OUT　タイムアウト値
     * @return　CivCommand　受信コマンド
     */
    private CivCommand SendReceive(CivCommand sendCmd,long TIME_OUT) {
        CivCommand CivRet = null;
        // A new pool is made for each call and shut down below, so no threads are shared between
        // calls.
        ExecutorService executor_service = Executors.newCachedThreadPool(new ThreadFactoryWithNamePrefix("CmdReceive"));
        Future<CivCommand> futureCiv = null;
        try {
            futureCiv = executor_service.submit(new ReceiveThread(sendCmd));
            // A timeout, interrupt or task failure all land in the catch below and leave CivRet
            // null.
            CivRet = futureCiv.get(TIME_OUT, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            Log.e(TAG,"コマンドの送受信に失敗しました");
        }

        // Runs whether or not get succeeded. shutdownNow interrupts a task still waiting for its
        // reply, so it unregisters and ends.
        executor_service.shutdownNow();

        return CivRet;
    }
}
