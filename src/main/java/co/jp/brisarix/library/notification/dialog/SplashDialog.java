/*
 * Shows a full-window, non-cancelable dialog with one image chosen by device class and
 * orientation. setResourceId stores the layout, image view and four image resource ids in static
 * fields, which the constructor reads when it inflates the layout and picks the image, so it must
 * be called before any SplashDialog is created. getScreenType classifies the configuration and
 * setBackImg maps that class to one of the four stored ids.
 */
package co.jp.brisarix.library.notification.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashDialog extends Dialog {
    private static int s_LayoutXmlId;
    private static int s_ViewIdImageView;
    private static int s_imgIdPhonePort;
	private static int s_imgIdPhoneLand;
	private static int s_imgIdTabPort;
	private static int s_imgIdTabLand;

    private enum SplashScreenType {
        kPhonePort,
        kPhoneLand,
        kTabPort,
        kTabLand
    }

    public static void setResourceId(int layoutId, int imageViewId,
                                     int imgIdPhonePort, int imgIdPhoneLand,
                                     int imgIdTabPort, int imgIdTabLand){
        s_LayoutXmlId = layoutId;
        s_ViewIdImageView = imageViewId;
        s_imgIdPhonePort = imgIdPhonePort;
        s_imgIdPhoneLand = imgIdPhoneLand;
        s_imgIdTabPort = imgIdTabPort;
        s_imgIdTabLand = imgIdTabLand;
    }


    public SplashDialog(Context context) {
        super(context);

        // Must come before setContentView; the platform rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(s_LayoutXmlId, null);
        setContentView(view);

        ImageView imageView = (ImageView)view.findViewById(s_ViewIdImageView);
        setBackImg(imageView);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        // このダイアログはキャンセルさせない
        setCancelable(false);
    }

    /**
     * Does nothing when the inflated layout has no view with the stored image view id.
     */
    private void setBackImg(ImageView image) {
        if (image == null) return;
        SplashScreenType type = getScreenType();
        int imageId = 0;
        switch(type) {
        case kPhonePort:
            imageId = s_imgIdPhonePort;
            break;
        case kPhoneLand:
            imageId = s_imgIdPhoneLand;
            break;
        case kTabPort:
            imageId = s_imgIdTabPort;
            break;
        case kTabLand:
            imageId = s_imgIdTabLand;
            break;
        default : break;
        }

        image.setImageResource(imageId);
    }

    private SplashScreenType getScreenType() {
        int sw = getContext().getResources().getConfiguration().smallestScreenWidthDp;
        // A smallest screen width of 600 dp or more counts as a tablet: 600 gives the tablet
        // images, 599 the phone images.
        boolean isTab = (sw >= 600) ? true : false;

        int orientation = getContext().getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, selects a landscape image.
        boolean isPort = orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;

        SplashScreenType type;

        if (isTab) {
            type = isPort ? SplashScreenType.kTabPort : SplashScreenType.kTabLand;
        }
        else {
            type = isPort ? SplashScreenType.kPhonePort : SplashScreenType.kPhoneLand;
        }

        return type;
    }
}
