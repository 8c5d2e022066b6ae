/*
 * Runs a UseXmlCoreBase read or write job on an AsyncTask background thread and reports start,
 * progress and finish to a UseXmlTaskListener. The integer passed to execute picks the mode:
 * XML_TASK_MODE_READ runs doReadXml then doAfterRead, and any other value runs doPreWrite then
 * doWriteXml. In each mode the second step runs only if the first returns success. The core
 * reports progress back through this task, and the finish callback receives the last recorded
 * cause together with the core's finishParamDict.
 */
package co.jp.brisarix.library.xml;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.Map;

public class UseXmlTask extends AsyncTask<Integer, Double, Void> implements UseXmlCoreBase.UseXmlCoreListener {

	private static final String TAG = "UseXmlTask";

	public interface UseXmlTaskListener
	{		
        public void onXmlThreadStarted();
        public void onXmlThreadProgress(double progress);
        public void onXmlThreadFinished(CommonWorkerThreadDef.ThreadFinishCause cause, Map<String, Object> finishParam);
	}

	public final static Integer XML_TASK_MODE_READ = Integer.valueOf(1);
	public final static Integer XML_TASK_MODE_WRITE = Integer.valueOf(2);
	
	private UseXmlTaskListener mListener = null;
	
	private UseXmlCoreBase currentUseCore = null;
	
	/**
	 * A Handler created this way is bound to the Looper of the thread that constructs the task,
	 * and the start notification posted from doInBackground runs on that thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Starts as unknown and keeps that value when the core is null; onPostExecute reports whatever
	 * value it holds at the end.
	 */
	private CommonWorkerThreadDef.ThreadFinishCause finishCause;

	public UseXmlTask(UseXmlCoreBase core) {
		super();
		
		currentUseCore = core;
		
		currentUseCore.setListener(this);
		
		finishCause = CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishUnknown;
	}

	public void setListener(UseXmlTaskListener listener){
		mListener = listener;
	}
	
	/**
	 * Only asks the core to cancel through notifyCancel and does not call AsyncTask.cancel, so
	 * onPostExecute still runs and reports the cause the core returns.
	 */
	public void stopThread(){

		Log.d(TAG, "エクスポートスレッド終了");
		
		if(currentUseCore != null)
			currentUseCore.notifyCancel();
	}
	
	@Override
	public void onXmlCoreProgress(double progress) {
		
		// 進捗をアップデート onProgressUpdate() が呼び出される
        publishProgress(progress);
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Integer... params) {

		// With no mode argument, the task fails without sending a start notification.
		if( params == null || params.length <= 0 ){
			finishCause = CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishFailed;
			
			return null;
		}

		// スレッド開始通知
		mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                	mListener.onXmlThreadStarted();
                }
            }
        });
		
		if(currentUseCore != null){

			if(params[0].compareTo(XML_TASK_MODE_READ) == 0){
				finishCause = currentUseCore.doReadXml();
				if(finishCause != CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishSuccess){
					return null;
				}
				
				finishCause = currentUseCore.doAfterRead();
			}
			else{
				finishCause = currentUseCore.doPreWrite();
				if(finishCause != CommonWorkerThreadDef.ThreadFinishCause.kThreadFinishSuccess){
					return null;
				}
				
				finishCause = currentUseCore.doWriteXml();
			}
		}
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Double... values) {

		if(mListener != null){
			mListener.onXmlThreadProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {

		Map<String, Object> finishParam;
		
		Log.d(TAG, "エクスポートスレッド終了通知");
		
		finishParam = null;
		if(currentUseCore != null){
			// finishParamDict is read after the background work has ended, so whatever the core
			// stored in it during the run is passed on.
			finishParam = currentUseCore.finishParamDict;
		}
		
		// スレッド終了通知
		if(mListener != null){
			mListener.onXmlThreadFinished(finishCause, finishParam);
		}
	}

}
