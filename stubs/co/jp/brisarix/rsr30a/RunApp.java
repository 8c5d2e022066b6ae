package co.jp.brisarix.rsr30a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import co.jp.brisarix.library.communication.BluetoothComService;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here (not a test: surefire's default includes skip it).
 *   mvn -q test -Dtest=RunApp -Dapp.script="shot start; dump"
 * It does the host's part only: starts the launcher activity, lets the splash pass, creates and
 * registers the bound service as Android would, pairs the stand-in radio (with the answers below),
 * then runs the commands: click ID | text ID VALUE | enter ID (the Enter key) | select ID POS | row POS (a row of the open
 * dialog's list) | turn ID POS (a picker's wheel) | progress ID N (a seek bar) | ok (the dialog's OK) | band main|sub vfo|mr [MODE]
 * (what the stand-in radio reports for that band from now on; MODE is two hex bytes, FM "05 01" unless given)
 * | scan MAIN SUB (the scan status it reports from now on, two hex bytes) | long ID (a long press) | back | wait MS
 * | shot NAME | dump.
 * An ID is a resource id name, or a number for a view that the app numbers itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private final File dir = new File("target/app");
    private StandInRadio radio;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        radio = new StandInRadio().pair();
        ReceiverData.load(radio);
        registerService();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        exec("wait 2100");
        for (String cmd : System.getProperty("app.script", "shot start; dump").split(";")) exec(cmd.trim());
    }

    /** Creates the app's bound service and registers its binder, as Android would on bindService. */
    public static BluetoothComService registerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, BluetoothComService.class);
        BluetoothComService service = Robolectric.buildService(BluetoothComService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothComService.class), service.onBind(bind));
        return service;
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup().visible());
        System.out.println("[RunApp] started " + cls.getSimpleName());
    }

    private Activity top() { return stack.peek().get(); }

    private void exec(String line) throws Exception {
        if (line.isEmpty()) return;
        String[] a = line.split("\\s+");
        System.out.println("[RunApp] > " + line);
        switch (a[0]) {
            case "click": view(a[1]).performClick(); break;
            case "text": ((TextView) view(a[1])).setText(line.substring(line.indexOf(a[1]) + a[1].length()).trim()); break;
            case "enter":
                View edit = view(a[1]);
                edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
                edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
                break;
            case "turn": // as a swipe does: the picker's change listener is told
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(view(a[1]), "setValueInternal",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(a[2])),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
                break;
            case "progress": ((android.widget.SeekBar) view(a[1])).setProgress(Integer.parseInt(a[2])); break;
            case "band": ReceiverData.band(radio, "sub".equals(a[1]), "mr".equals(a[2]), a.length > 4 ? a[3] + " " + a[4] : "05 01"); break;
            case "scan": ReceiverData.scan(radio, a[1] + " " + a[2]); break;
            case "long": view(a[1]).performLongClick(); break;
            case "ok": ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); break;
            case "select": select((AdapterView<?>) view(a[1]), Integer.parseInt(a[2])); break;
            case "row": select(dialogList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), Integer.parseInt(a[1])); break;
            case "back": top().onBackPressed(); break;
            case "wait": idle(Long.parseLong(a[1])); break;
            case "shot": shot(a.length > 1 ? a[1] : "screen"); break;
            case "dump": dump(top().getWindow().getDecorView(), ""); dumpDialog(); break;
            default: System.out.println("[RunApp] commands: click ID | text ID VALUE | enter ID | select ID POS | row POS | turn ID POS | progress ID N | ok | band main|sub vfo|mr [MODE] | scan MAIN SUB | long ID | back | wait MS | shot NAME | dump");
        }
        idle(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) start(next);
        while (stack.size() > 1 && top().isFinishing()) stack.removeLast().pause().stop().destroy();
    }

    /** Runs the app's clock for ms, letting its background threads answer in real time. */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(ms, 300);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void select(AdapterView<?> list, int pos) {
        if (list instanceof Spinner) { list.setSelection(pos); return; }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
    }

    /** The list in the open dialog (a list row has no id of its own). */
    private static AdapterView<?> dialogList(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = dialogList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private View view(String idName) {
        int id = idName.matches("\\d+") ? Integer.parseInt(idName) : top().getResources().getIdentifier(idName, "id", top().getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = null;
        if (d != null && d.isShowing()) v = d.findViewById(id);
        if (v == null) v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    private void shot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        root.draw(c);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            c.drawColor(0x99000000);
            c.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("[RunApp] screenshot " + f.getAbsolutePath());
    }

    private void dumpDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) { System.out.println("[dialog]"); dump(d.getWindow().getDecorView(), "  "); }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + (v.isEnabled() ? "" : " (disabled)"));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
