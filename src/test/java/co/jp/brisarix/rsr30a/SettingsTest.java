package co.jp.brisarix.rsr30a;

import static co.jp.brisarix.rsr30a.StandInRadio.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.app.SettingsDataManager;
import co.jp.brisarix.rsr30a.command.CmdFunc;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ConnectedApp {

    private void closeDialog() throws InterruptedException {
        ShadowDialog.getLatestDialog().dismiss();
        RunApp.idle(0);
    }

    private static int indexOf(String[] values, String value) {
        return Arrays.asList(values).indexOf(value);
    }

    /** The main band's mode becomes this one (CI-V mode bytes); CONTROL SETTINGS rebuilds its rows. */
    private void mode(String modeBytes, String row) throws Exception {
        ReceiverData.read(radio, StandInRadio.concat(ReceiverData.MAIN, ReceiverData.cmd(CivCommandEnum.CIV_CMD_DISPLAY_INFO)),
                ReceiverData.displayInfo(2, 0, 145_000_000L, modeBytes, 1, 5, "CALL"));
        CivTransManager.getInstance().mCivCmdTransQueue.invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideM));
        waitFor(() -> settingsRow(row) != null);
        RunApp.idle(300);
    }

    @Test
    public void settingsReadsFillTheirRowsAndToneAndDtcsPickersSend() throws Exception {
        ReceiverData.read(radio, ReceiverData.cmd(CivCommandEnum.CIV_CMD_READ_SPLIT_DUP), bytes("11"));
        connect();
        drawer(1);
        waitFor(() -> "DUP-".equals(settingsValue("Duplex")));
        waitFor(() -> "88.5".equals(settingsValue("TSQL Frequency")));
        openSettingsRow("TSQL Frequency");
        String[] tones = main.getResources().getStringArray(R.array.PickerList_Tsql);
        turn(R.id.numPicker1, indexOf(tones, "100.0"));
        awaitFrame("1B 01 00 10 00");
        waitFor(() -> "100.0".equals(settingsValue("TSQL Frequency")));
        closeDialog();
        openSettingsRow("DTCS Code");
        String[] codes = main.getResources().getStringArray(R.array.PickerList_DtcsCode);
        turn(R.id.numPicker1, indexOf(codes, "754"));
        awaitFrame("1B 02 00 07 54");
        turn(R.id.numPicker2, 1);
        awaitFrame("1B 02 01 07 54");
        String[] polarity = main.getResources().getStringArray(R.array.PickerList_DtcsPolarity);
        waitFor(() -> String.format("754%n[%s]", polarity[1]).equals(settingsValue("DTCS Code")));
    }

    private void enterOffset(String value) {
        openSettingsRow("Offset Frequency");
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        edit.setText(value);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void offsetInputSendsAGoodValueAndRefusesOthers() throws Exception {
        connect();
        drawer(1);
        waitFor(() -> settingsValue("Offset Frequency") != null && !settingsValue("Offset Frequency").isEmpty());
        enterOffset("160");
        assertEquals(main.getString(R.string.common_dlg_msg_out_of_range), dialogText());
        RunApp.idle(300);
        assertNull(sent(bytes("0D")));
        closeDialog();
        closeDialog();
        enterOffset("0.6");
        awaitFrame("0D 00 60 00 00");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void digitalCodePickersSendTheirFramesAndTheRowsFollow() throws Exception {
        connect();
        drawer(1);
        mode("16 01", "NAC");
        waitFor(() -> "293".equals(settingsValue("NAC")));
        openSettingsRow("NAC");
        turn(R.id.numPicker1, 0xA);
        awaitFrame("1B 08 0A 09 03");
        waitFor(() -> "A93".equals(settingsValue("NAC")));
        closeDialog();
        mode("18 01", "COM ID");
        waitFor(() -> "001".equals(settingsValue("COM ID")));
        openSettingsRow("COM ID");
        turn(R.id.numPicker1, 2);
        awaitFrame("1B 09 02 01");
        waitFor(() -> "201".equals(settingsValue("COM ID")));
        closeDialog();
        mode("21 01", "Encryption Key");
        waitFor(() -> "7".equals(settingsValue("Encryption Key")));
        openSettingsRow("Encryption Key");
        turn(R.id.numPicker1, 3);
        awaitFrame("1B 0F 03 00 07");
        waitFor(() -> "30007".equals(settingsValue("Encryption Key")));
    }

    @Test
    public void volSqlAndLinkAreKeptAndSent() throws Exception {
        connect();
        main.onControlVOLSQLSeekBarVolProgressChanged(252);
        awaitFrame("14 01 02 52");
        main.onControlVOLSQLSeekBarSqlProgressChanged(11);
        awaitFrame("14 03 00 11");
        main.onControlVOLSQLCheckBoxClicked(CommonEnum.kABVolLink.kABVolLink_On.getValue());
        awaitFrame("1A 0E 00");
        assertEquals(252, AppDataManager.getInstance().getVol());
        assertEquals(11, AppDataManager.getInstance().getSql());
    }

    @Test
    public void screenOffSwitchAndCivAddressApply() throws Exception {
        SettingsDataManager settings = SettingsDataManager.getInstance(main);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        settings.setAutoScreenOff(true);
        main.setDisplayAutoOffControl();
        assertFalse((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        settings.setAddress("A0", "E2");
        assertArrayEquals(new byte[] {(byte) 0xA0}, CivTransManager.getInstance().getRadioAddress());
        settings.clearAll();
        assertEquals("9C", settings.getReceiverCivAddress());
        settings.setAddress(settings.getReceiverCivAddress(), settings.getAppCivAddress());
    }
}
