/*
 * Stores three settings in the app's private SharedPreferences file, named after the package: an
 * auto screen-off flag and the receiver and application CIV addresses, kept as hex strings.
 * getInstance must be called with a Context before any getter or setter, because the preferences
 * and the editor are static and are created only on the first init. setAddress works apart from
 * the store: it pushes the two hex strings it is given to the CivTransManager singleton.
 */
package co.jp.brisarix.rsr30a.app;

import android.content.Context;
import android.content.SharedPreferences;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.util.StringUtil;

public class SettingsDataManager {

    private final static String  AUTO_SCREEN_OFF_NAME = "autoScreenOff";
    private final static boolean AUTO_SCREEN_OFF_DEFAULT_VALUE = false;

    private final static String  RECEIVER_CIV_ADDRESS_NAME = "receiverCIVAddress";
    private final static String  RECEIVER_CIV_ADDRESS_DEFAULT_VALUE = "9C";

    private final static String  APP_CIV_ADDRESS_NAME = "applicationCIVAddress";
    private final static String  APP_CIV_ADDRESS_DEFAULT_VALUE = "E0";

    private static SettingsDataManager  mInstance;
    private static SharedPreferences    mSharedPreferences;
    /**
     * A single editor is reused by every setter, and each setter calls apply, so writes are saved
     * asynchronously one key at a time.
     */
    private static SharedPreferences.Editor mEditor;

    public static SettingsDataManager getInstance( Context context ) {
        if( mInstance == null ) {
            mInstance = new SettingsDataManager();
        }
        // init runs on every call but does its work only once, so the Context passed after the
        // first call is ignored.
        init( context );
        return mInstance;
    }

    private static void init(Context context) {
        if( mSharedPreferences == null ) {
            mSharedPreferences = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
            mEditor = mSharedPreferences.edit();
            mEditor.apply();
        }
    }

    public boolean isAutoScreenOff(){
        return mSharedPreferences.getBoolean( AUTO_SCREEN_OFF_NAME, AUTO_SCREEN_OFF_DEFAULT_VALUE );
    }

    public void setAutoScreenOff( boolean isAuto ) {
        mEditor.putBoolean( AUTO_SCREEN_OFF_NAME, isAuto );
        mEditor.apply();
    }

    public String getReceiverCivAddress() {
        return mSharedPreferences.getString( RECEIVER_CIV_ADDRESS_NAME, RECEIVER_CIV_ADDRESS_DEFAULT_VALUE );
    }

    public void setReceiverCivAddress( String  address ) {
        mEditor.putString( RECEIVER_CIV_ADDRESS_NAME, address );
        mEditor.apply();
    }

    public String getAppCivAddress() {
        return mSharedPreferences.getString( APP_CIV_ADDRESS_NAME, APP_CIV_ADDRESS_DEFAULT_VALUE );
    }

    public void setAppCivAddress( String  address ) {
        mEditor.putString( APP_CIV_ADDRESS_NAME, address );
        mEditor.apply();
    }

    /**
     * Removes every key, so afterwards the getters return their defaults: false, "9C" and "E0".
     */
    public void clearAll() {
        mEditor.clear();
        mEditor.apply();
    }

    /**
     * Neither argument may be null, because isEmpty would throw a NullPointerException. An empty
     * string leaves that address unchanged in CivTransManager.
     */
    public void setAddress( String receiverCivAddress , String appCivAddress) {
        // CIV通信ライブラリのアドレス設定
        CivTransManager civManager = CivTransManager.getInstance();
        if (!receiverCivAddress.isEmpty())
        {
            civManager.setRadioAddress(StringUtil.dataFromHexString(receiverCivAddress));
        }
        if (!appCivAddress.isEmpty())
        {
            civManager.setAppAddress(StringUtil.dataFromHexString(appCivAddress));
        }
    }

}
