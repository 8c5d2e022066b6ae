package co.jp.brisarix.rsr30a;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.communication.BluetoothComService;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's main screen with the stand-in radio paired, as the runner starts it. */
public abstract class ConnectedApp {
    protected StandInRadio radio;
    protected BluetoothComService service;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        // ReceiverData is loaded before the service and the activity exist, so the first reads
        // after connecting find their replies.
        radio = new StandInRadio().pair();
        ReceiverData.load(radio);
        service = RunApp.registerService();
        // visible() attaches the window so views can be found and clicked; the 200 ms idle lets
        // start-up work posted by the activity run.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        RunApp.idle(200);
    }

    @After
    public void stopApp() {
        service.disconnect();
        co.jp.brisarix.rsr30a.app.SettingsDataManager settings = co.jp.brisarix.rsr30a.app.SettingsDataManager.getInstance(main);
        // clearAll runs first, so setAddress stores the receiver and app addresses as the getters
        // report them after the clear.
        settings.clearAll();
        settings.setAddress(settings.getReceiverCivAddress(), settings.getAppCivAddress());
        controller.pause().stop().destroy();
    }

    /** Connects through the service as APP SETTINGS does and waits for the first reads. */
    protected void connect() throws Exception {
        assertTrue(CivTransManager.getInstance().connectBluetooth(StandInRadio.ADDRESS));
        // The SCAN_STATUS read is used as the marker that the first reads after connecting have
        // started; the extra 600 ms lets their replies settle.
        waitFor(() -> sent(ReceiverData.cmd(CivCommandEnum.CIV_CMD_SCAN_STATUS)) != null);
        RunApp.idle(600);
        // Clearing here leaves only frames sent by the test itself for sent and awaitFrame to see.
        radio.clearReceived();
    }

    /**
     * Polls against an 8-second wall-clock deadline, idling the main looper between checks so
     * callbacks posted there can change the condition. A condition that is already true returns at
     * once without idling.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            RunApp.idle(0);
        }
    }

    /** The first frame the radio received that starts with the prefix, or null. */
    protected byte[] sent(byte[] prefix) {
        List<byte[]> frames = radio.received();
        for (byte[] f : frames) {
            // Frames shorter than the prefix are skipped rather than padded by copyOf, so a short
            // frame never matches.
            if (f.length >= prefix.length && Arrays.equals(Arrays.copyOf(f, prefix.length), prefix)) return f;
        }
        return null;
    }

    /** Waits until the radio received exactly this frame. */
    protected void awaitFrame(String hex) throws InterruptedException {
        byte[] expected = StandInRadio.bytes(hex);
        // Matches whole frames only; a frame with extra trailing bytes does not count.
        waitFor(() -> radio.received().stream().anyMatch(f -> Arrays.equals(f, expected)));
    }

    protected void click(int id) {
        View v = null;
        Dialog d = ShadowDialog.getLatestDialog();
        // A view in a showing dialog wins over one with the same id on the main screen; if neither
        // has the id, performClick throws a NullPointerException.
        if (d != null && d.isShowing()) v = d.findViewById(id);
        if (v == null) v = main.findViewById(id);
        v.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks row pos of the list in the open dialog. */
    protected void pick(int pos) {
        android.widget.ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // getView builds a fresh row for the position; performItemClick only passes it to the
        // item-click listener, which is what the dialog reacts to.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first ListView found, or null when the
     * tree has none.
     */
    protected static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    protected void drawer(int position) throws Exception {
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.drawerList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The 100 ms idle lets the screen switch triggered by the drawer item finish before the
        // caller looks for its views.
        RunApp.idle(100);
    }

    /** The row of CONTROL SETTINGS with this title, or null. */
    protected View settingsRow(String title) {
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.ControlSettingsList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew by the adapter, so the returned view shows the row's current
            // data but is not the view on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString())) return row;
        }
        return null;
    }

    protected String settingsValue(String title) {
        View row = settingsRow(title);
        return row == null ? null : ((TextView) row.findViewById(R.id.textViewSetting)).getText().toString();
    }

    protected void openSettingsRow(String title) {
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.ControlSettingsList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString())) {
                list.performItemClick(row, i, i);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing loudly here stops a test from going on with no dialog opened.
        throw new AssertionError("no row " + title);
    }

    /** Turns a picker of the open dialog to the value, as a swipe does (the change listener is told). */
    protected static android.widget.NumberPicker turn(int pickerId, int value) {
        android.widget.NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(pickerId);
        // NumberPicker.setValue does not call the value-change listener, so the internal method is
        // called by reflection with its notify flag set to true.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, value),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return picker;
    }

    /** Types the value into the open dialog's input field and presses Enter. */
    protected static void typeAndEnter(String value) {
        android.widget.EditText edit = (android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        edit.setText(value);
        // Both key-down and key-up are sent, as a real key press produces; the looper is not
        // idled, so callers idle if the handling posts work.
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Whether a text view of the latest dialog (also a custom message view) shows the text. */
    protected static boolean dialogShows(String text) {
        return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // Only an exact match of the whole text counts, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    protected String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was ever shown; it reads the standard android.R.id.message
        // view, so a dialog without one fails the cast or lookup.
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
