/*
 * List-wide row display options that ListAdapter passes to each item when it binds.
 */
package co.jp.brisarix.library.notification.dialog;

import java.util.ArrayList;

public class ListWholeSetting {
    public ArrayList<Integer> disableList = null;
    public boolean isEllipsize = true;
    public float scale = 0.0f;
    public int[] iconList = null;
}
