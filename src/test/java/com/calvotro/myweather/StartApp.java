/*
 * Drives one launch the way a phone would. MainActivity is built from a launcher intent. If it
 * starts an activity for a result, that WelcomeActivity is built from the same intent, both of its
 * pages are confirmed, and its result code is fed back to MainActivity. After each step, show
 * prints the screen's text and the screenshot path. The server is started first and stopped in the
 * finally block, also when no welcome was started.
 */
package com.calvotro.myweather;

import android.app.Activity;
import android.content.Intent;

import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.activity.WelcomeActivity;
import com.calvotro.myweather.ui.fragment.Welcome1Fragment;
import com.calvotro.myweather.ui.fragment.Welcome2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static com.calvotro.myweather.AppTestSupport.fragmentOf;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does (see README): the stand-in server, the Application from the
 * manifest, then the launcher activity and what it starts. Prints what each screen shows and
 * saves its screenshot under target/screens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            // The condition never holds, so this lets the full 1500 ms of clock pass for
            // MainActivity's first load before the screen is captured.
            AppTestSupport.waitFor(() -> false, 1500);
            show(main, "1-main");

            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            // Without an activity started for a result, the run ends after the first screen; the
            // finally block still stops the server.
            if (started == null) {
                return;
            }
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started.intent).setup().get();
            show(welcome, "2-welcome-page1");
            fragmentOf(welcome, Welcome1Fragment.class).getView().findViewById(R.id.button_confirm).performClick();
            AppTestSupport.waitFor(() -> false, 500);
            show(welcome, "3-welcome-page2");
            fragmentOf(welcome, Welcome2Fragment.class).getView().findViewById(R.id.button_confirm).performClick();

            // Robolectric does not pass results between activities by itself. receiveResult
            // matches the started intent to its request code and calls MainActivity's
            // onActivityResult with the welcome's result code.
            shadowOf(main).receiveResult(started.intent, shadowOf(welcome).getResultCode(), new Intent());
            AppTestSupport.waitFor(() -> false, 1500);
            show(main, "4-main-after-welcome");
        } finally {
            AppTestSupport.stopServer();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): "
                + AppTestSupport.shownText(activity.getWindow().getDecorView()));
        System.out.println("   screenshot: " + AppTestSupport.screenshot(activity.getWindow().getDecorView(), name));
    }
}
