package co.jp.brisarix.library.constant;

/**
 * Android resource IDs are never 0, so this value marks an unset or missing resource.
 */
public class AndroidConstant {

    /**
     * Invalid Android resource ID
     */
    public static final int INVALID_ANDROID_RESOURCE_ID = 0;
}
