/*
 * Holds the display state of one row in a settings list. The state is the row kind (title,
 * setting, switch or check), three texts, the switch and check states, an enabled flag, and color
 * resource ids for normal and disabled text. Each short constructor fixes the kind and fills the
 * fields that kind does not use with empty strings and false. Every short constructor leaves the
 * row enabled. All constructors go through setItemData, and the setters change the object in
 * place.
 */
package co.jp.brisarix.rsr30a.fragment;

import co.jp.brisarix.rsr30a.R;

public class SettingsItemData {

    enum ITEM_TYPE {
        TITLE,
        SETTING,
        SWITCH,
        CHECK;
    }

    ITEM_TYPE type;
    String textTitle;
    String textWord;
    String textSetting;
    boolean toggleSwitch;
    boolean checked;
    boolean enabled;

    /**
     * Disabled-text colors default to one shared resource, and each of the three texts can be
     * given its own color through the setGray setters.
     */
    int mGrayColorTextTitle = R.color.disableListItem;
    int mGrayColorTextWord = R.color.disableListItem;
    int mGrayColorTextSetting = R.color.disableListItem;

    /**
     * The normal-text colors have no setters, so they stay black unless code in this package
     * assigns the fields directly.
     */
    int mNormalColorTextTitle = R.color.black;
    int mNormalColorTextWord = R.color.black;
    int mNormalColorTextSetting = R.color.black;

    public SettingsItemData(ITEM_TYPE type, String title, String word, String setting, boolean toggle, boolean chk, boolean enabled) {
        setItemData(type, title, word, setting, toggle, chk, enabled);
    }

    public SettingsItemData(String title) {
        setItemData(ITEM_TYPE.TITLE, title, "", "", false, false, true);
    }

    public SettingsItemData(String title, String word, String setting) {
        setItemData(ITEM_TYPE.SETTING, title, word, setting, false, false, true);
    }

    public SettingsItemData(String title, String word, boolean toggle) {
        setItemData(ITEM_TYPE.SWITCH, title, word, "", toggle, false, true);
    }

    public SettingsItemData(String title, boolean checked) {
        setItemData(ITEM_TYPE.CHECK, title, "", "", false, checked, true);
    }

    /**
     * This is the single place that assigns the content fields, so every constructor yields a
     * fully initialised row.
     */
    private void setItemData(ITEM_TYPE type, String title, String word, String setting, boolean toggle, boolean checked, boolean enabled) {
        this.type = type;
        this.textTitle = title;
        this.textWord = word;
        this.textSetting = setting;
        this.toggleSwitch = toggle;
        this.checked = checked;
        this.enabled = enabled;
    }

    public void setItemChecked(boolean checked) {
        this.checked = checked;
    }

    public void setItemToggleSwitch(boolean toggle) {
        this.toggleSwitch = toggle;
    }

    /**
     * Only the setting text changes here. The title and word texts are fixed once the object is
     * built.
     */
    public void setItemTextString(String setting) {
        this.textSetting = setting;
    }

    public void setItemEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGrayColorTextTitle(int grayColor) {
        this.mGrayColorTextTitle = grayColor;
    }

    public void setGrayColorTextWord(int grayColor) {
        this.mGrayColorTextWord = grayColor;
    }

    public void setGrayColorTextSetting(int grayColor) {
        this.mGrayColorTextSetting = grayColor;
    }
}
