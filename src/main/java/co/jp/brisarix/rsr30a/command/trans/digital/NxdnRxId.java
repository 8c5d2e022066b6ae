/*
 * Decodes a 9-byte NXDN receive-ID payload into caller, called and RAN as decimal text, each null
 * when its bytes are all F. The constructors call analyze and drop its result, so a rejected array
 * leaves the fields null. Byte 0 is kept as Header1, byte 1 is not read, caller takes bytes 2–4,
 * called bytes 5–7 and RAN byte 8. Results are held in locals and stored in one step at the end,
 * so a failed analyze keeps the earlier values.
 */
package co.jp.brisarix.rsr30a.command.trans.digital;

import android.util.Log;

import co.jp.brisarix.library.util.StringUtil;

import java.util.Locale;

public class NxdnRxId {
    private static final String TAG = "NxdnRxId";

    private static final int CMD_DATA_LENGTH = 9;

    private String Caller;
    private String Called;
    private String Ran;

    private byte Header1;       // Header1   1Byte 0x00～0x03

    /**
     * コンストラクタ
     */
    public NxdnRxId() {}

    /**
     * コンストラクタ
     * @param ba Byte配列
     */
    public NxdnRxId(byte[] ba) {
        analyze(ba);
    }

    /**
     * コマンドデータ解析用enum
     */
    private enum Header1_Flag {
        Reserved1,      // 00:Reserved1
        SecretState,    // 01:SecretState
        CallType1,      // 02:CallType1    00：Group      01：Individual
        CallType2,      // 03:CallType2    00：Call       01：Ping
        NxdnType,       // 04:Nxdn Type    00：Conv(New)  01：Var(Old)
        Reserved2,      // 05:Reserved2
        Reserved3,      // 06:Reserved3
        None1;          // 07:None1
    }

    /**
     * 取得メソッド
     * @return Caller (nullの場合情報なし)
     */
    public String getCaller() { return Caller; }

    /**
     * 取得メソッド
     * @return Called (nullの場合情報なし）
     */
    public String getCalled() { return Called; }

    /**
     * 取得メソッド
     * @return RAN (nullの場合情報なし）
     */
    public String getRan() { return Ran; }

    /**
     * コマンド解析メソッド
     * @param ba コマンドByte配列
     * @return true:成功 false:失敗
     */
    public boolean analyze(byte[] ba) {
        boolean retval = false;
        try {
            // Any other length gives false with no field changed; a null array throws
            // NullPointerException here and the catch returns false.
            if(ba.length == CMD_DATA_LENGTH) {

                // Header1 00:Reserved1,01:SecretState,02:CallType1,03:CallType2,04:NxdnType,05:Reserved2,06:Reserved3,07:None1
                byte Header1 = ba[0];

                // Caller
                byte[] callerBytes = new byte[3];
                System.arraycopy(ba, 2, callerBytes, 0, 3);
                String hex = StringUtil.hexStringWithData(callerBytes);
                String caller = null;
                if (!StringUtil.isAllF(hex)) {
                    // The hex digits are parsed as base 10 and printed with %d, so text "001234"
                    // becomes caller "1234" with its leading zeros gone; a digit A–E throws and
                    // analyze returns false.
                    int callerInt = Integer.parseInt(hex, 10);
                    caller = String.format(Locale.US, "%d", callerInt);
                }

                // Called
                byte[] calledBytes = new byte[3];
                System.arraycopy(ba, 5, calledBytes, 0, 3);
                hex = StringUtil.hexStringWithData(calledBytes);
                String called = null;
                if (!StringUtil.isAllF(hex)) {
                    int calledInt = Integer.parseInt(hex, 10);
                    called = String.format(Locale.US, "%d", calledInt);
                }

                // RAN
                byte[] ranBytes = new byte[1];
                // RAN is the single last byte; text "25" gives "25", while a digit A–E throws like
                // the other fields.
                System.arraycopy(ba, 8, ranBytes, 0, 1);
                hex = StringUtil.hexStringWithData(ranBytes);
                String ran = null;
                if (!StringUtil.isAllF(hex)) {
                    int ranInt = Integer.parseInt(hex, 10);
                    ran = String.format(Locale.US, "%d", ranInt);
                }

                // Reached only when all three fields parsed, so the fields are always replaced
                // together.
                this.Header1 = Header1;
                this.Caller = caller;
                this.Called = called;
                this.Ran = ran;

                Log.d(TAG, "Caller      = " + Caller );
                Log.d(TAG, "Called      = " + Called );
                Log.d(TAG, "RAN         = " + Ran );

                retval = true;
            } else {
                Log.d(TAG, "NXDN受信D 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "NXDN受信ID 解析失敗");
        }
        return retval;
    }
}
