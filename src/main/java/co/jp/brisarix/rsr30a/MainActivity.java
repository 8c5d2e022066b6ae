/*
 * Runs the app's single screen. A drawer swaps fragments in R.id.container, and the public
 * on...Clicked methods that the fragments call build commands with CmdFunc and pass them to
 * CivTransManager. Replies arrive at onCommandReceive, which stores values in AppDataManager and
 * sends broadcasts, protected by BROADCAST_PERMISSION, to tell the screens to refresh. Link events
 * come through the ConnectionDelegate methods, and a successful connect turns on the command queue
 * and asks for the first set of values. A scan is chosen page by page: a loader builds each list
 * in the background and a ScanDialogFragment shows it.
 */
package co.jp.brisarix.rsr30a;

import co.jp.brisarix.library.constant.CommonConstant;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.communication.ConnectionDelegate;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.notification.dialog.ItemBase;
import co.jp.brisarix.library.notification.dialog.PairedDeviceListDialog;
import co.jp.brisarix.library.notification.toast.CustomToast;
import co.jp.brisarix.library.util.StringUtil;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.app.SettingsDataManager;
import co.jp.brisarix.rsr30a.command.CmdFunc;
import co.jp.brisarix.rsr30a.command.Destination;
import co.jp.brisarix.rsr30a.command.Scan;
import co.jp.brisarix.rsr30a.command.ScanAsyncTaskLoader;
import co.jp.brisarix.rsr30a.command.civ.Frequency;
import co.jp.brisarix.rsr30a.command.civ.Mode;
import co.jp.brisarix.rsr30a.command.civ.OffsetFrequency;
import co.jp.brisarix.rsr30a.command.civ.SqlSMeter;
import co.jp.brisarix.rsr30a.command.civ.common.MultiByte;
import co.jp.brisarix.rsr30a.command.civ.common.SingleByte;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryCh;
import co.jp.brisarix.rsr30a.command.civ.memory.MemoryGroup;
import co.jp.brisarix.rsr30a.command.civ.mode.DtcsCode;
import co.jp.brisarix.rsr30a.command.civ.mode.P25Nac;
import co.jp.brisarix.rsr30a.command.civ.mode.TsqlFreq;
import co.jp.brisarix.rsr30a.command.civ.scan.ScanStatus;
import co.jp.brisarix.rsr30a.command.trans.digital.DvRxCallsign;
import co.jp.brisarix.rsr30a.command.trans.digital.DvRxCsql;
import co.jp.brisarix.rsr30a.command.trans.digital.DvRxMessage;
import co.jp.brisarix.rsr30a.fragment.ControlControlFragment;
import co.jp.brisarix.rsr30a.fragment.ControlFINPDialogFragment;
import co.jp.brisarix.rsr30a.fragment.ControlMRCHDialogFragment;
import co.jp.brisarix.rsr30a.fragment.ControlSKIPDialogFragment;
import co.jp.brisarix.rsr30a.fragment.ControlVOLSQLDialogFragment;
import co.jp.brisarix.rsr30a.fragment.appSettings.AppSettingMainFragment;
import co.jp.brisarix.rsr30a.fragment.settings.ControlSettingsFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The main screen: a drawer that switches between CONTROL, CONTROL SETTINGS and APP SETTINGS,
 * the link to the receiver, and the commands that the screens ask for.
 */
public class MainActivity extends AppCompatActivity implements ConnectionDelegate,
        CivCommandManager.CivCommandManagerCallback, ScanDialogFragment.ScanDialogFragmentInterface,
        LoaderManager.LoaderCallbacks<ScanAsyncTaskLoader.RetScan> {

    private static final String TAG = "MainActivity";
    /**
     * One tag is shared by every dialog fragment shown through showDialogFragment.
     */
    private static final String DIALOG_TAG = "MainActivityDialog";
    private static final String EXTRA_SCAN_LIST = "scanList";
    /**
     * Every scan list page uses this one id, so each new request replaces the previous loader.
     */
    private static final int SCAN_LOADER_ID = 1;

    private final CivTransManager tranMng = CivTransManager.getInstance();
    /**
     * Registered with this activity in onCreate and unregistered in onDestroy.
     */
    private final CivCommandManager commandManager = new CivCommandManager();
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * Created when a scan is started, passed into each loader, and replaced by the Scan that the
     * loader returns.
     */
    private Scan scan;
    /**
     * Kept so that showing a new list page can close the page shown before it.
     */
    private ScanDialogFragment scanDialog;

    private final BroadcastReceiver toastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "StringID" extra names a string resource; without it the generic error message
            // is shown.
            showToast(getString(intent.getIntExtra("StringID", R.string.service_err_dlg_err_msg)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerList = (ListView) findViewById(R.id.drawerList);
        // The order of these four items is the position used in onDrawerItemClicked: 0 CONTROL, 1
        // CONTROL SETTINGS, 2 APP SETTINGS, 3 VOL/SQL.
        List<MenuItemData> items = new ArrayList<>();
        items.add(new MenuItemData(R.drawable.a_04_01_00_03, getString(R.string.main_segment_title_control)));
        items.add(new MenuItemData(R.drawable.a_04_01_00_03, getString(R.string.main_segment_title_settings)));
        items.add(new MenuItemData(R.drawable.a_04_01_00_03, getString(R.string.main_segment_title_app_settings)));
        items.add(new MenuItemData(R.drawable.a_04_01_00_03, getString(R.string.main_segment_title_vol_sql)));
        drawerList.setAdapter(new AdapterNavDrawer(this, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDrawerItemClicked(position);
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager brings back the screen that was shown before, so a
        // fresh CONTROL screen is added only on a first start.
        if (savedInstanceState == null) {
            showScreen(ControlControlFragment.newInstance());
        }

        SettingsDataManager settings = SettingsDataManager.getInstance(this);
        // The CI-V addresses are taken from the settings before commands are registered or the
        // transport starts.
        settings.setAddress(settings.getReceiverCivAddress(), settings.getAppCivAddress());
        commandManager.registerContext(this, this);
        registerReceiver(toastReceiver, new IntentFilter("VIEW_TOAST"), CommonConstant.BROADCAST_PERMISSION, null);
        // Starts the Bluetooth transport with this activity as its delegate; link results arrive
        // later at onConnectSuccess, onConnectFailed and onDisconnect.
        tranMng.startComService(TransportManager.CONNECT_TYPE.BLUETOOTH, this, this);
        setDisplayAutoOffControl();
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup of onCreate: stops the transport, unregisters from the command manager
        // and drops the toast receiver.
        tranMng.stopComService();
        commandManager.unregisterContext(this);
        unregisterReceiver(toastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer instead of going up.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onDrawerItemClicked(int position) {
        drawerLayout.closeDrawer(drawerList);
        switch (position) {
            case 0:
                showScreen(ControlControlFragment.newInstance());
                break;
            case 1:
                showScreen(ControlSettingsFragment.newInstance());
                break;
            case 2:
                showScreen(AppSettingMainFragment.newInstance());
                break;
            // Position 3, VOL/SQL, is a dialog rather than a screen, and it opens only while a
            // link exists.
            default:
                if (!tranMng.isConnect()) {
                    showErrMsgBtNotConnectedDialog();
                } else {
                    showDialogFragment(ControlVOLSQLDialogFragment.newInstance());
                }
                break;
        }
    }

    private void showScreen(Fragment fragment) {
        // replace keeps one screen in the container. Nothing is added to the back stack, so Back
        // does not return to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void showDialogFragment(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), DIALOG_TAG);
    }

    private void invoke(CivCommand command) {
        // Every command from the screens goes through this single call.
        tranMng.mCivCmdTransQueue.invokeCmd(command);
    }

    private void showToast(String text) {
        CustomToast.makeText(this, text, CustomToast.DISP_TOAST_TIME_MIDDLE).show();
    }

    private void showMessageDialog(int messageId) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.common_dlg_title_err)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    //======================
    // Error dialogs
    //======================
    public void showErrMsgBtNotConnectedDialog() {
        showMessageDialog(StringUtil.getMsgNotConnectErr(this, false));
    }

    public void showErrMsgOutOfRangeDialog() {
        showMessageDialog(R.string.common_dlg_msg_out_of_range);
    }

    public void showErrMsgRadioSetErrorDialog() {
        showMessageDialog(R.string.common_dlg_msg_radio_set_error);
    }

    public void showNoPairedDeviceDialog() {
        showMessageDialog(R.string.common_dlg_msg_no_paired_device);
    }

    //======================
    // Bluetooth and app settings
    //======================
    public boolean existPairedDevice() {
        Set<BluetoothDevice> devices = tranMng.getPairedDevices();
        // A null set and an empty set both count as no paired device.
        return devices != null && !devices.isEmpty();
    }

    /**
     * Works as a toggle: with a link up it disconnects; otherwise it offers the paired devices to
     * pick from.
     */
    public void BluetoothEvent() {
        if (tranMng.isConnect()) {
            tranMng.disConnectBluetooth();
            return;
        }
        final PairedDeviceListDialog deviceDialog = new PairedDeviceListDialog(this, getWindowManager());
        // A one-slot holder lets the click listener, made before the dialog exists, dismiss the
        // dialog once createDialog fills the slot.
        final AlertDialog[] shown = new AlertDialog[1];
        deviceDialog.setItemClickCallbackListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's content is passed to connectBluetooth as the device address.
                ItemBase item = (ItemBase) deviceDialog.getPairedDevicesAdapter().getItem(position);
                shown[0].dismiss();
                // A false return shows the failure toast at once; a failure after the connect has
                // started arrives through onConnectFailed instead.
                if (!tranMng.connectBluetooth(item.getContent())) {
                    showToast(getString(R.string.common_dlg_msg_connect_failed));
                }
            }
        });
        deviceDialog.setCancelCallbackListener(null);
        shown[0] = deviceDialog.createDialog(tranMng.getPairedDevices(), true);
        // A null dialog is taken to mean that there are no paired devices to list.
        if (shown[0] != null) {
            shown[0].show();
        } else {
            showNoPairedDeviceDialog();
        }
    }

    /** Keeps the screen on unless automatic screen off is chosen. */
    public void setDisplayAutoOffControl() {
        if (SettingsDataManager.getInstance(this).isAutoScreenOff()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    //======================
    // ConnectionDelegate
    //======================
    @Override
    public void onServiceConnected(boolean result) {
        Log.d(TAG, "onServiceConnected: " + result);
    }

    @Override
    public void onServiceDisconnected() {
        Log.d(TAG, "onServiceDisconnected");
    }

    @Override
    public void onConnectSuccess() {
        // The queue is marked as initialised and regular commands are turned on before the first
        // reads are passed to it.
        tranMng.mCivCmdTransQueue.setCivInitEnd(true);
        tranMng.mCivCmdTransQueue.EnableRegularCmd(true);
        AppDataManager.getInstance().setAlreadyConnect();
        // Both sides are read so that both panes can fill. With a single display, onCommandReceive
        // drops the SUB reply.
        invoke(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideM));
        invoke(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideS));
        invoke(CmdFunc.readCmd_ScanStatus());
        // VOL, SQL and the volume link are read so the VOL/SQL dialog starts from the receiver's
        // values.
        invoke(CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_VOL));
        invoke(CmdFunc.readCmd_MultiByteInt(CivCommandEnum.CIV_CMD_SQL));
        invoke(CmdFunc.readCmd_SingleByte(CivCommandEnum.CIV_CMD_VOL_LINK));
        // The clone-mode destination read runs on its own thread. dest is stored only when
        // sendCloneCommand returns true; otherwise the stored value stays as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Destination dest = new Destination();
                if (tranMng.sendCloneCommand(dest)) {
                    AppDataManager.getInstance().setDest(dest);
                }
            }
        }, "ReadDestination").start();
        onLinkChanged(R.string.common_dlg_msg_connected);
    }

    @Override
    public void onConnectFailed() {
        onLinkChanged(R.string.common_dlg_msg_connect_failed);
    }

    @Override
    public void onDisconnect() {
        onLinkChanged(R.string.common_dlg_msg_disconnected);
    }

    private void onLinkChanged(final int messageId) {
        // Link callbacks can come from the link's worker thread, so the toast and broadcast are
        // moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(messageId));
                // The same broadcast follows connect, failure and disconnect; receivers have to
                // check the link state themselves.
                sendBroadcast(new Intent("CONNECTED_DISCONNECTED_COMPLETE"), CommonConstant.BROADCAST_PERMISSION);
            }
        });
    }

    //======================
    // Received commands
    //======================
    @Override
    public void onCommandReceive(CivCommand command) {
        CivCommandEnum e = command.getCivCmd();
        // For a set command no value is stored; only an OK or NG broadcast goes out. The extra key
        // differs between the two, so a receiver must read the key that matches the action.
        if (command.isSetCmd()) {
            boolean ok = command.getResult().resultCode == TransportManager.SEND_CMD_RESULT.SUCCESS;
            Intent intent = new Intent(ok ? "COMMAND_TX_RX_OK" : "COMMAND_TX_RX_NG");
            intent.putExtra(ok ? "Command TX/RX OK" : "Command TX/RX NG", e);
            sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);
            return;
        }
        // A read that failed is dropped without telling the user.
        if (command.getResult().resultCode != TransportManager.SEND_CMD_RESULT.SUCCESS) {
            return;
        }
        AppDataManager appData = AppDataManager.getInstance();
        // Only the three DV frame cases use the raw data.
        byte[] data = command.getResult().resultData;
        switch (e) {
            case CIV_CMD_DISPLAY_INFO: {
                DisplayInfo info = (DisplayInfo) command;
                CommonEnum.kDisplayType type = info.getDispType();
                boolean single = type == CommonEnum.kDisplayType.kDisplayType_Single_A
                        || type == CommonEnum.kDisplayType.kDisplayType_Single_B;
                // A single display shows one band only: the other band's information is not shown.
                if (single && command.getSide() == CommonEnum.kSide.kSideS) {
                    return;
                }
                // The command's side is mapped to the side the app shows, which depends on the
                // display type.
                CommonEnum.kSide side = appData.getCmdSideToAppSide(command.getSide(), type);
                appData.setDisplayInfo(side, info);
                sendBroadcast(new Intent("UPDATE_DISPLAY_INFO").putExtra("UpdateSide", side.getValue()), CommonConstant.BROADCAST_PERMISSION);
                break;
            }
            // S-meter, scan, VOL, SQL and link updates return early, so they never trigger the
            // CONTROL SETTINGS broadcast at the end.
            case CIV_CMD_READ_SQL_SMETER:
                appData.setRelayCmdSqlSMeter(command.getSide(), (SqlSMeter) command);
                sendBroadcast(new Intent("UPDATE_SQL_SMETER").putExtra("Side", command.getSide().getValue()), CommonConstant.BROADCAST_PERMISSION);
                return;
            case CIV_CMD_SCAN_STATUS:
                appData.setScanStatus((ScanStatus) command);
                sendBroadcast(new Intent("UPDATE_SCAN_STATE"), CommonConstant.BROADCAST_PERMISSION);
                return;
            case CIV_CMD_VOL:
                appData.setVol(((MultiByte) command).getValue_MultiByteInt());
                return;
            case CIV_CMD_SQL:
                appData.setSql(((MultiByte) command).getValue_MultiByteInt());
                return;
            case CIV_CMD_VOL_LINK:
                appData.setVolLevelLink(CommonEnum.kABVolLink.valueOf(((SingleByte) command).getValue_SingleByte()));
                return;
            // Every case from here that ends in break falls to the CONTROL SETTINGS broadcast
            // after the switch.
            case CIV_CMD_READ_SPLIT_DUP:
                appData.setDup(CommonEnum.kDup.dataOf(((SingleByte) command).getValue_SingleByte()));
                break;
            case CIV_CMD_READ_OFFSET:
                appData.setOffsetFrequency((OffsetFrequency) command);
                break;
            case CIV_CMD_TSQL_FREQUENCY:
                appData.setTSQLFrequency((TsqlFreq) command);
                break;
            case CIV_CMD_DTCS_CODE:
                appData.setDTCSCode((DtcsCode) command);
                break;
            case CIV_CMD_P25_NAC:
                appData.setNAC((P25Nac) command);
                break;
            case CIV_CMD_TRAIN_FREQUENCY:
                appData.setTRAIN1Frequency(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_DV_CSQL_CODE:
                appData.setCSQLCode(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_DPMR_COMID:
                appData.setCOMID(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_DPMR_CC:
                appData.setCC(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_NXDN_RAN:
                appData.setRAN(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_DCR_UC:
                appData.setUC(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_DPMR_SCRAM_KEY:
                appData.setDpmrScramblerKey(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_NXDN_ENCRYPT_KEY:
                appData.setNxdnEncryptionKey(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_DCR_ENCRYPT_KEY:
                appData.setDcrEncryptionKey(((MultiByte) command).getValue_MultiByteInt());
                break;
            case CIV_CMD_DPMR_SCRAM:
                appData.setDpmrScrambler(CommonEnum.kScrambler.valueOf(((SingleByte) command).getValue_SingleByte()));
                break;
            case CIV_CMD_NXDN_ENCRYPT:
                appData.setNxdnEncryption(CommonEnum.kEncryption.valueOf(((SingleByte) command).getValue_SingleByte()));
                break;
            case CIV_CMD_DCR_ENCRYPT:
                appData.setDcrEncryption(CommonEnum.kEncryption.valueOf(((SingleByte) command).getValue_SingleByte()));
                break;
            // The DV frames are rebuilt from the reply data into new objects and stored; they
            // trigger no CONTROL SETTINGS broadcast.
            case CIV_CMD_DV_RX_CALLSIGN:
                appData.setTranDvRxCallsign(new DvRxCallsign(data));
                return;
            case CIV_CMD_DV_RX_MESSAGE:
                appData.setTranDvRxMessage(new DvRxMessage(data));
                return;
            case CIV_CMD_DV_RX_CSQL:
                appData.setTranDvRxCsqlCode(new DvRxCsql(data));
                return;
            // Any other command, including the P25, dPMR, NXDN and DCR RX ID frames, is ignored.
            default:
                return;
        }
        // Reached only by the cases that break; the enum travels in the extra so that the fragment
        // knows which row changed.
        sendBroadcast(new Intent("UPDATE_CONTROLSETTINGSFRAGMENT").putExtra("Update ControlSettingsFragment", e), CommonConstant.BROADCAST_PERMISSION);
    }

    //======================
    // CONTROL screen
    //======================
    private CommonEnum.kSide currentSide() {
        // The CONTROL commands below act on the side that AppDataManager currently shows.
        return AppDataManager.getInstance().getDisplaySide();
    }

    /**
     * A tap sends the choice and then closes the dialog; the close button only closes it, because
     * onPositive and onNegative do nothing.
     */
    private void showChoice(int titleId, List<String> items, int current, final ChoiceListener listener) {
        final SingleChoiceDialogFragment dialog = new SingleChoiceDialogFragment();
        dialog.initDialog(getString(titleId), null, getString(R.string.common_close_button), items, current,
                new SingleChoiceDialogFragment.SingleChoiceDialogInterface() {
                    @Override public void onInitialized() { }
                    @Override public void itemClick(int index) {
                        listener.onChoice(index);
                        dialog.dismiss();
                    }
                    @Override public void onPositive(int index) { }
                    @Override public void onNegative() { }
                });
        showDialogFragment(dialog);
    }

    private interface ChoiceListener {
        void onChoice(int index);
    }

    public void onControlMainDualClicked() {
        DisplayInfo info = AppDataManager.getInstance().getCurrentDisplayInfo();
        // Dual_S or Single_B counts as SUB being accessed, so the click switches to MAIN. Any
        // other type, or no display info yet, switches to SUB.
        boolean subAccess = info != null && (info.getDispType() == CommonEnum.kDisplayType.kDisplayType_Dual_S
                || info.getDispType() == CommonEnum.kDisplayType.kDisplayType_Single_B);
        invoke(CmdFunc.setMSAccess(subAccess ? CommonEnum.kMSAccess.kMSAccess_Main : CommonEnum.kMSAccess.kMSAccess_Sub));
    }

    public void onControlMainDualLongClicked() {
        CommonEnum.kDisplayType type = AppDataManager.getInstance().getDisplayType();
        // Dual_M or Dual_S switches to a single band; any other type switches to dual.
        boolean dual = type == CommonEnum.kDisplayType.kDisplayType_Dual_M || type == CommonEnum.kDisplayType.kDisplayType_Dual_S;
        invoke(CmdFunc.setSubBand(dual ? CommonEnum.kSubBand.kSubBand_Single : CommonEnum.kSubBand.kSubBand_Dual));
    }

    public void onControlModeClicked() {
        final List<CommonEnum.kMode> modes = new ArrayList<>(Arrays.asList(CommonEnum.kMode.values()));
        // kMode_None is removed so it cannot be picked. names is built in the same order as modes,
        // so a chosen index maps straight back to a mode.
        modes.remove(CommonEnum.kMode.kMode_None);
        List<String> names = new ArrayList<>();
        for (CommonEnum.kMode mode : modes) {
            names.add(mode.getText());
        }
        // indexOf gives -1 when the stored mode is not in the list.
        int current = modes.indexOf(AppDataManager.getInstance().getMode(currentSide()).getValue());
        showChoice(R.string.control_control_dialog_title_mode, names, current, new ChoiceListener() {
            @Override public void onChoice(int index) {
                invoke(CmdFunc.writeCmd_Mode(new Mode(modes.get(index))));
            }
        });
    }

    public void onControlRFGainClicked() {
        showChoice(R.string.control_control_dialog_title_rf_gain,
                Arrays.asList(getResources().getStringArray(R.array.ControlRFGainList)),
                AppDataManager.getInstance().getRFGain(currentSide()).getNo(), new ChoiceListener() {
                    @Override public void onChoice(int index) {
                        invoke(CmdFunc.writeCmd_RFGain(index));
                    }
                });
    }

    public void onControlATTClicked() {
        showChoice(R.string.control_control_dialog_title_att,
                Arrays.asList(getResources().getStringArray(R.array.ControlATTList)),
                AppDataManager.getInstance().getATT(currentSide()).getNo(), new ChoiceListener() {
                    @Override public void onChoice(int index) {
                        invoke(CmdFunc.writeCmd_Att(index));
                    }
                });
    }

    public void onControlTSClicked() {
        final CommonEnum.kSide side = currentSide();
        List<String> names = new ArrayList<>();
        for (CommonEnum.kTs ts : CommonEnum.kTs.values()) {
            // The label comes from the constant's name: a constant named kTs_6p25 would read
            // "6.25".
            names.add(ts.name().substring("kTs_".length()).replace('p', '.'));
        }
        showChoice(R.string.control_control_dialog_title_ts, names, AppDataManager.getInstance().getTS(side),
                new ChoiceListener() {
                    @Override public void onChoice(int index) {
                        // The index is stored before sending, and kTs.valueOf(index) turns that
                        // same index back into a step, so the labels and the enum stay in the same
                        // order.
                        AppDataManager.getInstance().setTS(side, index);
                        invoke(CmdFunc.setTs(CommonEnum.kTs.valueOf(index)));
                    }
                });
    }

    public void onControlFINPClicked() {
        showDialogFragment(ControlFINPDialogFragment.newInstance());
    }

    public void onControlMRCHClicked() {
        showDialogFragment(ControlMRCHDialogFragment.newInstance());
    }

    public void onControlSKIPClicked() {
        showDialogFragment(ControlSKIPDialogFragment.newInstance());
    }

    public void onControlFINPListClicked(String frequency) {
        invoke(CmdFunc.writeCmd_Freq(new Frequency(frequency)));
    }

    public void onControlMRGroupListClicked(MemoryGroup group) {
        invoke(CmdFunc.setGroupNo(group));
    }

    public void onControlMRCHListClicked(MemoryCh ch) {
        invoke(CmdFunc.setMemoryCh(ch));
    }

    public void onGrpUpClicked() {
        // The current group value is passed in; the step up or down is left to CmdFunc.
        invoke(CmdFunc.setGroupNoUp(AppDataManager.getInstance().getMRGroup(currentSide()).getValue()));
    }

    public void onGrpDownClicked() {
        invoke(CmdFunc.setGroupNoDown(AppDataManager.getInstance().getMRGroup(currentSide()).getValue()));
    }

    public void onChUpClicked() {
        invoke(CmdFunc.setFreqMrWxChUp());
    }

    public void onChDownClicked() {
        invoke(CmdFunc.setFreqMrWxChDown());
    }

    /** VFO, then MR, then WX, then VFO again */
    public void onControlVFOMRClicked() {
        CommonEnum.kVfoMr[] order = CommonEnum.kVfoMr.values();
        CommonEnum.kVfoMr current = AppDataManager.getInstance().getVfoMr(currentSide());
        // The next value in declaration order is chosen, wrapping at the end; with three values,
        // ordinal 2 gives (2 + 1) % 3 = 0.
        invoke(CmdFunc.setVfoMr(order[(current.ordinal() + 1) % order.length]));
    }

    public void onControlRECClicked() {
        // Any value other than the first kDIRec counts as recording, so the click stops it; the
        // first value starts a recording.
        boolean recording = AppDataManager.getInstance().getREC(currentSide()) != CommonEnum.kDIRec.values()[0];
        invoke(CmdFunc.setRec(recording ? CommonEnum.kRec.kRec_Stop : CommonEnum.kRec.kRec_Start));
    }

    public void onControlTSListClicked(ControlSKIPDialogFragment.SKIP_TEXT skip) {
        switch (skip) {
            case OFF:
                invoke(CmdFunc.setScanSkip(CommonEnum.kScanSkip.kScanSkip_Off));
                break;
            case SKIP:
                invoke(CmdFunc.setScanSkip(CommonEnum.kScanSkip.kScanSkip_Skip));
                break;
            case PSKIP:
                invoke(CmdFunc.setScanSkip(CommonEnum.kScanSkip.kScanSkip_PSkip));
                break;
            default: {
                // TEMP_SKIP_SET gives Yes and any other remaining value gives No; the value is
                // stored before it is sent.
                CommonEnum.kTempSkip tempSkip = skip == ControlSKIPDialogFragment.SKIP_TEXT.TEMP_SKIP_SET
                        ? CommonEnum.kTempSkip.kTempSkip_Yes : CommonEnum.kTempSkip.kTempSkip_No;
                AppDataManager.getInstance().setTempSkip(tempSkip);
                invoke(CmdFunc.setTempSkip(tempSkip));
                break;
            }
        }
    }

    //======================
    // Scan
    //======================
    public void onControlScanClicked() {
        CommonEnum.kScanStatus state = AppDataManager.getInstance().getCurrentSideScanState();
        // Any state other than Stop stops the scan. A null state or Stop starts a new selection at
        // the first list.
        if (state != null && state != CommonEnum.kScanStatus.kScanStatus_Stop) {
            invoke(CmdFunc.setScanStop());
            return;
        }
        // A new Scan is made on each start, so choices from an earlier selection are not carried
        // over.
        scan = new Scan();
        loadScanList(ScanAsyncTaskLoader.SCAN_LIST_TYPE.FIRST_LIST);
    }

    private void loadScanList(ScanAsyncTaskLoader.SCAN_LIST_TYPE type) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_SCAN_LIST, type.getValue());
        // restartLoader drops any loader with the same id, so a request for a new page replaces
        // one still running.
        getSupportLoaderManager().restartLoader(SCAN_LOADER_ID, args, this);
    }

    @Override
    public Loader<ScanAsyncTaskLoader.RetScan> onCreateLoader(int id, Bundle args) {
        // The list type arrives as an int in args and is turned back into the enum with valueOf.
        return new ScanAsyncTaskLoader(this, scan, ScanAsyncTaskLoader.SCAN_LIST_TYPE.valueOf(args.getInt(EXTRA_SCAN_LIST)));
    }

    @Override
    public void onLoadFinished(Loader<ScanAsyncTaskLoader.RetScan> loader, ScanAsyncTaskLoader.RetScan result) {
        // The loader is destroyed once its result arrives, so it is not delivered again and the
        // next page starts a new loader.
        getSupportLoaderManager().destroyLoader(SCAN_LOADER_ID);
        // A null result or a null list is reported as a receiver timeout.
        if (result == null || result.getList() == null) {
            showMessageDialog(StringUtil.getMsgRadioTimeoutErr(this, false));
            return;
        }
        // The Scan returned by the loader replaces the field, so the next page and itemClick work
        // from it.
        scan = result.getScan();
        // The page shown before is closed before the new one appears.
        if (scanDialog != null) {
            scanDialog.close();
        }
        scanDialog = new ScanDialogFragment();
        scanDialog.initDialog(getString(R.string.control_control_dialog_title_scan), Arrays.asList(result.getList()), 0, false, this);
        showDialogFragment(scanDialog);
    }

    @Override
    public void onLoaderReset(Loader<ScanAsyncTaskLoader.RetScan> loader) {
    }

    @Override
    public void itemClick(int index) {
        // The index is turned into a scan name by scan. Four names open a further list through the
        // loader; any other name starts scanning at that index.
        Scan.kScanName name = scan.GetScanNameTypeWithNo(index);
        if (name == Scan.kScanName.SCAN_VFO_AUTO_MW) {
            loadScanList(ScanAsyncTaskLoader.SCAN_LIST_TYPE.VFO_AUTO_MEM_WRITE_LIST);
        } else if (name == Scan.kScanName.SCAN_VFO_PLINK) {
            loadScanList(ScanAsyncTaskLoader.SCAN_LIST_TYPE.VFO_PROGRAM_LINK_LIST);
        } else if (name == Scan.kScanName.SCAN_VFO_PROGRAM) {
            loadScanList(ScanAsyncTaskLoader.SCAN_LIST_TYPE.VFO_PROGRAM_SCAN_EDGE_LIST);
        } else if (name == Scan.kScanName.SCAN_MR_GROUP) {
            loadScanList(ScanAsyncTaskLoader.SCAN_LIST_TYPE.MR_GROUP_LIST);
        } else {
            scan.StartScanWithNo(index);
        }
        // The dialog closes in every branch; a further list arrives as a new dialog in
        // onLoadFinished.
        scanDialog.close();
    }

    //======================
    // VOL/SQL
    //======================
    public void onControlVOLSQLCheckBoxClicked(int volLevelLink) {
        CommonEnum.kABVolLink link = CommonEnum.kABVolLink.valueOf(volLevelLink);
        // The link is stored before it is sent, so AppDataManager matches the checkbox without
        // waiting for a reply.
        AppDataManager.getInstance().setVolLevelLink(link);
        invoke(CmdFunc.writeCmd_VolLink(link));
    }

    public void onControlVOLSQLSeekBarVolProgressChanged(int vol) {
        // Each change of the seek bar sends a write and stores the value locally; unlike the
        // CONTROL SETTINGS values, nothing is read back.
        AppDataManager.getInstance().setVol(vol);
        invoke(CmdFunc.writeCmd_Vol(vol));
    }

    public void onControlVOLSQLSeekBarSqlProgressChanged(int sql) {
        AppDataManager.getInstance().setSql(sql);
        invoke(CmdFunc.writeCmd_Sql(sql));
    }

    //======================
    // CONTROL SETTINGS: each value is set, then read back so that its row follows
    //======================
    private void setAndReadBack(CivCommand set, CivCommand read) {
        // The set goes to invoke before the read, so the read returns the value just set; its
        // reply updates AppDataManager and the settings row through onCommandReceive.
        invoke(set);
        invoke(read);
    }

    private void setMultiByte(CivCommandEnum e, int value, int digits) {
        // digits goes to writeCmd_MultiByteInt together with the value: for example, 2 for the
        // CSQL code, 4 for COM ID and 6 for the keys.
        setAndReadBack(CmdFunc.writeCmd_MultiByteInt(e, value, digits), CmdFunc.readCmd_MultiByteInt(e));
    }

    public void onControlSettingsOffsetClicked(String offset) {
        setAndReadBack(CmdFunc.writeCmd_OffsetFreq(new OffsetFrequency(offset)), CmdFunc.readCmd_OffsetFreq());
    }

    public void onControlSettingsTSQLListClicked(BigDecimal frequency) {
        setAndReadBack(CmdFunc.writeCmd_TSQLFreq(frequency), CmdFunc.readCmd_TSQLFreq());
    }

    public void onControlSettingsDTCSCodeListClicked(int code, CommonEnum.kDtcsPol polarity) {
        setAndReadBack(CmdFunc.writeCmd_DTCSCode(code, polarity), CmdFunc.readCmd_DTCSCode());
    }

    public void onControlSettingsNACListClicked(int nac) {
        setAndReadBack(CmdFunc.writeCmd_P25Nac(nac), CmdFunc.readCmd_P25Nac());
    }

    public void onControlSettingsCSQLCodeListClicked(int code) {
        setMultiByte(CivCommandEnum.CIV_CMD_DV_CSQL_CODE, code, 2);
    }

    public void onControlSettingsCOMIDListClicked(int comId) {
        setMultiByte(CivCommandEnum.CIV_CMD_DPMR_COMID, comId, 4);
    }

    public void onControlSettingsCCListClicked(int cc) {
        setMultiByte(CivCommandEnum.CIV_CMD_DPMR_CC, cc, 2);
    }

    public void onControlSettingsRANListClicked(int ran) {
        setMultiByte(CivCommandEnum.CIV_CMD_NXDN_RAN, ran, 2);
    }

    public void onControlSettingsUCListClicked(int uc) {
        setMultiByte(CivCommandEnum.CIV_CMD_DCR_UC, uc, 4);
    }

    public void onControlSettingsScramblerKeyListClicked(int key) {
        setMultiByte(CivCommandEnum.CIV_CMD_DPMR_SCRAM_KEY, key, 6);
    }

    public void onControlSettingsTRAIN1ListClicked(int frequency) {
        setMultiByte(CivCommandEnum.CIV_CMD_TRAIN_FREQUENCY, frequency, 4);
    }

    public void onControlSettingsEncryptionKeyListClicked(CommonEnum.kMode mode, int key) {
        // DCR mode writes the DCR key; every other mode writes the NXDN key.
        setMultiByte(mode == CommonEnum.kMode.kMode_DCR ? CivCommandEnum.CIV_CMD_DCR_ENCRYPT_KEY
                : CivCommandEnum.CIV_CMD_NXDN_ENCRYPT_KEY, key, 6);
    }
}
