/*
 * Shows the skip-mode choices that fit the receiver's current scan state, VFO/MR mode, skip
 * setting and temp-skip state, all read from AppDataManager. onCreateDialog builds the item list
 * through CreateList, and a tap on an item hands the chosen SKIP_TEXT to
 * MainActivity.onControlTSListClicked. The constructor records the scan state once. While the
 * fragment is resumed, a receiver re-reads the scan state on each "UPDATE_SCAN_STATE" broadcast
 * and closes the dialog once it differs from the recorded one, so the offered items never outlive
 * the state they were chosen for. The receiver is registered in onResume and unregistered in
 * onPause, so the two calls must stay paired.
 */
package co.jp.brisarix.rsr30a.fragment;

import co.jp.brisarix.library.constant.CommonConstant;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;
import co.jp.brisarix.library.util.ApplicationUtil;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;

import java.util.ArrayList;

/**
 * [ 設定 (CONTROL) ] - [ MENU (SKIP)] ボタン押下時に表示するダイアログ表示クラス
 */
public class ControlSKIPDialogFragment extends DialogFragment {

    /**
     * スキップモードの種類
     */
    public enum SKIP_TEXT implements EnumValueInterface {
        OFF(0, "OFF"),
        SKIP(1, "SKIP"),
        PSKIP(2, "PSKIP"),
        /**
         * The two temp-skip labels come from string resources through the application context held
         * in the outer class's static field.
         */
        TEMP_SKIP_SET(3, context.getResources().getString(R.string.control_skip_temp_skip_set)),
        TEMP_SKIP_CANCEL(4, context.getResources().getString(R.string.control_skip_temp_skip_cancel));

        /**
         * Lookup table that valueOf(int) uses to turn a stored number back into its constant.
         */
        private static final EnumValue<SKIP_TEXT> enhancer = new EnumValue<SKIP_TEXT>(SKIP_TEXT.values());
        /**
         * Number used for lookups through valueOf(int); the list items are passed to MainActivity
         * as enum constants, not as this number.
         */
        private int value;
        /**
         * Label shown as the list row.
         */
        private String text;

        SKIP_TEXT(int value, String text) {
            this.value = value;
            this.text = text;
        }

        @Override
        public int getValue() {
            return this.value;
        }

        public String getText() {
            return this.text;
        }

        public static SKIP_TEXT valueOf(int value) {
            return enhancer.valueOf(value);
        }
    }

    /**
     * Application-wide context, so the enum labels can be resolved without a fragment being
     * attached.
     */
    private static final Context context = ApplicationUtil.getApplicationContext();

    public static final String TAG = "CtrlSKIPDialogFragment";

    private IntentFilter mScanStateIntentFilter;
    private ScanStateBroadcastReceiver mScanStateReceiver;
    private ArrayList<SKIP_TEXT> mArrItems = null;     // スキップモードの選択用のリスト
    /**
     * Scan state seen when the fragment was constructed; the receiver compares each broadcast
     * against it.
     */
    private CommonEnum.kScanStatus mScanState; // スキャンステータス

    public ControlSKIPDialogFragment() {
        mArrItems = new ArrayList<SKIP_TEXT>();
        // スキャン状態を取得
        AppDataManager appDataManager = AppDataManager.getInstance();
        // Taken here rather than in onCreateDialog so that any later change, even one before the
        // dialog is shown, counts as a change and closes the dialog.
        mScanState = appDataManager.getCurrentSideScanState();
    }

    public static ControlSKIPDialogFragment newInstance() {
        return new ControlSKIPDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        //各種ブロードキャストを受信する
        if (mScanStateReceiver == null) {
            mScanStateReceiver = new ScanStateBroadcastReceiver();
        }
        if (mScanStateIntentFilter == null) {
            mScanStateIntentFilter = new IntentFilter("UPDATE_SCAN_STATE");
        }
        if (context != null) {
            // With a permission given, only broadcasts from senders holding
            // CommonConstant.BROADCAST_PERMISSION are delivered.
            context.registerReceiver(mScanStateReceiver, mScanStateIntentFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Context context = getContext();
        //各種ブロードキャスト受信の解除を行う
        if (mScanStateReceiver != null) {
            try {
                if (context != null) {
                    try {
                        // Failures here are logged and not rethrown, so pausing carries on even if
                        // the receiver was never registered.
                        context.unregisterReceiver(mScanStateReceiver);
                    } catch (Exception e) {
                        Log.e(TAG, "EXCEPTION unregisterReceiver(mScanStateReceiver)");
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }
                }
            } finally {
                // Cleared in finally so the next onResume starts from fresh objects whether or not
                // unregistering succeeded.
                mScanStateReceiver = null;
                mScanStateIntentFilter = null;
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Resources res = getResources();
        builder.setTitle(res.getString(R.string.control_control_dialog_title_skip));

        // Rebuilt on every dialog creation, so the list matches the state at that moment.
        mArrItems = CreateList();

        if (mArrItems.size() > 0) {
            String[] arrItemsStr = new String[mArrItems.size()];
            for (int i = 0; i < mArrItems.size(); i++) {
                arrItemsStr[i] = mArrItems.get(i).getText();
            }
            builder.setItems(arrItemsStr, new DialogInterface.OnClickListener() {
                // アイテムの「1つ」が押された時に呼ばれる
                public void onClick(DialogInterface dialog, int which) {
                    // クリックされたアイテムを取得します
                    if (mArrItems != null) {
                        // Checks that the tapped index still lies within the list before reading
                        // it.
                        if (mArrItems.size() > which) {
                            SKIP_TEXT str = mArrItems.get(which);
                            MainActivity activity = (MainActivity) getActivity();
                            if (activity != null) {
                                activity.onControlTSListClicked(str);
                            }
                        }
                    }
                }
            });

            // 「閉じる」ボタンを追加
            builder.setNegativeButton(getResources().getString(R.string.common_close_button), null); // リスト選択時の「閉じる」ボタン
        } else {
            // 何もリストがないときはダイアログを表示しない
            Dismiss();
        }
        // When the list is empty, Dismiss() has already been requested above, and the dialog built
        // here has only the title.
        return builder.create();
    }

    /**
     * ダイアログコンテンツの作成
     */
    private ArrayList<SKIP_TEXT> CreateList() {

        ArrayList<SKIP_TEXT> result = new ArrayList<SKIP_TEXT>();

        // スキャン状態を取得
        AppDataManager appDataManager = AppDataManager.getInstance();
        co.jp.brisarix.rsr30a.CommonEnum.kScanStatus scanStatus = appDataManager.getCurrentSideScanState();

        // VFO / MR を取得
        CommonEnum.kVfoMr vfoMr = appDataManager.getCurrentSideVfoMr();
        // スキップモード設定を取得
        CommonEnum.kScanSkip scanskip = appDataManager.getCurrentDisplayInfo().getSkip();
        // TEMP SKIP設定状態を取得
        CommonEnum.kTempSkip tempSkip = appDataManager.getTempSkip();

        // Stopped and in MR mode: lists the skip modes other than the current one, so with the
        // setting at SKIP the list is OFF, PSKIP. Stopped in VFO mode gives an empty list.
        if ( scanStatus == CommonEnum.kScanStatus.kScanStatus_Stop ) {
            if ( vfoMr == CommonEnum.kVfoMr.kVfoMr_MR ) {
                // 現在設定されている値以外がダイアログに表示される
                if ( scanskip != CommonEnum.kScanSkip.kScanSkip_Off ) { result.add(SKIP_TEXT.OFF); }
                if ( scanskip != CommonEnum.kScanSkip.kScanSkip_Skip ) { result.add(SKIP_TEXT.SKIP); }
                if ( scanskip != CommonEnum.kScanSkip.kScanSkip_PSkip ) { result.add(SKIP_TEXT.PSKIP); }
            }
        } else {
            // Plain up or down scanning gives an empty list. Any status other than stop, scan or
            // scan-busy also falls through and leaves the list empty.
            if ( scanStatus == CommonEnum.kScanStatus.kScanStatus_UpScan ||
                    scanStatus == CommonEnum.kScanStatus.kScanStatus_DownScan ) {
                // すべての SKIP が表示されない
            } else {
                if ( scanStatus == CommonEnum.kScanStatus.kScanStatus_UpScanBusy ||
                        scanStatus == CommonEnum.kScanStatus.kScanStatus_DownScanBusy ) {
                        // Busy scan in VFO mode offers only temp skip: set is always listed, and
                        // cancel is added only while a temp skip is in effect.
                        if ( vfoMr == CommonEnum.kVfoMr.kVfoMr_VFO ) {
                        result.add(SKIP_TEXT.TEMP_SKIP_SET);

                        if ( tempSkip == CommonEnum.kTempSkip.kTempSkip_Yes ) {
                            result.add(SKIP_TEXT.TEMP_SKIP_CANCEL);
                        }

                    } else if ( vfoMr == CommonEnum.kVfoMr.kVfoMr_MR ) {
                        // 現在設定されている値以外がダイアログに表示される
                        if ( scanskip != CommonEnum.kScanSkip.kScanSkip_Off ) { result.add(SKIP_TEXT.OFF); }
                        if ( scanskip != CommonEnum.kScanSkip.kScanSkip_Skip ) { result.add(SKIP_TEXT.SKIP); }
                        if ( scanskip != CommonEnum.kScanSkip.kScanSkip_PSkip ) { result.add(SKIP_TEXT.PSKIP); }
                        // Busy scan in MR mode offers the two other skip modes, then temp-skip
                        // set, then cancel when a temp skip is active, for example OFF, PSKIP,
                        // TEMP_SKIP_SET, TEMP_SKIP_CANCEL.
                        result.add(SKIP_TEXT.TEMP_SKIP_SET);
                        if ( tempSkip == CommonEnum.kTempSkip.kTempSkip_Yes ) {
                            result.add(SKIP_TEXT.TEMP_SKIP_CANCEL);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * ブロードキャストを受信するためのレシーバークラス
     */
    private class ScanStateBroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ブロードキャストを受信:ScanState");
            //AppData から現在のスキャンステータスを取得
            AppDataManager appDataManager = AppDataManager.getInstance();
            CommonEnum.kScanStatus scanStatus = appDataManager.getCurrentSideScanState();
            // Any difference from the constructor's snapshot closes the dialog; a broadcast that
            // reports the same state leaves it open.
            if ( mScanState != scanStatus ) {
                // ステータスが変化した場合 ダイアログを閉じる
                Dismiss();
            }
        }
    }

    /**
     * ダイアログを閉じる
     */
    private void Dismiss() {
        dismiss();
    }
}
