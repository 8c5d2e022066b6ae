/*
 * Renders a receiver's main display panel as a LinearLayout that inflates its layout, caches the
 * child views and resets them in init(). Callers push a DisplayInfo snapshot through update(),
 * which fans out to one private helper per indicator; each helper derives a label string or icon
 * from the snapshot and writes it to its cached view. updateName, updateBusy and updateSmeter are
 * separate entry points for the station name, squelch busy state and S-meter, the last keeping the
 * previous meter level so the image changes only when the level does. UpdateToneDownScanning reads
 * the app-wide scan state and dims most indicators during a scan.
 */
package co.jp.brisarix.rsr30a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.civ.Frequency;
import co.jp.brisarix.rsr30a.command.civ.Mode;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryCh;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryGroup;

import java.util.Locale;

/**
 * Every constructor ends in the three-argument one, so inflation, view lookup and init() happen
 * exactly once per instance whichever way the panel is created.
 */
public class MainPanel extends LinearLayout {

    private static final String TAG = "MainPanel";

    /**
     * Child views of the inflated layout, looked up once in the constructor; they stay null until
     * then, so init() and every update method depend on the constructor having run to the end. The
     * frequency is split across three digit views plus a separate decimal-point view.
     */
    private ImageView imageViewType = null;
    private TextView textViewMode = null;
    private TextView textViewWX = null;
    private TextView textViewATT = null;
    private TextView textViewRFGain = null;
    private LinearLayout textREC = null;
    private ImageView imageRec = null;
    private TextView textViewDUP = null;
    private TextView textViewANLNB = null;
    private TextView textViewSecret = null;
    private TextView textViewTone = null;
    private TextView textViewTRAIN = null;
    private TextView textViewAFC = null;
    private TextView textViewFreqMHz = null;
    private TextView textViewFreqKHz = null;
    private TextView textViewFreqHz = null;
    private TextView textViewFreqDecP = null;
    private TextView textViewName = null;
    private TextView textViewPSKIP = null;
    private LinearLayout textMute = null;
    private ImageView muteIcon = null;
    private TextView muteLabel = null;
    private TextView textViewBusy = null;
    private ImageView imageViewSMeter = null;
    private LinearLayout textMR = null;
    private ImageView ImageViewMR = null;
    private TextView textViewMR = null;

    // 古いS-Meter情報
    private CommonEnum.kSMeter oldSMeter = null;

    /**
     * コンストラクタ
     */
    public MainPanel(Context context) {
        // Chains to the two-argument constructor with no attributes, for creating the panel from
        // code.
        this(context, null);
    }

    /**
     * Called when the panel is inflated from XML with its attributes.
     */
    public MainPanel(Context context, AttributeSet attrs) {
        // No default style attribute: the panel takes its look from its layout and the theme.
        this(context, attrs, 0);
    }

    public MainPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 指定したレイアウトをインフレーションする
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this panel and the
        // findViewById calls below search this panel; they must come after this line or they would
        // all return null.
        inflater.inflate(R.layout.main_panel, this, true);

        // イメージ類リソース
        imageViewType = (ImageView) findViewById(R.id.imageViewType);
        // 文字系リソース
        textViewMode = (TextView) findViewById(R.id.textViewMode);
        textViewWX = (TextView) findViewById(R.id.textViewWX);
        textViewATT = (TextView) findViewById(R.id.textViewATT);
        textViewRFGain = (TextView) findViewById(R.id.textViewRFGain);
        textREC = (LinearLayout) findViewById(R.id.textREC);
        imageRec = (ImageView) findViewById(R.id.imageREC);
        textViewDUP = (TextView) findViewById(R.id.textViewDUP);
        textViewANLNB = (TextView) findViewById(R.id.textViewANLNB);
        textViewSecret = (TextView) findViewById(R.id.textViewSecret);
        textViewTone = (TextView) findViewById(R.id.textViewTone);
        textViewTRAIN = (TextView) findViewById(R.id.textViewTRAIN);
        textViewAFC = (TextView) findViewById(R.id.textViewAFC);
        // The frequency views are found by generic number ids: the first holds MHz, the second kHz
        // and the third Hz, while the dot view holds the decimal point.
        textViewFreqMHz = (TextView) findViewById(R.id.textViewNum1);
        textViewFreqKHz = (TextView) findViewById(R.id.textViewNum2);
        textViewFreqHz = (TextView) findViewById(R.id.textViewNum3);
        textViewFreqDecP = (TextView) findViewById(R.id.textViewDot);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewPSKIP = (TextView) findViewById(R.id.textViewPSKIP);
        textMute = (LinearLayout) findViewById(R.id.textMute);
        muteIcon = (ImageView) findViewById(R.id.muteIcon);
        muteLabel = (TextView) findViewById(R.id.muteLabel);
        textViewBusy = (TextView) findViewById(R.id.textViewBusy);
        imageViewSMeter = (ImageView) findViewById(R.id.imageViewSMeter);
        textMR = (LinearLayout) findViewById(R.id.textMR);
        ImageViewMR = (ImageView) findViewById(R.id.ImageViewMR);
        textViewMR = (TextView) findViewById(R.id.textViewMR);

        // サイド表示素材に対して初期設定を行う
        init();

    }

    // 各種アイコン表示/非表示設定
    private void init() {

        // イメージDual
        imageViewType.setVisibility(View.VISIBLE);
        // 文字Mode
        textViewMode.setVisibility(View.INVISIBLE);
        // 文字WX
        textViewWX.setVisibility(View.INVISIBLE);
        // 文字ATT
        textViewATT.setVisibility(View.INVISIBLE);
        // 文字RFGain
        textViewRFGain.setVisibility(View.INVISIBLE);
        // イメージREC
        textREC.setVisibility(View.INVISIBLE);
        // 文字DUP
        textViewDUP.setVisibility(View.INVISIBLE);
        // 文字ANL/NB
        textViewANLNB.setVisibility(View.INVISIBLE);
        // 文字Secret
        textViewSecret.setVisibility(View.INVISIBLE);
        // 文字Tone/SQL
        textViewTone.setVisibility(View.INVISIBLE);
        // 文字TRAIN
        textViewTRAIN.setVisibility(View.INVISIBLE);
        // 文字AFC
        textViewAFC.setVisibility(View.INVISIBLE);
        // 文字周波数MHz
        // 文字周波数KHz
        // 文字周波数Hz
        textViewFreqMHz.setVisibility(View.VISIBLE);
        // Frequency digits and the decimal point start visible; freqUpdate later clears their text
        // rather than hiding them, and never touches the decimal point.
        textViewFreqKHz.setVisibility(View.VISIBLE);
        textViewFreqHz.setVisibility(View.VISIBLE);
        textViewFreqDecP.setVisibility(View.VISIBLE);
        // 文字Name
        textViewName.setVisibility(View.INVISIBLE);
        // PSKIP
        textViewPSKIP.setVisibility(View.INVISIBLE);
        // Mute
        // イメージMute
        textMute.setVisibility(View.INVISIBLE);
        // Container, icon and label are hidden together here; muteUpdate also switches all three
        // as a group.
        muteIcon.setVisibility(View.INVISIBLE);
        // 文字音声
        muteLabel.setVisibility(View.INVISIBLE);
        // 文字Busy
        textViewBusy.setVisibility(View.INVISIBLE);
        // Sメーター
        updateSmeter(0);
        // MR帯
        // 文字WX/MR
        // 文字ChNo
        textMR.setVisibility(View.INVISIBLE);
        // Most indicators start INVISIBLE here and become VISIBLE on the first update() that
        // reaches their helper; the name label waits for updateName, and the ANL/NB and WX labels
        // can stay hidden longer depending on mode and destination.
        ImageViewMR.setVisibility(View.INVISIBLE);
        textViewMR.setVisibility(View.INVISIBLE);

        // 文字の濃度を通常に戻す
        setItemToneDownScanning(false);
    }

    // 更新データ設定
    public void update(DisplayInfo b) {
        // VfoMrでの条件判断を行う
        CommonEnum.kVfoMr mrState = b.getVfoMr();
        // The MR container shows for both memory and WX operation, but the MR image only for
        // memory mode, so WX shows its channel text without the image; VFO and any other state
        // hide both.
        if (mrState == CommonEnum.kVfoMr.kVfoMr_MR) {
            textMR.setVisibility(View.VISIBLE);
            ImageViewMR.setVisibility(View.VISIBLE);
        } else if (mrState == CommonEnum.kVfoMr.kVfoMr_WX) {
            textMR.setVisibility(View.VISIBLE);
            ImageViewMR.setVisibility(View.INVISIBLE);
        } else {
            textMR.setVisibility(View.INVISIBLE);
            ImageViewMR.setVisibility(View.INVISIBLE);
        }

        // 表示タイプ（その他のタイプは表示を変更しない）
        if (b.getDispType() == CommonEnum.kDisplayType.kDisplayType_Dual_M) {
            // Only the four listed display types change the icon; any other type leaves whatever
            // image, tint and visibility were set before. Both dual types share one drawable, each
            // single type has its own, and all use the same tint color.
            imageViewType.setVisibility(View.VISIBLE);
            imageViewType.setImageResource(R.drawable.a_04_01_01_04);
            imageViewType.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.co0204)));
        }
        else if (b.getDispType() == CommonEnum.kDisplayType.kDisplayType_Dual_S) {
            imageViewType.setVisibility(View.VISIBLE);
            imageViewType.setImageResource(R.drawable.a_04_01_01_04);
            imageViewType.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.co0204)));
        }
        else if (b.getDispType() == CommonEnum.kDisplayType.kDisplayType_Single_A) {
            imageViewType.setVisibility(View.VISIBLE);
            imageViewType.setImageResource(R.drawable.a_04_01_01_06);
            imageViewType.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.co0204)));
        }
        else if (b.getDispType() == CommonEnum.kDisplayType.kDisplayType_Single_B) {
            imageViewType.setVisibility(View.VISIBLE);
            imageViewType.setImageResource(R.drawable.a_04_01_01_07);
            imageViewType.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.co0204)));
        }

        // 運用モード
        modeUpdate(b.getMode(), b.getAutoMode());

        // RF-GAIN
        rfgUpdate(b.getRFGain());

        // アッテネーター
        attUpdate(b.getAtt());

        // リピータタイプ
        dupUpdate(b.getDup());

        // 運用モードがAM/AM-Nの場合はANL、SSB/CWの場合はNB表示
        if (b.getMode().getValue() == CommonEnum.kMode.kMode_AM || b.getMode().getValue() == CommonEnum.kMode.kMode_AM_N) {
            // AM and AM-N show the ANL state and the SSB and CW modes show NB, both through one
            // shared view; any other mode blanks the text but leaves visibility as it was, so
            // before the first AM, SSB or CW update the view stays hidden from init().
            anlUpdate(b.getAnl());
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_LSB ||
                b.getMode().getValue() == CommonEnum.kMode.kMode_USB ||
                b.getMode().getValue() == CommonEnum.kMode.kMode_CW ||
                b.getMode().getValue() == CommonEnum.kMode.kMode_CW_R) {
            nbUpdate(b.getNb());

        } else {
            textViewANLNB.setText("");
        }

        // Secret
        digitalUpdate(b);

        // 音声
        muteUpdate(b);

        // Tone/SQL
        toneSQLUpdate(b);

        // TRAIN/VSC
        trainVscUpdate(b);

        // WX ALERT
        wxAlertUpdate(b);

        // AFC表示更新
        afcUpdate(b.getAfc());

        // 録音表示更新
        recUpdate(b.getMuteRec().getRec());

        // 周波数文字列で表示
        freqUpdate(b.getFreq());

        // ch抜け表示更新
        skipUpdate(b.getSkip());

        // MR表示更新
        operateStateUpdate(b);

    }

    // 受信時/各更新時のName表示設定
    // 表示の可否設定
    public void updateName(boolean visible, String desc) {
        // 受信局名テキスト設定
        if (!textViewName.getText().equals(desc)) {
            // Text and visibility are written only when they differ from what the view already
            // holds, so repeated calls with the same name and flag cause no extra redraws.
            textViewName.setText(desc);
        }
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // 受信局名テキスト表示/非表示設定
        if (textViewName.getVisibility() != visibility) {
            textViewName.setVisibility(visibility);
        }
    }

    // 受信状態
    public void updateBusy(CommonEnum.kSql sql) {
        // Open squelch shows the busy string; any other state clears the text while the view stays
        // visible.
        if (sql == CommonEnum.kSql.kSql_Open) {
            textViewBusy.setVisibility(View.VISIBLE);
            textViewBusy.setText(getResources().getString(R.string.main_sub_panel_busy));
        } else {
            textViewBusy.setVisibility(View.VISIBLE);
            textViewBusy.setText("");
        }
    }

    // Sメーター更新表示
    public void updateSmeter(int sMeterData) {
        // Picks the first level, in the enum's declaration order, whose threshold is at or above
        // the reading. If thresholds rise with that order, a reading of 5 between thresholds 3 and
        // 8 maps to the level for 8. A reading above every threshold leaves rcv null and the
        // method returns with the meter unchanged.
        CommonEnum.kSMeter rcv = null;
        for (CommonEnum.kSMeter i : CommonEnum.kSMeter.values()) {
            if (sMeterData <= i.getData()) {
                rcv = i;
                break;
            }
        }
        if (rcv == null) {
            return;
        }

        // 更新時のみ処理
        if (rcv != oldSMeter) {
            // 古いS-Meter情報を更新
            oldSMeter = rcv;

            // ソースマッピング
            switch (rcv) {
                // Reached only when the level differs from oldSMeter, which has just been updated,
                // so the same level arriving again skips the image write. Levels 00 to 14 map
                // one-to-one onto consecutive drawables; any other level falls to default and
                // keeps the old image.
                case S_METER_00:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_01);
                    break;
                case S_METER_01:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_02);
                    break;
                case S_METER_02:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_03);
                    break;
                case S_METER_03:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_04);
                    break;
                case S_METER_04:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_05);
                    break;
                case S_METER_05:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_06);
                    break;
                case S_METER_06:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_07);
                    break;
                case S_METER_07:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_08);
                    break;
                case S_METER_08:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_09);
                    break;
                case S_METER_09:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_10);
                    break;
                case S_METER_10:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_11);
                    break;
                case S_METER_11:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_12);
                    break;
                case S_METER_12:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_13);
                    break;
                case S_METER_13:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_14);
                    break;
                case S_METER_14:
                    imageViewSMeter.setImageResource(R.drawable.a_04_01_02_15);
                    break;
                default:
                    break;
            }
            // Visibility is set only on a level change, so the meter first appears once a level is
            // matched, for example by the updateSmeter(0) call made from init().
            imageViewSMeter.setVisibility(View.VISIBLE);
        }
    }

    // 周波数文字列で表示
    private void freqUpdate(Frequency b) {
        // 周波数が0以下の場合は非表示
        if (Double.parseDouble(b.getFreqString()) <= 0) {
            // The whole frequency string is parsed as a double; zero or negative blanks the MHz
            // and kHz parts, the Hz part is decided separately below, and a string that is not a
            // number makes parseDouble throw NumberFormatException out of update().
            textViewFreqMHz.setText("");
            textViewFreqKHz.setText("");
        } else {
            textViewFreqMHz.setText(b.getFreqMHzString());
            textViewFreqKHz.setText(b.getFreqKHzString());
        }
        String freqHz = b.getFreqHzString();
        // Hz digits that parse to zero, such as "000", are blanked, so a frequency with no Hz
        // remainder shows only MHz and kHz; a nonzero value like "050" is shown as the original
        // string, keeping its leading zero.
        if (Integer.parseInt(freqHz) == 0) {
            textViewFreqHz.setText("");
        } else {
            textViewFreqHz.setText(freqHz);
        }
    }

    // 運用モード
    private void modeUpdate(Mode b, CommonEnum.kAutoMode autoMode) {
        // An empty string stands for kMode_None, and the view is still made visible with no text.
        String str = "";
        // Mode系リソース
        if (b.getValue() != CommonEnum.kMode.kMode_None) {    // 表示ナシ以外
            // テキスト取得
            str = b.getValue().getText();
            // The AUTO prefix is added only when the app's region is Japan and auto mode is on;
            // for example a mode text of FM becomes the auto string followed by FM.
            if (AppDataManager.getInstance().isJPN()) {
                // 日本仕様時のみ
                if (autoMode == CommonEnum.kAutoMode.kAutoMode_On) {
                    // AUTO表示を付加
                    str = getResources().getString(R.string.main_sub_panel_mode_auto) + str;
                }
            }
        }
        // リソース設定（空のときも空文字
        textViewMode.setText(str);
        textViewMode.setVisibility(View.VISIBLE);
    }

    // RF-GAIN
    private void rfgUpdate(CommonEnum.kRfGain b) {
        // 表示設定
        String str = getResources().getStringArray(R.array.ControlRFGainList)[b.getNo()];
        // getNo() indexes the RF gain string array, so each value's number must lie within that
        // array or this throws ArrayIndexOutOfBoundsException; the lookup happens even for Max,
        // whose text is then discarded.
        if (b == CommonEnum.kRfGain.kRfGain_Max) {
            // MAXの場合は表示しない
            str = "";
        }

        // リソース設定（空のときも空文字
        textViewRFGain.setText(str);
        textViewRFGain.setVisibility(View.VISIBLE);
    }

    // アッテネーター
    private void attUpdate(CommonEnum.kAtt b) {
        // 表示設定
        String str = getResources().getStringArray(R.array.ControlATTList)[b.getNo()];
        // Same lookup rule as RF gain: getNo() must index into the ATT list; Off shows nothing,
        // any other level shows its list entry.
        if (b == CommonEnum.kAtt.kAtt_Off) {
            // OFFの場合は表示しない
            str = "";
        }

        // リソース設定（空のときも空文字
        textViewATT.setText(str);
        textViewATT.setVisibility(View.VISIBLE);
    }

    // リピータタイプ
    private void dupUpdate(CommonEnum.kDup b) {
        // 表示設定
        String str = getResources().getStringArray(R.array.ControlSettingsDuplexTitleList)[b.getNo()];
        // Indexes the duplex title list by getNo(); Off is blanked and any other direction shows
        // its title.
        if (b == CommonEnum.kDup.kDup_Off) {
            // OFF  の場合は表示しない
            str = "";
        }
        // リソース設定（空のときも空文字
        textViewDUP.setText(str);
        textViewDUP.setVisibility(View.VISIBLE);
    }

    // ANL表示
    private void anlUpdate(CommonEnum.kAnl b) {
        // 表示設定
        String str = "";
        // Only the On state shows text; every other ANL value leaves the shared ANL/NB view empty
        // but visible.
        if (b == CommonEnum.kAnl.kAnl_On) {
            str = getResources().getString(R.string.main_sub_panel_anl);
        }
        // リソース設定
        textViewANLNB.setText(str);
        textViewANLNB.setVisibility(View.VISIBLE);
    }

    // NB表示
    private void nbUpdate(CommonEnum.kNb b) {
        // 表示設定
        String str = "";
        // Writes the same view as anlUpdate; update() picks one of the two by mode, so they never
        // both write in one update.
        if (b == CommonEnum.kNb.kNb_On) {
            str = getResources().getString(R.string.main_sub_panel_nb);
        }
        // リソース設定
        textViewANLNB.setText(str);
        textViewANLNB.setVisibility(View.VISIBLE);
    }

    // Secret
    private void digitalUpdate(DisplayInfo b) {
        // リソース設定用
        String str = "";

        // 各モード毎に表示を分ける
        if (b.getMode().getValue() == CommonEnum.kMode.kMode_DSTAR) {
            // For D-STAR one label is chosen by priority: packet loss first, then an emergency
            // call, then break-in; packet loss together with EMR still shows the packet-loss text.
            if (b.getBkEmr().getPacketLoss() == CommonEnum.kPacketLoss.kPacketLoss_Yes) {
                str = getResources().getString(R.string.main_sub_panel_dstar_packetLoss_yes);
            } else {
                if (b.getBkEmr().getEmr() == CommonEnum.kEmr.kEmr_Receive) {
                    str = getResources().getString(R.string.main_sub_panel_dstar_emr_receive);
                } else {
                    if (b.getBkEmr().getBk() == CommonEnum.kBk.kBk_Receive) {
                        str = getResources().getString(R.string.main_sub_panel_dstar_bk_receive);
                    }
                }
            }
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_P25) {
            // P25 has only the emergency indicator and reuses the D-STAR emergency string.
            if (b.getP25Emr() == CommonEnum.kEmr.kEmr_Receive) {
                str = getResources().getString(R.string.main_sub_panel_dstar_emr_receive);
            }
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_dPMR) {
            // dPMR shows the scrambler state, while both NXDN modes and DCR show the encryption
            // state through one shared string; every other mode leaves the label empty but
            // visible.
            if (b.getDpmrScram() == CommonEnum.kScrambler.kScrambler_On) {
                str = getResources().getString(R.string.main_sub_panel_dstar_scrambler_on);
            }
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_NXDNN ||
                b.getMode().getValue() == CommonEnum.kMode.kMode_NXDNVN) {
            if (b.getNxdnEnc() == CommonEnum.kEncryption.kEncryption_On) {
                str = getResources().getString(R.string.main_sub_panel_dstar_encryption_on);
            }
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_DCR) {
            if (b.getDcrEnc() == CommonEnum.kEncryption.kEncryption_On) {
                str = getResources().getString(R.string.main_sub_panel_dstar_encryption_on);
            }
        }
        // リソース設定
        textViewSecret.setText(str);
        textViewSecret.setVisibility(View.VISIBLE);
    }

    // 音声
    private void muteUpdate(DisplayInfo b) {

        // Any mute state other than Stop shows container, icon and label together.
        if (b.getMuteRec().getMute() == CommonEnum.kDIMute.kDIMute_Stop) {
            textMute.setVisibility(View.INVISIBLE);
            muteIcon.setVisibility(View.INVISIBLE);
            muteLabel.setVisibility(View.INVISIBLE);
        } else {
            // リソース設定
            textMute.setVisibility(View.VISIBLE);
            muteIcon.setVisibility(View.VISIBLE);
            muteLabel.setVisibility(View.VISIBLE);
        }
    }

    // Tone/SQL
    private void toneSQLUpdate(DisplayInfo b) {
        // リソース設定用
        String str = "";

        // 各モード毎に表示を分ける
        if (b.getMode().getValue() == CommonEnum.kMode.kMode_FM || b.getMode().getValue() == CommonEnum.kMode.kMode_FM_N) {
            // FM時はTSQL/DTCSを表示
            if (b.getTsql() == CommonEnum.kTsql.kTsql_TSql) {
                // In FM and FM-N, TSQL settings take priority over DTCS: a DTCS value is shown
                // only when TSQL is neither TSql nor TSql_R.
                str = getResources().getString(R.string.main_sub_panel_sql_tsql);
            } else if (b.getTsql() == CommonEnum.kTsql.kTsql_TSql_R) {
                str = getResources().getString(R.string.main_sub_panel_sql_tsql_r);
            } else if (b.getDtcs() == CommonEnum.kDtcs.kDtcs_Dtcs) {
                str = getResources().getString(R.string.main_sub_panel_sql_dtcs);
            } else if (b.getDtcs() == CommonEnum.kDtcs.kDtcs_Dtcs_R) {
                str = getResources().getString(R.string.main_sub_panel_sql_dtcs_r);
            }
        }
        else if (b.getMode().getValue() == CommonEnum.kMode.kMode_DSTAR) {
            // Each digital mode reads its own squelch field and shows only one or two specific
            // values; any mode not listed here, such as AM, leaves the label empty.
            if (b.getDstarDsql() == CommonEnum.kDstarDsql.kDstarDsql_CSql) {
                str = getResources().getString(R.string.main_sub_panel_sql_csql);
            }
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_P25) {
            if (b.getP25Dsql() == CommonEnum.kP25Dsql.kP25Dsql_Nac) {
                str = getResources().getString(R.string.main_sub_panel_sql_nac);
            }
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_dPMR) {
            if (b.getDpmrDsql() == CommonEnum.kDpmrDsql.kDpmrDsql_ComId) {
                str = getResources().getString(R.string.main_sub_panel_sql_com_id);
            } else if (b.getDpmrDsql() == CommonEnum.kDpmrDsql.kDpmrDsql_CC) {
                str = getResources().getString(R.string.main_sub_panel_sql_cc);
            }
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_NXDNN ||
                b.getMode().getValue() == CommonEnum.kMode.kMode_NXDNVN) {
            if (b.getNxdnDsql() == CommonEnum.kNxdnDsql.kNxdnDsql_Ran) {
                str = getResources().getString(R.string.main_sub_panel_sql_ran);
            }
        } else if (b.getMode().getValue() == CommonEnum.kMode.kMode_DCR) {
            if (b.getDcrDsql() == CommonEnum.kDcrDsql.kDcrDsql_Uc) {
                str = getResources().getString(R.string.main_sub_panel_sql_uc);
            }
        }
        // リソース設定
        textViewTone.setText(str);
        textViewTone.setVisibility(View.VISIBLE);
    }

    // TRAIN/VSC
    private void trainVscUpdate(DisplayInfo b) {
        // リソース設定用
        String str = "";
        // Train1, then Train2, then VSC: the first match wins, so VSC on is not shown while either
        // train setting is active.
        if (b.getElCancel() == CommonEnum.kELCanceler.kELCanceler_Train1) {
            str = getResources().getString(R.string.main_sub_panel_train_vsc_train1);
        } else if (b.getElCancel() == CommonEnum.kELCanceler.kELCanceler_Train2) {
            str = getResources().getString(R.string.main_sub_panel_train_vsc_train2);
        } else if (b.getVsc() == CommonEnum.kVsc.kVsc_On) {
            str = getResources().getString(R.string.main_sub_panel_train_vsc_vsc);
        }
        // リソース設定
        textViewTRAIN.setText(str);
        textViewTRAIN.setVisibility(View.VISIBLE);
    }

    // WX ALERT
    private void wxAlertUpdate(DisplayInfo b) {
        // Until the destination is known nothing is written, so the WX label keeps its previous
        // text and visibility, INVISIBLE from init() until the first update with a destination.
        if (AppDataManager.getInstance().getDest() != null) {   // 仕向が取得されている場合
            // リソース設定用
            String str = "";
            // For any destination other than the USA the label is still made visible, but with
            // empty text even if the alert is on.
            if (AppDataManager.getInstance().isUSA()) {   // アメリカの場合のみ
                if (b.getWxAlert().getOn() == CommonEnum.kWxAlertON.kWxAlertON_On) {
                    str = getResources().getString(R.string.main_sub_panel_train_wx);
                }
            }
            // リソース設定
            textViewWX.setText(str);
            textViewWX.setVisibility(View.VISIBLE);
        }
    }

    // AFC表示更新
    private void afcUpdate(CommonEnum.kAfc b) {
        String str = "";
        // 表示設定
        if (b == CommonEnum.kAfc.kAfc_On) {
            str = getResources().getString(R.string.main_sub_panel_train_afc);
        }

        // リソース設定
        textViewAFC.setText(str);
        textViewAFC.setVisibility(View.VISIBLE);
    }

    // 録音表示更新
    private void recUpdate(CommonEnum.kDIRec b) {
        // 録音中は録音アイコンを表示させる
        if (b == CommonEnum.kDIRec.kDIRec_Rec) {
            // Recording and pause use different drawables and tint colors on the same icon; any
            // other state hides the whole REC group.
            imageRec.setImageResource(R.drawable.a_04_01_01_02);
            imageRec.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.co0107)));
            textREC.setVisibility(View.VISIBLE);
        } else if (b == CommonEnum.kDIRec.kDIRec_Pause) {
            // 録音一時停止状態の場合
            imageRec.setImageResource(R.drawable.a_04_01_01_03);
            imageRec.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.co0106)));
            textREC.setVisibility(View.VISIBLE);
        } else {
            // 録音停止の場合は表示させない
            textREC.setVisibility(View.INVISIBLE);
        }
    }

    // ch抜け表示更新
    private void skipUpdate(CommonEnum.kScanSkip b) {
        // リソース設定用
        String str = "";

        // Skip and PSkip show different strings in the same view; any other value shows empty
        // text.
        if (b == CommonEnum.kScanSkip.kScanSkip_Skip) {
            str = getResources().getString(R.string.main_sub_panel_skip);
        } else if (b == CommonEnum.kScanSkip.kScanSkip_PSkip) {
            str = getResources().getString(R.string.main_sub_panel_pskip);
        }
        // リソース設定
        textViewPSKIP.setText(str);
        textViewPSKIP.setVisibility(View.VISIBLE);
    }

    // MR表示更新
    private void operateStateUpdate(DisplayInfo b) {
        // リソース設定用
        String str = "";
        // In VFO the label gets empty text; whether its MR container is shown is decided
        // separately in update().
        if (b.getVfoMr() == CommonEnum.kVfoMr.kVfoMr_MR) {
            // MRにおける、運用状態情報取得
            MemoryGroup group = b.getMemoryGroup();
            MemoryCh memCh = b.getMemoryCh();
            // Group A uses three digits, so channel 5 in a group named A gives "A-005"; the scan
            // group and all others use two, so channel 7 gives "S-07". The width is a minimum, so
            // 123 stays "123", and Locale.US keeps the digits ASCII on any device locale.
            if (group.getValue() == CommonEnum.kSetGroupNo.kSetGroupNo_A.getValue()) {
                // Aグループは3桁のチャンネル数
                str = String.format(Locale.US, "%s-%03d", group.getGroupName(), memCh.getValue_MultiByteInt());
            } else if (group.getValue() == CommonEnum.kSetGroupNo.kSetGroupNo_S.getValue()) {
                // SCANグループは、2桁のチャンネル数
                str = String.format(Locale.US, "%s-%02d", group.getGroupName(), memCh.getValue_MultiByteInt());
            } else {
                // それ以外は、2桁のチャンネル数
                str = String.format(Locale.US, "%s-%02d", group.getGroupName(), memCh.getValue_MultiByteInt());
            }
        } else if (b.getVfoMr() == CommonEnum.kVfoMr.kVfoMr_WX) {
            // WXモードの場合、"WX-01"のような表示形式とする
            // WXモードの場合、意図的にchNoを+1して表示する
            int chZero = b.getWxAlert().getCh();
            // 表示フォーマット
            String format = "WX-%02d";  // 2桁ch時
            // 出力する
            str = String.format(Locale.US, format, chZero + 1);
        }

        // リソース設定
        textViewMR.setText(str);
        // The WX channel is zero-based, so channel 0 prints as WX-01 and 9 as WX-10; the view is
        // made visible in every state, VFO included, where its text is empty.
        textViewMR.setVisibility(View.VISIBLE);
    }

    //個別のUI効果の共通処理
    private void setItemToneDownScanning(boolean scanning, View view) {
        // Dims one view to half opacity while scanning and restores full opacity otherwise; alpha
        // changes drawing only, not layout.
        if (scanning) {
            view.setAlpha(0.5f);
        } else {
            view.setAlpha(1f);
        }
    }

    // スキャン中は各表示の濃度を下げる
    private void setItemToneDownScanning(boolean scanning) {
        if (scanning) {
            // Dims the frequency, mode and status labels, the MR image and channel text, and the
            // mute icon and label. The type icon, REC group, name, busy label, S-meter, mute
            // container and MR container are not listed, so they keep their alpha.
            setItemToneDownScanning(true, textViewMode);
            setItemToneDownScanning(true, textViewWX);
            setItemToneDownScanning(true, textViewATT);
            setItemToneDownScanning(true, textViewRFGain);
            setItemToneDownScanning(true, textViewDUP);
            setItemToneDownScanning(true, textViewANLNB);
            setItemToneDownScanning(true, textViewSecret);
            setItemToneDownScanning(true, textViewTone);
            setItemToneDownScanning(true, textViewTRAIN);
            setItemToneDownScanning(true, textViewAFC);
            setItemToneDownScanning(true, textViewFreqMHz);
            setItemToneDownScanning(true, textViewFreqKHz);
            setItemToneDownScanning(true, textViewFreqHz);
            setItemToneDownScanning(true, textViewFreqDecP);
            setItemToneDownScanning(true, textViewPSKIP);
            setItemToneDownScanning(true, ImageViewMR);
            setItemToneDownScanning(true, textViewMR);
            // Mute
            setItemToneDownScanning(true, muteIcon);
            setItemToneDownScanning(true, muteLabel);
        } else {
            // Mirrors the list above exactly; a view added to one branch must also be added to the
            // other, or it would stay dimmed after scanning ends.
            setItemToneDownScanning(false, textViewMode);
            setItemToneDownScanning(false, textViewWX);
            setItemToneDownScanning(false, textViewATT);
            setItemToneDownScanning(false, textViewRFGain);
            setItemToneDownScanning(false, textViewDUP);
            setItemToneDownScanning(false, textViewANLNB);
            setItemToneDownScanning(false, textViewSecret);
            setItemToneDownScanning(false, textViewTone);
            setItemToneDownScanning(false, textViewTRAIN);
            setItemToneDownScanning(false, textViewAFC);
            setItemToneDownScanning(false, textViewFreqMHz);
            setItemToneDownScanning(false, textViewFreqKHz);
            setItemToneDownScanning(false, textViewFreqHz);
            setItemToneDownScanning(false, textViewFreqDecP);
            setItemToneDownScanning(false, textViewPSKIP);
            setItemToneDownScanning(false, ImageViewMR);
            setItemToneDownScanning(false, textViewMR);
            // Mute
            setItemToneDownScanning(false, muteIcon);
            setItemToneDownScanning(false, muteLabel);
        }

    }

    // 更新処理
    public void UpdateToneDownScanning() {
        // Reads the scan state of the current side from the AppDataManager singleton at call time;
        // the panel keeps no scanning flag, so callers must call this again whenever scanning
        // starts or stops.
        if (AppDataManager.getInstance().getCurrentSideScanState().isScanning()) {
            // スキャン中はトーンダウン
            setItemToneDownScanning(true);
        } else {
            // スキャン中ではない場合は解除
            setItemToneDownScanning(false);
        }
    }

}
