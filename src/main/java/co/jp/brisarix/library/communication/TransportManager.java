/*
 * Mediates between the UI and the Bluetooth communication service and, as a CommandAnalyzer,
 * receives the bytes that service reads. startComService starts the service in foreground mode and
 * binds it. The inner ServiceConnection then stores the service, passes it the ConnectionDelegate
 * and sets this manager as its analyzer. Connect, write and Bluetooth queries are forwarded to
 * that service and mostly return false, null or NOT_CONNECT before binding completes.
 * stopComService stops the command queue, unbinds, stops the service and clears the reference.
 * sendSplitCommand cuts outgoing data into chunks for the subclass's sendSlowData, checking a stop
 * flag guarded by lockHalt before each chunk.
 */
package co.jp.brisarix.library.communication;

import co.jp.brisarix.library.constant.CommonConstant;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import co.jp.brisarix.library.command.CivCommandQueue;
import co.jp.brisarix.library.command.CommandAnalyzer;
import co.jp.brisarix.library.util.ApplicationUtil;
import co.jp.brisarix.rsr30a.R;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 通信（BT/USB）を管理する。
 * UIアプリと通信用サービス間の仲介となる。
 */
public abstract class TransportManager extends CommandAnalyzer {

    private static final String TAG = "TransportManager";
    /**
     * Outcome of a send; sendSplitCommand stops at the first value other than SUCCESS and returns
     * it.
     */
    public enum SEND_CMD_RESULT {
        SUCCESS,              // 成功
        FAILURE,              // 失敗
        SUSPEND_BY_USER,      // ユーザーによる中断

        NOT_CONNECT,          // 未接続

        TIMEOUT_NOT_ACCEPTED,  // FBが返って来ない、もしくは受付Xが返って来ない場合

        TIMEOUT_NO_RESPONSE,   // FD/Y/Zをタイムアウトまでに受信しなかった場合
        RESPONSE_FA            // FAを受信した場合
    };

    /**
     * 600000 ms, that is 10 minutes.
     */
    public static final long EXEC_SLOWDATA_TIMEOUT = 600000;   // msec

    //　スロー線　コマンド長 $$コマンド\n
    private static final int SLOW_DATA_CMD_NAME_LEN = 4;

    /**
     * Size of the mSlowDataCmd buffer and of BT_CMD_BUF_SIZE.
     */
    protected static final int MAX_CMD_LEN=10240;

    // 連続データ受信配列インデックス
    protected static final int BT_CMD_BUF_SIZE = MAX_CMD_LEN;
    protected static final int INDEX_VALUE = 10241;

    private static final String SLOWDATA_ENCODING = "Shift_JIS";

    public static final byte[] SLOWDATA_PREAMBLE_BYTE = {0x24, 0x24};   // $$
    public static final byte[] SLOWDATA_POSTAMBLE_BYTE = {0x0D};        // <CR>

    /**
     * Null until onServiceConnected accepts the binder, and reset to null by stopComService; most
     * forwarding methods check it first.
     */
    private ComService comSrv = null;
    private ConnectionDelegate conDelegate;
    private Activity bindActivity;
    /**
     * Set by startComService or setConType; only BLUETOOTH is accepted when the service binds.
     */
    private CONNECT_TYPE conType;
    /**
     * コネクションの種類
     */
    public enum CONNECT_TYPE {
        BLUETOOTH, USB
    };

    /**
     * Created once in the constructor with this manager, started after a successful bind request
     * and stopped first in stopComService.
     */
    public CivCommandQueue mCivCmdTransQueue = null;

    /**
     * A new instance is made on each startComService call. It is set back to null after unbinding
     * so that a second stop does not unbind again.
     */
    private TransportManager.ServiceConnection myConnection = null;

    protected void setConType(CONNECT_TYPE type) {
        conType = type;
    }

    protected void setConDelegate(ConnectionDelegate con) {
        conDelegate = con;
    }

    private int mSlowDataCmdLen = 0;
    private byte[] mSlowDataCmd = new byte[MAX_CMD_LEN];
    private boolean mIsStopSendSlowData = false;

    /**
     * Guards mIsStopSendSlowData so the flag can be set on one thread while sendSplitCommand reads
     * it on another.
     */
    private final Object lockHalt = new Object();

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// ServiceConnection
    ///////////////////////////////////////////////////////////////////////////////////////////
    private BIND_STATE mBindState;

    /**
     * Android delivers these callbacks on the main thread; each one records a BIND_STATE, which
     * also ends the bind wait.
     */
    private class ServiceConnection implements android.content.ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "ServiceConnection - onServiceConnected");
            boolean result = false;

            // Recorded before the binder is inspected, so the state reads CONNECTED even when the
            // service is rejected below.
            setBindState(BIND_STATE.CONNECTED);

            try{
                // Only the Bluetooth service is accepted; for any other type the service is
                // stopped and result stays false.
                if (conType == CONNECT_TYPE.BLUETOOTH) {
                    result = true;
                    comSrv = ((BluetoothComService.BluetoothServiceBinder) service).getService();
                } else {
                    stopComService(name);
                }

                // Also covers a Bluetooth binder that hands back no service.
                if(comSrv == null) {
                    stopComService(name);
                    result = false;
                }
            }catch (Exception e){
                Log.d(TAG, String.valueOf(e.getMessage()));
                stopComService(name);
                result = false;
            }

            if(result) {
                try{
                    // Gives the service the delegate for link events and makes this manager its
                    // analyzer, so bytes passed to ComService.read arrive in analyze. A failure
                    // here stops the service through the no-argument stopComService.
                    comSrv.init(conDelegate);
                    comSrv.commandAnalyzer = TransportManager.this;
                }catch (Exception e){
                    Log.d(TAG, String.valueOf(e.getMessage()));
                    stopComService();
                    result = false;
                }
            }

            // The delegate hears the outcome whether or not the service was accepted.
            if (conDelegate != null) {
                conDelegate.onServiceConnected(result);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "ServiceConnection - onServiceDisconnected");
            setBindState(BIND_STATE.DISCONNECTED);
            // The service was lost unexpectedly, so the queue is stopped, the stale connection
            // unbound and the service stopped before the UI is told.
            stopComService(name);
            if (conDelegate != null) {
                conDelegate.onServiceDisconnected();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e(TAG, "ServiceConnection - onBindingDied");
            // Only the state is recorded; there is no cleanup or delegate call for a dead binding,
            // and comSrv keeps its value.
            setBindState(BIND_STATE.DIED);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.e(TAG, "ServiceConnection - onNullBinding");
            // As with a dead binding, only the state is recorded and comSrv keeps its value.
            setBindState(BIND_STATE.NULL);
        }
    };

    /**
     * True from just before bind or unbind until a callback, a refused bind or stopComService() clears it. Callers
     * can poll it to wait for the outcome.
     */
    private boolean mWaitSetBindState;
    public boolean isWaitSetBindState() {
        return mWaitSetBindState;
    }

    public void setWaitSetBindState(boolean waitSetBindState) {
        this.mWaitSetBindState = waitSetBindState;
    }

    private BIND_STATE getBindState() {
        return mBindState;
    }

    public void setBindState(BIND_STATE bindState) {
        // Every state change clears the wait flag, which makes this the point where the connection
        // callbacks end the bind wait.
        this.mBindState = bindState;
        setWaitSetBindState(false);
    }

    /**
     * NULL and DIED mirror onNullBinding and onBindingDied.
     */
    enum BIND_STATE {
        CONNECTED,
        DISCONNECTED,
        DIED,
        NULL
    }

    /**
     * スロー線送信を中断する際に連続AF受信を
     * すぐに終わらせるためのフラグ
     */
    public boolean IsStopSendSlowData() {
        boolean isStopSlow = false;

        synchronized(lockHalt) {
            isStopSlow = mIsStopSendSlowData;
        }

        return isStopSlow;
    }
    /**
     * sendSplitCommand never resets this flag. Once set true, it must be set back to false, or
     * every later split send ends at once with SUSPEND_BY_USER.
     */
    public void setIsStopSendSlowData(boolean mIsStopSendSlowData) {
        synchronized(lockHalt) {
            this.mIsStopSendSlowData = mIsStopSendSlowData;
        }
    }

    protected TransportManager(){

        // The field initializer leaves the queue null, so this block runs for every new manager
        // and starts it DISCONNECTED with no bind wait.
        if(mCivCmdTransQueue == null) {
            mCivCmdTransQueue = new CivCommandQueue(this);
            mBindState = BIND_STATE.DISCONNECTED;
            mWaitSetBindState = false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //// startComService - サービス起動
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean startComService(CONNECT_TYPE type, Activity activity, ConnectionDelegate con) {

        Log.d(TAG, "startComService");
        boolean result = false;

        // Only Bluetooth is handled; for USB nothing is started and false is returned.
        if (type == CONNECT_TYPE.BLUETOOTH) {
            if (activity == null) {
                return result;
            }
            if(type == null) {
                return result;
            }
            // Delegate, activity and type are stored before binding because the connection
            // callbacks and stopComService read them.
            conDelegate = con;
            bindActivity = activity;
            conType = type;

            //////// 新規 //////////

            myConnection = new ServiceConnection();

            //////// 始 //////////
            Intent i = new Intent(bindActivity.getApplicationContext(), BluetoothComService.class);

            // The service is started before binding because bindService below passes flags 0,
            // without BIND_AUTO_CREATE, so binding alone would not create it. On Android 8 and
            // later, a foreground start obliges the service to call startForeground soon, which
            // ComService.onCreate does.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(TAG, "Start - startForegroundService");
                bindActivity.startForegroundService(i);
            } else {
                Log.d(TAG, "Start - startService");
                bindActivity.startService(i);
            }

            //////// BIND //////////

            Log.d(TAG, "stopComService - bind処理待ちフラグをセット");
            // Set before bindService so a poller cannot miss the window; onServiceConnected or
            // another callback clears it.
            setWaitSetBindState(true);

            Log.d(TAG, "Start - bindService");
            // True only means the bind request was accepted; the service reference arrives later
            // in onServiceConnected.
            result = bindActivity.bindService(new Intent(bindActivity.getApplicationContext(), BluetoothComService.class), myConnection, 0);

            if(result == true) {
                Log.d(TAG, "Bluetooth Service is Bind");

                // The command queue starts here, before the service has actually connected.
                mCivCmdTransQueue.Start();

            } else {
                Log.e(TAG, "Bluetooth Service is not Bind");
                // No callback follows a refused bind, so the wait ends here.
                setWaitSetBindState(false);

                // Asks the app, through a permission-protected broadcast, to show an error message
                // given by its resource id.
                Intent intent = new Intent("VIEW_TOAST");
                intent.putExtra("StringID", R.string.service_err_dlg_err_msg);
                ApplicationUtil.getApplicationContext().sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);
            }

        } else {
            // USBは未実装
        }

        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //// stopComService - サービス停止
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void stopComService(ComponentName n) {

        Log.d(TAG, "stopComService");
        ComponentName componentName = n;

        try{
            // Stops queued command processing first so nothing is written to a service that is
            // being torn down. Each stage has its own try, so a failed unbind still lets the stop
            // proceed.
            mCivCmdTransQueue.Stop();

            //////// UNBIND //////////

            if (myConnection != null) {

                Log.d(TAG, "stopComService - unbind処理待ちフラグをセット");
                setWaitSetBindState(true);
                Log.d(TAG, "stopComService - unbindService");
                // Unbinding does not trigger onServiceDisconnected, so the wait flag set above is
                // cleared at the end of this method instead.
                bindActivity.unbindService(myConnection);
                myConnection = null;
            }
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }

        try{
            //////// STOP //////////

            if (isServiceRunning(ApplicationUtil.getApplicationContext(), componentName)) {

                // The stop is requested through the application context, the bound activity and
                // the service itself, all naming the same component.
                Intent intent = new Intent();
                intent.setComponent(componentName);
                ApplicationUtil.getApplicationContext().stopService(intent);

                if(bindActivity != null) {
                    Log.d(TAG, "stopComService - stopService");
                    Intent activityIntent = new Intent();
                    activityIntent.setComponent(componentName);
                    bindActivity.stopService(activityIntent);
                }

                if(comSrv != null) {
                    comSrv.stopService(new Intent(comSrv.getApplicationContext(), comSrv.getClass()));
                }

                // Busy-polls the running-service list on the calling thread until the service is
                // gone or 3000 ms have passed; a timeout is only logged.
                long startTime = System.currentTimeMillis();
                while (true) {
                    if (!isServiceRunning(ApplicationUtil.getApplicationContext(), componentName)) {
                        break;
                    }
                    if (System.currentTimeMillis() - startTime > 3000) {
                        // タイムアウトエラー
                        Log.d(TAG, "タイムアウトエラー");
                        break;
                    }
                }
            }
        }catch (Exception e){
            Log.d(TAG, "Exception in stopComService");
            Log.d(TAG, String.valueOf(e.getMessage()));
        }

        // Cleared whatever the outcome, so the forwarding methods treat the service as gone.
        comSrv = null;

        setWaitSetBindState(false);

        Log.d(TAG, "stopComService - End");
    }

    public void stopComService() {

        // Does nothing when no service is bound; otherwise it builds the component from the bound
        // service's own package and class.
        if(comSrv != null) {
            ComponentName n = new ComponentName(comSrv.getPackageName(), comSrv.getClass().getName());
            stopComService(n);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //// isServiceRunning - サービスが起動しているか確認
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean isServiceRunning(Context context,ComponentName n) {
        boolean result = false;
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns false when no ActivityManager is available.
        if (activityManager != null) {

            List<ActivityManager.RunningServiceInfo> services;

            ComponentName componentName = n;

            services = activityManager.getRunningServices(Integer.MAX_VALUE);

            Log.d(TAG, "componentName:" + componentName.getClassName());
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                Log.d(TAG, "serviceName:" + runningServiceInfo.service.getClassName());
                // Compares class names only and ignores the package.
                if (componentName.getClassName().equals(runningServiceInfo.service.getClassName())) {

                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// connect
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Bluetooth接続
    public boolean connectBluetooth(final String address) {

        Log.d(TAG, "connectBluetooth");
        boolean result = false;

        // Requires a bound Bluetooth service, Bluetooth switched on and a non-empty address;
        // otherwise it returns false without trying.
        if (isTypeBluetooth() == false) {
            return result;
        }
        if (getBtEnable() == false) {
            return result;
        }
        if (address == null || address.length() == 0) {
            return result;
        }
        result = ((BluetoothComService) comSrv).connect(address, true);

        return result;
    }

    public boolean openUsb() {
        // 未実装
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// disconnect
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Bluetooth切断
    public boolean disConnectBluetooth() {
        Log.d(TAG, "disConnectBluetooth");
        boolean result = false;

        // Same guards as connectBluetooth, apart from the address.
        if (isTypeBluetooth() == false) {
            return result;
        }

        if (getBtEnable() == false) {
            return result;
        }
        result = ((BluetoothComService) comSrv).disconnect();

        return result;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// Bluetooth制御
    ///////////////////////////////////////////////////////////////////////////////////////////
    public Set<BluetoothDevice> getPairedDevices() {
        Set<BluetoothDevice> devices = null;
        if (isTypeBluetooth() == true) {
            // Null when no Bluetooth service is bound.
            devices = ((BluetoothComService) comSrv).getPairedDevices();
        }
        return devices;
    }

    public boolean isBtSupported() {
        boolean result = false;
        if (isTypeBluetooth() == true) {
            result = ((BluetoothComService) comSrv).isBtSupported();
        }
        return result;
    }

    public boolean getBtEnable() {
        boolean result = false;
        if (isTypeBluetooth() == true) {
            result = ((BluetoothComService) comSrv).getBtEnable();
        }
        return result;
    }

    /**
     * Protects the casts to BluetoothComService in the methods that call it.
     */
    private boolean isTypeBluetooth() {

        if (conType != CONNECT_TYPE.BLUETOOTH) {
            return false;
        }
        if (comSrv == null) {
            return false;
        }
        if (comSrv instanceof BluetoothComService == false) {
            return false;
        }
        return true;
    }

    public BluetoothComService.BT_STATE getBtState() {
        // Unlike the methods above, this skips isTypeBluetooth, so it must only be called while a
        // Bluetooth service is bound.
        BluetoothComService.BT_STATE state = ((BluetoothComService) comSrv).getState();
        return state;
    }

    public boolean isConnect() {
        if(comSrv == null){
            return false;
        }
        return comSrv.isConnect();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// write
    ///////////////////////////////////////////////////////////////////////////////////////////
    protected ComService.WRITE_RESULT write(byte[] data, int offset, int count){

        ComService.WRITE_RESULT result;
        // Returns NOT_CONNECT without touching the service when none is bound or the link is down.
        if (isConnect() == true) {
            result = comSrv.write(data,offset,count);
        } else {
            Log.d(TAG, "write : データ書き込み失敗");
            result = ComService.WRITE_RESULT.NOT_CONNECT;
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// read
    ///////////////////////////////////////////////////////////////////////////////////////////
    protected void setCommandAnalyzer(CommandAnalyzer commandAnalyzer) {
        // Needs a bound service. It replaces this manager as the receiver of incoming bytes until
        // the next bind sets the manager back.
        comSrv.commandAnalyzer = commandAnalyzer;
    }

    public String getDeviceName() {
        String deviceName = null;
        if (comSrv != null) {
            // Null when no service is bound; otherwise the service is cast to the Bluetooth type
            // without a check.
            deviceName = ((BluetoothComService) comSrv).getDeviceName();
        }
        return deviceName;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// コマンド
    ///////////////////////////////////////////////////////////////////////////////////////////
    public TransportManager.SEND_CMD_RESULT sendSplitCommand(byte[] data, int packetSize, byte[][] byteArray) {

        final SEND_CMD_RESULT result_success = SEND_CMD_RESULT.SUCCESS;
        SEND_CMD_RESULT result = result_success;
        // When byteArray is non-null, the trailing partial chunk is not sent but copied into
        // byteArray[0], so the caller must supply an array of at least one element. Null data
        // returns SUCCESS without sending anything.
        byte[][] byteArray2 = byteArray;

        if (data != null) {
            try {

                final int lengthAll = data.length;
                int lengthRemain = lengthAll;

                // One pass more than there are full packets, to leave room for the remainder. For
                // example, 25 bytes with packetSize 10 gives count 3: bytes 0–9 and 10–19 are
                // sent, then the last 5 are sent or handed back. With 20 bytes the loop ends after
                // the second send, because lengthRemain reaches 0. A packetSize of 0 throws and
                // yields FAILURE.
                final int count = lengthAll / packetSize + 1;
                int nextStartIndex = 0;

                for (int i = 0; i < count; i++) {

                    // Checked before every chunk, so a stop request takes effect between chunks,
                    // never partway through one.
                    if (IsStopSendSlowData() == true) {
                        // レイヤーライン書き込み中断要求が来た場合
                        result = SEND_CMD_RESULT.SUSPEND_BY_USER;
                        break;
                    }

                    // This checks the previous chunk's result, so a failed send ends the loop on
                    // the next pass and is what the method returns.
                    if (result != result_success) {
                        // 送信に失敗した場合は抜ける
                        break;
                    }

                    // With empty data, lengthRemain starts below packetSize, so the else branch
                    // runs once with a zero-length chunk.
                    if (lengthRemain >= packetSize) {
                        byte[] buf = Arrays.copyOfRange(data, nextStartIndex, nextStartIndex + packetSize);

                        result = sendSlowData(buf);

                        lengthRemain = lengthRemain - packetSize;
                        nextStartIndex = nextStartIndex + packetSize;

                        if (lengthRemain == 0) {
                            // ぴったり送信した場合、最後の送信が終了した場合
                            break;
                        }

                    } else {

                        if (byteArray2 != null) {
                            // 送信せずに残りデータを返す

                            byteArray2[0] = Arrays.copyOfRange(data, nextStartIndex, nextStartIndex + lengthRemain);
                            break;
                        }

                        // 残りデータ送信
                        byte[] buf = Arrays.copyOfRange(data, nextStartIndex, nextStartIndex + lengthRemain);

                        // The remainder is sent only when the caller gave no array to receive it,
                        // and this send's result is what the method returns.
                        result = sendSlowData(buf);

                        break;
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
                result = SEND_CMD_RESULT.FAILURE;
            }
        }
        return result;
    }

    // スロー線送信
    public abstract SEND_CMD_RESULT sendSlowData(byte[] data);

    // 受信コマンド
    public abstract void analyze(final byte[] buffer, int lengthReceived);
}
