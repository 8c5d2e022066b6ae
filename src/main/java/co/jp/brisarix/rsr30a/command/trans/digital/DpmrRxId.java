/*
 * Decodes a 12-byte dPMR receive-ID payload into caller, called and CC/COM ID text, each null when
 * its bytes are all F. The constructors call analyze and drop its result, so a bad array leaves
 * every field null. Byte 0 is kept as Header1, byte 1 is unused, caller is read from bytes 2–5,
 * called from 6–9 and the COM ID from 10–11. Values are gathered in locals and written to the
 * fields together only at the end, so a failing analyze leaves the previous values unchanged.
 */
package co.jp.brisarix.rsr30a.command.trans.digital;

import android.util.Log;

import co.jp.brisarix.library.util.StringUtil;

import java.util.Locale;

public class DpmrRxId {
    private static final String TAG = "DpmrRxId";

    private static final int CMD_DATA_LENGTH = 12;

    private String Caller;
    private String Called;
    private String ComId;

    private byte Header1;       // Header1   1Byte 0x00～0x03

    /**
     * コンストラクタ
     */
    public DpmrRxId() {}

    /**
     * コンストラクタ
     * @param ba Byte配列
     */
    public DpmrRxId(byte[] ba) {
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
        DpmrType,       // 04:Type         00：Normal  01：Direct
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
     * @return CC/COM ID (nullの場合情報なし）
     */
    public String getComId() { return ComId; }

    /**
     * コマンド解析メソッド
     * @param ba コマンドByte配列
     * @return true:成功 false:失敗
     */
    public boolean analyze(byte[] ba) {
        boolean retval = false;

        try {
            // A wrong length returns false without touching the fields; a null array throws
            // NullPointerException here, which the catch turns into false.
            if (ba.length == CMD_DATA_LENGTH) {

                // Header1 00:Reserved1,01:SecretState,02:CallType1,03:CallType2,04:DpmrType,05:Reserved2,06:Reserved3,07:None1
                byte Header1 = ba[0];
                byte[] callerBytes = null;
                byte[] calledBytes = null;
                byte[] comBytes = null;
                String caller = null;
                String called = null;
                String com = null;
                String hex = null;

                // Caller
                callerBytes = new byte[4];
                System.arraycopy(ba, 2, callerBytes, 0, 4);
                hex = StringUtil.hexStringWithData(callerBytes);

                if (!StringUtil.isAllF(hex)) {
                    // substring(1, hex.length()) drops only the first character, so hex text
                    // "01234567" gives caller "1234567".
                    caller = hex.substring(1, hex.length() + 1 - 1);
                }

                // Called
                calledBytes = new byte[4];
                System.arraycopy(ba, 6, calledBytes, 0, 4);
                hex = StringUtil.hexStringWithData(calledBytes);
                if (!StringUtil.isAllF(hex)) {
                    // Same rule as caller: the first hex character is dropped and the rest kept as
                    // text.
                    called = hex.substring(1, hex.length() + 1 - 1);
                }

                // CC/COM ID
                comBytes = new byte[2];
                System.arraycopy(ba, 10, comBytes, 0, 2);
                hex = StringUtil.hexStringWithData(comBytes);
                if (!StringUtil.isAllF(hex)) {
                    // The two bytes' hex digits are read as base 10, so text "0123" gives 123 and
                    // COM ID "123"; a digit A–E makes parseInt throw and analyze return false.
                    int ccComInt = Integer.parseInt(hex, 10);
                    com = String.format(Locale.US, "%d", ccComInt);
                }

                // Only reached when all three parts parsed, so the fields are always replaced as
                // one set.
                this.Header1 = Header1;
                Caller = caller;
                Called = called;
                ComId = com;

                Log.d(TAG, "Caller      = " + Caller);
                Log.d(TAG, "Called      = " + Called);
                Log.d(TAG, "CC/COM ID   = " + ComId);

                retval = true;
            } else {
                Log.d(TAG, "dPMR受信D 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "dPMR受信ID 解析失敗");
        }
        return retval;
    }
}
