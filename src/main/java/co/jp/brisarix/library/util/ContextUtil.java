/*
 * Holds one Context in a static field: setAppContext stores it and getAppContext returns it, null
 * until set.
 */
package co.jp.brisarix.library.util;

import android.content.Context;

public class ContextUtil {
    //コンテクスト保持
    private static Context mAppCon;

    /**
     * コンテキストを保持
     * @param con Context
     */
    public static void setAppContext(final Context con) {
        mAppCon = con;
    }

    /**
     * コンテキストを取得
     */
    public static Context getAppContext() {
        return mAppCon;
    }
}
