/*
 * Holds a callback interface that reports a boolean result together with a string.
 */
package co.jp.brisarix.library.listener;

public class CommonIf {

    public interface StringListener {
        public void onNotifyString(boolean res_, String outputString_);
    }

}
