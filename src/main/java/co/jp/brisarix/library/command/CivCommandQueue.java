/*
 * Queues CI-V commands with a priority and an optional earliest send time, and sends them one at a
 * time from a single worker thread. invokeCmd appends a command unless one with the same id and
 * data bytes is already queued; in that case it can bring the existing entry's send time forward
 * and raise its priority instead. The worker runs while the transport is connected and there is no
 * init error. It sends the highest-priority due entry through CivTransManager, removes it,
 * broadcasts it, and queues display-info reads after set commands. When the queue is empty it
 * periodically queues low-priority meter and scan reads. On disconnect it clears the flags and the
 * queue. Start must run first, because the worker loop reads mThreadPool.
 */
package co.jp.brisarix.library.command;

import co.jp.brisarix.library.constant.CommonConstant;
import android.content.Intent;
import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.util.ApplicationUtil;
import co.jp.brisarix.library.util.BinaryUtil;
import co.jp.brisarix.library.util.ThreadFactoryWithNamePrefix;
import co.jp.brisarix.rsr30a.CivCommandEnum;
import co.jp.brisarix.rsr30a.CivCommandManager;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.CmdFunc;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CivCommandQueue {
    private static final String TAG = "CivCommandQueue";
    /**
     * Interval in ms between batches of regular reads. Because regularTime starts at 0, the first
     * check passes at once.
     */
    private final static long REGULAR_EXE_TIME_NORMAL = 500;
	/**
	 * Sleep in ms while idle with nothing due; LONG_DELAY is the sleep while disconnected.
	 */
	private static final int DELAY = 10;
	private static final int LONG_DELAY = 100;
    /**
     * Time in ms when the worker last queued regular reads; only the worker reads and writes it.
     */
    private long regularTime;

    /**
     * Pending entries shared by callers and the worker, guarded by the list's own monitor. The
     * capacity of 100 is only an initial size, not a limit.
     */
    private final ArrayList<SendCmdData> methodQueue;
    private ExecutorService mThreadPool = null;
    private TransportManager transMgr;
    /**
     * Flags written through the setters and cleared by the worker when the connection is lost.
     */
    private Boolean civInitError;
    private Boolean civInitEnd;
    private Boolean enableRegularCmd;

    public CivCommandQueue(TransportManager _transMgr) {
        transMgr = _transMgr;
        civInitError = false;
        civInitEnd = false;
        enableRegularCmd = false;
        methodQueue = new ArrayList<>(100);
    }

    /**
     * Creates a new single-thread executor on each call and submits one worker to it; the worker's
     * catch block uses this to restart.
     */
    public void Start() {
        Log.d(TAG, "Thread Start");
        mThreadPool = Executors.newSingleThreadExecutor(new ThreadFactoryWithNamePrefix(TAG));
        mThreadPool.submit(new CivCommandQueueThread());
    }

    /**
     * shutdown does not interrupt the running worker; the worker exits when its loop next sees
     * isShutdown.
     */
    public void Stop() {
        if (mThreadPool != null) {
            Log.d(TAG, "Thread Stop");
            mThreadPool.shutdown();
        }
    }

    /**
     * Drops every pending entry. If the worker is mid-send, its later removal of that entry finds
     * nothing and has no effect.
     */
    public void RemoveAllResentCmd() {
        synchronized (methodQueue) {
            methodQueue.clear();
        }
    }

    /**
     * While false, the worker never queues the periodic reads.
     */
    public void EnableRegularCmd(Boolean enable) {
        enableRegularCmd = enable;
    }

    /**
     * Also true while an entry is being sent, because the worker removes it only after the send
     * returns.
     */
    public boolean GetUnsentCmd() {
        if (!methodQueue.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Normal priority and no delay, so the entry is due at once.
     */
    public boolean invokeCmd(CivCommand command) {
        return invokeCmd(command, SendCmdData.CMD_PRIORITY.CMD_PRIORITY_NORMAL, 0);
    }

    /**
     * Returns true only when a new entry is appended; returns false when the command merged into
     * an existing one.
     */
    public synchronized boolean invokeCmd(CivCommand command, SendCmdData.CMD_PRIORITY priority, long delay)
    {
        Boolean cmdFlag = false;
        long regTime = System.currentTimeMillis();

        long reqTime;
        // A positive delay becomes an absolute time, e.g. regTime 1000 and delay 200 give 1200. A
        // value of 0 means due at once, since the worker treats sendReqTime <= now as due.
        if (delay > 0) {
            reqTime = regTime + delay;
        }
        else {
            reqTime = 0;
        }

        ArrayList<SendCmdData> mQueue;
        synchronized (methodQueue) {
            // Scans a snapshot so the worker can change the list during the scan. The method is
            // synchronized, so two callers cannot both add the same command.
            mQueue = (ArrayList<SendCmdData>)methodQueue.clone();
        }

        Boolean sameCmd = false;
        // The up/down frequency command is never merged, so each request is queued separately.
        if (command.getCivCmd() == CivCommandEnum.CIV_CMD_FREQ_MR_WX_UP_DOWN)
        {
            Log.i(TAG, "UpDnコマンドを登録しました。");
        }
        else
        {
            for (SendCmdData regCmd : mQueue) {
                // Matches by content of the id and data byte arrays. Because the clone is shallow,
                // edits to regCmd change the live entry the worker sees.
                if ((Arrays.equals(regCmd.cmdData.getCmdId(), command.getCmdId()))
                        && (Arrays.equals(regCmd.cmdData.getCmdData(), command.getCmdData())))
                {
                    sameCmd = true;
                    // An existing entry with time 0 is already due, so its time is left as is.
                    if (regCmd.sendReqTime == 0)
                    {
                        Log.i(TAG, String.format(Locale.US, "すでに登録されているコマンドです。(%d)", regTime));
                    }
                    else if (regCmd.sendReqTime > reqTime)
                    {
                        Log.i(TAG, String.format(Locale.US, "すでに登録されているコマンドです。送信要求時間を更新しました。(old:%d / new:%d)",
                                regCmd.sendReqTime, reqTime));
                        regCmd.sendReqTime = reqTime;
                    }
                    else
                    {
                        Log.i(TAG, String.format(Locale.US, "すでに登録されているコマンドです。(old:%d / new:%d)",
                                regCmd.sendReqTime, reqTime));
                    }

                    // Priority is only ever raised here, never lowered.
                    if (priority.intValue() > regCmd.priority.intValue())
                    {
                        Log.i(TAG, "すでに登録されているコマンドです。優先順位を更新しました。(old:" + regCmd.priority.toString() + " / new:" + priority.toString() + ")");
                        regCmd.priority = priority;
                    }
                }
            }
        }

        if ((!sameCmd))
        {
            cmdFlag = true;

            Log.i(TAG, String.format(Locale.US, "要求を登録しました。(%d)", regTime));
            synchronized (methodQueue) {
                // registryTime is the call time; sendReqTime is 0 or the computed absolute time.
                SendCmdData cmdData = new SendCmdData(command, priority, regTime, reqTime);
                methodQueue.add(cmdData);
            }
        }
        return cmdFlag;
    }

    public Boolean getCivInitError() {
        return civInitError;
    }

    public void setCivInitError(Boolean init) {
        civInitError = init;
    }

    public Boolean getCivInitEnd() {
        return civInitEnd;
    }

    public void setCivInitEnd(Boolean init) {
        civInitEnd = init;
    }

    /**
     * Worker loop that selects, sends and removes entries and queues follow-up reads; it runs on
     * the executor created by Start.
     */
    private class CivCommandQueueThread implements Runnable {
        @Override
        public void run() {
            try {
                // Ends once Stop has shut down the executor that mThreadPool currently refers to.
                while ((!mThreadPool.isTerminated()) && (!mThreadPool.isShutdown())) {
                    if ((transMgr.isConnect()) && !civInitError)
                    {
                        // 現在時刻を取得
                        long nowTime = System.currentTimeMillis();

                        ArrayList<SendCmdData> mQueue;
                        synchronized (methodQueue) {
                            // Works on a copy so the lock is not held during the send, letting
                            // invokeCmd add entries meanwhile.
                            mQueue = (ArrayList<SendCmdData>)methodQueue.clone();
                        }

                        if ((mQueue == null) || (mQueue.isEmpty()))
                        {
                            if ((civInitEnd) && (enableRegularCmd))
                            {
                                // 定期実行のコマンドがないので定期送信要求
                                if (nowTime > (regularTime + REGULAR_EXE_TIME_NORMAL))
                                {
                                    // Updated before the AppDataManager check, so when regular
                                    // reads are disabled the next attempt still waits a full
                                    // interval.
                                    regularTime = nowTime;
                                    if (AppDataManager.EnableRegularCmd()) {
                                        AppDataManager appData = AppDataManager.getInstance();
                                        Log.d(TAG, String.format(Locale.US, "定期実行コマンドの送信要求を登録。(%d, インターバル:%d)", nowTime, REGULAR_EXE_TIME_NORMAL));

                                        try {
                                            // SqlSMeter更新
                                            DisplayInfo disp_info = appData.getDisplayInfo(CommonEnum.kSide.kSideM);
                                            if (disp_info != null) {
                                                CommonEnum.kDisplayType disp_type = disp_info.getDispType();

                                                // With dual display types, each side gets its own
                                                // S-meter read; otherwise one combined MS read is
                                                // queued.
                                                if ((disp_type == CommonEnum.kDisplayType.kDisplayType_Dual_M) || (disp_type == CommonEnum.kDisplayType.kDisplayType_Dual_S)) {
                                                    // Called from the worker itself; duplicate merging
                                                    // in invokeCmd keeps repeated polls from piling up.
                                                    invokeCmd(CmdFunc.readCmd_SqlSMeter(CommonEnum.kSide.kSideM), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                                    invokeCmd(CmdFunc.readCmd_SqlSMeter(CommonEnum.kSide.kSideS), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                                } else {
                                                    invokeCmd(CmdFunc.readCmd_SqlSMeter(CommonEnum.kSide.kSideMS), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                                }
                                            }
                                            // The receiver changes its scan status by itself.
                                            invokeCmd(CmdFunc.readCmd_ScanStatus(), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                        }
                                        catch (Exception e)
                                        {
                                            Log.e(TAG, String.valueOf(e.getMessage()));
                                            // toDo ポーリング中断すべきか？
                                        }
                                    }
                                }
                                else
                                {
                                    // まだ定期実行のコマンドを送信していない
                                    // loopパフォーマンス対策
                                    Thread.sleep(DELAY);
                                }
                            }
                        }
                        else
                        {
							// Holds the chosen entry so the finally block can remove exactly that
							// object.
							SendCmdData sendCmdData = null;

                            // 条件を満たした優先順位が一番高い送信コマンド
                            SendCmdData cmd = null;

                            // Picks the due entry with the highest priority, and because of the
                            // strict comparison ties go to the earliest in the list. For example,
                            // [LOW due, HIGH at a future time, NORMAL due] selects NORMAL.
                            for (SendCmdData sendData : mQueue) {
                                if (sendData.sendReqTime <= nowTime) {
                                    if ((cmd == null) || (sendData.priority.intValue() > cmd.priority.intValue())) {
                                        cmd = sendData;
                                    }
                                }
                            }

                            if (cmd != null)
                            {
                                // 送信要求コマンドがあるなら送信
                                CivCommand sendCmd = cmd.cmdData;
                                sendCmdData = cmd;

                                try {
                                    Log.i(TAG, "コマンドを送信しました。(" + sendCmd.getCivCmd().toString() + ")");
                                    CivTransManager.getInstance().sendCivCommand(sendCmd);
                                    // The response is read from the command object right after
                                    // sendCivCommand returns; the logged time is measured from
                                    // nowTime.
                                    byte[] rxCmd = sendCmd.getResult().resultData;
                                    long rtnTime = System.currentTimeMillis();
                                    if (rxCmd == null) {
                                        Log.i(TAG, "応答受信 (" + (rtnTime - nowTime) + " ms)");
                                    } else {
                                        Log.i(TAG, "応答受信 (" + (rtnTime - nowTime) + " ms) : " + BinaryUtil.convHexByteArrayToStringWithSP(Arrays.copyOfRange(rxCmd, 0, rxCmd.length)));
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "コマンド送信失敗");
                                    // toDo 送信失敗すべきか？
                                }
                                finally {
                                    // SendCmdData does not override equals, so this removes by
                                    // identity and leaves an identical command queued later
                                    // untouched.
                                    synchronized (methodQueue) {
                                        methodQueue.remove(sendCmdData);
                                        Log.i(TAG, "送信待ちコマンド件数（" + methodQueue.size() + ")");
                                    }
                                }

                                // Broadcast even after a failed send, carrying the command so
                                // receivers can read its result, and limited by the broadcast
                                // permission.
                                Intent intent = new Intent(CivCommandManager.COMMAND_RECEIVE);
                                intent.putExtra("command", sendCmd);
                                ApplicationUtil.getApplicationContext().sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);

                                // Set commands whose enum asks for it trigger a re-read of display
                                // info, so the display reflects the change.
                                if ((sendCmd.isSetCmd()) && (sendCmd.getCivCmd().getReadAtSetting())) {
                                    AppDataManager appData = AppDataManager.getInstance();
                                    DisplayInfo disp_info = appData.getDisplayInfo(CommonEnum.kSide.kSideM);
                                    if (disp_info != null) {
                                        CommonEnum.kDisplayType disp_type = disp_info.getDispType();

                                        // A main/sub access change re-reads both sides on dual
                                        // displays, or the combined MS side otherwise.
                                        if (sendCmd.getCivCmd() == CivCommandEnum.CIV_CMD_MAIN_SUB_ACCESS) {
                                            if ((disp_type == CommonEnum.kDisplayType.kDisplayType_Dual_M) || (disp_type == CommonEnum.kDisplayType.kDisplayType_Dual_S)) {
                                                invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideM), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                                invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideS), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                            } else {
                                                invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideMS), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                            }
                                        } else if (sendCmd.getCivCmd() == CivCommandEnum.CIV_CMD_SUB_BAND) {
                                            invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideM), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                            invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideS), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_LOW, 0);
                                        } else {
                                            // Other commands re-read only their own side at
                                            // BELOW_NORMAL, so these reads go ahead of LOW regular
                                            // polls.
                                            switch (sendCmd.getSide()) {
                                                case kSideM:
                                                    invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideM), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_BELOW_NORMAL, 0);
                                                    break;
                                                case kSideS:
                                                    invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideS), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_BELOW_NORMAL, 0);
                                                    break;
                                                default:
                                                    invokeCmd(CmdFunc.readCmd_DisplayInfo(), SendCmdData.CMD_PRIORITY.CMD_PRIORITY_BELOW_NORMAL, 0);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // 送信時刻に達したコマンドがないので待機
                                Thread.sleep(DELAY);
                            }
                        }
                    }
                    else
                    {
                        // Resets state so that after reconnecting, init must finish again before
                        // regular reads resume, and stale commands are not sent.
                        civInitError = false;
                        civInitEnd = false;
                        enableRegularCmd = false;
                        if (methodQueue.isEmpty() == false) {
                            RemoveAllResentCmd();
                        }
                        // 接続状態にないので待機
                        Thread.sleep(LONG_DELAY);
                    }
                }
                Log.e(TAG, "ThreadPool - isTerminated or isShutdown");
            }
            catch (Exception e)
            {
                Log.e(TAG, String.valueOf(e.getMessage()));
                Stop();
                Start();
            }
        }
    }
}
