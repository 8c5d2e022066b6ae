/*
 * Builds a dialog listing paired Bluetooth devices, skipping hands-free and wearable-headset
 * classes. Each row is titled with the device's alias or name and shows its address. The
 * item-click and cancel listeners must be set before createDialog, because they are attached while
 * the dialog is built. createDialog returns null when no device remains or when an exception is
 * thrown before the dialog is created. The adapter it built is then available from
 * getPairedDevicesAdapter.
 */
package co.jp.brisarix.library.notification.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.util.DisplayUtil;
import co.jp.brisarix.rsr30a.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

/**
 * ペアリングデバイスリスト表示ダイアログ
 *
 */
public class PairedDeviceListDialog  {

    private static final String TAG = "PairedDeviceListDialog";

    private Activity parent;
    private WindowManager windowMgr;
    private ListAdapter pairedDevicesArrayAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private DialogInterface.OnClickListener cancelListener;
    CivTransManager civTranMng;

    public PairedDeviceListDialog(Context context, WindowManager windowMgr)
    {
        // The context must be an Activity, because it is cast here and later used to build the
        // dialog and read resources.
        this.parent = (Activity)context;
        this.windowMgr = windowMgr;
        return;
    }

    public void setItemClickCallbackListener(AdapterView.OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setCancelCallbackListener(DialogInterface.OnClickListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    /**
     * ペアリングデバイス情報表示ダイアログを生成
     * @param pairedDevices ペアリングデバイス一覧
     * @param cancelable  キャンセル可能フラグ（true:空白部分タッチ→アラート消去可能, false:空白部分タッチ→アラート消去不可）
     */
    public AlertDialog createDialog(Set<BluetoothDevice> pairedDevices, boolean cancelable)
    {
        AlertDialog dlg = null;

        try {
            // Reset first so that an empty or failed build never leaves the adapter from an
            // earlier call.
            pairedDevicesArrayAdapter = null;

            // ペアリングデバイス情報表示ダイアログを生成
            ArrayList<ItemBase> items = new ArrayList<ItemBase>();
            if (pairedDevices.size() > 0)
            {
                for (BluetoothDevice device : pairedDevices)
                {
                    BluetoothClass btClass = device.getBluetoothClass();
                    int major = btClass.getDeviceClass();
                    // The full device class is compared with the hands-free and wearable-headset
                    // constants, so those audio devices are left out of the list.
                    if (major == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE || major == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) continue;

                    // device.getAliasName(); from API 30 on it is gone, and the name is shown.
                    String alias;
                    try {
                        // Looked up by reflection so that the code runs whether or not the method
                        // exists; when it is absent, the plain device name is used, and any other
                        // reflection error is caught by the outer handler and stops the build.
                        Method m = device.getClass().getMethod("getAliasName");
                        alias = (String)m.invoke(device);
                    } catch (NoSuchMethodException e) {
                        alias = device.getName();
                    }

                    String deviceName = alias;
                    String deviceAddress = device.getAddress();
                    ItemBase item = new ItemBase();
                    item.setTitle(deviceName);
                    item.setContent(deviceAddress);
                    items.add(item);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(parent);
            if (!items.isEmpty())
            {
                // scale sizes both the title and the cancel button; scaledDensity is applied to
                // the title only, because AbsoluteSizeSpan takes pixels while setTextSize on the
                // button already uses sp units.
                final float scale = DisplayUtil.getScaledPixels(parent, windowMgr);

                final float fontScale = parent.getResources().getDisplayMetrics().scaledDensity;

                final String dlgTitle = parent.getString(R.string.paired_dev_dialog_title_bt_pairing_list);
                SpannableStringBuilder ssTitleBuilder = new SpannableStringBuilder(dlgTitle);
                // With a scale of 1.0 and a scaledDensity of 2.0, the title becomes twice the
                // title constant in pixels, truncated to an int.
                ssTitleBuilder.setSpan(new AbsoluteSizeSpan((int) (CommonConstant.SIZE_TITLE * scale * fontScale)), 0, dlgTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setTitle(ssTitleBuilder);

                ListView listView = new ListView(parent);
                // Passing false turns off the single-line ellipsis, so full names and addresses
                // are not cut short.
                pairedDevicesArrayAdapter = new ListAdapter(parent, windowMgr, items, R.layout.rowdata_twoline, false);
                listView.setAdapter(pairedDevicesArrayAdapter);
                listView.setScrollingCacheEnabled(false);
                listView.setOnItemClickListener(this.itemClickListener);

                builder.setView(listView);
                //キャンセルボタン
                builder.setNegativeButton(android.R.string.cancel, this.cancelListener);
                // キャンセル受付種別をセット
                builder.setCancelable(cancelable);

                dlg = builder.create();
                // Dialog buttons exist only once the dialog is shown, so the cancel button is
                // resized in onShow; getButton can return null, hence the check.
                dlg.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog)
                    {
                        AlertDialog alert = ((AlertDialog)dialog);

                        Button cancelBtn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                        if (cancelBtn != null)
                        {
                            cancelBtn.setTextSize(CommonConstant.SIZE_BUTTON * scale);
                        }
                    }
                });
            }
            else
            {
                // No device to list: the adapter stays null and so does the returned dialog, so
                // callers must check the return value.
                pairedDevicesArrayAdapter = null;
            }
        }
        catch (Exception ex)
        {
            // Any failure is only logged, and whatever dialog was built before it, usually none,
            // is returned.
            Log.i(TAG, "An exception occurred in createDialog()!");
            Log.d(TAG, String.valueOf(ex.getMessage()));
        }

        return dlg;
    }

    /**
     * Returns the adapter from the last createDialog that found devices, or null; every item is
     * visible, so its positions match the order of the device rows.
     */
    public ListAdapter getPairedDevicesAdapter()
    {
        return this.pairedDevicesArrayAdapter;
    }
}
