/*
 * Converts one Rec/Mute status byte to and from a recording state and a mute state. The byte
 * constructor and analyze decode through setData, and the enum constructor encodes through
 * setValue. Either path leaves value, rec, mute and the one-byte Data array in agreement, with bit
 * positions in Flag's declaration order.
 */
package co.jp.brisarix.rsr30a.command.civ.displayinfo;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.enumclass.EnumSetConverter;
import co.jp.brisarix.rsr30a.CommonEnum.*;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * Rec/Mute<br>
 * Rec状態とMute状態<br>
 * 1byte
 */
public class MuteRec extends CivCommand implements Serializable {
	private static final String TAG = "MuteRec";

	private byte value;
	private kDIRec rec;
	private kDIMute mute;

	public MuteRec() {
		this.value = 0x00;
		this.rec = kDIRec.kDIRec_Stop;
		this.mute = kDIMute.kDIMute_Stop;
	}
	public MuteRec(byte d) {
		this.value= d;

		this.rec = kDIRec.kDIRec_Stop;
		this.mute = kDIMute.kDIMute_Stop;
		setData();
	}
	public MuteRec(kDIRec rec, kDIMute mute) {
		this.value=(byte) 0x00;
		this.rec = rec;
		this.mute = mute;
		setValue();
	}

	protected void setValue() {
		EnumSet<Flag> flgs = EnumSet.noneOf(Flag.class);

		// Pause sets only rec0 and Rec only rec1; Stop leaves both rec bits clear.
		if( rec == kDIRec.kDIRec_Pause) {
			flgs.add(Flag.rec0);
		}
		if( rec == kDIRec.kDIRec_Rec) {
			flgs.add(Flag.rec1);
		}
		if( mute == kDIMute.kDIMute_Start) {
			flgs.add(Flag.mute);
		}
		this.value = EnumSetConverter.convertToByte(flgs);
		Data = new byte[1];
		Data[0] = this.value;
	}

	protected void setData() {
		EnumSet<Flag> flgs;
		flgs = EnumSetConverter.convertToEnumSet(Flag.class, Flag.values(), value);

		// The two rec bits form an index: rec0 adds 1 and rec1 adds 2, so both set gives 3 for
		// kDIRec.valueOf.
		int cnt=0;
		if( flgs.contains(Flag.rec0) )cnt++;
		if( flgs.contains(Flag.rec1) )cnt+=2;
		this.rec = kDIRec.valueOf(cnt);

		if( flgs.contains(Flag.mute) ) {
			this.mute = kDIMute.kDIMute_Start;
		} else {
			this.mute = kDIMute.kDIMute_Stop;
		}
		Data = new byte[1];
		Data[0] = this.value;
	}

	@Override
	public boolean analyze(byte[] d) {
		boolean bln = true;

		// Any length other than one byte is refused, and the current state stays unchanged.
		if( d.length == 1 ) {
			value = d[0];
			setData();
		} else {
			bln = false;
			Log.e(TAG, "Mute/Rec 解析失敗");
		}

		return bln;
	}

	public kDIRec getRec() {
		return rec;
	}
	public kDIMute getMute() {
		return mute;
	}

	// ビット位置の並び順
	private enum Flag {
		rec0,
		rec1,
		mute,
		none3,
		none4,
		none5,
		none6,
		none7
	}
}
