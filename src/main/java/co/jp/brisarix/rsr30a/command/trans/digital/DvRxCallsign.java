package co.jp.brisarix.rsr30a.command.trans.digital;

import android.util.Log;

import co.jp.brisarix.rsr30a.CommonEnum;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * Parses the 38-byte DV receive-callsign data into five Shift_JIS text fields and the header
 * flags.
 */
public class DvRxCallsign implements Serializable {
    private static final String TAG = "DvRxCallsign";

    /**
     * Layout: Header1 at byte 0, Header2 at byte 1, caller 2-9, memo 10-13, called 14-21, RX RPT1
     * 22-29, RX RPT2 30-37.
     */
    private static final int CMD_DATA_LENGTH = 38;

    private String Caller;
    private String Caller_memo;
    private String Called;
    private String Rxrpt1;
    private String Rxrpt2;

    private byte Header1;   // Header1   1Byte 0x00～0x07
    /**
     * Holds the Header2 byte converted through kDvRxCallsignHeader2.valueOf.
     */
    private CommonEnum.kDvRxCallsignHeader2 Header2;   // Header2   1Byte 0x00～0x0F

    /**
     * コンストラクタ
     */
    public DvRxCallsign() {}

    /**
     * コンストラクタ
     * @param ba Byte配列
     */
    public DvRxCallsign(byte[] ba) {
        analyze(ba);
    }

    /**
     * コマンドデータ解析用enum
     */
    private enum Header1_Flag {
        Emr,            // 00:Emergency
        DvMode,         // 01:Transmit Mitteru DV Mode
        DvInterrupt,    // 02:Same as DV Interrupt mode
        DvConnectType,  // 03:Connect Type  0：Unconnect  1：Connect
        DvDataType,     // 04:DV Date Type  0：Call       1：Data
        None1,          // 05:None1
        None2,          // 06:None2
        None3;          // 07:None3
    }

    /**
     * 取得メソッド
     * @return Caller (nullの場合情報なし)
     */
    public String getCaller()      { return Caller; }

    /**
     * 取得メソッド
     * @return Caller メモ (nullの場合情報なし)
     */
    public String getCaller_memo() { return Caller_memo; }

    /**
     * 取得メソッド
     * @return Called (nullの場合情報なし）
     */
    public String getCalled()      { return Called; }

    /**
     * 取得メソッド
     * @return Rxrpt1 (nullの場合情報なし）
     */
    public String getRxrpt1()      { return Rxrpt1; }

    /**
     * 取得メソッド
     * @return Rxrpt2 (nullの場合情報なし）
     */
    public String getRxrpt2()      { return Rxrpt2; }

    /**
     * コマンド解析メソッド
     * @param ba コマンドByte配列
     * @return true:成功 false:失敗
     */
    public boolean analyze(byte[] ba) {
        boolean retval = false;
        try {
            if(ba.length == CMD_DATA_LENGTH) {

                // Header1
                // 00:Emergency
                // 01:Transmit Mitteru DV Mode
                // 02:Same as DV Interrupt mode
                // 03:Connect Type, 0：Unconnect  1：Connect
                // 04:DV Date Type, 0：Call       1：Data
                // 05:None1
                // 06:None2
                // 07:None3
                byte Header1 = ba[0];

                // Header2  0x00～0x0F 1：Available　0:Unavailable
                byte Header2 = ba[1];

                // Caller
                byte[] callerBytes = new byte[8];
                System.arraycopy(ba, 2, callerBytes, 0, 8);
                // The "SJIS" charset is looked up on every call; if it were missing, this would
                // throw and analyze would return false.
                String caller = new String(callerBytes, Charset.forName("SJIS"));

                // Caller_memo
                byte[] callerMemoBytes = new byte[4];
                System.arraycopy(ba, 10, callerMemoBytes, 0, 4);
                String callerMemo = new String(callerMemoBytes, Charset.forName("SJIS"));

                // Called
                byte[] calledBytes = new byte[8];
                System.arraycopy(ba, 14, calledBytes, 0, 8);
                String called = new String(calledBytes, Charset.forName("SJIS"));

                // Rxrpt1
                byte[] rxprt1Bytes = new byte[8];
                System.arraycopy(ba, 22, rxprt1Bytes, 0, 8);
                String rxrpt1 = new String(rxprt1Bytes, Charset.forName("SJIS"));

                // Rxrpt2
                byte[] rxprt2Bytes = new byte[8];
                System.arraycopy(ba, 30, rxprt2Bytes, 0, 8);
                String rxrpt2 = new String(rxprt2Bytes, Charset.forName("SJIS"));

                this.Header1        = Header1;
                // This conversion runs before any text field is assigned, so if it throws, none of
                // the fields change.
                this.Header2        = CommonEnum.kDvRxCallsignHeader2.valueOf(Header2);

                this.Caller         = caller;
                this.Caller_memo    = callerMemo;
                this.Called         = called;
                this.Rxrpt1         = rxrpt1;
                this.Rxrpt2         = rxrpt2;

                Log.d(TAG, "Caller      = " + Caller );
                Log.d(TAG, "Caller_memo = " + Caller_memo );
                Log.d(TAG, "Called      = " + Called );
                Log.d(TAG, "Rxrpt1      = " + Rxrpt1 );
                Log.d(TAG, "Rxrpt2      = " + Rxrpt2 );

                retval = true;
            } else {
                Log.d(TAG, "DV受信Callsign 解析失敗");
            }
        } catch (Exception e) {
            Log.e(TAG, "DV受信Callsign 解析失敗");
        }
        return retval;
    }
}
