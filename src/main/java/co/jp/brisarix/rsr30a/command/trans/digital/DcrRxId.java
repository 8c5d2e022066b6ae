/*
 * Decodes a 12-byte DCR receive-ID payload into caller, called and UC text, each null when its
 * bytes are all F. Either constructor runs analyze, whose result the constructor drops, so a
 * failed parse leaves every field null. Byte 0 is kept as Header1, byte 1 is not read, caller
 * comes from bytes 2–5, called from 6–9 and UC from 10–11. Each field is first built in a local
 * and stored only after all three succeed, so a failing call to analyze leaves the earlier values
 * in place.
 */
package co.jp.brisarix.rsr30a.command.trans.digital;

import android.util.Log;

import co.jp.brisarix.library.util.StringUtil;

import java.util.Locale;

public class DcrRxId {
    private static final String TAG = "DcrRxId";

    private static final int CMD_DATA_LENGTH = 12;

    private String Caller;
    private String Called;
    private String Uc;

    private byte Header1;       // Header1   1Byte 0x00～0x03

    /**
     * コンストラクタ
     */
    public DcrRxId() {}

    /**
     * コンストラクタ
     * @param ba Byte配列
     */
    public DcrRxId(byte[] ba) {
        analyze(ba);
    }

    /**
     * コマンドデータ解析用enum
     */
    private enum Header1_Flag {
        Reserved1,      // 00:Reserved1
        SecretState,    // 01:SecretState
        CallType1,      // 02:CallType1    00：Group   01：Individual
        CallType2,      // 03:CallType2    00：Call    01：Ping
        Reserved2,      // 04:Reserved2
        Reserved3,      // 05:Reserved3
        Reserved4,      // 06:Reserved4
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
     * @return UC (nullの場合情報なし）
     */
    public String getUc() { return Uc; }

    /**
     * コマンド解析メソッド
     * @param ba コマンドByte配列
     * @return true:成功 false:失敗
     */
    public boolean analyze(byte[] ba) {
        boolean retval = false;
        try {
            // Any other length, including 0, returns false with no field touched; a null array
            // throws here and the catch also yields false.
            if(ba.length == CMD_DATA_LENGTH) {

                // Header1 00:Reserved1,01:SecretState,02:CallType1,03:CallType2,04:Reserved2,05:Reserved3,06:Reserved4,07:None1
                byte Header1 = ba[0];

                // Caller
                byte[] callerBytes = new byte[4];
                // Byte 1 is skipped; caller starts at offset 2.
                System.arraycopy(ba, 2, callerBytes, 0, 4);
                String hex = StringUtil.hexStringWithData(callerBytes);
                String caller = null;
                if (!StringUtil.isAllF(hex)) {
                    caller = StringUtil.hexStringParse(hex, 4);
                }

                // Called
                byte[] calledBytes = new byte[4];
                System.arraycopy(ba, 6, calledBytes, 0, 4);
                hex = StringUtil.hexStringWithData(calledBytes);
                String called = null;
                if (!StringUtil.isAllF(hex)) {
                    called = StringUtil.hexStringParse(hex, 4);
                }

                // UC
                byte[] ucBytes = new byte[2];
                System.arraycopy(ba, 10, ucBytes, 0, 2);
                hex = StringUtil.hexStringWithData(ucBytes);
                String uc = null;
                if (!StringUtil.isAllF(hex)) {
                    // The hex digits are read as decimal, so bytes 0x12 0x34 give text "1234" and
                    // UC 1234; a digit A–E makes parseInt throw, which ends in false.
                    int ucInt = Integer.parseInt(hex, 10);
                    uc = String.format(Locale.US, "%d", ucInt);
                }

                // Reached only after every field above parsed without throwing, so the four fields
                // always change together.
                this.Header1 = Header1;
                Caller = caller;
                Called = called;
                Uc = uc;

                Log.d(TAG, "Caller      = " + Caller );
                Log.d(TAG, "Called      = " + Called );
                Log.d(TAG, "UC          = " + Uc );

                retval = true;
            } else {
                Log.d(TAG, "DCR受信D 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "DCR受信ID 解析失敗");
        }
        return retval;
    }
}
