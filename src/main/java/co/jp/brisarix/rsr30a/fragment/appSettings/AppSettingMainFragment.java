/*
 * Shows the app settings screen as a list. The rows are built from three parallel string-array
 * resources (type, title, word) and handle clicks for Bluetooth connection, auto screen off, app
 * reset and CI-V address editing. Each row is a SettingsItemData in mDataList, and updateList
 * refreshes one row by its fixed position from AppSettingMainListID before notifying the adapter.
 * The reset and CI-V rows are disabled while CivTransManager reports a connection, and the CI-V
 * dialog opens only when disconnected. A receiver registered in onResume and unregistered in
 * onPause refreshes those two rows after connection changes. The CI-V dialog picks hex digits by
 * table index, and onUpdateCIVAddress rebuilds the two-character addresses, rejects 00 and 01,
 * then stores and sends them.
 */
package co.jp.brisarix.rsr30a.fragment.appSettings;

import co.jp.brisarix.library.constant.CommonConstant;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;
import co.jp.brisarix.library.notification.dialog.SimpleDialog;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.SettingsDataManager;
import co.jp.brisarix.rsr30a.fragment.MyNumberPicker;
import co.jp.brisarix.rsr30a.fragment.SettingsAdapter;
import co.jp.brisarix.rsr30a.fragment.SettingsItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * アプリ設定メイン画面のフラグメントクラス.
 */
public class AppSettingMainFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "AppSettingMainFragment";

    /* 使用不可 CIVアドレス */
    private static final String[] CIV_CHECK_ADDRESS = {"00", "01"};
    /* 受信機用CIV Hexデータ文字(上位桁) */
    private static final String[] CIV_HI_ADDRESS_RADIO = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D"};
    /* CIV Hexデータ文字(上位桁) */
    private static final String[] CIV_HI_ADDRESS_APP = {"E"};
    /* CIV Hexデータ文字(下位桁) */
    private static final String[] CIV_LOW_ADDRESS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};


    /**
     * Root view inflated in onCreateView; initView looks up the list inside it, so it must be set
     * first.
     */
    private View mView;
    /**
     * The hosting activity, captured in onCreate; used for resources and dialogs and null before
     * onCreate runs.
     */
    private Context mContext;

    private ListView mDrawerList = null;
    /**
     * Indexed by list position. AppSettingMainListID values are used as indexes into it, so row
     * order must match the resource arrays.
     */
    private List<SettingsItemData> mDataList;

    /* アイテムリスト項目タイプ */
    private String[] mItemType = null;
    /* アイテムリスト項目Title */
    private String[] mItemTitles = null;
    /* アイテムリストWord */
    private String[] mItemWords = null;

    /**
     * Wraps mDataList itself. updateList mutates items in that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    private SettingsAdapter mAdapter = null;

    /* 設定データ管理 */
    private SettingsDataManager mSettingsMgr;

    /**
     * Created lazily in onResume and set back to null in onPause, so each resume registers a fresh
     * receiver and filter.
     */
    private ConnectedDisconnectedCompleteBroadcastReceiver mConnectedDisconnectedCompleteReceiver;
    private IntentFilter mConnectedDisconnectedCompleteFilter;

    /**
     * Kept so showCIVAddressDialog does not open a second CI-V dialog while one is showing.
     */
    private AlertDialog mDialog;

    /**
     * Kept so showErrorInformationDialog shows at most one error dialog at a time.
     */
    private AlertDialog mErrorDlg;

    /**
     * 新しいインスタンスを生成する.
     *
     * @return AppSettingMainFragment
     */
    public static AppSettingMainFragment newInstance() {
        AppSettingMainFragment fragment = new AppSettingMainFragment();
        // An empty Bundle is attached so getArguments is non-null even though no argument is read.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * onCreate.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getActivity();
    }

    /**
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getContext is null while detached; in that case registration is skipped.
        Context context = this.getContext();

        //BCR登録
        if (mConnectedDisconnectedCompleteReceiver == null) {
            mConnectedDisconnectedCompleteReceiver = new ConnectedDisconnectedCompleteBroadcastReceiver();
        }
        if (mConnectedDisconnectedCompleteFilter == null) {
            mConnectedDisconnectedCompleteFilter = new IntentFilter("CONNECTED_DISCONNECTED_COMPLETE");
        }
        if(context != null){
            context.registerReceiver(mConnectedDisconnectedCompleteReceiver, mConnectedDisconnectedCompleteFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        Context context = this.getContext();

        //BCR登録解除
        if (mConnectedDisconnectedCompleteReceiver != null) {
            // unregisterReceiver throws if the receiver was never registered, for example when the
            // context was null in onResume. The exception is logged, and finally clears both
            // fields regardless.
            try {
                if(context != null){
                    context.unregisterReceiver(mConnectedDisconnectedCompleteReceiver);
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION unregisterReceiver(mConnectedDisconnectedCompleteReceiver)");
                Log.d(TAG, String.valueOf(e.getMessage()));
            } finally {
                mConnectedDisconnectedCompleteReceiver = null;
                mConnectedDisconnectedCompleteFilter = null;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_app_setting_main, container, false);

        // initView needs mView, so it runs after inflation and before the view is returned.
        initView();

        return mView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final MainActivity activity = (MainActivity) this.getActivity();

            if (activity != null) {
                // The clicked position becomes a row id. Ids equal positions 1, 3, 4 and 6, and
                // any other id goes to the default branch.
                AppSettingMainListID listID = AppSettingMainListID.valueOf(position);
                switch (listID) {
                    case List_Bluetooth_Connection:
                        if (activity.existPairedDevice()) {
                            activity.BluetoothEvent();
                        } else {
                            activity.showNoPairedDeviceDialog();
                        }
                        break;
                    case List_Auto_Screen_Off:
                        // The switch state is read from the clicked row; changeAutoScreenOff does
                        // nothing when it matches the stored value.
                        Switch sw = (Switch) view.findViewById(view.getId());
                        changeAutoScreenOff(activity, sw.isChecked());
                        break;
                    case List_App_Reset:
                        showAppResetConfirmDialog();
                        break;
                    case List_CIV_Address:
                        // The CI-V dialog opens only while disconnected, matching the row being
                        // disabled during a connection.
                        if (!isConnect()) {
                            showCIVAddressDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }

    /**
     * ビューを初期化する.
     */
    private void initView() {
        mSettingsMgr = SettingsDataManager.getInstance(getContext());

        // The three arrays are parallel: index i describes the same row in each, so the title and
        // word arrays must be at least as long as the type array.
        mItemType = getResources().getStringArray(R.array.AppSettingMainTypeList);
        mItemTitles = getResources().getStringArray(R.array.AppSettingMainTitleList);
        mItemWords = getResources().getStringArray(R.array.AppSettingMainWordList);

        mDrawerList = (ListView) mView.findViewById(R.id.AppSettingMainList);

        createAppSettingsDataList();
    }

    /**
     * AppSettingsMain画面に表示するリストデータ作成.
     */
    private void createAppSettingsDataList() {
        mDataList = new ArrayList<>();
        for (int i = 0; i < mItemType.length; i++) {
            // Types are matched against string resources. A type matching none adds no row, which
            // shifts later rows in mDataList away from their AppSettingMainListID positions.
            if (mItemType[i].equals(getResources().getString(R.string.ListItemTypeSetting))) {
                String civAddressValue = "";
                // Only the CI-V row shows a value text; other setting rows get an empty string.
                if (i == AppSettingMainFragment.AppSettingMainListID.List_CIV_Address.getValue()) {
                    civAddressValue = getCIVAddressSettingValue();
                }
                SettingsItemData itemData = null;
                itemData = new SettingsItemData(
                        mItemTitles[i],
                        mItemWords[i],
                        civAddressValue);
                // The reset and CI-V rows start disabled while connected; updateList later
                // reapplies the same rule.
                if (i == AppSettingMainFragment.AppSettingMainListID.List_App_Reset.getValue()) {
                    itemData.setItemEnabled(!isConnect());
                }
                if (i == AppSettingMainFragment.AppSettingMainListID.List_CIV_Address.getValue()) {
                    itemData.setItemEnabled(!isConnect());
                }
                mDataList.add(itemData);

            } else if (mItemType[i].equals(getResources().getString(R.string.ListItemTypeSwitch))) {
                // Every switch row shows the auto-screen-off flag, since it is the only switch
                // value read here.
                boolean autoScreenOff = mSettingsMgr.isAutoScreenOff();
                SettingsItemData itemData = new SettingsItemData(
                        mItemTitles[i],
                        mItemWords[i],
                        autoScreenOff);
                mDataList.add(itemData);
            } else if (mItemType[i].equals(getResources().getString(R.string.ListItemTypeTitle))) {
                SettingsItemData itemData = new SettingsItemData(
                        mItemTitles[i]);
                mDataList.add(itemData);
            } else if (mItemType[i].equals(getResources().getString(R.string.ListItemTypeCheck))) {
                // Check rows are always created checked.
                SettingsItemData itemData = new SettingsItemData(
                        mItemTitles[i],
                        true);
                mDataList.add(itemData);
            }
        }
        mAdapter = new SettingsAdapter(getActivity(), mDataList);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(this);
    }

    /**
     * 設定の自動画面オフ 変更有.
     *
     * @param activity  MainActivity
     * @param screenOff is screenOff.
     */
    private void changeAutoScreenOff(MainActivity activity, boolean screenOff) {

        if (mSettingsMgr != null) {
            // The setting is written only when it changed, so an unchanged tap skips the activity
            // call and the list refresh.
            if (screenOff != mSettingsMgr.isAutoScreenOff()) {
                mSettingsMgr.setAutoScreenOff(screenOff);
                // The activity applies the new setting first; then the row is redrawn from the
                // stored value.
                activity.setDisplayAutoOffControl();
                updateList(AppSettingMainFragment.AppSettingMainListID.List_Auto_Screen_Off);
            }
        } else {
            Log.e(TAG, "Error : mSettingsMgr = null");
        }
    }

    /**
     * アプリリセットを確認するダイアログを表示する.
     */
    private void showAppResetConfirmDialog() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            SimpleDialog dialog = new SimpleDialog(this.mContext, (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
            //はいが押された．
            dialog.setOkCallbackListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //全クリア
                    mSettingsMgr.clearAll();
                    //リストの更新
                    allUpdateList();
                    //生成されたCIVアドレスを再設定

                    //アプリのCIVアドレスを取得
                    String appAddress = mSettingsMgr.getAppCivAddress();
                    //受信機のCIVアドレスを取得
                    String rcvAddress = mSettingsMgr.getReceiverCivAddress();
                    //アドレス通知
                    mSettingsMgr.setAddress(rcvAddress, appAddress);
                }
            });
            Dialog dlg = dialog.createDialog(getString(R.string.application_settings_app_reset_dialog_title),
                    getString(R.string.application_settings_app_reset_dialog_msg),
                    false, true, true);

            dlg.show();
        }
    }

    /**
     * CIVアドレス文字列取得.
     *
     * @return String CIVアドレス
     */
    private String getCIVAddressSettingValue() {
        // 設定されたCIVアドレスを取得する。
        return "" + mContext.getResources()
                .getString(R.string.application_settings_civ_value,
                        mSettingsMgr.getReceiverCivAddress(),
                        mSettingsMgr.getAppCivAddress());
    }

    /**
     *  CIVアドレスを設定するダイアログを表示する.
     */
    private void showCIVAddressDialog() {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = initCIVAddressView();
            mDialog.show();
        }
    }

    /**
     * CIVアドレスを設定するダイアログ作成.
     *
     * @return AlertDialog
     */
    private AlertDialog initCIVAddressView() {
        // 設定ダイアログのレイアウトをXMLから読み込む
        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.application_settings_civ_address_init_layout, null, false);

        SimpleDialog dialog = new SimpleDialog(this.mContext, (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));

        // 設定されたCIVアドレスの値を取得する。
        String receiverValue = String.valueOf(mSettingsMgr.getReceiverCivAddress());
        String appValue = String.valueOf(mSettingsMgr.getAppCivAddress());

        // 16進数を10進数に変換する
        int receiveLeftValue = Integer.parseInt(receiverValue.substring(0, 1), 16);
        int receiveRightValue = Integer.parseInt(receiverValue.substring(1, 2), 16);

        int sendLeftValue = Integer.parseInt(appValue.substring(0, 1), 16);
        int sendRightValue = Integer.parseInt(appValue.substring(1, 2), 16);

        // 受信機CIVアドレス（上位桁）
        final MyNumberPicker radioNumberPickerLeft = (MyNumberPicker) layout.findViewById(R.id.receive_number_picker_left);
        // The picker value is an index into the displayed table. The range 0..13 shows "0" to "D",
        // so the receiver high digit cannot be E or F.
        radioNumberPickerLeft.setDisplayedValues(CIV_HI_ADDRESS_RADIO);
        radioNumberPickerLeft.setMinValue(0);
        radioNumberPickerLeft.setMaxValue(13);
        radioNumberPickerLeft.setValue(receiveLeftValue);

        // 受信機CIVアドレス（下位桁）
        final NumberPicker radioNumberPickerRight = (NumberPicker) layout.findViewById(R.id.receive_number_picker_right);
        // The range 0..15 covers every hex digit, so the index equals the digit value.
        radioNumberPickerRight.setDisplayedValues(CIV_LOW_ADDRESS);
        radioNumberPickerRight.setMinValue(0);
        radioNumberPickerRight.setMaxValue(15);
        radioNumberPickerRight.setValue(receiveRightValue);

        // アプリCIVアドレス（上位桁）
        final NumberPicker applicationNumberPickerLeft = (NumberPicker) layout.findViewById(R.id.send_number_picker_left);
        applicationNumberPickerLeft.setDisplayedValues(CIV_HI_ADDRESS_APP);
        // The range 0..0 leaves one choice, index 0, shown as "E". The app high digit is therefore
        // always E when saved.
        applicationNumberPickerLeft.setMinValue(0);
        applicationNumberPickerLeft.setMaxValue(0);
        applicationNumberPickerLeft.setValue(sendLeftValue);

        // アプリCIVアドレス（下位桁）
        final NumberPicker applicationNumberPickerRight = (NumberPicker) layout.findViewById(R.id.send_number_picker_right);
        applicationNumberPickerRight.setDisplayedValues(CIV_LOW_ADDRESS);
        applicationNumberPickerRight.setMinValue(0);
        applicationNumberPickerRight.setMaxValue(15);
        applicationNumberPickerRight.setValue(sendRightValue);

        //はいが押された．
        dialog.setOkCallbackListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picker values are table indexes, and onUpdateCIVAddress turns them back into
                // characters.
                onUpdateCIVAddress(radioNumberPickerLeft.getValue(),radioNumberPickerRight.getValue(),applicationNumberPickerLeft.getValue(),applicationNumberPickerRight.getValue());
            }
        });

        Dialog dlg = dialog.createViewGroupDialog(getString(R.string.application_settings_main_title_civ_address),
                layout,
                false,
                true,
                true,
                null,
                null);

        // The cast relies on createViewGroupDialog returning an AlertDialog; otherwise a
        // ClassCastException is thrown here.
        return (AlertDialog)dlg;
    }

    /**
     * エラーインフォーメーションダイアログを表示する.
     *
     * @param dlgTitle   ダイアログタイトル文字列
     * @param dlgMessage ダイアログメッセージ文字列
     */
    private void showErrorInformationDialog(String dlgTitle, String dlgMessage) {
        MainActivity activity = (MainActivity) this.getActivity();
        if (activity != null) {
            SimpleDialog dialog = new SimpleDialog(this.mContext, (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));

            // A new error dialog is created only when none is showing.
            if (mErrorDlg == null || !mErrorDlg.isShowing()) {
                mErrorDlg = (AlertDialog) dialog.createDialog(dlgTitle,
                        dlgMessage,
                        false,
                        true,
                        false,
                        null, null);
                mErrorDlg.show();
            }
        }
    }

    /**
     * CIVアドレス更新.
     * @param radioLeftIndex 受信機CIVアドレス（上位桁）
     * @param radioRightIndex 受信機CIVアドレス（下位桁）
     * @param appLeftIndex アプリCIVアドレス（上位桁）
     * @param appRightIndex アプリCIVアドレス（下位桁）
     */
    private void onUpdateCIVAddress(int radioLeftIndex, int radioRightIndex, int appLeftIndex, int appRightIndex){
        // Builds the receiver address from indexes. For example, 9 and 4 give "94", while 0 and 1
        // give "01", which is rejected below.
        StringBuffer addr = new StringBuffer();
        addr.append(CIV_HI_ADDRESS_RADIO[radioLeftIndex]);
        addr.append(CIV_LOW_ADDRESS[radioRightIndex]);

        // Only the receiver address is checked against the forbidden list. On rejection nothing is
        // stored and the row is not refreshed.
        if (Arrays.asList(CIV_CHECK_ADDRESS).contains(addr.toString())) {
            /* 使用不可の CIVアドレス設定時、エラー */
            String msg = String.format(Locale.US, mContext.getString(R.string.application_settings_civ_error_message), addr.toString());
            showErrorInformationDialog(mContext.getString(R.string.common_dlg_title_err), msg);
        } else {
            /* 受信機CIVアドレス設定 */
            mSettingsMgr.setReceiverCivAddress(addr.toString());
            String receiverAddress = addr.toString();


            /* アプリより送信されるCIVアドレス設定 */
            StringBuffer appAddr = new StringBuffer();
            // appLeftIndex can only be 0, so the result is "E" plus the low digit. For example,
            // index 0 gives "E0".
            appAddr.append(CIV_HI_ADDRESS_APP[appLeftIndex]);
            appAddr.append(CIV_LOW_ADDRESS[appRightIndex]);

            /* アプリ側CIVアドレス設定 */
            mSettingsMgr.setAppCivAddress(appAddr.toString());
            String appAddress = appAddr.toString();

            //アドレス通知
            mSettingsMgr.setAddress(receiverAddress, appAddress);

            // Redraws the CI-V row text and enabled state from the newly stored addresses.
            updateList(AppSettingMainListID.List_CIV_Address);
        }
    }

    /**
     * 設定画面のリスト項目を更新する.
     *
     * @param id Setting List ID
     */
    private void updateList(AppSettingMainListID id) {
        // The id value is used directly as a list index, so mDataList must hold a row at that
        // position or get throws.
        SettingsItemData data = mDataList.get(id.getValue());
        switch (id) {
            case List_Auto_Screen_Off:
                data.setItemToggleSwitch(mSettingsMgr.isAutoScreenOff());
                mDataList.set(id.getValue(), data);
                break;
            case List_App_Reset:
                data.setItemEnabled(!isConnect());
                mDataList.set(id.getValue(), data);
                break;
            case List_CIV_Address:
                data.setItemTextString(getCIVAddressSettingValue());
                data.setItemEnabled(!isConnect());
                mDataList.set(id.getValue(), data);
                break;
            default:
                break;
        }


        // Called for every id, including the default branch where nothing changed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * リストを全て更新する.
     */
    private void allUpdateList() {
        //自動画面オフ
        updateList(AppSettingMainListID.List_Auto_Screen_Off);
        // After a reset, the activity reapplies the auto-screen-off setting so the screen
        // behaviour matches the redrawn switch.
        MainActivity activity = (MainActivity) this.getActivity();
        if (activity != null) {
            activity.setDisplayAutoOffControl();

        }
        //アプリリセット
        updateList(AppSettingMainListID.List_App_Reset);
        //CIVアドレス
        updateList(AppSettingMainListID.List_CIV_Address);
    }

    /**
     * 接続状態判定.
     *
     * @return 接続状態 true:"接続済", false; "未接続"
     */
    private boolean isConnect() {
        // Reads the connection state from the shared CivTransManager instance; the enabled state
        // of the reset and CI-V rows follows it.
        return CivTransManager.getInstance().isConnect();
    }

    /**
     * 設定画面 項目.
     */
    public enum AppSettingMainListID implements EnumValueInterface {
        /**
         * Bluetooth設定.
         */
        List_Bluetooth_Connection(1),
        /**
         * 自動画面オフ.
         */
        List_Auto_Screen_Off(3),
        /**
         * アプリリセット.
         */
        List_App_Reset(4),
        /**
         * CIVアドレス.
         */
        List_CIV_Address(6);

        private int value;
        /**
         * Lookup table from an int value to its constant, built once from all constants for
         * valueOf(int).
         */
        private static final EnumValue<AppSettingMainListID> enhancer = new EnumValue<>(AppSettingMainListID.values());

        /**
         * コンストラクタ.
         *
         * @param value EnumValue
         */
        AppSettingMainListID(final int value) {
            this.value = value;
        }

        /**
         * @return value EnumValue
         */
        @Override
        public int getValue() {
            return value;
        }

        /**
         * @param value EnumValue
         * @return EnumValue
         */
        public static AppSettingMainListID valueOf(int value) {
            // Looks up by list position rather than by name, unlike the built-in valueOf(String).
            return enhancer.valueOf(value);
        }
    }

    /**
     * 接続・切断後、設定画面をリセットするブロードキャストレシーバー.
     */
    private class ConnectedDisconnectedCompleteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connection change alters only the enabled state of the reset and CI-V rows, so
            // only those two rows are refreshed.
            Log.d(TAG, "ブロードキャストを受信:ConnectedDisconnectedCompleteBroadcastReceiver");

            updateList(AppSettingMainListID.List_App_Reset);
            updateList(AppSettingMainListID.List_CIV_Address);
        }
    }
}
