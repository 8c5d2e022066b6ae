/*
 * Makes a button fire repeated clicks while it is held. A long press starts a runnable that calls
 * performClick at once and then again every mInterval milliseconds (100 by default). Lifting the
 * finger, or the view losing its pressed state, stops the loop through cancelButtonRepeat. Held
 * for one second after the long press, it gives about eleven clicks.
 */
package co.jp.brisarix.rsr30a;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * リピートボタンクラス<br>
 * ボタンが長押しされている間リピート動作を継続する
 */
public class RepeatButton extends AppCompatButton implements View.OnLongClickListener {
    private static final int DEFAULT_REPEAT_INTERVAL = 100; //100ミリ秒
    private int mInterval = DEFAULT_REPEAT_INTERVAL;
    private Handler handler;
    private boolean isContinue = true;
    private View mTouchView = null;

    /**
     * コンストラクタ<br>
     * 内部でハンドラ生成
     * @param context アクティビティのコンテキスト
     * @param attrs Viewのアトリビュート
     */
    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
        handler = new Handler();
    }

    /**
     * タッチイベントリスナー
     * リピートボタンを通常のボタンと同じ動作させる
     * @param event タッチイベント
     * @return Trueを返して動作させる
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            cancelButtonRepeat();
        }

        // Covers the case where the button leaves its pressed state, such as the finger sliding
        // off it, before any ACTION_UP arrives.
        if (mTouchView != null && !mTouchView.isPressed()) {
            cancelButtonRepeat();
        }
        // Always returns true, so the button keeps receiving the gesture's later events, including
        // the ACTION_UP that ends the repeat.
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        isContinue = true;
        mTouchView = v;
        handler.post(repeatRunnable);
        return true;
    }

    /**
     * リピート発射周期を設定する
     * @param milSec リピート間隔[ミリ秒]
     */
    public void setInterval(int milSec) {
        mInterval = milSec;
    }

    // Runnableクラス生成(リピートを繰り返す)
    private Runnable repeatRunnable = new Runnable() {
        public void run() {
            if (!isContinue) return;
            performClick(); //ここでクリックイベントを通知
            handler.postDelayed(this, mInterval);   //mInterval後に自分自身を呼び出す
        }
    };

    /**
     * リピート動作のキャンセル
     */
    public void cancelButtonRepeat() {
        isContinue = false;
        mTouchView = null;
    }
}
