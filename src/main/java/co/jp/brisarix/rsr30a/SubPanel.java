/*
 * Draws one side of a dual radio display from a DisplayInfo snapshot (mode, recording, mute,
 * frequency digits, memory or WX channel label, skip flag) and, on tap, asks the radio to switch
 * the accessed side. The constructor inflates sub_panel, caches every child view and calls init()
 * for a fixed starting state. update(di) then refreshes most items through private helpers in a
 * fixed order. The name, busy label, S-meter and scan dimming are refreshed through their own
 * public methods. The only state kept between calls is the last S-meter level and the registered
 * click listener.
 */
package co.jp.brisarix.rsr30a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.CmdFunc;
import co.jp.brisarix.rsr30a.command.civ.Frequency;
import co.jp.brisarix.rsr30a.command.civ.Mode;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryCh;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryGroup;

import java.util.Locale;

/**
 * メインパネル　サブ
 */
public class SubPanel extends FrameLayout {
    private static final String TAG = "MainPanel";

    private TextView textViewSubMode = null;
    private LinearLayout textSubREC = null;
    private ImageView imageViewSubREC = null;
    private TextView textViewSubFreqMHz = null;
    private TextView textViewSubFreqKHz = null;
    private TextView textViewSubFreqHz = null;
    private TextView textViewSubFreqDecP = null;
    private TextView textViewSubName = null;
    private TextView textViewSubPSKIP = null;
    private LinearLayout textSubMute = null;
    private ImageView subMuteIcon = null;
    private TextView subMuteLabel = null;
    private TextView textViewSubBusy = null;
    private ImageView imageViewSubSMeter = null;
    private LinearLayout textSubMR = null;
    private ImageView ImageViewSubMR = null;
    private TextView textViewSubMR = null;
    /**
     * Last level applied by updateSmeter. It is null until the first call, so the updateSmeter(0)
     * in init always sets the image once.
     */
    private CommonEnum.kSMeter oldSMeter = null;

    /**
     * The listener passed to setOnClickListener, kept here so onInterceptTouchEvent can test
     * whether one is registered.
     */
    private View.OnClickListener mOnClickListener;

    public SubPanel(Context context) {
        this(context, null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is called first so the View keeps its normal click handling. Passing null clears
        // the stored copy and turns interception off.
        super.setOnClickListener(l);
        this.mOnClickListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a listener is registered, every gesture is taken from the children and sent to
        // this panel's onTouchEvent, so the whole panel behaves as a single button.
        if(mOnClickListener!=null){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so normal click processing, including the listener, happens. Its result
        // is returned unchanged on every path.
        boolean rval = super.onTouchEvent(event);
        // Only the finger lift triggers the side switch, so each gesture sends at most one
        // command.
        if(event!=null && event.getAction()==MotionEvent.ACTION_UP) {
            if (AppDataManager.getInstance().getDisplayInfo(CommonEnum.kSide.kSideM) == null) {
                return rval;
            } else {
                DisplayInfo diM = AppDataManager.getInstance().getDisplayInfo(CommonEnum.kSide.kSideM);
                //DualScreen のとき、Main/Sub 切り替え
                if (diM != null) {
                    // The command is chosen from the kSideM display type: kDisplayType_Dual_M
                    // queues setMSAccess(kMSAccess_Sub), and kDisplayType_Dual_S queues
                    // setMSAccess(kMSAccess_Main). Any other type sends nothing. The command goes
                    // through the CivTransManager queue, and this method changes no view.
                    switch (diM.getDispType()) {
                        case kDisplayType_Dual_M:
                            CivTransManager.getInstance().mCivCmdTransQueue.invokeCmd(CmdFunc.setMSAccess(CommonEnum.kMSAccess.kMSAccess_Sub));
                            break;
                        case kDisplayType_Dual_S:
                            CivTransManager.getInstance().mCivCmdTransQueue.invokeCmd(CmdFunc.setMSAccess(CommonEnum.kMSAccess.kMSAccess_Main));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return rval;
    }

    /**
     * コンストラクタ
     */
    public SubPanel(Context context, AttributeSet attrs) {
        // No default style attribute; the three-argument constructor does the inflating and view
        // lookup.
        this(context, attrs, 0);
    }

    /**
     * attachToRoot is true, so the layout's views become direct children of this FrameLayout.
     * Every findViewById below must succeed, because init and the update methods dereference the
     * fields without null checks.
     */
    public SubPanel(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sub_panel, this, true);

        //初期化
        textViewSubMode = (TextView) findViewById(R.id.textViewSubMode);
        textSubREC = (LinearLayout) findViewById(R.id.textSubREC);
        imageViewSubREC = (ImageView) findViewById(R.id.imageViewSubREC);
        // The Num1, Num2 and Num3 views hold the MHz, kHz and Hz parts of the frequency, and the
        // Dot view holds the decimal point.
        textViewSubFreqMHz = (TextView) findViewById(R.id.textViewSubNum1);
        textViewSubFreqKHz = (TextView) findViewById(R.id.textViewSubNum2);
        textViewSubFreqHz = (TextView) findViewById(R.id.textViewSubNum3);
        textViewSubFreqDecP = (TextView) findViewById(R.id.textViewSubDot);
        textViewSubName = (TextView) findViewById(R.id.textViewSubName);
        textViewSubPSKIP = (TextView) findViewById(R.id.textViewSubPSKIP);
        textSubMute = (LinearLayout) findViewById(R.id.textSubMute);
        subMuteIcon = (ImageView) findViewById(R.id.subMuteIcon);
        subMuteLabel = (TextView) findViewById(R.id.subMuteLabel);
        textViewSubBusy = (TextView) findViewById(R.id.textViewSubBusy);
        imageViewSubSMeter = (ImageView) findViewById(R.id.imageViewSubSMeter);
        textSubMR = (LinearLayout) findViewById(R.id.textSubMR);
        ImageViewSubMR = (ImageView) findViewById(R.id.ImageViewSubMR);
        textViewSubMR = (TextView) findViewById(R.id.textViewSubMR);
        // init must come after the lookups because it touches every cached view.
        init();
    }

    /**
     * Only the frequency digits and the decimal point start visible; the status items stay hidden
     * until update or the other setters fill them. updateSmeter(0) picks the lowest matching meter
     * level and makes the meter image visible. The final call restores full opacity on the
     * dimmable views.
     */
    private void init(){
        textViewSubMode.setVisibility(INVISIBLE);
        textSubREC.setVisibility(INVISIBLE);
        textViewSubFreqMHz.setVisibility(VISIBLE);
        textViewSubFreqKHz.setVisibility(VISIBLE);
        textViewSubFreqHz.setVisibility(VISIBLE);
        textViewSubFreqDecP.setVisibility(VISIBLE);
        textViewSubName.setVisibility(INVISIBLE);
        textViewSubPSKIP.setVisibility(INVISIBLE);
        textSubMute.setVisibility(INVISIBLE);
        textViewSubBusy.setVisibility(INVISIBLE);
        updateSmeter(0);
        textSubMR.setVisibility(INVISIBLE);
        ImageViewSubMR.setVisibility(INVISIBLE);
        textViewSubMR.setVisibility(INVISIBLE);

        setItemToneDownScanning(false);
    }

    public void update(DisplayInfo di) {

        // MR shows the channel block with its icon, WX shows the block without the icon, and every
        // other value hides both. The label inside the block is filled and made visible by
        // operateStateUpdate, so this container decides whether it is seen.
        CommonEnum.kVfoMr mr = di.getVfoMr();
        /** vfo mr 表示 */
        if (mr == CommonEnum.kVfoMr.kVfoMr_MR) {
            textSubMR.setVisibility(View.VISIBLE);
            ImageViewSubMR.setVisibility(View.VISIBLE);
        } else if (mr == CommonEnum.kVfoMr.kVfoMr_WX) {
            textSubMR.setVisibility(View.VISIBLE);
            ImageViewSubMR.setVisibility(View.INVISIBLE);
        } else {
            textSubMR.setVisibility(View.INVISIBLE);
            ImageViewSubMR.setVisibility(View.INVISIBLE);
        }

        // Each helper reads its own part of the DisplayInfo. di.getMuteRec() must be non-null,
        // because both muteUpdate and recUpdate read it.
        modeUpdate(di.getMode(), di.getAutoMode());

        muteUpdate(di);

        recUpdate(di.getMuteRec().getRec());

        freqUpdate(di.getFreq());

        operateStateUpdate(di);

        skipUpdate(di.getSkip());
    }

    public void updateName(boolean isValid, String name) {
        // The text is compared first so an unchanged name is not set again. The text is updated
        // even when isValid is false, so a hidden label still holds the latest name.
        if (!textViewSubName.getText().equals(name)) {
            textViewSubName.setText(name);
        }
        if(isValid){
            // 表示
            if(textViewSubName.getVisibility()!= VISIBLE){
                textViewSubName.setVisibility(VISIBLE);
            }
        }else{
            // 非表示
            if(textViewSubName.getVisibility()!= INVISIBLE){
                textViewSubName.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * The busy label is made visible in both branches. An open squelch shows the busy string, and
     * any other value only clears the text.
     */
    public void updateBusy(CommonEnum.kSql sql){
        if(sql == CommonEnum.kSql.kSql_Open){
            // BUSY
            textViewSubBusy.setVisibility(VISIBLE);
            textViewSubBusy.setText(this.getResources().getString(R.string.main_sub_panel_busy));
        }else{
            // SQ Close
            textViewSubBusy.setVisibility(VISIBLE);
            textViewSubBusy.setText("");
        }
    }

    public void updateSmeter(int smeterValue){
        // The first kSMeter constant, in declaration order, whose getData() is at least
        // smeterValue is taken. For example, a value above every constant's threshold matches
        // nothing, and the method returns with the meter left as it was.
        CommonEnum.kSMeter currenSMeter = null;
        for(CommonEnum.kSMeter meterValue:CommonEnum.kSMeter.values()){
            if(smeterValue<=meterValue.getData()){
                currenSMeter = meterValue;
                break;
            }
        }
        if(currenSMeter==null)
            return;

        // The image is only touched when the level changes, so repeated reports at the same level
        // cost nothing.
        if(currenSMeter!=oldSMeter) {
            oldSMeter = currenSMeter;
            // 0: no image for this level
            int resIcon= 0;
            switch(currenSMeter){
                case S_METER_00:
                    resIcon= R.drawable.a_04_01_02_01;
                    break;
                case S_METER_01:
                    resIcon= R.drawable.a_04_01_02_02;
                    break;
                case S_METER_02:
                    resIcon= R.drawable.a_04_01_02_03;
                    break;
                case S_METER_03:
                    resIcon= R.drawable.a_04_01_02_04;
                    break;
                case S_METER_04:
                    resIcon= R.drawable.a_04_01_02_05;
                    break;
                case S_METER_05:
                    resIcon= R.drawable.a_04_01_02_06;
                    break;
                case S_METER_06:
                    resIcon= R.drawable.a_04_01_02_07;
                    break;
                case S_METER_07:
                    resIcon= R.drawable.a_04_01_02_08;
                    break;
                case S_METER_08:
                    resIcon= R.drawable.a_04_01_02_09;
                    break;
                case S_METER_09:
                    resIcon= R.drawable.a_04_01_02_10;
                    break;
                case S_METER_10:
                    resIcon= R.drawable.a_04_01_02_11;
                    break;
                case S_METER_11:
                    resIcon= R.drawable.a_04_01_02_12;
                    break;
                case S_METER_12:
                    resIcon= R.drawable.a_04_01_02_13;
                    break;
                case S_METER_13:
                    resIcon= R.drawable.a_04_01_02_14;
                    break;
                case S_METER_14:
                    resIcon= R.drawable.a_04_01_02_15;
                    break;
                default:
                    break;
            }
            // A level with no drawable keeps the previous image but is still made visible.
            if (resIcon != 0) {
                imageViewSubSMeter.setImageResource(resIcon);
            }
            imageViewSubSMeter.setVisibility(VISIBLE);
        }
    }

    private void modeUpdate(Mode mode,CommonEnum.kAutoMode autoMode){
        // With kMode_None the text is empty, but the view is still made visible, so the slot shows
        // blank.
        String modeText = "";
        if (mode.getValue() != CommonEnum.kMode.kMode_None) {
            modeText = mode.getValue().getText();

            if (AppDataManager.getInstance().isJPN()) {
                // The auto prefix is added only when both isJPN() and kAutoMode_On hold. It goes
                // in front of the mode text, giving the prefix string followed by the mode name.
                if (autoMode == CommonEnum.kAutoMode.kAutoMode_On) {
                    modeText = this.getResources().getString(R.string.main_sub_panel_mode_auto) + modeText;
                }

            }
        }
        textViewSubMode.setText(modeText);
        textViewSubMode.setVisibility(VISIBLE);
    }

    private void muteUpdate(DisplayInfo di) {
        // Any mute value other than kDIMute_Stop shows the container, icon and label together.
        if (di.getMuteRec().getMute() == CommonEnum.kDIMute.kDIMute_Stop) {
            textSubMute.setVisibility(INVISIBLE);
            subMuteIcon.setVisibility(INVISIBLE);
            subMuteLabel.setVisibility(INVISIBLE);
        } else {
            textSubMute.setVisibility(VISIBLE);
            subMuteIcon.setVisibility(VISIBLE);
            subMuteLabel.setVisibility(VISIBLE);
        }
    }
    /**
     * Rec and Pause each set their own icon and tint. Any other value hides the container and
     * leaves the last icon in place.
     */
    private void recUpdate(CommonEnum.kDIRec rec){

        // REC設定
        if (rec == CommonEnum.kDIRec.kDIRec_Rec) {
            imageViewSubREC.setImageResource(R.drawable.a_04_01_01_02);
            imageViewSubREC.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.co0107)));
            textSubREC.setVisibility(VISIBLE);
        } else if (rec == CommonEnum.kDIRec.kDIRec_Pause) {
            imageViewSubREC.setImageResource(R.drawable.a_04_01_01_03);
            imageViewSubREC.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.co0106)));
            textSubREC.setVisibility(VISIBLE);
        } else {
            textSubREC.setVisibility(INVISIBLE);
        }

    }

    private void freqUpdate(Frequency freq){

        // The whole frequency string is parsed as a double. Zero or below blanks the MHz and kHz
        // parts, but the Hz part and the decimal point are still handled below.
        if (Double.parseDouble(freq.getFreqString()) <= 0) {
            textViewSubFreqMHz.setText("");
            textViewSubFreqKHz.setText("");
        }else {
            textViewSubFreqMHz.setText(freq.getFreqMHzString());
            textViewSubFreqKHz.setText(freq.getFreqKHzString());
        }
        String hz = freq.getFreqHzString();
        // The Hz part is shown only when its integer value is nonzero. For example, "000" parses
        // to 0 and is blanked, while "500" is displayed as given.
        if (Integer.parseInt(hz) != 0) {
            textViewSubFreqHz.setText(hz);
        } else {
            textViewSubFreqHz.setText("");
        }

    }

    private void skipUpdate(CommonEnum.kScanSkip currentScandSkip){

        String skipText = "";
        // Skip and PSkip map to different strings. Any other value gives empty text, and the view
        // stays visible either way.
        if (currentScandSkip == CommonEnum.kScanSkip.kScanSkip_Skip) {
            skipText = this.getResources().getString(R.string.main_sub_panel_skip);
        } else if (currentScandSkip == CommonEnum.kScanSkip.kScanSkip_PSkip) {
            skipText = this.getResources().getString(R.string.main_sub_panel_pskip);
        }

        textViewSubPSKIP.setText(skipText);
        textViewSubPSKIP.setVisibility(VISIBLE);

    }

    private void operateStateUpdate(DisplayInfo di){

        StringBuffer stringBuffChDisp = new StringBuffer();
        // The label is empty in VFO mode, so the text is cleared rather than the view hidden.
        if (di.getVfoMr() == CommonEnum.kVfoMr.kVfoMr_MR) {
            MemoryGroup memG = di.getMemoryGroup();
            MemoryCh memCh = di.getMemoryCh();
            if (memG.getValue() == CommonEnum.kSetGroupNo.kSetGroupNo_A.getValue()) {
                // Group A pads the channel to three digits and every other group pads to two. For
                // example, channel 7 gives "<group>-007" in group A and "<group>-07" elsewhere.
                // Locale.US keeps the digits ASCII whatever the device locale.
                String str = String.format(Locale.US, "%s-%03d", memG.getGroupName(), memCh.getValue_MultiByteInt());
                stringBuffChDisp.append(str);
            } else if (memG.getValue() == CommonEnum.kSetGroupNo.kSetGroupNo_S.getValue()) {
                String str = String.format(Locale.US, "%s-%02d", memG.getGroupName(), memCh.getValue_MultiByteInt());
                stringBuffChDisp.append(str);
            } else {
                String str = String.format(Locale.US, "%s-%02d", memG.getGroupName(), memCh.getValue_MultiByteInt());
                stringBuffChDisp.append(str);
            }
        } else if (di.getVfoMr() == CommonEnum.kVfoMr.kVfoMr_WX) {
            int ch = di.getWxAlert().getCh();
            // The WX channel is stored zero-based and shown one-based, so ch 0 displays as
            // "WX-01".
            stringBuffChDisp.append(String.format(Locale.US, "WX-%02d", ch + 1));
        }

        textViewSubMR.setText(stringBuffChDisp.toString());

        textViewSubMR.setVisibility(VISIBLE);
    }

    /**
     * A scanning state dims the target to half opacity; otherwise it is restored to full.
     */
    private void setItemToneDownScanning(boolean isScanning,View target){
        if(isScanning){
            target.setAlpha(0.5f);
        }else{
            target.setAlpha(1.0f);
        }
    }

    private void setItemToneDownScanning(boolean isScanning){
        // Only these views are dimmed. The name, busy label, REC block, S-meter and mute container
        // keep full opacity.
        if(isScanning){
            setItemToneDownScanning(true,textViewSubMode);
            setItemToneDownScanning(true,textViewSubFreqMHz);
            setItemToneDownScanning(true,textViewSubFreqKHz);
            setItemToneDownScanning(true,textViewSubFreqHz);
            setItemToneDownScanning(true,textViewSubFreqDecP);
            setItemToneDownScanning(true,textViewSubPSKIP);
            setItemToneDownScanning(true,ImageViewSubMR);
            setItemToneDownScanning(true,textViewSubMR);
            setItemToneDownScanning(true,subMuteIcon);
            setItemToneDownScanning(true,subMuteLabel);
        }else{
            setItemToneDownScanning(false,textViewSubMode);
            setItemToneDownScanning(false,textViewSubFreqMHz);
            setItemToneDownScanning(false,textViewSubFreqKHz);
            setItemToneDownScanning(false,textViewSubFreqHz);
            setItemToneDownScanning(false,textViewSubFreqDecP);
            setItemToneDownScanning(false,textViewSubPSKIP);
            setItemToneDownScanning(false,ImageViewSubMR);
            setItemToneDownScanning(false,textViewSubMR);
            setItemToneDownScanning(false,subMuteIcon);
            setItemToneDownScanning(false,subMuteLabel);
        }
    }

    public void UpdateToneDownScanning(){
        // The dimming follows the scan state of the side that is not current, as reported by
        // getNotCurrentSideScanState(). init resets it to full opacity until this method is
        // called.
        if(AppDataManager.getInstance().getNotCurrentSideScanState().isScanning()) {
            setItemToneDownScanning(true);
        } else {
            setItemToneDownScanning(false);
        }
    }
}
