/*
 * Splits a 32-byte DV receive-message payload into three Shift_JIS strings: a 20-byte message at
 * offset 0, an 8-byte caller at 20 and a 4-byte caller memo at 28. Both constructors run analyze
 * but ignore its result, so a payload of any other length leaves all three fields null.
 */
package co.jp.brisarix.rsr30a.command.trans.digital;

import android.util.Log;

import java.io.Serializable;
import java.nio.charset.Charset;

public class DvRxMessage implements Serializable {
    private static final String TAG = "DvRxMessage";

    private static final int CMD_DATA_LENGTH = 32;

    private String Message;
    private String Caller;
    private String Caller_memo;

    /**
     * コンストラクタ
     */
    public DvRxMessage() {}

    /**
     * コンストラクタ
     * @param ba Byte配列
     */
    public DvRxMessage(byte[] ba) {
        analyze(ba);
    }

    /**
     * 取得メソッド
     * @return Message (nullの場合情報なし)
     */
    public String getMessage()      { return Message; }

    /**
     * 取得メソッド
     * @return Caller (nullの場合情報なし)
     */
    public String getCaller()      { return Caller; }

    /**
     * 取得メソッド
     * @return Caller_memo (nullの場合情報なし)
     */
    public String getCaller_memo()                    { return Caller_memo; }

    /**
     * コマンド解析メソッド
     * @param ba コマンドByte配列
     * @return true:成功 false:失敗
     */
    public boolean analyze(byte[] ba) {
        boolean retval = false;
        try {
            // Other lengths return false with the fields untouched; a null array throws here and
            // the catch also gives false.
            if(ba.length == CMD_DATA_LENGTH) {
                // Message
                byte[] messageBytes = new byte[20];
                System.arraycopy(ba, 0, messageBytes, 0, 20);
                // Each slice is decoded as-is with no trimming, so any padding bytes in the slice
                // stay in the string.
                String message = new String(messageBytes, Charset.forName("SJIS"));

                // Caller
                byte[] callerBytes = new byte[8];
                System.arraycopy(ba, 20, callerBytes, 0, 8);
                String caller = new String(callerBytes, Charset.forName("SJIS"));

                // Caller_memo
                byte[] callerMemoBytes = new byte[4];
                System.arraycopy(ba, 28, callerMemoBytes, 0, 4);
                String callerMemo = new String(callerMemoBytes, Charset.forName("SJIS"));

                // All three strings are built before any field is set, so a decoding exception
                // leaves every field at its previous value.
                Message = message;
                Caller = caller;
                Caller_memo = callerMemo;

                Log.d(TAG, "Message     = " + Message);
                Log.d(TAG, "Caller      = " + Caller);
                Log.d(TAG, "Caller_memo = " + Caller_memo);

                retval = true;
            } else {
                Log.d(TAG, "DV受信Message 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "DV受信Message 解析失敗");
        }
        return retval;
    }
}
