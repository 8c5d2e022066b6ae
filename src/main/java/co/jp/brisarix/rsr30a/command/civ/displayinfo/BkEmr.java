/*
 * Translates a one-byte status flag field to and from three states: packet loss, EMR reception and
 * BK reception. setData decodes value into the three enum fields, setValue encodes the enum fields
 * into value, and both then store value as the one-byte Data array. The byte constructor and
 * analyze decode, the enum constructor encodes, and the getters return the decoded states.
 */
package co.jp.brisarix.rsr30a.command.civ.displayinfo;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.enumclass.EnumSetConverter;
import co.jp.brisarix.rsr30a.CommonEnum.kBk;
import co.jp.brisarix.rsr30a.CommonEnum.kEmr;
import co.jp.brisarix.rsr30a.CommonEnum.kPacketLoss;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * StatusData BK-DT状態/EMR受信状態読込
 */
public class BkEmr extends CivCommand implements Serializable {

    private static final String TAG = "BkEmr";

    /**
     * Constants stand in the bit order noted on each, with the none entries filling unused
     * positions, and both conversions pass Flag through EnumSetConverter, so the order and count
     * of constants must match the byte layout.
     */
    private enum Flag
    {
        /**
         * bit0 パケットロス
         */
        packetLoss,
        /**
         * bit1 None
         */
        none1,

        /**
         * bit2 EMR受信状態
         */
        emr,
        /**
         * bit3 BK受信状態
         */
        bk,
        /**
         * bit4 None
         */
        none4,
        /**
         * bit5 None
         */
        none5,
        /**
         * bit6 None
         */
        none6,
        /**
         * bit7 None
         */
        none7
    };

    private byte value;

    private kPacketLoss packetLoss;
    private kEmr emr;
    private kBk bk;

    public BkEmr(){

        value = 0;

        packetLoss = kPacketLoss.kPacketLoss_No;
        emr = kEmr.kEmr_None;
        bk = kBk.kBk_None;
    }

    public BkEmr(byte aFlag){

        value = aFlag;

        packetLoss = kPacketLoss.kPacketLoss_No;
        emr = kEmr.kEmr_None;
        bk = kBk.kBk_None;

        setData();
    }

    /**
     * 要素から状態を設定
     * @param aPacketLoss パケットロス
     * @param aEMF EMR
     * @param aBK BK
     */
    public BkEmr(kPacketLoss aPacketLoss, kEmr aEMF, kBk aBK){

        value = 0;

        packetLoss = aPacketLoss;
        emr = aEMF;
        bk = aBK;

        setValue();
    }

    protected void setValue()
    {
        EnumSet<Flag> lFlag = EnumSet.noneOf(Flag.class);

        if (packetLoss == kPacketLoss.kPacketLoss_Yes)
        {
            lFlag.add(Flag.packetLoss);
        }

        if (emr == kEmr.kEmr_Receive)
        {
            lFlag.add(Flag.emr);
        }

        if (bk == kBk.kBk_Receive)
        {
            lFlag.add(Flag.bk);
        }

        // Only the packet loss, EMR and BK bits can be set here; e.g. packet loss with EMR
        // received sets bits 0 and 2 and leaves BK clear.
        value = EnumSetConverter.convertToByte(lFlag);

        Data = new byte[1];
        Data[0] = value;
    }

    protected void setData()
    {
        // Each state is assigned whether or not its bit is present, so every decode overwrites all
        // three fields; bits outside the three flags are ignored for the states but stay in value
        // and Data.
        EnumSet<Flag> lFlag = EnumSetConverter.convertToEnumSet(Flag.class, Flag.values(), value);

        if (lFlag.contains(Flag.packetLoss))
        {
            packetLoss = kPacketLoss.kPacketLoss_Yes;
        }
        else
        {
            packetLoss = kPacketLoss.kPacketLoss_No;
        }

        if (lFlag.contains(Flag.emr))
        {
            emr = kEmr.kEmr_Receive;
        }
        else
        {
            emr = kEmr.kEmr_None;
        }

        if (lFlag.contains(Flag.bk))
        {
            bk = kBk.kBk_Receive;
        }
        else
        {
            bk = kBk.kBk_None;
        }

        Data = new byte[1];
        Data[0] = value;
    }

    public boolean analyze(byte[] aData){

        boolean lRet;

        if(aData.length == 1){

            value = aData[0];
            setData();

            lRet = true;
        }
        else{
            // An array of any other length is rejected with every field unchanged.
            Log.e(TAG, "BK/EMR 解析失敗");
            lRet = false;
        }

        return lRet;
    }

    public kPacketLoss getPacketLoss(){

        return packetLoss;
    }

    public kEmr getEmr(){

        return emr;
    }

    public kBk getBk(){

        return bk;
    }
}
