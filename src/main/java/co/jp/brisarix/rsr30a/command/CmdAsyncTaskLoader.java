/*
 * Runs one CivCommand through CmdReceive.Receive on the loader's background thread and delivers
 * the command it returns. onStartLoading always calls forceLoad, so each start sends the command
 * again instead of reusing an earlier result.
 */
package co.jp.brisarix.rsr30a.command;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.rsr30a.command.cmdreceiver.CmdReceive;

public class CmdAsyncTaskLoader extends AsyncTaskLoader
{

    private final static String TAG = "CmdAsyncTaskLoader";

    //非同期処理するコマンド
    private CivCommand mParam;
    /**
     * Holds the result of the latest run. It is reset at the start of every load.
     */
    private CivCommand mResult;

    public CmdAsyncTaskLoader( Context context, CivCommand cmd ) {
        super(context);
        mResult = null;
        mParam = cmd;
    }

    @Override
    protected void onStartLoading() {
        Log.d(TAG, "onStartLoading : forceLoad");
        forceLoad();
    }

    @Override
    public CivCommand loadInBackground() {
        Log.d(TAG, "loadInBackground : バックグラウンド処理を開始");

        // Clearing it first makes a failed or skipped run return null rather than the result of an
        // earlier run.
        mResult = null;

        try
        {
            // A null command gives a null result without creating a CmdReceive.
            if(mParam != null)
            {
                CmdReceive Receive = new CmdReceive();
                mResult = Receive.Receive(mParam);
            }
        }
        catch (Exception e)
        {
            // Any exception is swallowed and logged, and the method returns null, also for an
            // exception without a message.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        Log.d(TAG, "loadInBackground : バックグラウンド処理を完了 ");

        return mResult;
    }

    @Override
    protected void onForceLoad() {
        Log.d(TAG, "onForceLoad");
        super.onForceLoad();
    }
}
