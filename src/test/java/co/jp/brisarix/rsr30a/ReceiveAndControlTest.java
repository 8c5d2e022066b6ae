/*
 * Checks what the connected app shows from the radio's answers and which frames its controls send.
 * The data the radio reports is set through ReceiverData, and the app picks it up with its own
 * reads. Each test then waits with waitFor for a panel or the meter to change, or with awaitFrame
 * for the expected CI-V bytes to reach the radio. Most tests first wait for the sub panel's memory
 * channel 12 as the sign that the initial reads have been shown.
 */
package co.jp.brisarix.rsr30a;

import static co.jp.brisarix.rsr30a.StandInRadio.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReceiveAndControlTest extends ConnectedApp {

    /**
     * The resource id of the drawable the S-meter image was created from, so that meter states can
     * be compared by id.
     */
    private int meterImage() {
        return shadowOf(((ImageView) main.findViewById(R.id.imageViewSMeter)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void displayInformationAndTheMeterReachThePanels() throws Exception {
        connect();
        // Channel 12 is the sub band's memory channel in ReceiverData.band, so this text appears
        // once the sub band's display information has been handled.
        waitFor(() -> text(R.id.textViewSubMR).contains("12"));
        assertTrue(text(R.id.textViewNum1).contains("145"));
        assertTrue(text(R.id.textViewSubNum1).contains("433"));
        // FM is the mode that ReceiverData.band reports by default, as mode bytes 05 01.
        assertEquals("FM", text(R.id.textViewMode).trim());
        waitFor(() -> meterImage() == R.drawable.a_04_01_02_09);
        assertEquals(main.getString(R.string.main_sub_panel_busy), text(R.id.textViewBusy));
        // Replacing the main side's SQL/S-meter answer, first stored as 01 01 53, with 00 00 17
        // must move the meter to its 01 image and clear the busy text.
        ReceiverData.read(radio, StandInRadio.concat(ReceiverData.MAIN, ReceiverData.cmd(CivCommandEnum.CIV_CMD_READ_SQL_SMETER)), bytes("00 00 17"));
        waitFor(() -> meterImage() == R.drawable.a_04_01_02_01);
        assertEquals("", text(R.id.textViewBusy));
    }

    @Test
    public void aScanPickedFromTheListStarts() throws Exception {
        connect();
        waitFor(() -> text(R.id.textViewSubMR).contains("12"));
        click(R.id.buttonScan);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        android.widget.ListAdapter rows = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter();
        // Five scan types must be listed, with row 2 reading BAND; picking that row must send 0E
        // 01 00 01.
        assertEquals(5, rows.getCount());
        assertEquals("BAND", rows.getItem(2).toString());
        pick(2);
        awaitFrame("0E 01 00 01");
    }

    @Test
    public void whileScanningSkipOffersATemporarySkipAndScanStops() throws Exception {
        connect();
        waitFor(() -> text(R.id.textViewSubMR).contains("12"));
        // SKIP stays disabled until the radio reports a scan: status 03 00 enables it, and 00 00
        // disables it again.
        assertFalse(main.findViewById(R.id.buttonSKIP).isEnabled());
        ReceiverData.scan(radio, "03 00");
        waitFor(() -> main.findViewById(R.id.buttonSKIP).isEnabled());
        click(R.id.buttonSKIP);
        // Row 0 of the SKIP choice is the temporary skip, sent as 1A 18 01; pressing Scan while
        // scanning then sends the stop, 0E 00.
        pick(0);
        awaitFrame("1A 18 01");
        click(R.id.buttonScan);
        awaitFrame("0E 00");
        ReceiverData.scan(radio, "00 00");
        waitFor(() -> !main.findViewById(R.id.buttonSKIP).isEnabled());
    }

    @Test
    public void memoryGroupAndChannelPickersSendTheirChoice() throws Exception {
        connect();
        waitFor(() -> text(R.id.textViewSubMR).contains("12"));
        // The main band now reports memory mode, and the VFO/MR button must switch the app's
        // current side to MR before the group and channel controls are used.
        ReceiverData.band(radio, false, true);
        click(R.id.buttonVFOMR);
        waitFor(() -> AppDataManager.getInstance().getCurrentSideVfoMr() == CommonEnum.kVfoMr.kVfoMr_MR);
        click(R.id.buttonGROUPUP);
        awaitFrame("08 A0 00 02");
        click(R.id.mainPanel);
        // The main panel opens the group and channel pickers, and the group picker must show 01,
        // the group ReceiverData.band reports for the main band.
        android.widget.NumberPicker group = ShadowDialog.getLatestDialog().findViewById(R.id.numPicker1);
        assertEquals("01", group.getDisplayedValues()[group.getValue()]);
        // Picker positions map straight to the numbers sent: group position 7 gives 08 A0 00 07,
        // and channel position 42 gives 08 00 42.
        turn(R.id.numPicker1, 7);
        awaitFrame("08 A0 00 07");
        turn(R.id.numPicker2, 42);
        awaitFrame("08 00 42");
    }

    /**
     * Opens the frequency entry from the main panel, types the value and presses Enter.
     */
    private void enterFrequency(String value) {
        click(R.id.mainPanel);
        typeAndEnter(value);
    }

    @Test
    public void frequencyInputSendsAGoodValueAndRefusesOthers() throws Exception {
        connect();
        waitFor(() -> text(R.id.textViewSubMR).contains("12"));
        enterFrequency("430.1");
        // 430.1 MHz goes out as 430100000 Hz in BCD pairs, least significant pair first, the
        // layout ReceiverData.displayInfo builds: 00 00 10 30 04. The entry dialog must then
        // close.
        awaitFrame("05 00 00 10 30 04");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Clearing what the radio has received lets the check below prove that the refused 3400
        // sent no 05 frame.
        radio.clearReceived();
        enterFrequency("3400");
        assertEquals(main.getString(R.string.common_dlg_msg_out_of_range), dialogText());
        RunApp.idle(300);
        assertNull(sent(bytes("05")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        ShadowDialog.getLatestDialog().dismiss();
        // The radio now rejects 05 frames: 431 still goes out, as 00 00 00 31 04, and the app must
        // show the set-error message.
        radio.refuse(bytes("05"));
        enterFrequency("431");
        awaitFrame("05 00 00 00 31 04");
        waitFor(() -> main.getString(R.string.common_dlg_msg_radio_set_error).equals(dialogText()));
    }

    @Test
    public void controlButtonsSendTheirFrames() throws Exception {
        connect();
        waitFor(() -> text(R.id.textViewSubMR).contains("12"));
        // Each button either sends at once or opens a choice list in which pick chooses the row
        // whose frame is awaited; a long press on Main/Dual must send a different frame than a
        // click does.
        click(R.id.buttonATT);
        pick(2);
        awaitFrame("11 30");
        click(R.id.buttonRFGain);
        pick(4);
        awaitFrame("14 02 01 15");
        click(R.id.buttonMode);
        pick(0);
        awaitFrame("06 00 01");
        click(R.id.buttonMainDual);
        awaitFrame("07 D1");
        main.findViewById(R.id.buttonMainDual).performLongClick();
        awaitFrame("07 C2 00");
        click(R.id.buttonVFOMR);
        awaitFrame("07 C3 01");
        click(R.id.buttonTS);
        pick(4);
        awaitFrame("10 04");
        click(R.id.buttonREC);
        awaitFrame("1A 16 01");
        click(R.id.buttonCHUP);
        awaitFrame("1A 0C 01");
    }

    @Test
    public void aChoiceListOpenWhenTheScreenRotatesClosesInsteadOfCrashing() throws Exception {
        connect();
        click(R.id.buttonMode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Recreating the activity, as a rotation does, replaces it, so main has to be read again
        // from the controller; the choice list opened beforehand must then be closed.
        controller.recreate();
        main = controller.get();
        RunApp.idle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
