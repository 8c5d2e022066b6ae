/*
 * Builds the VOL/SQL dialog: a check box for the VOL–SQ link, and seek bars for volume and squelch
 * level. onCreateDialog reads the current link flag, volume and squelch from AppDataManager and
 * sets the controls from them. Each user change updates a field and goes through setCommand, which
 * passes the device value on to MainActivity. Raw device values are turned into seek bar positions
 * by matching each VOL_DATA or SQL_DATA constant's getData(), and positions are turned back
 * through valueOf(progress).
 */
package co.jp.brisarix.rsr30a.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;

/**
 * [ 設定 (CONTROL) ] - [ MENU&gt;VOL / SQL ] ボタン押下時に表示するダイアログ表示クラス
 */
public class ControlVOLSQLDialogFragment extends DialogFragment implements CheckBox.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "ControlVOLSQLDialogFragment";

    /**
     * VOL SCREEN ITEM Id
     */
    public enum ControlVOLSQLItemID implements EnumValueInterface {
        Item_Vol_Level_Link(0),
        Item_Vol_SeekBar(1),
        Item_Sql_SeekBar(2);
        /**
         * Lookup table behind valueOf(int), which turns a seek bar's reassigned view id back into
         * its item.
         */
        private static final EnumValue<ControlVOLSQLItemID> enhancer = new EnumValue<>(ControlVOLSQLItemID.values());

        private int value;

        ControlVOLSQLItemID(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return this.value;
        }

        public static ControlVOLSQLItemID valueOf(int value) {
            return enhancer.valueOf(value);
        }
    }

    private View mView;
    private Context mContext;

    private boolean mVolLevelLink = true;
    /**
     * Volume constant selected by the seek bar; getValue() is the bar position and getData() is
     * the value sent to the device.
     */
    private CommonEnum.VOL_DATA mVolValue;
    private CommonEnum.SQL_DATA mSqlValue;

    /**
     * インスタンスの作成
     */
    public static ControlVOLSQLDialogFragment newInstance() {
        ControlVOLSQLDialogFragment dlg = new ControlVOLSQLDialogFragment();

        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ダイアログを取得
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mView = inflater.inflate(R.layout.dialog_fragment_control_vol_sql, null, false);

        //Volume レベルリンク値の取得と反映
        AppDataManager appDataManager = AppDataManager.getInstance();
        // Link is on only when the stored flag equals kABVolLink_On; any other value unchecks the
        // box.
        mVolLevelLink = (appDataManager.getVolLevelLink() == CommonEnum.kABVolLink.kABVolLink_On);

        // ボリューム値の取得
        int volTemp = appDataManager.getVol();
        // Finds the constant whose getData() equals the stored volume, so the bar can start at
        // that constant's position.
        for (CommonEnum.VOL_DATA vol : CommonEnum.VOL_DATA.values()) {
            if (volTemp == vol.getData()) {
                mVolValue = vol;
                break;
            }
        }

        // SQブレークレベルの取得
        int sqlTemp = appDataManager.getSql();
        CommonEnum.SQL_DATA[] sqlData = CommonEnum.SQL_DATA.values();
        for (CommonEnum.SQL_DATA sql : sqlData) {
            if (sqlTemp == sql.getData()) {
                mSqlValue = sql;
                break;
            }
        }

        // VOLUME操作でSQ連動
        CheckBox checkBox = (CheckBox) mView.findViewById(R.id.checkBox);
        // Set before the listener is attached, so filling in the stored state sends no command.
        checkBox.setChecked(mVolLevelLink);
        checkBox.setOnCheckedChangeListener(this);

        // VOL
        SeekBar seekBarV = (SeekBar) mView.findViewById(R.id.seekBarVOL);
        // The view id is replaced by the item number so onProgressChanged can tell the two bars
        // apart through valueOf(getId()).
        seekBarV.setId(ControlVOLSQLItemID.Item_Vol_SeekBar.getValue());
        // The bar runs from 0 to the position of VOL_DATA_MAX, so every position maps to a
        // constant through valueOf.
        seekBarV.setMax(CommonEnum.VOL_DATA.VOL_DATA_MAX.getValue());
        // Positioned before the listener is attached, so the starting volume is not sent back to
        // MainActivity.
        seekBarV.setProgress(mVolValue.getValue());
        seekBarV.setOnSeekBarChangeListener(this);

        // SQ
        SeekBar seekBarS = (SeekBar) mView.findViewById(R.id.seekBarSQL);
        seekBarS.setId(ControlVOLSQLItemID.Item_Sql_SeekBar.getValue());
        seekBarS.setMax(CommonEnum.SQL_DATA.SQL_DATA_MAX.getValue());
        seekBarS.setProgress(mSqlValue.getValue());
        seekBarS.setOnSeekBarChangeListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.main_segment_title_vol_sql));
        builder.setView(mView);

        // 「閉じる」ボタンを追加
        builder.setNegativeButton(getResources().getString(R.string.common_close_button), null);

        return builder.create();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mVolLevelLink = isChecked;
        setCommand(ControlVOLSQLItemID.Item_Vol_Level_Link);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any progress change is forwarded, whether or not fromUser is set; the check box id never
        // reaches here, so the switch needs only the two bar cases.
        ControlVOLSQLItemID id = ControlVOLSQLItemID.valueOf(seekBar.getId());
        switch (id) {
            case Item_Vol_SeekBar:
                mVolValue = CommonEnum.VOL_DATA.valueOf(progress);
                setCommand(id);
                break;
            case Item_Sql_SeekBar:
                mSqlValue = CommonEnum.SQL_DATA.valueOf(progress);
                setCommand(id);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 変更された設定値を MainActivity に通知する
     */
    private void setCommand(ControlVOLSQLItemID itemID) {
        // Does nothing when the fragment is no longer attached to an activity.
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                switch (itemID) {
                    case Item_Vol_Level_Link:
                        // AB連動
                        int volLevelLink = mVolLevelLink ? CommonEnum.kABVolLink.kABVolLink_On.getValue() : CommonEnum.kABVolLink.kABVolLink_Off.getValue();
                        activity.onControlVOLSQLCheckBoxClicked(volLevelLink);
                        break;
                    case Item_Vol_SeekBar:
                        // ボリューム値
                        activity.onControlVOLSQLSeekBarVolProgressChanged(mVolValue.getData());
                        break;
                    case Item_Sql_SeekBar:
                        // SQブレークレベル
                        activity.onControlVOLSQLSeekBarSqlProgressChanged(mSqlValue.getData());
                        break;
                }
            }
        } catch (ClassCastException e) {
            // Rethrown with a message stating that the hosting activity must be a MainActivity.
            throw new ClassCastException("activity が Listener を実装していません.");
        }
    }
}
