package co.jp.brisarix.rsr30a.command.civ.displayinfo;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.rsr30a.CommonEnum.*;
import co.jp.brisarix.rsr30a.command.civ.Frequency;
import co.jp.brisarix.rsr30a.command.civ.Mode;
import co.jp.brisarix.rsr30a.command.civ.common.MultiByte;
import co.jp.brisarix.rsr30a.command.civ.common.SingleByte;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryCh;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryGroup;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryName;

import java.io.Serializable;
import java.util.Arrays;

/**
 *
 * 表示情報 変換クラス
 */
public class DisplayInfo extends CivCommand implements Serializable {
	private static final String TAG = "DisplayInfo";

	protected kDisplayType dispType = kDisplayType.kDisplayType_Single_A;
	protected kVfoMr vfoMr = kVfoMr.kVfoMr_VFO;
	protected Frequency freq = new Frequency();
	protected kAutoMode autoMode = kAutoMode.kAutoMode_Off;
	protected Mode mode = new Mode();
	protected kRfGain rfGain = kRfGain.kRfGain_1;
	protected kAtt att = kAtt.kAtt_Off;
	protected kDup dup = kDup.kDup_Off;
	protected WXAlert wxAlert = new WXAlert();
	protected MuteRec muteRec = new MuteRec();
	protected kAfc afc = kAfc.kAfc_Off;
	protected kScanSkip skip = kScanSkip.kScanSkip_Off;
	protected MemoryGroup mrGrp = new MemoryGroup();
	protected MemoryCh mrCh = new MemoryCh();
	protected MemoryName mrName = new MemoryName();
	protected kVsc vsc = kVsc.kVsc_Off;

	protected kTsql tsql = kTsql.kTsql_Off;
	protected kDtcs dtcs = kDtcs.kDtcs_Off;
	protected kELCanceler elCancel = kELCanceler.kELCanceler_Off;
	protected kAnl anl = kAnl.kAnl_Off;
	protected kNb nb = kNb.kNb_Off;

	protected kDstarDsql dstarDsql = kDstarDsql.kDstarDsql_Off;
	protected BkEmr bkEmr = new BkEmr();
	protected kDist dstarDist = kDist.kDist_None;

	protected kP25Dsql p25Dsql = kP25Dsql.kP25Dsql_Off;
	protected kEmr p25Emr = kEmr.kEmr_None;
	protected kDist p25Dist = kDist.kDist_None;

	protected kDpmrDsql dpmrDsql = kDpmrDsql.kDpmrDsql_Off;
	protected kScrambler dpmrScram = kScrambler.kScrambler_Off;
	protected kDist dpmrDist = kDist.kDist_None;

	protected kNxdnDsql nxdnDsql = kNxdnDsql.kNxdnDsql_Off;
	protected kEncryption nxdnEnc = kEncryption.kEncryption_Off;
	protected kDist nxdnDist = kDist.kDist_None;

	protected kDcrDsql dcrDsql = kDcrDsql.kDcrDsql_Off;
	protected kEncryption dcrEnc = kEncryption.kEncryption_Off;
	protected kDist dcrDist = kDist.kDist_None;

	@Override
	public boolean analyze(byte[] d) {
		SingleByte ecode;
		MultiByte mcode;
		byte[] data;
		int len = 0;
		int cnt = 0;
		int item = 0;

		// Field widths in wire order, read one per step through item; the sum is 37 bytes
		// (1+1+5+1+2+2+1+1+1+1+1+1+2+2+16+1+3). Reordering or resizing an entry shifts every later
		// field.
		int[] byteN = { 1, 1, 5, 1, 2, 2, 1, 1, 1, 1, 1, 1, 2, 2, 16, 1, 3 };

		// A frame shorter than all fields is refused before any field is set; copyOfRange would
		// otherwise pad the missing fields with zeros.
		if (d.length < 37) {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* 表示の種類	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			ecode = new SingleByte(data);
			// Fields are assigned as they are parsed, so a false return partway leaves earlier
			// fields updated and later ones holding their previous values.
			dispType = kDisplayType.valueOf(ecode.getValue_SingleByte());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* VFO/メモリ	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			ecode = new SingleByte(data);
			vfoMr = kVfoMr.valueOf(ecode.getValue_SingleByte());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* 周波数	5byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			// Frequency takes all 5 bytes as one unit; its decoding lives in Frequency.
			freq = new Frequency(data);
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* AUTOモード	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			ecode = new SingleByte(data);
			autoMode = kAutoMode.valueOf(ecode.getValue_SingleByte());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* 運用モード	2byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			// The mode parsed here decides how the final 3-byte block is read, so it must be
			// parsed before that block.
			mode = new Mode(data);
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* RFゲイン	2byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			mcode = new MultiByte(data);
			// RF gain is the only 2-byte value mapped through dataOf on a multi-byte integer
			// rather than a single byte.
			rfGain = kRfGain.dataOf(mcode.getValue_MultiByteInt());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* ATT	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			ecode = new SingleByte(data);
			att = kAtt.dataOf(ecode.getValue_SingleByte());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* DUP	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			ecode = new SingleByte(data);
			dup = kDup.dataOf(ecode.getValue_SingleByte());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* WXアラート	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			// WXAlert and MuteRec take the raw byte because they split it into bit flags
			// themselves.
			wxAlert = new WXAlert(data[0]);
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* Rec/Mute	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			muteRec = new MuteRec(data[0]);
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* AFC	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			ecode = new SingleByte(data);
			afc = kAfc.valueOf(ecode.getValue_SingleByte());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* スキップ	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			ecode = new SingleByte(data);
			skip = kScanSkip.valueOf(ecode.getValue_SingleByte());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* メモリグループ	2byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			mrGrp = new MemoryGroup(data);
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* メモリCH番号	2byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			mrCh = new MemoryCh(data);
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* メモリCHグループ名/タグ	16byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			// The 16-byte name block is handed over whole; any padding or trimming is left to
			// MemoryName.
			mrName = new MemoryName(data);
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		/* VSC	1byte */
		len = byteN[item++];
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
			ecode = new SingleByte(data);
			vsc = kVsc.valueOf(ecode.getValue_SingleByte());
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}


		/* 運用モード別の設定	3byte */
		len = byteN[item++];
		// This last block is 3 bytes; its meaning depends on the operating mode decoded earlier.
		data = Arrays.copyOfRange(d, cnt, cnt + len);
		cnt += len;
		if (data.length > 0) {
		} else {
			Log.d(TAG, "表示情報取得 データ不足");
			return false;
		}

		byte[] data1;
		byte[] data2;
		byte[] data3;

		// Splitting always yields three 1-byte arrays, since copyOfRange zero-pads a short block.
		data1 = Arrays.copyOfRange(data, 0, 1);
		data2 = Arrays.copyOfRange(data, 1, 2);
		data3 = Arrays.copyOfRange(data, 2, 3);

		SingleByte ecode1 = new SingleByte(data1);
		SingleByte ecode2 = new SingleByte(data2);
		SingleByte ecode3 = new SingleByte(data3);



		//3バイトの意味は運用モードによって変わる
		if(mode.getValue() == kMode.kMode_FM || mode.getValue() == kMode.kMode_FM_N ){
			tsql = kTsql.valueOf(ecode1.getValue_SingleByte());		// Tsql
			dtcs = kDtcs.valueOf(ecode2.getValue_SingleByte());		// Dtcs
			elCancel = kELCanceler.valueOf(ecode3.getValue_SingleByte());	// El Canceler

		}else if(mode.getValue() ==kMode.kMode_AM || mode.getValue() ==kMode.kMode_AM_N ){
			// AM uses only the first byte; the other two are ignored.
			anl = kAnl.valueOf(ecode1.getValue_SingleByte());		// Anl

		}else if(mode.getValue() ==kMode.kMode_LSB|| mode.getValue() ==kMode.kMode_USB
				  || mode.getValue() ==kMode.kMode_CW|| mode.getValue() ==kMode.kMode_CW_R ){
			// SSB and CW also use only the first byte.
			nb = kNb.valueOf(ecode1.getValue_SingleByte());			// Nb
		}else if(mode.getValue() ==kMode.kMode_DSTAR){
			dstarDsql = kDstarDsql.valueOf(ecode1.getValue_SingleByte());				// D-Star Dsql
			// BK/EMR is a flag byte, so it is passed raw, like WXAlert.
			bkEmr = new BkEmr(data2[0]);							// BK/EMR
			dstarDist = kDist.valueOf(ecode3.getValue_SingleByte());					// Dstar Dist
		} else if(mode.getValue() ==kMode.kMode_P25){
			p25Dsql =kP25Dsql.valueOf(ecode1.getValue_SingleByte());	// p25 Dsql
			p25Emr  =kEmr.valueOf(ecode2.getValue_SingleByte());			// p25 EMR
			p25Dist = kDist.valueOf(ecode3.getValue_SingleByte());		// p25 Dist
		} else if(mode.getValue() == kMode.kMode_dPMR){
			dpmrDsql =		kDpmrDsql.valueOf(ecode1.getValue_SingleByte());		// dPMR Dsql
			dpmrScram =	kScrambler.valueOf(ecode2.getValue_SingleByte());		// dPMR Scram
			dpmrDist =		kDist.valueOf(ecode3.getValue_SingleByte());		// dPMR Dist
		} else if(	mode.getValue() ==kMode.kMode_NXDNVN
				|| 	mode.getValue() ==kMode.kMode_NXDNN	){
			nxdnDsql =		kNxdnDsql.valueOf(ecode1.getValue_SingleByte());	// NXDN Dsql
			nxdnEnc  =		kEncryption.valueOf(ecode2.getValue_SingleByte());		// NXDN Encryption
			nxdnDist = 		kDist.valueOf(ecode3.getValue_SingleByte());		// NXDN Dist
		} else if (mode.getValue() == kMode.kMode_DCR){
			dcrDsql =		kDcrDsql.valueOf(ecode1.getValue_SingleByte());		// DCR Dsql
			dcrEnc =		kEncryption.valueOf(ecode2.getValue_SingleByte());		// DCR Encryption
			// Any mode not listed here leaves all mode-specific fields untouched but still returns
			// true.
			dcrDist = 		kDist.valueOf(ecode3.getValue_SingleByte());		// DCR Dist
		}

		return true;
	}


	/**
	 * 表示の種類<br>
	 * 1byte
	 *
	 * @return 表示の種類, {@link kDisplayType}
	 */
	public kDisplayType getDispType() { return this.dispType; }

	/**
	 * モード<br>
	 * 1byte
	 * @return モード, {@link kVfoMr}
	 */
	public kVfoMr getVfoMr() { return this.vfoMr; }

	/**
	 * オートモード<br>
	 * 1byte
	 * @return オートモード, {@link kAutoMode}
	 */
	public kAutoMode getAutoMode() { return this.autoMode; }

	/**
	 * RFゲイン<br>
	 * 2byte
	 * @return RFゲイン, {@link kRfGain}
	 */
	public kRfGain getRFGain() { return this.rfGain; }

	/**
	 * ATT<br>
	 * 1byte
	 * @return ATT, {@link kAtt}
	 */
	public kAtt getAtt() { return this.att; }
	/**
	 * DUP<br>
	 * 1byte
	 * @return DUP, {@link kDup}
	 */
	public kDup getDup() { return this.dup; }

	/**
	 * 運用周波数<br>
	 * 5byte
	 *
	 * @return 運用周波数,{@link Frequency}
	 */
	public Frequency getFreq() { return this.freq; }
	/**
	 * 運用モード<br>
	 * 2byte
	 *
	 * @return 運用モード,{@link Mode}
	 */
	public Mode getMode() { return this.mode; }

	/**
	 * AFC<br>
	 * 1byte
	 * @return AFC, {@link kAfc}
	 */
	public kAfc getAfc() { return this.afc; }
	/**
	 * スキップ<br>
	 * 1byte
	 * @return スキップ, {@link kScanSkip}
	 */
	public kScanSkip getSkip() { return this.skip; }
	/**
	 * VSC<br>
	 * 1byte
	 * @return VSC, {@link kVsc}
	 */
	public kVsc getVsc() { return this.vsc; }
	/**
	 * TSQL<br>
	 * 1byte
	 * @return TSQL, {@link kTsql}
	 */
	public kTsql getTsql() { return this.tsql; }
	/**
	 * DTCS<br>
	 * 1byte
	 * @return DTCS, {@link kDtcs}
	 */
	public kDtcs getDtcs() { return this.dtcs; }
	/**
	 * EL Canceler<br>
	 * 1byte
	 * @return EL Canceler, {@link kELCanceler}
	 */
	public kELCanceler getElCancel() { return this.elCancel; }
	/**
	 * ANL<br>
	 * 1byte
	 * @return ANL, {@link kAnl}
	 */
	public kAnl getAnl() { return this.anl; }
	/**
	 * NB<br>
	 * 1byte
	 * @return NB, {@link kNb}
	 */
	public kNb getNb() { return this.nb; }
	/**
	 * WXアラート<br>
	 * 1byte
	 * @return WXアラート,{@link WXAlert}
	 */
	public WXAlert getWxAlert() {
		return wxAlert;
	}
	/**
	 * Rec/Mute<br>
	 * 1byte
	 * @return Rec/Mute, {@link MuteRec}
	 */
	public MuteRec getMuteRec() { return muteRec; }

	/**
	 * メモリグループ名<br>
	 * 2byte
	 * @return メモリグループ,{@link MemoryGroup}
	 */
	public MemoryGroup getMemoryGroup() { return this.mrGrp; }
	/**
	 * メモリCH番号<br>
	 * 2byte
	 * @return メモリCH番号,{@link MemoryCh}
	 */
	public MemoryCh getMemoryCh() { return this.mrCh; }
	/**
	 * メモリCHグループ/タグ<br>
	 * 16byte
	 * @return メモリCHグループ/タグ,{@link MemoryName}
	 */
	public MemoryName getMemoryName() { return this.mrName; }

	//D-Star Dsql
	public kDstarDsql getDstarDsql() { return this.dstarDsql; }
	public BkEmr getBkEmr() { return this.bkEmr; }
	/**
	 * D-STAR Dist<br>
	 * 1byte
	 * @return Dist, {@link kDist}
	 */
	public kDist getDstarDist() { return this.dstarDist; }

	//P25 Dsql
	public kP25Dsql getP25Dsql() { return this.p25Dsql; }
	public kEmr getP25Emr() { return this.p25Emr; }
	/**
	 * P25 Dist<br>
	 * 1byte
	 * @return P25Dist, {@link kDist}
	 */
	public kDist getP25Dist() { return this.p25Dist; }


	//DPMR Dsql
	public kDpmrDsql getDpmrDsql() { return this.dpmrDsql; }
	public kScrambler getDpmrScram() { return this.dpmrScram; }
	/**
	 * dPMR Dist<br>
	 * 1byte
	 * @return dPMR Dist, {@link kDist}
	 */
	public kDist getDpmrDist() { return this.dpmrDist; }


	//NXDN Dsql
	public kNxdnDsql getNxdnDsql() { return this.nxdnDsql; }
	public kEncryption getNxdnEnc() { return this.nxdnEnc; }
	/**
	 * NXDN Dist<br>
	 * 1byte
	 * @return NXDN Dist, {@link kDist}
	 */
	public kDist getNxdnDist() { return this.nxdnDist; }

	//DCR Dsql
	public kDcrDsql getDcrDsql() { return this.dcrDsql; }
	public kEncryption getDcrEnc() { return this.dcrEnc; }
	/**
	 * DCR Dist<br>
	 * 1byte
	 * @return DCR Dist, {@link kDist}
	 */
	public kDist getDcrDist() { return this.dcrDist; }

}
