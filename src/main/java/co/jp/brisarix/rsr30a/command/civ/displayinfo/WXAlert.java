/*
 * Holds the weather-alert status carried in one data byte: a channel number plus call and on
 * flags. The field constructor turns the fields into a Flag set and then a byte through setValue.
 * The byte constructor and analyze go the other way through setData. Both paths end by writing the
 * byte into Data, so the wire form and the fields agree. The no-argument constructor sets neither
 * Data nor the byte.
 */
package co.jp.brisarix.rsr30a.command.civ.displayinfo;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.enumclass.EnumSetConverter;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.CommonEnum.kWxAlertCall;
import co.jp.brisarix.rsr30a.CommonEnum.kWxAlertON;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * WXアラート ／ 気象警報
 */
public class WXAlert extends CivCommand implements Serializable {

    /**
     * WXアラート フラグ
     */
    private enum Flag {
        /**
         * Eight constants, as many as a byte has bits; ch0 to ch3 carry channel weights 1, 2, 4
         * and 8, while none6 and none7 are never set or read in this class.
         */
        ch0,
        ch1,
        ch2,
        ch3,
        call,
        on,
        none6,
        none7
    }

    private static final String TAG = "WXAlert";

    /**
     * Raw flag byte, kept in step with ch, call and on by setValue and setData.
     */
    private byte value = 0;

    private int ch = 0;
    private kWxAlertCall call = kWxAlertCall.kWxAlertCall_No;
    private kWxAlertON on = kWxAlertON.kWxAlertON_Off;


    public WXAlert() {};

    public WXAlert(byte value) {
        this.value = value;

        setData();

    }

    /**
     * WXアラートフラグのコンストラクタ
     *
     *
     * @param ch        WXチャンネル
     * @param call      WXアラート呼び出し
     * @param on        WXアラートON
     */
    public WXAlert(
            int ch,
            CommonEnum.kWxAlertCall call,
            CommonEnum.kWxAlertON on
    ) {
        this.ch = ch;
        this.call = call;
        this.on = on;

        setValue();
    }

    protected void setValue()  {
        EnumSet<Flag> enumSet = EnumSet.noneOf(Flag.class);

        // WXチャンネル
        int _ch = this.ch;
        // Splits ch into the binary weights 8, 4, 2 and 1 by division and remainder; ch 11 sets
        // ch3, ch1 and ch0 (8+2+1). The 8 flag is set for any ch of 8 or more and only the
        // remainder mod 8 fills the rest, so 16 reads back as 8 and only 0 to 15 survive a round
        // trip.
        if (_ch / 8 == 0) {
            // Do nothing
        } else
            enumSet.add(Flag.ch3);
        _ch = _ch % 8;
        if (_ch / 4 == 0) {
            // Do nothing
        } else {
            enumSet.add(Flag.ch2);
        }
        _ch = _ch % 4;
        if (_ch / 2 == 0) {
            // Do nothing
        } else {
            enumSet.add(Flag.ch1);
        }
        _ch = _ch % 2;
        if (_ch / 1 == 0) {
            // Do nothing
        } else {
            enumSet.add(Flag.ch0);
        }


        if (this.call == kWxAlertCall.kWxAlertCall_Yes) {
            enumSet.add(Flag.call);
        }

        if (this.on == kWxAlertON.kWxAlertON_On) {
            enumSet.add(Flag.on);
        }

        value = EnumSetConverter.convertToByte(enumSet);
        Data = new byte[1];
        Data[0] = value;
    }

    protected void setData() {
        // Rebuilds ch by adding the weights of the channel flags that are present, so ch3, ch1 and
        // ch0 give 11; call and on become Yes and On only when their flag is present.
        EnumSet<Flag> enumSet = EnumSetConverter.convertToEnumSet(Flag.class, Flag.values(), value);

        // WXチャンネル
        this.ch = 0;
        if (enumSet.contains(Flag.ch0)) {
            this.ch += 1;
        }
        if (enumSet.contains(Flag.ch1)) {
            this.ch += 2;
        }
        if (enumSet.contains(Flag.ch2)) {
            this.ch += 4;
        }
        if (enumSet.contains(Flag.ch3)) {
            this.ch += 8;
        }

        if (enumSet.contains(Flag.call)) {
            call = kWxAlertCall.kWxAlertCall_Yes;
        } else {
            call = kWxAlertCall.kWxAlertCall_No;
        }

        if (enumSet.contains(Flag.on)) {
            on = kWxAlertON.kWxAlertON_On;
        } else {
            on = kWxAlertON.kWxAlertON_Off;
        }

        Data = new byte[1];
        Data[0] = value;
    }

    @Override
    public boolean analyze(byte[] data) {
        boolean rt = false;
        // Only a one-byte payload is accepted; any other length logs, returns false and leaves the
        // fields and Data as they were.
        if (data.length == 1) {
            value = data[0];

            setData();

            rt = true;
        } else {
            Log.e(TAG, "WXAlert 解析失敗");
        }
        return rt;
    }

    public int getCh() {
        return ch;
    }

    public kWxAlertCall getCall() {
        return call;
    }

    public kWxAlertON getOn() {
        return on;
    }
}
