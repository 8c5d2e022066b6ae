/*
 * Keeps a weak reference to the Application in a static field, derives its application context and
 * string resources from it, and changes the CursorWindow size through reflection.
 * setApplicationRef must run before the getters give anything but null, and they return null again
 * once the Application is collected.
 */
package co.jp.brisarix.library.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ApplicationUtil {
	/** ログ出力用TAG. */
	private static final String TAG = "ApplicationUtil";
	/** アプリケーション. */
	private static WeakReference<Application> s_appRef = null;

	/**
	 * CursorWindowSize Change.
	 * @param windowSizeKb CursorWindowSize
	 */
	public static void changeCursorWindowSize(final int windowSizeKb) {
		try {
			Class cWClass = Class.forName("android.database.CursorWindow");
			Field field = cWClass.getDeclaredField("sCursorWindowSize");
			field.setAccessible(true);
			// The size is written in bytes, so windowSizeKb 2048 stores 2097152; any reflection
			// failure is only logged.
			field.setInt(null, windowSizeKb*1024);
		} catch(Exception e) {
			Log.e(TAG, "CursorWindowSize Change Error");
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}

	public static void setApplicationRef(final Application app) {
		if (app == null) {
			ApplicationUtil.s_appRef = null;
		} else {
			ApplicationUtil.s_appRef = new WeakReference<Application>(app);
		}
	}

	public static Application getApplicationRef() {
		Application app = null;
		if (ApplicationUtil.s_appRef != null) {
			app = ApplicationUtil.s_appRef.get();
		}
		return app;
	}

	public static Context getApplicationContext() {
		Context context = null;
		Application app = ApplicationUtil.getApplicationRef();
		if (app != null) {
			context = app.getApplicationContext();
		}
		return context;
	}

	public static String getResString(final int id) {
		// Throws NullPointerException when no Application is held.
		return ApplicationUtil.getApplicationContext().getString(id);
	}

}
