/*
 * Builds one of five string lists from a Scan object on the loader's background thread and returns
 * the list together with that Scan. The constructor fixes the Scan and the list type, and a null
 * Scan is replaced with a new default one. Every onStartLoading calls forceLoad, so each start
 * reruns loadInBackground. loadInBackground picks one Scan method by type and wraps its array in
 * RetScan. Exceptions are logged, and the value returned is whatever mResult holds at that point.
 */
package co.jp.brisarix.rsr30a.command;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.app.AppDataManager;

/**
 * ScanクラスおよびArrayListで扱う変数をリスト化するAsyncTaskLoader.
 * */
public class ScanAsyncTaskLoader extends AsyncTaskLoader{

	private static final String TAG = "ScanAsyncTaskLoader";

	/**
	 * Set once in the constructor and read in loadInBackground to choose which Scan method builds
	 * the list.
	 */
	private SCAN_LIST_TYPE mType;

	private Scan mParam = null;

	/**
	 * Reset to null at the start of each load, so a failed or unmatched run returns null rather
	 * than the previous run's result.
	 */
	private RetScan mResult = null;

	/**
	 * Pairs the list with the Scan it came from, which is the loader's own mParam instance; as an
	 * inner class each instance also keeps a reference to the loader.
	 */
	public class RetScan {
		private Scan mScan;
		private String [] mStringList;
		RetScan(Scan scan,String mStringList[]) {
			this.mScan = scan;
			this.mStringList = mStringList;
		}
		public Scan getScan() {
			return this.mScan;
		}
		public String[] getList() {
			return this.mStringList;
		}
	}
	/**
	 * 立ち上げるスキャンリストの種別.
	 * この種別に応じたリストが、バックグランドで生成される.<br>
	 */
	public enum SCAN_LIST_TYPE implements EnumValueInterface {
		/** Scanの初期化リスト */
		FIRST_LIST(0),
		/** VFOのAUTOMW用Scanリスト */
		VFO_AUTO_MEM_WRITE_LIST(1),
		/** VFOのプログラム連結用Scanリスト */
		VFO_PROGRAM_LINK_LIST(2),
		/** VFOのプログラムスキャンエッジ用Scanリスト */
		VFO_PROGRAM_SCAN_EDGE_LIST(3),
		/** MRのグループ用Scanリスト */
		MR_GROUP_LIST(4),
		;

		/** EnumValue　拡張クラス*/
		private static final EnumValue<SCAN_LIST_TYPE> enhancer = new EnumValue<SCAN_LIST_TYPE>(values());

		/** 内部的に保持する数値 */
		private int value;

		/**
		 * コンストラクタ.
		 *
		 * @param	value	内部的に保持する数値
		 */
		private SCAN_LIST_TYPE(int value) {
			this.value = value;
		}

		/**
		 * 内部的に保持する数値を取得します.
		 *
		 * @return	内部的に保持する数値
		 */
		@Override
		public int getValue() {
			return value;
		}

		/**
		 * 指定した数値に対応する列挙値を取得する.
		 *
		 * @param	value	変換対象値
		 * @return	列挙値
		 */
		public static SCAN_LIST_TYPE valueOf(int value) {
			return enhancer.valueOf(value);
		}

	}

	/**
	 * インスタンスを生成する
	 * @param context	　Context
	 * @param param　Scan
	 * @param type　種別
	 */
	public ScanAsyncTaskLoader(Context context, Scan param,SCAN_LIST_TYPE type) {
		super(context);

		mParam = param;
		mType = type;
		if(mParam == null) {
			mParam = new Scan();
		}

	}
	@Override
	protected void onStartLoading() {

		Log.d(TAG,"onStartLoading : forceLoad");

		// No cached result is delivered here; every start triggers a fresh background load.
		forceLoad();
	}

	/**
	 * スキャンリストを生成する.
	 * */
	@Override
	public RetScan loadInBackground() {
		Log.d(TAG,"loadInBackground : バックグラウンド処理を開始");
		mResult = null;
		try {
			Log.d(TAG,"loadInBackground : リストの生成を開始" + " : " + mType.name());

			if(mParam != null) {
				switch(mType) {
					case FIRST_LIST :
						{
							// Shift options are enabled only when the current side is in VFO; any
							// other state passes false.
							boolean bEnableShiftOption = true;

							AppDataManager appDM = AppDataManager.getInstance();
							if (appDM.getCurrentSideVfoMr() == CommonEnum.kVfoMr.kVfoMr_VFO) {
								bEnableShiftOption = true;
							} else {
								bEnableShiftOption = false;
							}

							String [] array = mParam.GetFirstScanArray(bEnableShiftOption);
							mResult = new RetScan(mParam,array);
						}
					break;

					case VFO_AUTO_MEM_WRITE_LIST :
						{
							String [] array = mParam.GetVfoAutoMWScanArray();
							mResult = new RetScan(mParam,array);
						}
					break;

					case VFO_PROGRAM_LINK_LIST :
						{
							String [] array = mParam.GetProgramLinkScanArray();
							mResult = new RetScan(mParam,array);
						}
					break;

					case VFO_PROGRAM_SCAN_EDGE_LIST :
						{
							String [] array = mParam.GetProgramScanEdgeArray();
							mResult = new RetScan(mParam,array);
						}
					break;

					case MR_GROUP_LIST :
						{
							String [] array = mParam.GetMrGroupScanArray();
							mResult = new RetScan(mParam,array);
						}
					break;

					default :
						Log.e(TAG,"loadInBackground : 不明なリストのタイプを指定されました");
					break;
				}
			}

			// An exception thrown by a Scan builder skips this block and leaves mResult null.
			if(mResult != null) {
				Log.d(TAG,"loadInBackground : リストの生成が完了" + " : " + mResult.mScan.getLocalArraySize());
			}
		} catch(Exception ex) {
			Log.e(TAG, String.valueOf(ex.getMessage()));
		}
		Log.d(TAG,"loadInBackground : バックグラウンド処理を完了" + " ");

		return mResult;
	}

    /**
     * forceLoad()呼び出しハンドラ
     */
	@Override
	protected void onForceLoad() {
		Log.d(TAG,"onForceLoad");
		super.onForceLoad();
	}

}
