/*
 * Shows a toast with a custom layout for a caller-chosen number of milliseconds. setResourceId
 * must store the layout and TextView ids before makeText inflates them. makeText builds the
 * instance, and show() then picks one of two paths. Durations above DISP_TOAST_TIME_MIDDLE re-show
 * the toast by posting this object as a Runnable on its Handler. Shorter ones run once as an
 * AsyncTask that shows, sleeps and cancels, and showCancel() stops the toast and drops pending
 * re-shows.
 */
package co.jp.brisarix.library.notification.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import co.jp.brisarix.library.util.DisplayUtil;

/**
 * Toast表示クラス.
 */
@SuppressLint("ShowToast")
public class CustomToast extends AsyncTask<String, Integer, Integer> implements Runnable {
	/** ログ出力用TAG. */
	private static final String TAG = "CustomToast";
	/** トースト表示タイム2000ms. */
	public static final long DISP_TOAST_TIME_MIDDLE = 2000;
	/** トースト表示タイム1000ms. */
    public static final long DISP_TOAST_TIME_SHORT = 1000;
    /** トースト表示タイム3000ms. */
    public static final long DISP_TOAST_TIME_LONG = 3000;
    /** Toastリソースファイル. */
    private static int s_customToastLayout;
    private static int s_toastTextViewId;

	/**
	 * Interrupt可能スリープ型のToast.
	 */
    private Toast toast = null;
   	private long duration = 0;
   	/**
   	 * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
   	 * object, and run() shows the toast there.
   	 */
   	private Handler handler = new Handler();
   	private boolean halt = false;

   	/**
   	 * コンストラクタ.
   	 */
	public CustomToast() {
	}

	/**
	 * Must run before makeText, since makeText inflates with these ids; being static, the values
	 * apply to every toast made afterwards.
	 */
	public static void setResourceId(final int resId, final int textId) {
		s_customToastLayout = resId;
		s_toastTextViewId = textId;
	}
	/**
	 * Toast表示.
	 * @param context Context
	 * @param text 表示文字列
	 * @param duration 表示時間
	 */
	public static CustomToast makeText(final Context context, final CharSequence text, final long duration) {
		CustomToast customToast = new CustomToast();
		customToast.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		float scale = DisplayUtil.getScaledPixels(context, wm);
		View layout = inflater.inflate(s_customToastLayout, null);
		TextView textView = (TextView)layout.findViewById(s_toastTextViewId);
		textView.setText(text);
		textView.setTextSize(20 * scale);
		customToast.toast.setView(layout);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;
		// The y offset is one eighth of the display height minus 10 pixels: a 1920-pixel-high
		// display gives 1920/8 - 10 = 230.
		customToast.toast.setGravity(Gravity.BOTTOM, 0, height/8 - 10);
		customToast.duration = duration;
		return customToast;
	}

	/**
     * Toast表示中断.
     */
	public void showCancel() {
		toast.cancel();
		this.halt = true;
		handler.removeCallbacks(this);
	}

	/**
     * Toast表示
     */
	public void show() {
		// For 5000 ms the loop posts run() at 0 and 2000 ms and stops when count reaches 4000,
		// which is not below 3000; the final post then lands at 3000 ms.
		if(this.duration > DISP_TOAST_TIME_MIDDLE) {
			int count = 0;
			while(true) {
				// A halt set before this loop ends stops further posting; showCancel() also
				// removes the shows already posted.
				if(count >= (this.duration - DISP_TOAST_TIME_MIDDLE) || this.halt) {
					break;
				}
				handler.postDelayed(this, count);
				count += DISP_TOAST_TIME_MIDDLE;
			}
			if(!this.halt) {
				handler.postDelayed(this, this.duration - DISP_TOAST_TIME_MIDDLE);
			}
		} else {
			// An AsyncTask executes only once, so this path works once per instance: onPreExecute
			// shows, doInBackground sleeps for duration off the main thread, and onPostExecute
			// cancels.
			this.execute();
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		 try {
			 Thread.sleep(duration);
		 } catch (InterruptedException e) {
	 		Log.i(TAG, "An exception occurred in CustomToast()!");
	 		Log.d(TAG, String.valueOf(e.getMessage()));
		 }
		 return 0;
	}

	@Override
	protected void onPreExecute() {
		toast.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		toast.cancel();
	}

	@Override
	public void run() {
		toast.show();
	}

}
