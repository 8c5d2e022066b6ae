/*
 * Stops each non-null registered service when a thread dies from an uncaught exception, then hands
 * the exception to the default handler that was in place when this object was constructed.
 * Services are registered by class through addStopServiceOnCatchException. They are kept in a
 * lazily created list that is read only at crash time, so services may be added at any point
 * before a crash.
 */
package co.jp.brisarix.library.exception;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class CommonUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

	private String TAG = CommonUncaughtExceptionHandler.class.getName();

	private Context mAppCtx = null;

	private Thread.UncaughtExceptionHandler savedUncaughtExceptionHandler = null;
	
	private ArrayList<Class<?>> mStopServiceClassArray = null;
	
	public CommonUncaughtExceptionHandler(Context appctx) {
		mAppCtx = appctx;
		// The handler delegated to is the default in place at construction, so a default installed
		// later is not seen.
		savedUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	public void addStopServiceOnCatchException( Class<?> serviceclass ) {
		if( mStopServiceClassArray == null ) {
			mStopServiceClassArray = new ArrayList<Class<?>>();
		}
		mStopServiceClassArray.add(serviceclass);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, String.valueOf(ex.getMessage()) );
		// DefaultExceptionHandlerに渡す前に実行
		try {
			// Failures while stopping services are caught and logged, so the saved handler below
			// still receives the original exception.
			if( mStopServiceClassArray != null && mStopServiceClassArray.size() > 0 ) {
				for(int ii=0;ii<mStopServiceClassArray.size();ii++){
					Class<?> serviceclass = mStopServiceClassArray.get(ii);
					if( serviceclass != null) {
						Intent intent = new Intent(mAppCtx, serviceclass);
						mAppCtx.stopService(intent);
					}
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			Log.e(TAG, String.valueOf(e.getMessage()) );
		}
		// Default ExceptionHandlerに処理を任せる
		savedUncaughtExceptionHandler.uncaughtException(thread, ex);
	}
}
