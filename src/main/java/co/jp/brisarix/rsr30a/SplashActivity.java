/*
 * Shows the splash layout for two seconds, then opens MainActivity and finishes so the back button
 * does not return to it. The delayed runnable is posted in onCreate, withdrawn in onStop and
 * posted again in onRestart. As a result, the main screen opens only once the splash has stayed
 * visible for the whole delay.
 */
package co.jp.brisarix.rsr30a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    /** スプラッシュ表示時間 */
    private static final int SPLASH_DELAY_MILLIS = 2000;

    private final Handler mHandler = new Handler();
    private final Runnable mSplashHandler = new splashHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");

        // 起動要因にFLAG_ACTIVITY_BROUGHT_TO_FRONTが設定されている場合は終了
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.e(TAG, "Intentに FLAG_ACTIVITY_BROUGHT_TO_FRONT が設定されているため終了");
            // The flag is set when a launch only brings an existing task forward; finishing here
            // leaves that task's screens as they were instead of showing the splash again.
            finish();
        } else {
            // No Title
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Layout setting
            setContentView(R.layout.activity_splash);

            // 後処理のrunnableを登録
            mHandler.postDelayed(mSplashHandler, SPLASH_DELAY_MILLIS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Left (back or home) before the delay: the main screen is not opened behind the user.
        mHandler.removeCallbacks(mSplashHandler);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on the splash screen: the delay starts again.
        mHandler.postDelayed(mSplashHandler, SPLASH_DELAY_MILLIS);
    }

    class splashHandler implements Runnable{
        /** スプラッシュ表示時間経過後に自身を終了し、メインActivityを開始する */
        @Override
        public void run() {
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            //現在のActivityを終了
            finish();
        }
    }
}
