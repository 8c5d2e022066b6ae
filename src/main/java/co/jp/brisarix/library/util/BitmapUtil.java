/*
 * Bitmap helpers: a BitmapFactory sample factor for a target size, drawing one bitmap over another
 * into a new one, and a one-shot frame animation that steps through the static smeterImg drawable
 * ids between two levels. The caller must fill smeterImg before asking for an animation, and
 * levels are indexes into it.
 */
package co.jp.brisarix.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

public class BitmapUtil {
	/** ログ出力用TAG. */
	private static final String TAG = "BitmapUtil";

    /**
     * A null array makes createSmeterAnimationDrawable log and return null.
     */
    public static int[] smeterImg;

	public BitmapUtil() {

	}
    public static int getImageResize(final BitmapFactory.Options options
    		, final int tgtWidth, final int tgtHeight) {
        // 幅と高さ
        final int width = options.outWidth;
        final int height = options.outHeight;

        // 画像の縮小率
        int inSampleSize = 1;

        // Stays 1 when both sides fit; otherwise the rounded ratio of the shorter side is used, so
        // 4000x3000 against 1000x1000 gives round(3000/1000) = 3. The rounding can also yield 0.
        if ((width > tgtWidth)  || (height > tgtHeight)) {
        	// 横長の場合は高さを基準にする
        	if (width > height) {
        		inSampleSize = Math.round((float) height / (float) tgtHeight);
            } else {
            	// 縦長または正方形の場合は幅を基準にする
            	inSampleSize = Math.round((float) width / (float) tgtWidth);
            }
        }

        return inSampleSize;

    }

	/**
	 * 画像合成.
	 * @param base 元
	 * @param overlay 合成画像
	 * @return Bitmap
	 */
	public static Bitmap BitmapOverlay(final Bitmap base, final Bitmap overlay) {
		// The result has the overlay's size, and base is drawn first at the origin; both inputs
		// are recycled, so callers must not use them afterwards.
		final Bitmap dest_bmp = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(dest_bmp);
		canvas.drawBitmap(base, 0.0f, 0.0f, null);
		canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
		base.recycle();
		overlay.recycle();

		return dest_bmp;
	}

	/**
	 * S Meter表示アニメーションの作成.
	 * @param context Context
	 * @param iNowLevel 現在レベル
	 * @param iChangeLevel 変更後レベル
	 * @return AnimationDrawable
	 */
	public static AnimationDrawable createSmeterAnimationDrawable(final Context context
			, final int iNowLevel, final int iChangeLevel) {
		AnimationDrawable animationDrawable = null;
		try {
			System.gc();
			int now = iNowLevel;
			int change = iChangeLevel;

			// Out-of-range levels fall back to level 0 instead of failing.
			if((now < 0) || (now >= smeterImg.length)) {
				now = 0;
			}

			if((change < 0) || (change >= smeterImg.length)) {
				change = 0;
			}

			animationDrawable = new AnimationDrawable();
			// Frames run from now to change inclusive in either direction, 1 ms each, shown once:
			// levels 2 to 5 give 2, 3, 4, 5, and equal levels give one frame.
			if(now < change) {
				final Drawable[] drawable = new Drawable[change - now + 1];
				for (int i = 0; i < drawable.length; i++) {
					if(Build.VERSION.SDK_INT >= 21) {
						drawable[i] = context.getResources().getDrawable(
								smeterImg[now + i], context.getTheme());
					} else {
						drawable[i] = context.getResources().getDrawable(
								smeterImg[now + i]);
					}
					animationDrawable.addFrame(drawable[i], 1);
				}
			} else {
				final Drawable[] drawable = new Drawable[now - change + 1];
				for (int i = 0; i < drawable.length; i++) {
					if(Build.VERSION.SDK_INT >= 21) {
						drawable[i] = context.getResources().getDrawable(
								smeterImg[now - i], context.getTheme());
					} else {
						drawable[i] = context.getResources().getDrawable(
								smeterImg[now - i]);
					}
					animationDrawable.addFrame(drawable[i], 1);
				}
			}
			animationDrawable.setOneShot(true);
		} catch(Exception e) {
			Log.e(TAG, "アニメーションの作成に失敗しました");
			return null;
		}
		return animationDrawable;
	}

}
