/*
 * Holds the labels for up to three dialog buttons as public fields; the shorter constructors chain
 * to the three-argument one and leave the omitted labels null.
 */
package co.jp.brisarix.library.notification.dialog;

public class DialogButtonSetting {
    
    public String mPositiveName = null;
    public String mNegativeName = null;
    public String mNeutralName = null;
    
    public DialogButtonSetting(String positiveName, String negativeName, String neutralName) {
        mPositiveName = positiveName;
        mNegativeName = negativeName;
        mNeutralName = neutralName;
    }

    public DialogButtonSetting(String positiveName, String negativeName) {
        this(positiveName, negativeName, null);
    }

    public DialogButtonSetting(String positiveName) {
        this(positiveName, null, null);
    }
}
