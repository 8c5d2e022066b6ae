/*
 * Pairs an image resource ID with a label for one drawer row.
 */
package co.jp.brisarix.rsr30a;

class MenuItemData {
    int resourceId;
    String text;

    public MenuItemData(int _resourceId, String _text) {
        resourceId = _resourceId;
        text = _text;
    }
}
