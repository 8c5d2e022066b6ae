/*
 * Decodes a one-byte DV receive CSQL code into two-digit decimal text, left null until a parse
 * succeeds.
 */
package co.jp.brisarix.rsr30a.command.trans.digital;

import android.util.Log;

import java.io.Serializable;
import java.util.Locale;

public class DvRxCsql implements Serializable {
    private static final String TAG = "DvRxCsql";

    private static final int CMD_DATA_LENGTH = 1;
    private String CsqlCode;

    /**
     * コンストラクタ
     */
    public DvRxCsql() {}

    /**
     * コンストラクタ
     * @param ba Byte配列
     */
    public DvRxCsql(byte[] ba) {
        analyze(ba);
    }

    /**
     * 取得メソッド
     * @return CSQLコード (nullの場合情報なし)
     */
    public String getCsqlCode()      { return CsqlCode; }

    /**
     * コマンド解析メソッド
     * @param ba コマンドByte配列
     * @return true:成功 false:失敗
     */
    public boolean analyze(byte[] ba) {
        boolean retval = false;
        try {
            if(ba.length == CMD_DATA_LENGTH) {
                // CSQLコード
                String[] strCsqlCode = new String[1];

                // The byte's hex digits are read as decimal: 0x23 gives "23", 0x05 gives "5" and
                // then "05" after formatting; 0x1A gives "1a", which parseInt rejects, so the
                // catch returns false and CsqlCode keeps its old value.
                int iCsqlCode = Integer.parseInt((Integer.toHexString(0xFF & ba[0])), 10);
                strCsqlCode[0] = String.format(Locale.JAPAN, "%02d", iCsqlCode);
                CsqlCode = strCsqlCode[0];
                Log.d(TAG, "DV受信CSQL Code:"+ strCsqlCode[0]);
                retval = true;
            } else {
                Log.d(TAG, "DV受信CSQL Code 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "DV受信CSQL Code 解析失敗");
        }
        return retval;
    }
}
