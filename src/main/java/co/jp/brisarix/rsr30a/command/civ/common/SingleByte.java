/*
 * Wraps one raw byte as command data. setValue and the byte constructor store it and rebuild the
 * one-byte Data array, while analyze accepts only a one-byte array and updates value without
 * touching Data. The getters expose the stored byte directly or through StringUtil conversions
 * that report failure as -1 or null.
 */
package co.jp.brisarix.rsr30a.command.civ.common;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.util.BinaryUtil;
import co.jp.brisarix.library.util.StringUtil;
import co.jp.brisarix.rsr30a.CommonEnum.kSide;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 共通用CIVコマンド（Single byte releted）
 */
public class SingleByte extends CivCommand implements Serializable {

    private static final String TAG = "SingleByte";

    protected byte value;

    public SingleByte() {
        value = 0;
    }

    public SingleByte(byte aValue) {
        value = aValue;

        setData();
    }

    /**
     * This constructor does not call setData, so Data is not built here, and a rejected array
     * leaves value at its default of 0.
     */
    public SingleByte(byte[] aData){
        analyze(aData);
    }

    public byte getValue(){
        return value;
    }

    public void setValue(byte aValue){
        value = aValue;
        setData();
    }

    public void setData() {
        Data = new byte[1];

        Data[0] = value;
    }

    /**
     * Byte配列 → 値(single型)
     * @return １byteの整数値
     */
    public byte getValue_SingleByte() {

        // Returned unchanged if the StringUtil conversion or the decimal parse throws.
        byte lRet = -1;

        try
        {
            String data = StringUtil.getConvert1ByteToString(getValue());

            lRet = Byte.parseByte(data, 10);
        }
        catch(Exception e)
        {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return lRet;
    }

    public kSide getSide_SingleByte()
    {
        return this.getSide();
    }

    /**
     * Byte配列(dec) → String
     * @return 文字列
     */
    public String getString_SingleByte() {

        // Stays null if the conversion throws.
        String lRet = null;

        try
        {
            lRet = StringUtil.getConvert1ByteToString(getValue());

        }
        catch(Exception e)
        {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return lRet;

    }

    /**
     * パケット解析
     * @return 解析成功したか
     */
    public boolean analyze(byte[] aData){
        boolean lRet;
        try
        {
            //1byteしかないはず
            if(aData.length == 1){
                value = aData[0];

                lRet = true;
            }
            else
            {
                // Any other length, including an empty array, is rejected with value keeping its
                // previous content, and the array is then logged in hex below.
                lRet = false;
            }
        }
        catch(Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
            lRet = false;
        }

        if(!lRet)
        {
            Log.i(TAG, "Byte→値 解析失敗 : "
                    + BinaryUtil.convHexByteArrayToStringWithSP(Arrays.copyOfRange(aData, 0, aData.length)));
        }
        return lRet;

    }
}
