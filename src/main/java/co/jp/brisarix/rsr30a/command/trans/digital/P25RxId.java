/*
 * Decodes a 17-byte P25 receive-ID payload into caller and called as decimal text and a P25Nac
 * built from the NAC bytes. Byte 0 is kept as Header1, byte 1 is skipped, caller comes from bytes
 * 2–7, called from 8–13 and NAC from 14–16; all-F fields stay null. The constructors ignore the
 * boolean from analyze, so a bad array leaves every field null. Values are built in locals and
 * assigned together at the end, so a failing analyze keeps the earlier ones.
 */
package co.jp.brisarix.rsr30a.command.trans.digital;

import android.util.Log;

import co.jp.brisarix.library.util.StringUtil;
import co.jp.brisarix.rsr30a.command.civ.mode.P25Nac;

import java.util.Locale;

public class P25RxId {
    private static final String TAG = "P25RxId";

    private static final int CMD_DATA_LENGTH = 17;

    private String Caller;
    private String Called;
    private P25Nac Nac;

    private byte Header1;       // Header1   1Byte 0x00～0x03

    /**
     * コンストラクタ
     */
    public P25RxId() {}

    /**
     * コンストラクタ
     * @param ba Byte配列
     */
    public P25RxId(byte[] ba) {
        analyze(ba);
    }

    /**
     * コマンドデータ解析用enum
     */
    private enum Header1_Flag {
        Emr,            // 00:Emergency       00:None  01:Emergency
        SecretState,    // 01:SecretState     00:RawPCM
        CallType1,      // 02:CallType1       00:Group  01:Individual
        CallType2,      // 03:CallType2       00:Call   01:Ping
        Reserved1,      // 04:Reserved1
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
     * @return Nac
     */
    public P25Nac getNac() { return Nac; }

    /**
     * コマンド解析メソッド
     * @param ba コマンドByte配列
     * @return true:成功 false:失敗
     */
    public boolean analyze(byte[] ba) {
        boolean retval = false;
        try {
            // A wrong length returns false with the fields untouched; a null array throws at this
            // line and the catch gives false.
            if(ba.length == CMD_DATA_LENGTH) {

                // Herader1 00:Emergency,01:SecretState,02:CallType1,03:CallType2,04:Reserved1,05:Reserved2,06:Reserved3,07:None1
                byte Header1 = ba[0];

                // Caller
                byte[] callerBytes = new byte[6];
                System.arraycopy(ba, 2, callerBytes, 0, 6);
                String hex = StringUtil.hexStringWithData(callerBytes);
                String caller = null;
                if (!StringUtil.isAllF(hex)) {
                    hex = StringUtil.hexStringParse(hex, 6);
                    // Unlike the other decoders, this parses the text as base 16 and prints it in
                    // decimal, so text "12C" becomes caller "300"; a value above 7FFFFFFF makes
                    // parseInt throw, which ends in false.
                    caller = String.format(Locale.US, "%d", Integer.parseInt(hex, 16));
                }

                // Called
                byte[] calledBytes = new byte[6];
                System.arraycopy(ba, 8, calledBytes, 0, 6);
                hex = StringUtil.hexStringWithData(calledBytes);
                String called = null;
                if (!StringUtil.isAllF(hex)) {
                    hex = StringUtil.hexStringParse(hex, 6);
                    // Same base-16 to decimal rule as caller.
                    called = String.format(Locale.US, "%d", Integer.parseInt(hex, 16));
                }

                // NAC
                byte[] nacBytes = new byte[3];
                System.arraycopy(ba, 14, nacBytes, 0, 3);
                hex = StringUtil.hexStringWithData(nacBytes);
                String nac = null;
                if (!StringUtil.isAllF(hex)) {
                    nac = StringUtil.hexStringParse(hex, 3);
                }

                // Built even when the NAC bytes are all F, so Nac then wraps a null string rather
                // than being null itself.
                P25Nac p25Nac = new P25Nac(nac);

                // Only reached once every part above has parsed without throwing, so all four
                // fields change as one set.
                this.Header1 = Header1;
                this.Caller = caller;
                this.Called = called;
                this.Nac = p25Nac;

                Log.d(TAG, "Caller      = " + Caller);
                Log.d(TAG, "Called      = " + Called);
                Log.d(TAG, "NAC         = " + Nac.getNac());

                retval = true;
            } else {
                Log.d(TAG, "P25受信ID 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "P25受信ID 解析失敗");
        }
        return retval;
    }
}
