/*
 * Callbacks that report link connect, disconnect and failure, and the result of binding or losing
 * the communication service.
 */
package co.jp.brisarix.library.communication;

/**
 * BTまたはUSBの接続状態をアクティビティに教えるためのインターフェイス
 */
public interface ConnectionDelegate {
    abstract void onDisconnect();
    abstract void onConnectSuccess();
    abstract void onConnectFailed();

    abstract void onServiceConnected(boolean result);
    abstract void onServiceDisconnected();
}
