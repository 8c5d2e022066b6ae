/*
 * Checks app start-up under Robolectric. The launcher intent opens SplashActivity, and after the
 * 2100 ms wait the next started activity is MainActivity. The splash hand-off is expected only
 * while the splash is in the foreground. If the Bluetooth service cannot be bound, CivTransManager
 * is expected to stop waiting for the bind once MainActivity is set up.
 */
package co.jp.brisarix.rsr30a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.communication.BluetoothComService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is registered before the launch intent is resolved, so MainActivity can bind
        // to it once it starts.
        RunApp.registerService();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertNotNull(splash.get().getWindow().getDecorView().findViewById(android.R.id.content));
        // RunApp.idle(2100) gives the splash delay time to pass; the test then reads which
        // activity was asked to start, without starting it.
        RunApp.idle(2100);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent the splash produced is used to build MainActivity, so any extras it carries
        // reach the main screen as in a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.include_main));
    }

    @Test
    public void leavingTheSplashScreenBeforeTheDelayOpensNothingUntilItIsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing and stopping before the wait expects the delayed hand-off to be held back, so no
        // activity start is recorded.
        splash.pause().stop();
        RunApp.idle(2100);
        assertNull(shadowOf(app).getNextStartedActivity());
        // After it comes back to the foreground, a full second wait is needed before MainActivity
        // is requested.
        splash.restart().start().resume();
        RunApp.idle(2100);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedServiceBindEndsTheWait() {
        Application app = RuntimeEnvironment.getApplication();
        // declareComponentUnbindable makes bindService for BluetoothComService fail; setup then
        // runs the activity's binding path against that refusal.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothComService.class));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(CivTransManager.getInstance().isWaitSetBindState());
    }
}
