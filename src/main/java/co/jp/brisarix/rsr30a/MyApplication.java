/*
 * Sets up process-wide state before any screen runs, in a fixed order. First it hands the app's
 * view, layout, string and drawable IDs and colors to the shared library's dialog, toast, display
 * and string helpers. Next it stores the application context and installs a default
 * uncaught-exception handler that also stops BluetoothComService. Last it changes the cursor
 * window size. Because all of this runs in Application.onCreate, the library classes hold these
 * values before any activity or service of the process is created.
 */
package co.jp.brisarix.rsr30a;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import co.jp.brisarix.library.communication.BluetoothComService;
import co.jp.brisarix.library.exception.CommonUncaughtExceptionHandler;
import co.jp.brisarix.library.notification.alert.AlertUtil;
import co.jp.brisarix.library.notification.dialog.ItemBase;
import co.jp.brisarix.library.notification.dialog.ListAdapter;
import co.jp.brisarix.library.notification.dialog.SimpleDialog;
import co.jp.brisarix.library.notification.toast.CustomToast;
import co.jp.brisarix.library.util.ApplicationUtil;
import co.jp.brisarix.library.util.ContextUtil;
import co.jp.brisarix.library.util.DialogUtil;
import co.jp.brisarix.library.util.DisplayUtil;
import co.jp.brisarix.library.util.StringUtil;

public class MyApplication extends Application {
    private static final String TAG = "RSR30AApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        // ApplicationUtilにApplicationインスタンスを登録
        ApplicationUtil.setApplicationRef(this);

        //-----------------------------------------------------
        // 各種リソースのリソースIDを登録
        //-----------------------------------------------------
        // ItemBase リソースIDを登録
        // タイトルくん、コンテンツくん、マークくん、コンテンツくんバックグランドカラーID
        ItemBase.setResourceId(R.id.title_txt, R.id.content_txt, -1, Color.GRAY);

        // ListAdapter リソースIDを登録
        // キーIDを持つレイアウトくん(LinearLayout)、選択していないアイテムの上に置かれるガードくん(TextView)
        ListAdapter.setResourceId(R.id.tag_key_id_layout_id, R.id.tag_key_id_placeholder);

        // CustomToast リソースIDを登録
        // LayoutとテキストViewのID
        CustomToast.setResourceId(R.layout.custom_toast_layout, R.id.toast_txt);

        // DisplayUtil リソースIDを登録
        // LayoutとテキストViewのID、アプリ名、アイコン、BtLogo
        DisplayUtil.setResourceId(R.layout.custom_toast_layout,
                R.id.toast_txt,
                R.string.app_name,
                R.drawable.a_04_01_00_03,
                R.drawable.stone);

        // StringUtil リソースIDを登録
        StringUtil.setResourceId(R.string.common_dlg_msg_radio_timeout
                , R.string.common_dlg_msg_bt_not_connected);

        // AlertUtil リソースIDを登録
        AlertUtil.setResourceId(-1);

        // SimpleDialog リソースIDを登録
        SimpleDialog.setBaseColor(-1);

        // DialogUtil リソースIDを登録
        // ステータスバーの色、ボタンカラー、アクションバーカラー
        DialogUtil.setBaseColor(Color.GRAY, -1, -1);

        //-----------------------------------------------------
        // その他
        //-----------------------------------------------------
        // ContextUtil Applicationコンテキストを登録
        ContextUtil.setAppContext(getApplicationContext());

        //-----------------------------------------------------
        // 例外ハンドラ
        //-----------------------------------------------------
        // 未キャッチ例外ハンドラクラスを生成
        Context context = getApplicationContext();
        // Built from the application context, which lives as long as the process, just like the
        // default handler it becomes below.
        CommonUncaughtExceptionHandler commonUncaughtExceptionHandler = new CommonUncaughtExceptionHandler(context);

        // BluetoothComService は未キャッチ例外発生時に強制的にstopをかける
        Class<?> serviceClass = BluetoothComService.class;
        // Added before the handler replaces the default thread handler a few steps below, so the
        // service list is complete by the time any uncaught exception can reach it. From then on,
        // that handler covers every thread without a handler of its own, the main thread included.
        commonUncaughtExceptionHandler.addStopServiceOnCatchException(serviceClass);

        // UncaughtExceptionHandlerを差し替え
        Thread.setDefaultUncaughtExceptionHandler(commonUncaughtExceptionHandler);

        //-----------------------------------------------------
        // SQLite CursorWindow Size変更
        //-----------------------------------------------------
        ApplicationUtil.changeCursorWindowSize(8192);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Only logs; nothing set up in onCreate is undone here.
        Log.w(TAG, "Application.onTerminate()");
    }
}
