/*
 * Drives the app's screens through the navigation drawer and checks the Bluetooth link. Choosing
 * the paired radio in APPLICATION SETTINGS connects and sends the startup reads, and closing the
 * link from the radio's end ends in the disconnect broadcast. A missing pairing or connection
 * shows the matching message, and broadcasts sent while the drawer swaps screens leave the app
 * running. The radio, connect, drawer, waitFor and sent come from ConnectedApp, and screen() reads
 * which fragment is shown.
 */
package co.jp.brisarix.rsr30a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.rsr30a.fragment.ControlControlFragment;
import co.jp.brisarix.rsr30a.fragment.appSettings.AppSettingMainFragment;
import co.jp.brisarix.rsr30a.fragment.settings.ControlSettingsFragment;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkAndScreensTest extends ConnectedApp {

    /**
     * The fragment now in the main container; the tests check its class after each drawer choice.
     */
    private Object screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerSwitchesScreensAndAppSettingsConnectsToThePairedRadio() throws Exception {
        assertTrue(screen() instanceof ControlControlFragment);
        drawer(1);
        assertTrue(screen() instanceof ControlSettingsFragment);
        drawer(2);
        assertTrue(screen() instanceof AppSettingMainFragment);
        ListView settings = (ListView) main.findViewById(R.id.AppSettingMainList);
        // Row 1 of APPLICATION SETTINGS opens the list of paired devices, and the idle lets that
        // dialog appear before it is read.
        settings.performItemClick(settings.getAdapter().getView(1, null, settings), 1, 1);
        RunApp.idle(100);
        AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = findList(devices.getWindow().getDecorView());
        // Exactly one row is expected: the paired radio.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Once the 1A 0E frame has gone out, the frames asserted below must already have been
        // sent: the clone read E0 37 54 00 00, the 1A 0A read prefixed with main (29 00) and with
        // sub (29 01), as ReceiverData.MAIN and SUB name them, and 1A 0B.
        waitFor(() -> sent(StandInRadio.bytes("1A 0E")) != null);
        assertNotNull(sent(StandInRadio.bytes("E0 37 54 00 00")));
        assertNotNull(sent(StandInRadio.bytes("29 00 1A 0A")));
        assertNotNull(sent(StandInRadio.bytes("29 01 1A 0A")));
        assertNotNull(sent(StandInRadio.bytes("1A 0B")));
        assertTrue(CivTransManager.getInstance().isConnect());
        RunApp.idle(500);
        // With the link up, drawer row 3 must show a dialog.
        drawer(3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAPairedDeviceTheDialogSaysSo() throws Exception {
        // With an empty bonded set the device list has nothing to offer, so the message dialog
        // shows instead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        drawer(2);
        ListView settings = (ListView) main.findViewById(R.id.AppSettingMainList);
        settings.performItemClick(settings.getAdapter().getView(1, null, settings), 1, 1);
        assertEquals(main.getString(R.string.common_dlg_msg_no_paired_device), dialogText());
    }

    @Test
    public void aControlUsedWhileNotConnectedShowsTheNotConnectedDialog() {
        // There is no connect() here, so the app is not linked and the Mode button must answer
        // with a message rather than a list.
        click(R.id.buttonMode);
        assertEquals(main.getString(R.string.common_dlg_msg_bt_not_connected), dialogText());
    }

    @Test
    public void closingTheLinkFromTheRadioCallsOnDisconnect() throws Exception {
        connect();
        // Earlier broadcasts are cleared so the wait below can only match a disconnect broadcast
        // caused by closing the radio.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        radio.close();
        waitFor(() -> !CivTransManager.getInstance().isConnect());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "CONNECTED_DISCONNECTED_COMPLETE".equals(i.getAction())));
        assertFalse(CivTransManager.getInstance().isConnect());
    }

    @Test
    public void aBroadcastQueuedAsTheDrawerLeavesAScreenDoesNothingThere() throws Exception {
        connect();
        Intent scan = new Intent("UPDATE_SCAN_STATE");
        Intent display = new Intent("UPDATE_DISPLAY_INFO").putExtra("UpdateSide", 0);
        Intent settings = new Intent("UPDATE_CONTROLSETTINGSFRAGMENT")
                .putExtra("Update ControlSettingsFragment", CivCommandEnum.CIV_CMD_DISPLAY_INFO);
        // Each pair is {screen opened through the drawer, drawer row clicked to leave it}, and the
        // broadcast with the same index, aimed at the screen being left, is sent right after the
        // click. Trace: case 2 opens screen 1 (CONTROL SETTINGS), clicks row 0 and sends the
        // settings-screen update.
        int[][] cases = {{0, 2}, {0, 2}, {1, 0}};
        Intent[] sent = {scan, display, settings};
        for (int i = 0; i < cases.length; i++) {
            drawer(cases[i][0]);
            ListView list = (ListView) main.findViewById(R.id.drawerList);
            list.performItemClick(list.getAdapter().getView(cases[i][1], null, list), cases[i][1], cases[i][1]);
            main.sendBroadcast(sent[i], CommonConstant.BROADCAST_PERMISSION);
            RunApp.idle(100);
        }
        // Passing means no broadcast threw while its screen was being replaced, and the last row
        // clicked, 0, left the control screen showing.
        assertTrue(screen() instanceof ControlControlFragment);
    }
}
