package co.jp.brisarix.library.util;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * <p>Title      : DisplayUtil</p>
 * <p>Description: Utility for displaying objects on screen</p>
 */
public class DisplayUtil
{
    /** TAG string */
    private static final String TAG = "DisplayUtil";
    // 以下の各IDは親アプリで設定することを前提とし、Javaレベルではその扱いのみ記述するようにする
    private static int s_customToastLayout = 0;
    /**
     * Every ID stays 0 until setResourceId is called. The methods that use them need real resource
     * IDs.
     */
    private static int s_toastTextViewId = 0;
    private static int s_notificationTitleStrId = 0;
    private static int s_notificationIconImgId = 0;

    // DPIの値を取得するためだけの画像リソースIDをセットしておく
    private static int s_getScaledPixelsBaseImgId = 0;

    /**
     * Set IDs of resources used by this library
     *
     * @param customToastLayout ID of custom toast layout
     * @param toastTextViewId ID of TextView displayed on toast
     * @param notificationTitleStrId ID of String set on notification
     * @param notificationIconImgId ID of image used as icon on notification
     * @param getScaledPixelsBaseImgId ID of image used to get size of pixel
     */
    public static void setResourceId(int customToastLayout, int toastTextViewId, int notificationTitleStrId, int notificationIconImgId, int getScaledPixelsBaseImgId)
    {
        s_customToastLayout = customToastLayout;
        s_toastTextViewId = toastTextViewId;
        s_notificationTitleStrId = notificationTitleStrId;
        s_notificationIconImgId = notificationIconImgId;
        // Must run before getScaledPixels or createCustomLayoutToast is called.
        s_getScaledPixelsBaseImgId = getScaledPixelsBaseImgId;
    }

    /**
     * AndroidフレームワークのScaledPixelsの取得と同じ計算で、スケールを取得する
     *
     * @param context getResource()をアクセスするためのコンテキスト
     * @param wm search display of default
     * @return アンドロイドの内部動作と同様に動作したスケール値を返す
     */
    public static float getScaledPixels(Context context, WindowManager wm)
    {
        // 基準となる画像リソースを読み込む
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), s_getScaledPixelsBaseImgId);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // 常に縦横の短い側をバインドとしてスケール値を算出する。
        int screenWidthPortrait = ((dm.widthPixels > dm.heightPixels) ? dm.heightPixels : dm.widthPixels);
        // scale = shorter side / image width. For example, 1080 / 360 = 3.0. A resource that fails
        // to decode leaves image null, and the next call throws.
        float scale = (float)screenWidthPortrait / image.getWidth();
        // The bitmap is used only for its width, so it is recycled right away.
        image.recycle();
        return scale;
    }

    /**
     * Remove Notification
     *
     * @param context Activity
     * @param id Id of notification to cancel
     */
    public static void cancelNotification(Context context, int id)
    {
        // getSystemService can return null, so a missing service is skipped.
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager != null)
        {
            manager.cancel(id);
        }
    }

    /**
     * Remove all Notifications
     *
     * @param context Activity
     */
    public static void cancelNotificationAll(Context context)
    {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager != null)
        {
            manager.cancelAll();
        }
    }

    /**
     * Create a toast with a custom layout
     *
     * @param context - Application's context
     * @param message - message to display
     * @param duration - display duration of the toast
     *
     * @return - Toast instance with a custom layout
     */
    public static Toast createCustomLayoutToast(Context context, CharSequence message, int duration){
        // makeText creates the Toast; its default view is then replaced with the custom layout.
        Toast toast = Toast.makeText(context, message, duration);

        // トーストのカスタマイズをするためのインフレータを取得
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 解像度から現在の設定によるピクセルスケールを取得
        float pixelRate = getScaledPixels(context, (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        // カスタマイズ表示するためのviewを生成
        View layout = inflater.inflate(s_customToastLayout, null);

        // Requires s_toastTextViewId to exist in s_customToastLayout, otherwise text is null.
        TextView text = (TextView) layout.findViewById(s_toastTextViewId);
        text.setText(message);
        // The base size of 20 is multiplied by the screen scale, as with the dialog buttons.
        text.setTextSize(20f * pixelRate);

        // 表示カスタマイズする内容を設定
        toast.setView(layout);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The toast is raised one-eighth of the screen height minus 10 pixels from the bottom. For
        // example, a height of 1920 gives 230.
        int offset = (size.y / 8) - 10;
        toast.setGravity(Gravity.BOTTOM, 0, offset);

        return toast;
    }

}
