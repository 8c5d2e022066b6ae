/*
 * Exercises CONTROL SETTINGS, the volume/squelch dialog and APPLICATION SETTINGS against the
 * connected radio. Setting rows are found by their label text. A row's dialog is opened and a
 * picker turned or a value typed, and the test waits for the set frame and then for the row to
 * show the value the radio reports back. The mode helper changes the main band's mode so that the
 * rows for the digital modes appear. The application-settings tests check the keep-screen-on flag,
 * the CI-V address pickers and the reset to defaults.
 */
package co.jp.brisarix.rsr30a;

import static co.jp.brisarix.rsr30a.StandInRadio.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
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

    /**
     * Dismisses the newest dialog and lets the main looper run; RunApp.idle(0) still runs for at
     * least 300 ms because of its floor.
     */
    private void closeDialog() throws InterruptedException {
        ShadowDialog.getLatestDialog().dismiss();
        RunApp.idle(0);
    }

    /**
     * Finds a label's position in a picker's string array so that a picker can be turned to a
     * value by its text; the result is -1 if the label is absent.
     */
    private static int indexOf(String[] values, String value) {
        return Arrays.asList(values).indexOf(value);
    }

    /** The main band's mode becomes this one (CI-V mode bytes); CONTROL SETTINGS rebuilds its rows. */
    private void mode(String modeBytes, String row) throws Exception {
        // Stores the new mode for the main band, then queues a display-info read for the main side
        // straight into the command queue so the app learns the mode. The wait lasts until the row
        // that belongs to that mode exists, and the extra idle lets the rebuild settle.
        ReceiverData.band(radio, false, false, modeBytes);
        CivTransManager.getInstance().mCivCmdTransQueue.invokeCmd(CmdFunc.readCmd_DisplayInfo(CommonEnum.kSide.kSideM));
        waitFor(() -> settingsRow(row) != null);
        RunApp.idle(300);
    }

    @Test
    public void settingsReadsFillTheirRowsAndToneAndDtcsPickersSend() throws Exception {
        // This is stored before connecting, so the connection's read gets 11 instead of the 10
        // that ReceiverData.load stores, and the Duplex row then reads DUP-.
        ReceiverData.read(radio, ReceiverData.cmd(CivCommandEnum.CIV_CMD_READ_SPLIT_DUP), bytes("11"));
        connect();
        drawer(1);
        waitFor(() -> "DUP-".equals(settingsValue("Duplex")));
        // The TSQL read 00 08 85 is shown as 88.5, and picking 100.0 must send 1B 01 00 10 00.
        waitFor(() -> "88.5".equals(settingsValue("TSQL Frequency")));
        String[] tones = main.getResources().getStringArray(R.array.PickerList_Tsql);
        pickAndReadBack("TSQL Frequency", R.id.numPicker1, indexOf(tones, "100.0"), "1B 01 00 10 00", "100.0");
        waitFor(() -> "1500".equals(settingsValue("Train1 Frequency")));
        // The Train1 read 15 00 is shown as 1500; picker position 2 must send 1B 03 25 00, after
        // which the row shows 2500.
        pickAndReadBack("Train1 Frequency", R.id.numPicker1, 2, "1B 03 25 00", "2500");
        openSettingsRow("DTCS Code");
        String[] codes = main.getResources().getStringArray(R.array.PickerList_DtcsCode);
        turn(R.id.numPicker1, indexOf(codes, "754"));
        awaitFrame("1B 02 00 07 54");
        String[] polarity = main.getResources().getStringArray(R.array.PickerList_DtcsPolarity);
        // The DTCS row shows the code, a line break and the polarity in brackets. Code 754 goes
        // out as 07 54 after the polarity byte, and turning the second picker to 1 changes that
        // byte to 01.
        waitFor(() -> String.format("754%n[%s]", polarity[0]).equals(settingsValue("DTCS Code")));
        turn(R.id.numPicker2, 1);
        awaitFrame("1B 02 01 07 54");
        waitFor(() -> String.format("754%n[%s]", polarity[1]).equals(settingsValue("DTCS Code")));
    }

    private void enterOffset(String value) {
        openSettingsRow("Offset Frequency");
        typeAndEnter(value);
    }

    @Test
    public void offsetInputSendsAGoodValueAndRefusesOthers() throws Exception {
        connect();
        drawer(1);
        waitFor(() -> settingsValue("Offset Frequency") != null && !settingsValue("Offset Frequency").isEmpty());
        // 160 is out of range, so an error message must show and no 0D frame may go out within 300
        // ms; the two dialogs, the message and the entry, are then closed.
        enterOffset("160");
        assertEquals(main.getString(R.string.common_dlg_msg_out_of_range), dialogText());
        RunApp.idle(300);
        assertNull(sent(bytes("0D")));
        closeDialog();
        closeDialog();
        enterOffset("0.6");
        // 0.6 goes out as 0D 00 60 00 00. ReceiverData.load ties the offset set to the offset
        // read, so the row then shows the value read back, 0.6000.
        awaitFrame("0D 00 60 00 00");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "0.6000".equals(settingsValue("Offset Frequency")));
    }

    /** Turns the picker of the row's dialog; the frame goes out and the row shows the value read back. */
    private void pickAndReadBack(String row, int picker, int position, String frame, String shown) throws Exception {
        // Opens the row's dialog, turns the picker, waits for the frame and then for the row's new
        // text, and closes the dialog so the next row can be opened.
        openSettingsRow(row);
        turn(picker, position);
        awaitFrame(frame);
        waitFor(() -> shown.equals(settingsValue(row)));
        closeDialog();
    }

    @Test
    public void digitalCodePickersSendTheirFramesAndTheRowsFollow() throws Exception {
        connect();
        drawer(1);
        mode("16 01", "NAC");
        waitFor(() -> "293".equals(settingsValue("NAC")));
        // NAC is read as one digit per byte, so 02 09 03 is shown as 293. Turning the first picker
        // to 0xA changes the first digit, sending 0A 09 03 and showing A93.
        pickAndReadBack("NAC", R.id.numPicker1, 0xA, "1B 08 0A 09 03", "A93");
        mode("18 01", "COM ID");
        waitFor(() -> "001".equals(settingsValue("COM ID")));
        // COM ID 00 01 shows as 001, and position 2 changes the first digit, giving 201.
        pickAndReadBack("COM ID", R.id.numPicker1, 2, "1B 09 02 01", "201");
        pickAndReadBack("CC", R.id.numPicker1, 3, "1B 0A 31", "31");
        mode("21 01", "Encryption Key");
        waitFor(() -> "7".equals(settingsValue("Encryption Key")));
        // The key read 00 00 07 shows as 7; position 3 in the first picker sends 03 00 07, and the
        // row then shows 30007.
        pickAndReadBack("Encryption Key", R.id.numPicker1, 3, "1B 0F 03 00 07", "30007");
    }

    @Test
    public void volSqlDialogOpensWithTheReadValuesAndSendsChanges() throws Exception {
        connect();
        drawer(3);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog numbers its seek bars itself, 1 for volume and 2 for squelch, so they are
        // looked up by those ids.
        android.widget.SeekBar vol = dialog.findViewById(1), sql = dialog.findViewById(2);
        assertEquals(20, vol.getProgress());
        assertEquals(1, sql.getProgress());
        vol.setProgress(39);
        awaitFrame("14 01 02 52");
        sql.setProgress(0);
        awaitFrame("14 03 00 11");
        dialog.findViewById(R.id.checkBox).performClick();
        awaitFrame("1A 0E 00");
        // The stored levels must follow the frames sent: volume position 39 went out as 02 52 and
        // is kept as 252, and squelch 0 went out as 00 11 and is kept as 11.
        assertEquals(252, AppDataManager.getInstance().getVol());
        assertEquals(11, AppDataManager.getInstance().getSql());
    }

    private android.widget.ListView appSettings() {
        return (android.widget.ListView) main.findViewById(R.id.AppSettingMainList);
    }

    private void appSettingsRow(int position) {
        android.widget.ListView list = appSettings();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper after the click lets the row's dialog appear before the test
        // reads it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private boolean keepsScreenOn() {
        // True while the activity's window keeps the screen on; turning automatic screen off on
        // clears this flag.
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void theScreenOffSwitchChangesTheKeepScreenOnFlag() throws Exception {
        drawer(2);
        assertTrue(keepsScreenOn());
        android.widget.ListView list = appSettings();
        // getView builds the view of row 3, which holds the screen-off switch. The first click
        // turns automatic screen off on and clears the flag, and the second click sets the flag
        // again.
        list.getAdapter().getView(3, null, list).findViewById(R.id.toggleSwitch).performClick();
        assertTrue(SettingsDataManager.getInstance(main).isAutoScreenOff());
        assertFalse(keepsScreenOn());
        list.getAdapter().getView(3, null, list).findViewById(R.id.toggleSwitch).performClick();
        assertTrue(keepsScreenOn());
    }

    /**
     * Sets the CI-V addresses in the row 6 dialog through its pickers (the radio's high and low
     * digits and the app's low digit), then confirms with OK.
     */
    private void civAddress(int radioHigh, int radioLow, int appLow) {
        appSettingsRow(6);
        turn(R.id.receive_number_picker_left, radioHigh);
        turn(R.id.receive_number_picker_right, radioLow);
        turn(R.id.send_number_picker_right, appLow);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void civAddressRefuses00TheNextFramesUseANewOneAndAppResetRestoresTheDefaults() throws Exception {
        SettingsDataManager settings = SettingsDataManager.getInstance(main);
        drawer(2);
        civAddress(0, 0, 0);
        // Address 00 must be refused with an error that names it, and the receiver address stays
        // at its default, 9C.
        assertTrue(dialogShows(main.getString(R.string.application_settings_civ_error_message, "00")));
        assertEquals("9C", settings.getReceiverCivAddress());
        closeDialog();
        // Digits A and 0 give the radio address A0, and app low digit 2 gives E2, as the asserts
        // below show.
        civAddress(0xA, 0, 2);
        assertEquals("A0", settings.getReceiverCivAddress());
        assertEquals("E2", settings.getAppCivAddress());
        // The radio is set to answer on A0 before connecting, so the connection runs on the new
        // address; the link is then dropped before the reset.
        radio.setAddress(0xA0);
        connect();
        service.disconnect();
        waitFor(() -> !CivTransManager.getInstance().isConnect());
        android.widget.ListView list = appSettings();
        list.getAdapter().getView(3, null, list).findViewById(R.id.toggleSwitch).performClick();
        assertTrue(settings.isAutoScreenOff());
        // Row 4 is the app reset. After OK the addresses must return to 9C and E0 and the
        // manager's radio address to 9C, and automatic screen off, turned on just before, must be
        // off again with the keep-screen-on flag set.
        appSettingsRow(4);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        RunApp.idle(0);
        assertEquals("9C", settings.getReceiverCivAddress());
        assertEquals("E0", settings.getAppCivAddress());
        assertArrayEquals(new byte[] {(byte) 0x9C}, CivTransManager.getInstance().getRadioAddress());
        assertFalse(settings.isAutoScreenOff());
        assertTrue(keepsScreenOn());
    }
}
