/*
 * Base for a communication service that runs in the foreground and passes received bytes to a
 * command analyzer. onCreate builds a notification suited to the running Android version and calls
 * startForeground with the process id as the notification id. onDestroy leaves the foreground
 * state and cancels that same id. Subclasses supply the binder that onBind returns, the connection
 * check and the write path. They call read with incoming data, which goes on to commandAnalyzer,
 * so the binding side must set commandAnalyzer and pass a ConnectionDelegate through init before
 * data arrives.
 */
package co.jp.brisarix.library.communication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.jp.brisarix.library.command.CommandAnalyzer;
import co.jp.brisarix.library.util.DisplayUtil;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;

/**
 * 通信用サービスのベースクラス
 */
public abstract class ComService extends Service {

    private static final String TAG = "ComService";

    /**
     * 書き込み結果
     */
    public enum WRITE_RESULT {
        SUCCESS,
        NOT_CONNECT,
        FAILURE
    };

    // プロセス番号（フォアグランドサービス化のため）
    protected static final int PROCESS_ID = android.os.Process.myPid();

    /**
     * Returned as is from onBind, so a subclass must assign it before clients bind; the binding
     * side casts it to its own binder type.
     */
    protected IBinder mBinder;

    /**
     * Target of read; the transport manager assigns itself here once bound, and it must be
     * non-null before any data is read.
     */
    protected CommandAnalyzer commandAnalyzer;

    /**
     * Connection callbacks handed over in init; subclasses reach them through getConDelegate.
     */
    private ConnectionDelegate conDelegate;

    /**
     * Only stores the delegate and always reports success.
     */
    protected boolean init(ConnectionDelegate con) {
        conDelegate = con;
        return true;
    }

    protected ConnectionDelegate getConDelegate() {
        return  conDelegate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification=null;

        // The channel name and title come from resources, while both builders get the same fixed
        // channel id string.
        String channelName = getResources().getString(R.string.notification_channel_name);
        String titleValue = getResources().getString(R.string.notification_title);

        try{
            // Android 8 (API 26) and later need a registered notification channel, so that path
            // creates one before building.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // 8以降の処理
                notification = CreateNotification_AfterOreo(this,"co.jp.brisarix.rsr30a",channelName,titleValue);
            } else {
                // 8未満の処理
                notification = CreateNotification_UnderOreo(this,"co.jp.brisarix.rsr30a",channelName,titleValue);
            }

            // フォアグラウンドサービスから起動された状態にする
            Log.d(TAG, "Init - startForeground");
            // The process id doubles as the notification id, which onDestroy cancels. Exceptions
            // are only logged, leaving the service running without foreground status.
            startForeground(PROCESS_ID, notification);
        }catch (Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until it
        // is started again explicitly.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * serviceがdestoroyされるときに呼ばれる
     */
    @Override
    public void onDestroy() {

        Log.d(TAG, "onDestroy");

        // フォアグラウンド化を解除し、通知を消す
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        // Cancels by the same id given to startForeground, in case the notification remains after
        // stopForeground.
        DisplayUtil.cancelNotification(getApplicationContext(),PROCESS_ID);

        try{
            Intent intent = new Intent(this.getApplicationContext(),this.getClass());
            // Also asks for this concrete subclass to be stopped through an explicit intent; a
            // failure here is only logged.
            stopService(intent);
        }catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        super.onDestroy();
    }

    abstract protected boolean isConnect();

    /**
     * TransportManager.write calls this only after isConnect has returned true.
     */
    abstract  protected WRITE_RESULT write(final byte[] data, int offset, int count);

    /**
     *  フォアグラウンドサービス化のための通知メッセージを構築する
     *  @param context - [IN] context
     *  @param channelId - [IN] channel_id
     *  @param channelName - [IN] channel_name
     *  @param expandText - [IN] app_title
     *  @return  RESULT CODE - [OUT] Notification オブジェクト
     */
    private Notification CreateNotification_UnderOreo(Context context, String channelId,String channelName, String expandText){
        Notification rtn_notification=null;
        try{
            //通知がタップされたときに開くアクティビティを追加して、ペンディングインテントのインスタンスを取得
            PendingIntent pendingintent = getPendingIntent(context);

            // The channel id has no effect below Android 8, where the priority set on the builder
            // controls how the notification is presented.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);
            // foregroundサービス化ＯＮ
            builder
                    .setOngoing(true)
                    //小さなアイコン
                    .setSmallIcon(R.drawable.notification_icon)
                    //コンテント タイトル
                    .setContentTitle(expandText)
                    //プライオリティを最低に設定、この状態ではアイコンは表示されない
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    //通知のカテゴリ別処理 フォービジブル
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setColorized(true);

            // getPendingIntent can return null, in which case the notification gets no tap action.
            if(pendingintent != null) {
                builder.setContentIntent(pendingintent);
            }
            rtn_notification = builder.build();
        }catch (Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
         // Null when building threw; onCreate then passes that null to startForeground.
         return rtn_notification;
    }

    /**
     *  フォアグラウンドサービス化のための通知メッセージを構築する
     *  @param context - [IN] context
     *  @param channelId - [IN] channel_id
     *  @param channelName - [IN] channel_name
     *  @param expandText - [IN] app_title
     *  @return  RESULT CODE - [OUT] Notification オブジェクト
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification CreateNotification_AfterOreo(Context context, String channelId,String channelName, String expandText){
        Notification rtn_notification=null;
        try{
            //通知チャンネルのインスタンスを作成
            NotificationChannel channel = new NotificationChannel(channelId,channelName,NotificationManager.IMPORTANCE_LOW);

            //ロック画面では通知の内容を表示しないように設定
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            //通知が来た時に通知ライトを点灯しない
            channel.enableLights(false);
            //通知が来た時に端末を振動させない
            channel.enableVibration(false);
            //通知の優先度を設定
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            //新しく変更したチャンネル情報を追加して設定
            NotificationManager notification_manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // The channel is registered before building so the notification is posted on it;
            // importance is LOW both in the constructor and through setImportance.
            notification_manager.createNotificationChannel(channel);

            //通知がタップされたときに開くアクティビティを追加して、ペンディングインテントのインスタンスを取得
            PendingIntent pendingintent = getPendingIntent(context);

            // Unlike the pre-8 builder, no priority is set, because from Android 8 on the
            // channel's importance governs presentation.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);
            // foregroundサービス化ＯＮ
            builder
                    .setOngoing(true)
                    // スモール アイコン
                    .setSmallIcon(R.drawable.notification_icon)
                    //コンテント タイトル
                    .setContentTitle(expandText)
                    //通知のカテゴリ別処理 フォービジブル
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setColorized(true);

            if(pendingintent != null) {
                builder.setContentIntent(pendingintent);
            }
            rtn_notification = builder.build();
        }catch (Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return rtn_notification;
    }

    /**
     * 通知タップ時に開くPendingIntentを取得する
     */
    private PendingIntent getPendingIntent(Context context){
        //通知がタップされたときに開くアクティビティを追加して、ペンディングインテントのインスタンスを取得する
        Intent intent = new Intent(context,MainActivity.class);

        // Request code 0 and flags 0. On failure it retries with an empty intent, and the result
        // may still be null.
        PendingIntent pendingintent = PendingIntent.getActivity(context,0,intent,0);

        if(pendingintent == null){
            pendingintent = PendingIntent.getActivity(context, 0,new Intent(), 0);
            Log.d(TAG, "PendingIntent.getActivity() failed!");

            if(pendingintent == null) {
                Log.d(TAG, "PendingIntent.getActivity() failed2!");
            }
        }
        else
        {
            Log.d(TAG, "PendingIntent.getActivity() success!");
        }

        return pendingintent;
    }

    protected void read(byte[] data, int lengthReceived){
        // Hands the received bytes to the analyzer on the caller's thread; commandAnalyzer must
        // already be set.
        commandAnalyzer.analyze(data, lengthReceived);
    }

    /**
     * Subclass binders expose their service; TransportManager casts the IBinder it receives to the
     * Bluetooth subclass of this binder.
     */
    public abstract class BindServiceBinder extends Binder {
        protected abstract ComService getService();
    }
}
