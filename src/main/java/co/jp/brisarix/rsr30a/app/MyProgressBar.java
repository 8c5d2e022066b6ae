/*
 * Holds one shared progress dialog that has no title and can't be cancelled: show closes any
 * dialog still open, then builds and shows a new one from the my_progress_bar layout.
 */
package co.jp.brisarix.rsr30a.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import co.jp.brisarix.rsr30a.R;

public class MyProgressBar {
	private static MyProgressBar mInstance;
	private Dialog mDialog;
	
	public static MyProgressBar getInstance(){
        if (mInstance == null) {
            mInstance = new MyProgressBar();
        }
        return mInstance;
	}
	
	public void show(Context _context ) {
		// Dismissing first means repeated show calls leave at most one visible dialog. A dialog
		// that is replaced is dropped without being dismissed again.
		close();
		mDialog = new Dialog(_context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.my_progress_bar);
		mDialog.setCancelable(false); // キャンセルなし
		mDialog.show();
	}
	
	public void close(){
		if( mDialog != null ){
			if( mDialog.isShowing() ){
				mDialog.dismiss();
			}
		}
	}
}
