/*
 * Shows a list of radio control settings whose rows depend on the receiver's current operating
 * mode and destination, reads their values from the connected radio, and writes changes back as
 * CI-V commands. When the view is built, createSettingsMenuAndReadValue copies the display info
 * and destination from AppDataManager, queues one read command per visible row through
 * CivTransManager, and fills two parallel lists that back the ListView. A row tap turns the list
 * position into a SettingsMenuID and opens a single-choice, picker or edit dialog, and
 * single-choice picks go straight to settingsSendCommand. Between onResume and onPause a broadcast
 * receiver refreshes one row, or rebuilds the whole list, when a command result is announced.
 */
package co.jp.brisarix.rsr30a.fragment.settings;

import co.jp.brisarix.library.constant.CommonConstant;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;
import co.jp.brisarix.rsr30a.CivCommandEnum;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.SingleChoiceDialogFragment;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.CmdFunc;
import co.jp.brisarix.rsr30a.command.Destination;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;
import co.jp.brisarix.rsr30a.fragment.SettingsAdapter;
import co.jp.brisarix.rsr30a.fragment.SettingsItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Rows are looked up by their position through mMenuIdList, not by enum value, because settings
 * hidden in the current mode are skipped and the positions of the remaining rows shift whenever
 * the mode changes.
 */
public class ControlSettingsFragment extends Fragment {
    private static final String TAG = "ControlSettingsFragment";
    private Context mContext = null;
    /**
     * List view that shows the settings rows; its adapter is replaced with a new one each time
     * createSettingsMenu runs.
     */
    private ListView mDrawerList = null;
    /**
     * Row titles and secondary words from resource arrays, indexed by SettingsMenuID value. Entry
     * i belongs to the ID whose value is i, so both arrays must follow the enum order, and
     * mItemWords must be at least as long as mItemTitles because the loop only checks the titles'
     * length.
     */
    private String[] mItemTitles = null;
    private String[] mItemWords = null;
    /**
     * Backing data for the adapter. Entry k describes the same setting as mMenuIdList entry k,
     * since createSettingsMenu appends to both in the same step and every clear in this class
     * empties both.
     */
    private List<SettingsItemData> mDataList;
    private SettingsAdapter mAdapter = null;
    /**
     * Position of the last tapped row in the visible list. The dialog helpers and
     * settingsSendCommand take no row parameter and use this value to look the setting up again in
     * mMenuIdList.
     */
    private int mSelectData = 0;
    // 選択メニュー突合用
    private List<SettingsMenuID> mMenuIdList;

    /**
     * These start as default instances and are reassigned only in createSettingsMenuAndReadValue
     * while connected. showMenuItem and the value getters read the mode and destination from these
     * cached references.
     */
    private Destination destination = new Destination();
    private DisplayInfo dispInfo = new DisplayInfo();

    /**
     * Receiver and filter are created lazily in onResume and set to null in onPause, so each
     * resume registers a freshly built pair.
     */
    private UpdateControlSettingsFragmentBroadcastReceiver mUpdateControlSettingsFragmentReceiver;
    private IntentFilter mUpdateControlSettingsFragmentFilter;

    /**
     * Factory for the fragment; it attaches an empty argument bundle, and nothing in this class
     * reads arguments back.
     */
    public static ControlSettingsFragment newInstance() {
        ControlSettingsFragment fragment = new ControlSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ControlSettingsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * Registration is tied to the resumed state, so row updates only arrive while the screen is in
     * front; onPause undoes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();

        if (mUpdateControlSettingsFragmentReceiver == null) {
            mUpdateControlSettingsFragmentReceiver = new UpdateControlSettingsFragmentBroadcastReceiver();
        }

        if (mUpdateControlSettingsFragmentFilter == null) {
            mUpdateControlSettingsFragmentFilter = new IntentFilter("UPDATE_CONTROLSETTINGSFRAGMENT");
        }

        // Passing the broadcast permission means only senders holding
        // CommonConstant.BROADCAST_PERMISSION are delivered to this receiver, and the null handler
        // makes onReceive run on the main thread, where changing the ListView is allowed. With no
        // context, nothing is registered.
        if (context != null) {
            context.registerReceiver(mUpdateControlSettingsFragmentReceiver, mUpdateControlSettingsFragmentFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Unregisters the receiver registered in onResume. A failing unregister, such as for a
     * receiver that was never registered, is logged instead of being thrown out of the lifecycle
     * callback.
     */
    @Override
    public void onPause() {super.onPause();
        Context context = getContext();

        if (null != mUpdateControlSettingsFragmentReceiver) {
            try {
                if (context != null) {
                    context.unregisterReceiver(mUpdateControlSettingsFragmentReceiver);
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION " + "unregisterReceiver(mUpdateControlSettingsFragmentReceiver)");
                Log.d(TAG, String.valueOf(e.getMessage()));
            } finally {
                // Both references are cleared whether or not the unregister worked, so the next
                // onResume builds a new receiver and filter instead of reusing the old ones.
                mUpdateControlSettingsFragmentReceiver = null;
                mUpdateControlSettingsFragmentFilter = null;
            }
        }
    }

    /**
     * Row tap handler: the tapped position is mapped through mMenuIdList to a SettingsMenuID,
     * which picks the dialog kind. For example, in FM mode the visible list starts with Duplex,
     * Offset Frequency and TSQL/DTCS, so position 2 opens the TSQL/DTCS single-choice dialog.
     */
    private AdapterView.OnItemClickListener mControlSettingsListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Saved before the activity check so that the dialog helpers, which read mSelectData
            // instead of taking a parameter, see this row.
            mSelectData = position;

            try {
                MainActivity activity = (MainActivity)getActivity();
                // Without an attached activity no dialog can be shown, so the tap is dropped.
                if (null == activity) {
                    return;
                }

                // ボタン押下
                switch (mMenuIdList.get(mSelectData)) {
                    // Choice settings use the single-choice dialog, numeric and code values use a
                    // dedicated picker dialog, and Offset Frequency alone uses the text-entry
                    // dialog. Each helper switches on the same mMenuIdList entry again to pick the
                    // concrete dialog.
                    case Settings_Duplex:               // Duplex
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    case Settings_OffsetFrequency:      // Offset Frequency
                        // EditDialog表示
                        showEditTextDialogFragment();
                        break;
                    case Settings_TSQL_DTCS:            // TSQL/DTCS
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    case Settings_TSQL_Frequency:       // TSQL Frequency
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_DTCS_Code:            // DTCS Code
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_TrainFrequency:       // Train Frequency
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_D_SQL:                // D.SQL
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    case Settings_CSQL_Code:            // Code
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_NAC:                  // NAC
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_COM_ID:               // COM ID
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_CC:                   // CC
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_RAN:                  // RAN
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_UC:                   // UC
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_Scrambler:            // Scrambler
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    case Settings_Scrambler_Key:        // Scrambler Key
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_Encryption:           // Encryption
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    case Settings_Encryption_Key:       // Encryption Key
                        // PickerDialog表示
                        showPickerDialogFragment();
                        break;
                    case Settings_VSC:                  // VSC
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    case Settings_AFC:                  // AFC
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    case Settings_ANL:                  // ANL
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    case Settings_NB:                   // NB
                        // SingleChoiceDialog表示
                        showSingleChoiceDialogFragment();
                        break;
                    // Settings_OtherMenu is never added to the list because showMenuItem hides it,
                    // so this branch only covers IDs without a dialog.
                    default:
                        // 何もしない
                        break;
                }
            } catch (ClassCastException e) {
                // Any ClassCastException from the activity cast or from the dialog code is
                // replaced by a new one with a fixed message, which does not carry the original
                // exception as its cause.
                throw new ClassCastException("activity が Listener を実装していません.");
            }
        }
    };

    /**
     * Inflates the layout, loads the row text arrays and starts fresh parallel lists before the
     * menu is built. The lists must exist before createSettingsMenuAndReadValue runs, because
     * createSettingsMenu appends to them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_control_settings, container, false);
        mItemTitles = this.getResources().getStringArray(R.array.ControlSettingsTitleList);
        mItemWords = this.getResources().getStringArray(R.array.ControlSettingsWordList);

        mDrawerList = (ListView)rootView.findViewById(R.id.ControlSettingsList);

        mDataList = new ArrayList<>();
        mMenuIdList = new ArrayList<>();

        // SettingsMenuの作成とコマンド送信
        createSettingsMenuAndReadValue();

        // SettingsMenuのタップイベントをセット
        mDrawerList.setOnItemClickListener(mControlSettingsListClickListener);

        return rootView;
    }

    /**
     * Refreshes the cached mode and destination and queues the read commands only while connected.
     * The menu is built in both cases, so when disconnected it is drawn from whatever dispInfo and
     * destination were cached last, or from the defaults on the first build.
     */
    private void createSettingsMenuAndReadValue() {
        if (CivTransManager.getInstance().isConnect()) {
            // The reads are queued before the menu is built, so the rows first show the values
            // already held in AppDataManager.
            dispInfo = AppDataManager.getInstance().getCurrentDisplayInfo();
            destination = AppDataManager.getInstance().getDest();
            // コマンド送信
            SettingsReadCommand();
        } else {
            // 未接続の場合、接続されていない旨を通知
            MainActivity activity =  (MainActivity)getActivity();
            // The error dialog is only shown when an activity is attached; the menu is still built
            // afterwards.
            if (activity != null) {
                activity.showErrMsgBtNotConnectedDialog();
            }
        }
        // SettingsMenu作成
        createSettingsMenu();
    }

    /**
     * Walks every index of the title array, keeps the settings showMenuItem allows for the current
     * mode, and sets a new SettingsAdapter over mDataList. It appends without clearing, so callers
     * must empty mDataList and mMenuIdList first or rows would appear twice.
     */
    private void createSettingsMenu() {

        // Index i doubles as the SettingsMenuID value, which is why the enum values run from 0 to
        // 20 in array order; Settings_OtherMenu, at -1, is never produced here.
        for (int i = 0; i < mItemTitles.length; i++) {
            if (showMenuItem(SettingsMenuID.valueOf(i))) {
                String settingsMenuValueStr = getSettingsMenuValue(SettingsMenuID.valueOf(i));

                // The row text is the formatted current value from getSettingsMenuValue. The ID is
                // appended in the same step, so adapter position k maps back to mMenuIdList entry
                // k.
                mDataList.add(new SettingsItemData(mItemTitles[i], mItemWords[i], settingsMenuValueStr));
                mMenuIdList.add(SettingsMenuID.valueOf(i));
            }
        }
        // アダプターを生成
        mAdapter = new SettingsAdapter(getActivity(), mDataList);
        // 生成したアダプターを格納
        mDrawerList.setAdapter(mAdapter);
    }

    /**
     * Full rebuild from the cached dispInfo and destination that sends no read commands. The
     * receiver uses it for commands that have no single-row update.
     */
    private void updateSettingsMenu() {
        // Viewをクリア
        mDataList.clear();
        mMenuIdList.clear();
        mAdapter.clear();

        createSettingsMenu();
    }

    /**
     * Refreshes the text of one row in place. The ID is searched for in mMenuIdList to find its
     * list position; if the setting is hidden in the current mode, item stays null and nothing
     * changes, so replies for hidden rows are ignored.
     */
    private void updateSettingsMenu_Item(SettingsMenuID updateItemId) {
        SettingsItemData item = null;
        int itemindex = 0;

        for (int i = 0; i < mMenuIdList.size(); i ++) {
            if (updateItemId == mMenuIdList.get(i)) {
                item = mDataList.get(i);
                itemindex = i;
                break;
            }
        }

        if (item != null) {
            item.setItemTextString(getSettingsMenuValue(updateItemId));
            // The same object is stored back at its index, since the text change was already made
            // on the stored item.
            mDataList.set(itemindex, item);

            // The scroll position is captured before notifyDataSetChanged and restored after it.
            // If row 3 is first on screen with its top at -20 px, setSelectionFromTop(3, -20) puts
            // the list back where the user left it. With no child views, nothing is restored.
            int position = mDrawerList.getFirstVisiblePosition();
            View firstVisibleView = mDrawerList.getChildAt(0);
            int firstPositionTop = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
            mAdapter.notifyDataSetChanged();
            if (firstVisibleView != null) {
                mDrawerList.setSelectionFromTop(position, firstPositionTop);
            }
        }
    }

    /**
     * Decides for each setting whether it belongs to the mode cached in dispInfo. Duplex and
     * Offset Frequency are shown in every mode, Train Frequency also needs a JPN destination, and
     * any ID without a case, including Settings_OtherMenu, is hidden. For example, in FM mode with
     * a JPN destination the rows are Duplex, Offset Frequency, TSQL/DTCS, TSQL Frequency, DTCS
     * Code, Train Frequency, VSC and AFC, plus D.SQL if isDigi reports true for FM.
     */
    private boolean showMenuItem(SettingsMenuID itemMenuId) {
        boolean isShow = true;
        CommonEnum.kMode currentMode = dispInfo.getMode().getValue();

        switch (itemMenuId) {
            case Settings_Duplex:
            case Settings_OffsetFrequency:
                break;
            case Settings_TSQL_DTCS:
                if (currentMode != CommonEnum.kMode.kMode_FM && currentMode != CommonEnum.kMode.kMode_FM_N) {
                    isShow = false;
                }
                break;
            case Settings_TSQL_Frequency:
                if (currentMode != CommonEnum.kMode.kMode_FM && currentMode != CommonEnum.kMode.kMode_FM_N) {
                    isShow = false;
                }
                break;
            case Settings_DTCS_Code:
                if (currentMode != CommonEnum.kMode.kMode_FM && currentMode != CommonEnum.kMode.kMode_FM_N) {
                    isShow = false;
                }
                break;
            case Settings_TrainFrequency:
                if (((currentMode != CommonEnum.kMode.kMode_FM && currentMode != CommonEnum.kMode.kMode_FM_N))
                        || !destination.isJPN() ) {
                    isShow = false;
                }
                break;
            case Settings_D_SQL:
                // D.SQL follows the mode's own isDigi flag instead of a fixed list of modes; its
                // value text and write command then branch on D-STAR, P25, dPMR, NXDN and DCR.
                if (!currentMode.isDigi()) {
                    isShow = false;
                }
                break;
            case Settings_CSQL_Code:
                if (currentMode != CommonEnum.kMode.kMode_DSTAR) {
                    isShow = false;
                }
                break;
            case Settings_NAC:
                if (currentMode != CommonEnum.kMode.kMode_P25) {
                    isShow = false;
                }
                break;
            case Settings_COM_ID:
                // dPMR alone shows COM ID, CC, Scrambler and Scrambler Key.
                if (currentMode != CommonEnum.kMode.kMode_dPMR) {
                    isShow = false;
                }
                break;
            case Settings_CC:
                if (currentMode != CommonEnum.kMode.kMode_dPMR) {
                    isShow = false;
                }
                break;
            case Settings_RAN:
                // Both NXDN mode variants share RAN, Encryption and Encryption Key; DCR shares
                // only the encryption pair.
                if (currentMode != CommonEnum.kMode.kMode_NXDNN && currentMode != CommonEnum.kMode.kMode_NXDNVN) {
                    isShow = false;
                }
                break;
            case Settings_UC:
                if (currentMode != CommonEnum.kMode.kMode_DCR) {
                    isShow = false;
                }
                break;
            case Settings_Scrambler:
                if (currentMode != CommonEnum.kMode.kMode_dPMR) {
                    isShow = false;
                }
                break;
            case Settings_Scrambler_Key:
                if (currentMode != CommonEnum.kMode.kMode_dPMR) {
                    isShow = false;
                }
                break;
            case Settings_Encryption:
                if (currentMode != CommonEnum.kMode.kMode_NXDNN && currentMode != CommonEnum.kMode.kMode_NXDNVN && currentMode != CommonEnum.kMode.kMode_DCR) {
                    isShow = false;
                }
                break;
            case Settings_Encryption_Key:
                if (currentMode != CommonEnum.kMode.kMode_NXDNN && currentMode != CommonEnum.kMode.kMode_NXDNVN && currentMode != CommonEnum.kMode.kMode_DCR) {
                    isShow = false;
                }
                break;
            case Settings_VSC:
                // VSC covers FM, FM_N, WFM, AM and AM_N; AFC covers only FM, FM_N and WFM; ANL
                // only AM and AM_N; NB only LSB, USB, CW and CW_R.
                if (currentMode != CommonEnum.kMode.kMode_FM && currentMode != CommonEnum.kMode.kMode_FM_N && currentMode != CommonEnum.kMode.kMode_WFM &&
                        currentMode != CommonEnum.kMode.kMode_AM && currentMode != CommonEnum.kMode.kMode_AM_N) {
                    isShow = false;
                }
                break;
            case Settings_AFC:
                if (currentMode != CommonEnum.kMode.kMode_FM && currentMode != CommonEnum.kMode.kMode_FM_N && currentMode != CommonEnum.kMode.kMode_WFM) {
                    isShow = false;
                }
                break;
            case Settings_ANL:
                if (currentMode != CommonEnum.kMode.kMode_AM && currentMode != CommonEnum.kMode.kMode_AM_N) {
                    isShow = false;
                }
                break;
            case Settings_NB:
                if (currentMode != CommonEnum.kMode.kMode_LSB && currentMode != CommonEnum.kMode.kMode_USB &&
                        currentMode != CommonEnum.kMode.kMode_CW && currentMode != CommonEnum.kMode.kMode_CW_R) {
                    isShow = false;
                }
                break;
            default:
                isShow = false;
                break;
        }

        return isShow;
    }

    /**
     * Formats the value shown under a row. Choice settings index a resource title array with the
     * stored enum's getNo(), numbers are formatted with Locale.US so the digits stay ASCII under
     * any device locale, and IDs without a case give an empty string. An index outside its array
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getSettingsMenuValue(SettingsMenuID menuId) {
        String stringValue = "";
        // The per-side settings (D.SQL, VSC, AFC, ANL and NB) are read for the side currently
        // displayed; the other values are fetched without a side.
        CommonEnum.kSide reqSide = AppDataManager.getInstance().getDisplaySide();
        CommonEnum.kMode currentMode = dispInfo.getMode().getValue();

        switch (menuId) {
            case Settings_Duplex:   // Duplex/Split
                String[] duplexList = getResources().getStringArray(R.array.ControlSettingsDuplexTitleList);
                stringValue = duplexList[AppDataManager.getInstance().getDup().getNo()];
                break;
            case Settings_OffsetFrequency:
                // Offset Frequency
                stringValue = AppDataManager.getInstance().getOffsetFrequency().getFreqStringForDisp();
                break;
            case Settings_TSQL_DTCS:   // TSQL/DTCS
                // Only one tone state is displayed, checked in the order TSQL, DTCS, then the EL
                // canceller for JPN destinations only, each indexing the JPN title array with its
                // own getNo(). If TSQL and DTCS were both on, the TSQL text would be shown.
                if (dispInfo.getTsql() != CommonEnum.kTsql.kTsql_Off) {
                    String[] tsqlList = getResources().getStringArray(R.array.ControlSettingsTSQLDTCSTitleList_JPN);
                    stringValue = tsqlList[dispInfo.getTsql().getNo()];
                } else if (dispInfo.getDtcs() != CommonEnum.kDtcs.kDtcs_Off) {
                    String[] dtcsList = getResources().getStringArray(R.array.ControlSettingsTSQLDTCSTitleList_JPN);
                    stringValue = dtcsList[dispInfo.getDtcs().getNo()];
                } else if (destination.isJPN() && (dispInfo.getElCancel() != CommonEnum.kELCanceler.kELCanceler_Off)) {
                    String[] elCList = getResources().getStringArray(R.array.ControlSettingsTSQLDTCSTitleList_JPN);
                    stringValue = elCList[dispInfo.getElCancel().getNo()];
                } else {
                    String[] toneList = getResources().getStringArray(R.array.ControlSettingsTSQLDTCSTitleList_JPN);
                    // With all three off, the entry at the kToneList_Off value of the same array
                    // is shown.
                    stringValue = toneList[CommonEnum.kToneList.kToneList_Off.getValue()];
                }
                break;
            case Settings_TSQL_Frequency:   // TSQL Frequency
                stringValue = AppDataManager.getInstance().getTSQLFrequency().getFreqString();
                break;
            case Settings_DTCS_Code:    // DTCS Code
                // Shows the DTCS code as three zero-padded digits, a line break, then the polarity
                // title in brackets; code 23 shows 023 on the first line.
                stringValue = String.format(Locale.US, "%03d%n[%s]", AppDataManager.getInstance().getDTCSCode(),
                                this.getResources().getStringArray(R.array.PickerList_DtcsPolarity)[AppDataManager.getInstance().getDtcsPolarity().getNo()]);
                break;
            case Settings_TrainFrequency:    // Train1 Frequency
                stringValue = String.format(Locale.US, "%d", AppDataManager.getInstance().getTRAIN1Frequency());
                break;
            case Settings_D_SQL:    // D.SQL
                if (currentMode == CommonEnum.kMode.kMode_DSTAR) {
                    String[] dstarList = getResources().getStringArray(R.array.ControlSettingsDSQLDVTitleList);
                    stringValue = dstarList[AppDataManager.getInstance().getDsqlDstar(reqSide).getNo()];
                } else if (currentMode == CommonEnum.kMode.kMode_P25) {
                    String[] p25List = getResources().getStringArray(R.array.ControlSettingsDSQLP25TitleList);
                    stringValue = p25List[AppDataManager.getInstance().getDsqlP25(reqSide).getNo()];
                } else if (currentMode == CommonEnum.kMode.kMode_dPMR) {
                    String[] dpmrList = getResources().getStringArray(R.array.ControlSettingsDSQLdPMRTitleList);
                    stringValue = dpmrList[AppDataManager.getInstance().getDsqlDpmr(reqSide).getNo()];
                } else if (currentMode == CommonEnum.kMode.kMode_NXDNN || currentMode == CommonEnum.kMode.kMode_NXDNVN) {
                    String[] nxdnList = getResources().getStringArray(R.array.ControlSettingsDSQLNXDNTitleList);
                    stringValue = nxdnList[AppDataManager.getInstance().getDsqlNxdn(reqSide).getNo()];
                } else if (currentMode == CommonEnum.kMode.kMode_DCR) {
                    String[] dcrList = getResources().getStringArray(R.array.ControlSettingsDSQLDCRTitleList);
                    stringValue = dcrList[AppDataManager.getInstance().getDsqlDcr(reqSide).getNo()];
                } else {
                    // Modes with no D.SQL list show the literal OFF.
                    stringValue = "OFF";
                }
                break;
            case Settings_CSQL_Code:    // Code
                // Two-digit padding, so code 5 displays as 05; COM ID below uses three digits, so
                // 7 becomes 007.
                stringValue = String.format(Locale.US, "%02d", AppDataManager.getInstance().getCSQLCode());
                break;
            case Settings_NAC:    // NAC
                stringValue = AppDataManager.getInstance().getNAC().getNac();
                break;
            case Settings_COM_ID:    // COM ID
                stringValue = String.format(Locale.US, "%03d", AppDataManager.getInstance().getCOMID());
                break;
            case Settings_CC:    // CC
                stringValue = String.format(Locale.US, "%02d", AppDataManager.getInstance().getCC());
                break;
            case Settings_RAN:    // RAN
                stringValue = String.format(Locale.US, "%02d", AppDataManager.getInstance().getRAN());
                break;
            case Settings_UC:    // UC
                stringValue = String.format(Locale.US, "%d", AppDataManager.getInstance().getUC());
                break;
            case Settings_Scrambler:    // Scrambler
                String[] scramblerList = getResources().getStringArray(R.array.ControlSettingsScramblerTitleList);
                stringValue = scramblerList[AppDataManager.getInstance().getDpmrScrambler().getNo()];
                break;
            case Settings_Scrambler_Key:    // Scrambler Key
                stringValue = String.format(Locale.US, "%d", AppDataManager.getInstance().getDpmrScramblerKey());
                break;
            case Settings_Encryption:    // Encryption
                // The Encryption row is shared by DCR and NXDN; the mode decides which stored
                // value is shown, while both use the same title array. The key row below picks
                // between the two keys the same way.
                if (currentMode == CommonEnum.kMode.kMode_DCR) {
                    String[] encryptionList = getResources().getStringArray(R.array.ControlSettingsEncryptionTitleList);
                    stringValue = encryptionList[AppDataManager.getInstance().getDcrEncryption().getNo()];
                } else {
                    String[] encryptionList = getResources().getStringArray(R.array.ControlSettingsEncryptionTitleList);
                    stringValue = encryptionList[AppDataManager.getInstance().getNxdnEncryption().getNo()];
                }
                break;
            case Settings_Encryption_Key:    // Encryption Key
                if (currentMode == CommonEnum.kMode.kMode_DCR) {
                    stringValue = String.format(Locale.US, "%d", AppDataManager.getInstance().getDcrEncryptionKey());
                } else {
                    stringValue = String.format( Locale.US, "%d", AppDataManager.getInstance().getNxdnEncryptionKey());
                }
                break;
            case Settings_VSC:    // VSC
                String[] vscList = getResources().getStringArray(R.array.ControlSettingsVSCTitleList);
                stringValue = vscList[AppDataManager.getInstance().getVSC(reqSide).getNo()];
                break;
            case Settings_AFC:    // AFC
                String[] afcList = getResources().getStringArray(R.array.ControlSettingsAFCTitleList);
                stringValue = afcList[AppDataManager.getInstance().getAFC(reqSide).getNo()];
                break;
            case Settings_ANL:    // ANL
                String[] anlList = getResources().getStringArray(R.array.ControlSettingsANLTitleList);
                stringValue = anlList[AppDataManager.getInstance().getANL(reqSide).getNo()];
                break;
            case Settings_NB:    // NB
                String[] nbList = getResources().getStringArray(R.array.ControlSettingsNBTitleList);
                stringValue = nbList[AppDataManager.getInstance().getNB(reqSide).getNo()];
                break;
            default:
                break;
        }
        return stringValue;
    }

    /**
     * Gives the index to preselect in the single-choice dialog, following the same branches as
     * getSettingsMenuValue for the choice settings. Settings edited through picker or text dialogs
     * return 0, as does D.SQL in a mode outside its five cases; only
     * showSingleChoiceDialogFragment uses this value.
     */
    private int getSettingsMenuIntValue(SettingsMenuID menuId) {
        int intValue = 0;
        CommonEnum.kSide reqSide = AppDataManager.getInstance().getDisplaySide();
        CommonEnum.kMode currentMode = dispInfo.getMode().getValue();

        switch (menuId) {
            case Settings_Duplex:   // Duplex/Split
                intValue = AppDataManager.getInstance().getDup().getNo();
                break;
            case Settings_OffsetFrequency:
                break;
            case Settings_TSQL_DTCS:   // TSQL/DTCS
                // Uses the same TSQL, DTCS, EL canceller order as the displayed text, so the
                // preselected index equals the array index used for the row text.
                if (dispInfo.getTsql() != CommonEnum.kTsql.kTsql_Off) {
                    intValue = dispInfo.getTsql().getNo();
                } else if (dispInfo.getDtcs() != CommonEnum.kDtcs.kDtcs_Off) {
                    intValue = dispInfo.getDtcs().getNo();
                } else if (destination.isJPN() && (dispInfo.getElCancel() != CommonEnum.kELCanceler.kELCanceler_Off)) {
                    intValue = dispInfo.getElCancel().getNo();
                } else {
                    intValue = CommonEnum.kToneList.kToneList_Off.getValue();
                }
                break;
            case Settings_TSQL_Frequency:   // TSQL Frequency
                break;
            case Settings_DTCS_Code:    // DTCS Code
                break;
            case Settings_TrainFrequency:    // Train1 Frequency
                break;
            case Settings_D_SQL:    // D.SQL
                if (currentMode == CommonEnum.kMode.kMode_DSTAR) {
                    intValue = AppDataManager.getInstance().getDsqlDstar(reqSide).getNo();
                } else if (currentMode == CommonEnum.kMode.kMode_P25) {
                    intValue = AppDataManager.getInstance().getDsqlP25(reqSide).getNo();
                } else if (currentMode == CommonEnum.kMode.kMode_dPMR) {
                    intValue = AppDataManager.getInstance().getDsqlDpmr(reqSide).getNo();
                } else if (currentMode == CommonEnum.kMode.kMode_NXDNN || currentMode == CommonEnum.kMode.kMode_NXDNVN) {
                    intValue = AppDataManager.getInstance().getDsqlNxdn(reqSide).getNo();
                } else if (currentMode == CommonEnum.kMode.kMode_DCR) {
                    intValue = AppDataManager.getInstance().getDsqlDcr(reqSide).getNo();
                }
                break;
            case Settings_CSQL_Code:    // Code
                break;
            case Settings_NAC:    // NAC
                break;
            case Settings_COM_ID:    // COM ID
                break;
            case Settings_CC:    // CC
                break;
            case Settings_RAN:    // RAN
                break;
            case Settings_UC:    // UC
                break;
            case Settings_Scrambler:    // Scrambler
                intValue = AppDataManager.getInstance().getDpmrScrambler().getNo();
                break;
            case Settings_Scrambler_Key:    // Scrambler Key
                break;
            case Settings_Encryption:    // Encryption
                if (currentMode == CommonEnum.kMode.kMode_DCR) {
                    intValue = AppDataManager.getInstance().getDcrEncryption().getNo();
                } else {
                    intValue = AppDataManager.getInstance().getNxdnEncryption().getNo();
                }
                break;
            case Settings_Encryption_Key:    // Encryption Key
                break;
            case Settings_VSC:    // VSC
                intValue = AppDataManager.getInstance().getVSC(reqSide).getNo();
                break;
            case Settings_AFC:    // AFC
                intValue = AppDataManager.getInstance().getAFC(reqSide).getNo();
                break;
            case Settings_ANL:    // ANL
                intValue = AppDataManager.getInstance().getANL(reqSide).getNo();
                break;
            case Settings_NB:    // NB
                intValue = AppDataManager.getInstance().getNB(reqSide).getNo();
                break;
            default:
                break;
        }
        return intValue;
    }

    /**
     * Builds and shows the single-choice dialog for the tapped row: title, close button text,
     * option list and preselected index all depend on the row's SettingsMenuID. Picking an option
     * sends the write at once through settingsSendCommand; the other callbacks do nothing.
     */
    private void showSingleChoiceDialogFragment() {
        String dialogTitle = "";
        String closeTitle = "";
        List<String> showList = new ArrayList<>();
        // Read before the switch, from the same cached state the row text came from.
        int nowSelect = getSettingsMenuIntValue(mMenuIdList.get(mSelectData));

        CommonEnum.kMode currentMode = dispInfo.getMode().getValue();
        switch (mMenuIdList.get(mSelectData)) {
            case Settings_Duplex:   // Duplex
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_duplex);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsDuplexTitleList));
                break;
            case Settings_TSQL_DTCS:    // TSQL/DTCS
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_tsqlDtcs);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                if (destination.isJPN()) {
                    // JPN destinations use their own option list; in both cases the picked
                    // position is handed to settingsSendCommand and read as a kToneList value.
                    showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsTSQLDTCSTitleList_JPN));
                } else {
                    showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsTSQLDTCSTitleList));
                }
                break;
            case Settings_D_SQL:    // D.SQL
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_dsql);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                if (currentMode == CommonEnum.kMode.kMode_DSTAR) {
                    showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsDSQLDVTitleList));
                } else if (currentMode == CommonEnum.kMode.kMode_P25) {
                    showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsDSQLP25TitleList));
                } else if (currentMode == CommonEnum.kMode.kMode_dPMR) {
                    showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsDSQLdPMRTitleList));
                } else if (currentMode == CommonEnum.kMode.kMode_NXDNN || currentMode == CommonEnum.kMode.kMode_NXDNVN) {
                    showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsDSQLNXDNTitleList));
                } else if (currentMode == CommonEnum.kMode.kMode_DCR) {
                    showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsDSQLDCRTitleList));
                } else {
                    // A mode without its own D.SQL list falls back to the DCR titles.
                    showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsDSQLDCRTitleList));
                }
                break;
            case Settings_Scrambler:    // Scrambler
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_scrambler);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsScramblerTitleList));
                break;
            case Settings_Encryption:    // Encryption
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_encryption);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsEncryptionTitleList));
                break;
            case Settings_VSC:    // VSC
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_vsc);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsVSCTitleList));
                break;
            case Settings_AFC:    // AFC
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_afc);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsAFCTitleList));
                break;
            case Settings_ANL:    // ANL
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_anl);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsANLTitleList));
                break;
            case Settings_NB:    // NB
                // Title
                dialogTitle = this.getResources().getString(R.string.control_settings_title_nb);
                // CloseButton
                closeTitle = this.getResources().getString(R.string.common_close_button);
                // List
                showList = Arrays.asList(getResources().getStringArray(R.array.ControlSettingsNBTitleList));
                break;
            default:
                // Only the choice settings have a list here, so any other ID returns without
                // showing a dialog.
                return;
        }

        SingleChoiceDialogFragment singleChoiceDialog = new SingleChoiceDialogFragment();
        singleChoiceDialog.initDialog(dialogTitle, "", closeTitle, showList, nowSelect, new SingleChoiceDialogFragment.SingleChoiceDialogInterface() {
            @Override
            public void onInitialized() {

            }

            @Override
            public void itemClick(int position) {
                // The callback passes the dialog position; settingsSendCommand looks the setting
                // up through mSelectData at the time of the click, not when the dialog was opened.
                settingsSendCommand(position);
            }

            @Override
            public void onPositive(int position) {

            }

            @Override
            public void onNegative() {

            }
        });
        // If no activity is attached by now, the built dialog is not shown.
        MainActivity activity = (MainActivity)getActivity();
        if (null != activity) {
            FragmentManager fragMngr = activity.getSupportFragmentManager();
            singleChoiceDialog.show(fragMngr, "");
        }
    }

    /**
     * Opens the dedicated dialog fragment for each numeric or code setting, tagged with its class
     * name. Each dialog is created through its own newInstance with no value passed from here, and
     * a row without a case opens nothing.
     */
    private void showPickerDialogFragment() {
        MainActivity activity = (MainActivity)getActivity();
        if (null != activity) {
            // The transaction is begun only when an activity is attached and is handed to the
            // dialog's show call, which adds the dialog and commits it.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // ボタン押下
            switch (mMenuIdList.get(mSelectData)) {
                case Settings_TSQL_Frequency:       // TSQL Frequency
                    ControlSettingsTSQLDialogFragment tsqlDialog = ControlSettingsTSQLDialogFragment.newInstance();
                    tsqlDialog.show(ft, "ControlSettingsTSQLDialogFragment");
                    break;
                case Settings_DTCS_Code:            // DTCS Code
                    ControlSettingsDTCSCodeDialogFragment dtcsCodeDialog = ControlSettingsDTCSCodeDialogFragment.newInstance();
                    dtcsCodeDialog.show(ft, "ControlSettingsDTCSCodeDialogFragment");
                    break;
                case Settings_TrainFrequency:       // Train Frequency
                    ControlSettingsTRAIN1DialogFragment train1Dialog = ControlSettingsTRAIN1DialogFragment.newInstance();
                    train1Dialog.show(ft, "ControlSettingsTRAIN1DialogFragment");
                    break;
                case Settings_CSQL_Code:            // Code
                    ControlSettingsCSQLCodeDialogFragment csqlCodeDialog = ControlSettingsCSQLCodeDialogFragment.newInstance();
                    csqlCodeDialog.show(ft, "ControlSettingsCSQLCodeDialogFragment");
                    break;
                case Settings_NAC:                  // NAC
                    ControlSettingsNACDialogFragment nacDialog = ControlSettingsNACDialogFragment.newInstance();
                    nacDialog.show(ft, "ControlSettingsNACDialogFragment");
                    break;
                case Settings_COM_ID:               // COM ID
                    ControlSettingsCOMIDDialogFragment comIdDialog = ControlSettingsCOMIDDialogFragment.newInstance();
                    comIdDialog.show(ft, "ControlSettingsCOMIDDialogFragment");
                    break;
                case Settings_CC:                   // CC
                    ControlSettingsCCDialogFragment ccDialog = ControlSettingsCCDialogFragment.newInstance();
                    ccDialog.show(ft, "ControlSettingsCCDialogFragment");
                    break;
                case Settings_RAN:                  // RAN
                    ControlSettingsRANDialogFragment ranDialog = ControlSettingsRANDialogFragment.newInstance();
                    ranDialog.show(ft, "ControlSettingsRANDialogFragment");
                    break;
                case Settings_UC:                   // UC
                    ControlSettingsUCDialogFragment ucDialog = ControlSettingsUCDialogFragment.newInstance();
                    ucDialog.show(ft, "ControlSettingsUCDialogFragment");
                    break;
                case Settings_Scrambler_Key:        // Scrambler Key
                    ControlSettingsScramblerKeyDialogFragment scramblerDialog = ControlSettingsScramblerKeyDialogFragment.newInstance();
                    scramblerDialog.show(ft, "ControlSettingsScramblerKeyDialogFragment");
                    break;
                case Settings_Encryption_Key:       // Encryption Key
                    ControlSettingsEncryptionKeyDialogFragment encryptionDialog = ControlSettingsEncryptionKeyDialogFragment.newInstance();
                    encryptionDialog.show(ft, "ControlSettingsEncryptionKeyDialogFragment");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the offset frequency text-entry dialog, tagged OffsetDialogFragment; any other row
     * opens nothing.
     */
    private void showEditTextDialogFragment() {
        MainActivity activity = (MainActivity)getActivity();
        if (null != activity) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // ボタン押下
            switch (mMenuIdList.get(mSelectData)) {
                case Settings_OffsetFrequency:      // Offset Frequency
                    ControlSettingsOffsetDialogFragment offsetDialog = new ControlSettingsOffsetDialogFragment();
                    offsetDialog.show(ft, "OffsetDialogFragment");
                default:
                    break;
            }
        }
    }

    // 操作メニューの値変更
    private void settingsSendCommand(int item) {
        // Turns a dialog position into a CI-V write and queues it on CivTransManager's command
        // queue. Only the IDs handled by showSingleChoiceDialogFragment reach here, through its
        // itemClick callback. Most settings send the position itself as the single data byte;
        // TSQL/DTCS and D-STAR D.SQL translate it first.
        CivCommand sendCommand = null;
        CivCommandEnum reqCmd = CivCommandEnum.CIV_CMD_INVALID;

        CommonEnum.kMode currentMode = dispInfo.getMode().getValue();

        switch (mMenuIdList.get(mSelectData)) {
                case Settings_Duplex:   // Duplex
                    sendCommand = CmdFunc.writeCmd_DupSplit(item);
                    break;
                case Settings_TSQL_DTCS:    // TSQL/DTCS
                    // The tone list combines three radio settings, so one pick may write several
                    // commands, each queued in its own branch.
                    TransportManager transMgr = CivTransManager.getInstance();

                    switch (CommonEnum.kToneList.valueOf(item)) {
                        // The default branch handles Off and any other tone value without its own
                        // case: it turns TSQL and DTCS off and, for JPN destinations, the EL
                        // canceller as well, as separate queued writes.
                        default:          // OFF
                            sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_TSQL, CommonEnum.kTsql.kTsql_Off.getData());
                            transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_DTCS, CommonEnum.kDtcs.kDtcs_Off.getData());
                            transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            if (destination.isJPN()) {
                                sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_CANCELLER, CommonEnum.kELCanceler.kELCanceler_Off.getData());
                                transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            }
                            break;
                        // The other picks each write just one of the three settings.
                        case kToneList_Tsql:            // TSQL
                            sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_TSQL, CommonEnum.kTsql.kTsql_TSql.getData());
                            transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            break;
                        case kToneList_Tsql_r:          // TSQL-R
                            sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_TSQL, CommonEnum.kTsql.kTsql_TSql_R.getData());
                            transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            break;
                        case kToneList_Dtcs:            // DTCS
                            sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_DTCS, CommonEnum.kDtcs.kDtcs_Dtcs.getData());
                            transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            break;
                        case kToneList_Dtcs_r:          // DTCS-R
                            sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_DTCS, CommonEnum.kDtcs.kDtcs_Dtcs_R.getData());
                            transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            break;
                        case kToneList_Train1:             // Train 1
                            sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_CANCELLER, CommonEnum.kELCanceler.kELCanceler_Train1.getData());
                            transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            break;
                        case kToneList_Train2:             // Train 2
                            sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_CANCELLER, CommonEnum.kELCanceler.kELCanceler_Train2.getData());
                            transMgr.mCivCmdTransQueue.invokeCmd(sendCommand);
                            break;
                    }
                    // Returns early because every branch has already queued its commands; falling
                    // through to the final invoke would queue the last command a second time.
                    return;
                case Settings_D_SQL:    // D.SQL
                    // The D.SQL command follows the mode. For D-STAR the list position is first
                    // converted through kDstarDsql.listOf to that enum's data byte, while the
                    // other modes send the position unchanged; in a mode outside these five,
                    // reqCmd stays CIV_CMD_INVALID.
                    if (currentMode == CommonEnum.kMode.kMode_DSTAR) {
                        reqCmd = CivCommandEnum.CIV_CMD_DSTAR_DSQL;
                        item = CommonEnum.kDstarDsql.listOf(item).getData();
                    } else if (currentMode == CommonEnum.kMode.kMode_P25) {
                        reqCmd = CivCommandEnum.CIV_CMD_P25_DSQL;
                    } else if (currentMode == CommonEnum.kMode.kMode_dPMR) {
                        reqCmd = CivCommandEnum.CIV_CMD_DPMR_DSQL;
                    } else if (currentMode == CommonEnum.kMode.kMode_NXDNN || currentMode == CommonEnum.kMode.kMode_NXDNVN) {
                        reqCmd = CivCommandEnum.CIV_CMD_NXDN_DSQL;
                    } else if (currentMode == CommonEnum.kMode.kMode_DCR) {
                        reqCmd = CivCommandEnum.CIV_CMD_DCR_DSQL;
                    }
                    sendCommand = CmdFunc.writeCmd_SingleByte(reqCmd, (byte)item);
                    break;
                case Settings_Scrambler:    // Scrambler
                    sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_DPMR_SCRAM, (byte)item);
                    break;
                case Settings_Encryption:    // Encryption
                    // Encryption shares one row for DCR and NXDN, so the current mode picks the
                    // command; any mode other than DCR writes the NXDN setting.
                    if (currentMode == CommonEnum.kMode.kMode_DCR) {
                        reqCmd = CivCommandEnum.CIV_CMD_DCR_ENCRYPT;
                    } else  {
                        reqCmd = CivCommandEnum.CIV_CMD_NXDN_ENCRYPT;
                    }
                    sendCommand = CmdFunc.writeCmd_SingleByte(reqCmd, (byte)item);
                    break;
                case Settings_VSC:    // VSC
                    sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_VSC, (byte)item);
                    break;
                case Settings_AFC:    // AFC
                    sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_AFC, (byte)item);
                    break;
                case Settings_ANL:    // ANL
                    sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_ANL, (byte)item);
                    break;
                case Settings_NB:    // NB
                    sendCommand = CmdFunc.writeCmd_SingleByte(CivCommandEnum.CIV_CMD_NB, (byte)item);
                    break;
                default:
                    // Any other ID writes duplex/split with the position.
                    sendCommand = CmdFunc.writeCmd_DupSplit(item);
                    break;
            }
        // Every case except TSQL/DTCS ends here with exactly one queued command.
        CivTransManager.getInstance().mCivCmdTransQueue.invokeCmd(sendCommand);
    }

    // 操作メニューの数値リードコマンド
    private void SettingsReadCommand() {
        // Queues a read for every row visible in the current mode, in enum order. Settings without
        // a read command, namely TSQL/DTCS, D.SQL, VSC, AFC, ANL and NB, are skipped, so their
        // text comes only from dispInfo and AppDataManager.
        for (int i = 0; i < mItemTitles.length; i++) {
            if (showMenuItem(SettingsMenuID.valueOf(i))) {
                CivCommand lReadCommand = readCommand(SettingsMenuID.valueOf(i));
                if (lReadCommand != null) {
                    CivTransManager.getInstance().mCivCmdTransQueue.invokeCmd(lReadCommand);
                }
            }
        }
    }

    /**
     * Maps a setting to the CI-V read that fetches its value: numeric settings use a multi-byte
     * integer read of their command, Scrambler and Encryption a single-byte read, and Duplex,
     * Offset Frequency, TSQL Frequency, DTCS Code and NAC their own builders. Returns null for any
     * setting it has no read for.
     */
    private CivCommand readCommand(SettingsMenuID menuIdType) {
        CivCommand lResultCommand = null;
        CommonEnum.kMode currentMode = dispInfo.getMode().getValue();

        switch (menuIdType) {
                case Settings_Duplex:   // Duplex/Split
                    lResultCommand = CmdFunc.readCmd_DupSplit();
                    break;
                case Settings_OffsetFrequency:   // Offset Frequency
                    lResultCommand = CmdFunc.readCmd_OffsetFreq();
                    break;
                case Settings_TSQL_Frequency:   // TSQL Frequency
                    lResultCommand = CmdFunc.readCmd_TSQLFreq();
                    break;
                case Settings_DTCS_Code:    // DTCS Code
                    lResultCommand = CmdFunc.readCmd_DTCSCode();
                    break;
                case Settings_TrainFrequency:    // Train1 Frequency
                    lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_TRAIN_FREQUENCY);
                    break;
                case Settings_CSQL_Code:              // Code
                    lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_DV_CSQL_CODE);
                    break;
                case Settings_NAC:              // NAC
                    lResultCommand = CmdFunc.readCmd_P25Nac();
                    break;
                case Settings_COM_ID:              // COM ID
                    lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_DPMR_COMID);
                    break;
                case Settings_CC:              // CC
                    lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_DPMR_CC);
                    break;
                case Settings_RAN:              // RAN
                    lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_NXDN_RAN);
                    break;
                case Settings_UC:              // UC
                    lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_DCR_UC);
                    break;
                case Settings_Scrambler:              // Scrambler
                    lResultCommand = CmdFunc.readCmd_SingleByte(CivCommandEnum.CIV_CMD_DPMR_SCRAM);
                    break;
                case Settings_Scrambler_Key:              // Scrambler Key
                    lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_DPMR_SCRAM_KEY);
                    break;
                case Settings_Encryption:              // Encryption
                    // Encryption and its key are read with the DCR or the NXDN command depending
                    // on the current mode, matching the write path.
                    if (currentMode == CommonEnum.kMode.kMode_DCR) {
                        lResultCommand = CmdFunc.readCmd_SingleByte(CivCommandEnum.CIV_CMD_DCR_ENCRYPT);
                    } else {
                        lResultCommand = CmdFunc.readCmd_SingleByte(CivCommandEnum.CIV_CMD_NXDN_ENCRYPT);
                    }
                    break;
                case Settings_Encryption_Key:              // Encryption Key
                    if (currentMode == CommonEnum.kMode.kMode_DCR) {
                        lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_DCR_ENCRYPT_KEY);
                    } else {
                        lResultCommand = CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_NXDN_ENCRYPT_KEY);
                    }
                    break;
            default:
                break;
        }

        return lResultCommand;
    }

    //======================
    // 画面更新用BroadReceiver
    //======================
    private class UpdateControlSettingsFragmentBroadcastReceiver extends BroadcastReceiver {
        /**
         * Handles update broadcasts that carry a CivCommandEnum in the extra named Update
         * ControlSettingsFragment.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast queued before onPause unregistered this receiver does nothing once the screen has left.
            if (!isAdded()) return;
            Log.d(TAG, "ブロードキャストを受信:UpdateControlSettingsFragmentBroadcastReceiver");
            // 画面更新
            CivCommandEnum reqCmd = (CivCommandEnum)intent.getSerializableExtra("Update ControlSettingsFragment");
            // A display-info command means the mode may have changed, so the set of rows is
            // rebuilt; a known per-setting command updates only its own row; any other command
            // rebuilds all rows from the cached state.
            switch (reqCmd) {
                // モード変更
                case CIV_CMD_DISPLAY_INFO:
                    // 操作メニューの敷き直し
                    mDataList.clear();
                    mMenuIdList.clear();
                    mAdapter.clear();
                    // Both lists are cleared first because createSettingsMenu only appends. Going
                    // through createSettingsMenuAndReadValue also refreshes dispInfo and
                    // destination and queues reads for the new set of rows.
                    createSettingsMenuAndReadValue();
                    break;
                case CIV_CMD_READ_SPLIT_DUP:    // Duplex
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_Duplex);
                    break;
                case CIV_CMD_READ_OFFSET:       // Offset Frequency
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_OffsetFrequency);
                    break;
                case CIV_CMD_TSQL_FREQUENCY:    // TSQL Frequency
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_TSQL_Frequency);
                    break;
                case CIV_CMD_DTCS_CODE:         // DTCS Code
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_DTCS_Code);
                    break;
                case CIV_CMD_TRAIN_FREQUENCY:         // Train Frequency
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_TrainFrequency);
                    break;
                case CIV_CMD_DV_CSQL_CODE:         // Code
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_CSQL_Code);
                    break;
                case CIV_CMD_P25_NAC:         // NAC
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_NAC);
                    break;
                case CIV_CMD_DPMR_COMID:         // COM ID
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_COM_ID);
                    break;
                case CIV_CMD_DPMR_CC:         // CC
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_CC);
                    break;
                case CIV_CMD_NXDN_RAN:         // RAN
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_RAN);
                    break;
                case CIV_CMD_DCR_UC:         // UC
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_UC);
                    break;
                case CIV_CMD_DPMR_SCRAM:         // Scrambler
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_Scrambler);
                    break;
                case CIV_CMD_DPMR_SCRAM_KEY:         // Scrambler Key
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_Scrambler_Key);
                    break;
                // NXDN and DCR encryption commands both refresh the shared Encryption row, and
                // their key commands refresh the shared Encryption Key row.
                case CIV_CMD_NXDN_ENCRYPT:         // NXDN ENCRYPT
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_Encryption);
                    break;
                case CIV_CMD_NXDN_ENCRYPT_KEY:         // NXDN ENCRYPT KEY
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_Encryption_Key);
                    break;
                case CIV_CMD_DCR_ENCRYPT:         // DCR ENCRYPT
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_Encryption);
                    break;
                case CIV_CMD_DCR_ENCRYPT_KEY:         // DCR ENCRYPT KEY
                    // 指定項目のメニューのみアップデート
                    updateSettingsMenu_Item(SettingsMenuID.Settings_Encryption_Key);
                    break;
                // Commands without a row mapping trigger updateSettingsMenu, which reformats every
                // row from cached values but sends no reads.
                default:
                    // 操作メニュー配下の項目のアップデート
                    updateSettingsMenu();
                    break;
            }
        }
    }

    //==================================================
    // Enumクラスここから
    //==================================================
    private enum SettingsMenuID implements EnumValueInterface {
        /**
         * Values 0 to 20 are the positions of the rows in the title and word arrays and must stay
         * in that order; the text field is a label that this class never reads.
         */
        Settings_Duplex(0, "Duplex"),                       // Duplex
        Settings_OffsetFrequency(1, "OffsetFrequency"),
        Settings_TSQL_DTCS(2, "TSQL/DTCS"),                 // TSQL/DTCS
        Settings_TSQL_Frequency(3, "TSQL Frequency"),       // TSQL Frequency
        Settings_DTCS_Code(4, "DTCS Code"),                 // DTCS Code
        Settings_TrainFrequency(5, "Train1 Frequency"),     // Train Frequency
        Settings_D_SQL(6, "D.SQL"),                         // D.SQL
        Settings_CSQL_Code(7, "CSQL/Code"),                 // CSQL/Code
        Settings_NAC(8, "NAC"),                             // NAC
        Settings_COM_ID(9, "COM ID"),                       // COM ID
        Settings_CC(10, "CC"),                              // CC
        Settings_RAN(11, "RAN"),                            // RAN
        Settings_UC(12, "UC"),                              // UC
        Settings_Scrambler(13, "Scrambler"),                // Scrambler
        Settings_Scrambler_Key(14, "Scrambler Key"),        // Scrambler Key
        Settings_Encryption(15, "Encryption"),              // Encryption
        Settings_Encryption_Key(16, "Encryption Key"),      // Encryption Key
        Settings_VSC(17, "VSC"),                            // VSC
        Settings_AFC(18, "AFC"),                            // AFC
        Settings_ANL(19, "ANL"),                            // ANL
        Settings_NB(20, "NB"),                              // NB
        /**
         * Placeholder with value -1, outside the array range, so createSettingsMenu never asks for
         * it and showMenuItem would hide it anyway.
         */
        Settings_OtherMenu(-1, "None");                     // その他操作メニュー

        /**
         * Lookup helper built from all constants, used by valueOf(int).
         */
        private static final EnumValue<SettingsMenuID> enhancer = new EnumValue<>(SettingsMenuID.values());
        private int value;
        private String text;

        SettingsMenuID(int value, String text) {
            this.value = value;
            this.text = text;
        }

        @Override
        public int getValue() {return value;}
        public String getText() {return text;}
        /**
         * Converts an array index to its SettingsMenuID through the helper; this int overload sits
         * beside the enum's built-in valueOf(String).
         */
        public static SettingsMenuID valueOf(int type) {return enhancer.valueOf(type);}
    }
}
