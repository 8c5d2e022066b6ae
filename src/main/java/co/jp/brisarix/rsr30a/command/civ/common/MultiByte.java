/*
 * Holds a decimal number as packed BCD command data, two digits per byte. setData encodes value
 * into the inherited Data using byteLength digits, and analyze decodes bytes back into value and
 * byteLength. The byte-array constructor runs both, so Data is rebuilt from the parsed number. The
 * no-argument constructor only sets defaults and leaves Data unset.
 */
package co.jp.brisarix.rsr30a.command.civ.common;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.rsr30a.CommonEnum.kSide;

import java.io.Serializable;
import java.util.Locale;

/**
 * 共通用CIVコマンド（MultiByte releted）
 */
public class MultiByte extends CivCommand implements Serializable {

    private static final String TAG = "MultiByte";

    protected int value;
    protected int byteLength;

    public MultiByte() {
        value = 0;
        byteLength = 2;
    }

    public MultiByte(int aValue, int aByteLength) {
        value = aValue;
        byteLength = aByteLength;

        setData();
    }

    public MultiByte(byte[] aData){
        analyze(aData);
        setData();
    }

    public int getValue(){
        return value;
    }

    public void setValue(int aValue){
        value = aValue;
        setData();
    }

    public void setData(){
        try {

            String lValue = Integer.valueOf(value).toString();

            //桁あわせ
            for (int i = lValue.length(); i < byteLength; i++) {
                lValue = "0" + lValue;
            }

            //10進数 → hex変換（2桁ずつ1byteに詰める）
            byte[] lArrByteHex = new byte[byteLength / 2];
            for (int i = 0; i < lArrByteHex.length; i++) {
                // Two digits plus six times the tens digit equals tens*16 + units, so each pair
                // becomes one BCD byte; e.g. value 1500 with byteLength 4 gives 0x15 0x00, and an
                // odd byteLength drops the last digit.
                lArrByteHex[i] =
                        (byte) ((Byte.parseByte(lValue.substring(i * 2, i * 2 + 2), 10)
                                + (Byte.parseByte(lValue.substring(i * 2, i * 2 + 1), 10) * 6)));
            }

            Data = new byte[lArrByteHex.length];
            System.arraycopy(lArrByteHex, 0, Data, 0, Data.length);

        }
        catch (Exception e) {
            // When at least one byte is encoded, the minus sign of a negative value makes parsing
            // throw here, leaving Data unchanged.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }


    /**
     * Byte配列 → 数値(MultiByte型)
     * MultiByte 例 0x15 0x00 = 1500
     * @return 整数値
     */
    public int getValue_MultiByteInt(){

        return value;
    }

    public kSide getSide_MultiByteInt(){

        return this.Side;
    }

    /**
     * パケット解析　(CIV独自)
     * @return 解析成功したか
     */
    public boolean analyze(byte[] aData){
        boolean lRet = true;

        try{

            String[] lByteStr = new String[aData.length];
            for(int i = 0; i < aData.length; i++)
            {
                int lVal = Integer.parseInt(Integer.toHexString(aData[i] & 0xff));
                // Reading a byte's hex digits as decimal gives its BCD value, and padding to two
                // digits keeps each byte's place, so 0x05 0x00 reads as 500 rather than 50; a
                // nibble above 9 makes parseInt throw and analyze return false.
                lByteStr[i] = String.format(Locale.JAPAN, "%02d", lVal);
            }

            StringBuilder lStrBuilder = new StringBuilder();
            for (String lBytePar : lByteStr)
            {
                lStrBuilder.append(lBytePar);
            }

            // Empty input or a number beyond int range throws here, and any failure leaves value
            // and byteLength as they were; from the byte-array constructor that means both stay 0,
            // so setData then produces an empty Data.
            value = Integer.parseInt(lStrBuilder.toString());
            byteLength = aData.length * 2;

            Log.d(TAG, "MultiByteInt 解析:" + value);
        }
        catch(Exception e){
            Log.e(TAG, "MultiByteInt 解析失敗");
            lRet = false;
        }

        return lRet;
    }
}
