package com.calvotro.myweather;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.net.VolleyRequest;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.receiver.WidgetRefreshReceiver;
import com.calvotro.myweather.ui.widget.BaseWidgetProvider;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.stub.WeatherServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start program share: the stand-in server, waiting for the app's
 * background work, and reading or saving what a screen shows.
 */
public class AppTestSupport {

    /**
     * A phone starts the app in a new process; the tests share one, so the app's static state (and
     * the event bus that screens of earlier tests still listen on) is set back as a new process has it.
     */
    public static void freshProcess() {
        Context app = RuntimeEnvironment.getApplication();
        // With no default instance, EventBus.getDefault() builds a new bus, so no subscriber from
        // an earlier test receives this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(VolleyRequest.class, "instance", null);
        ReflectionHelpers.setStaticField(VolleyRequest.class, "requestQueue", null);
        ReflectionHelpers.setStaticField(NetController.class, "weatherRequestInProgress", false);
        ReflectionHelpers.setField(NetController.getInstance(app), "context", null);
        ReflectionHelpers.setStaticField(BaseWidgetProvider.class, "presenter", null);
        ReflectionHelpers.setStaticField(WidgetRefreshReceiver.class, "presenter", null);
        StyleController.getInstance(app).setStyleSetter(null);
        // last: the calls above read settings, which would be kept from the earlier test
        ReflectionHelpers.setStaticField(SharedPreferenceHelper.class, "preferencesInitialized", false);
    }

    /**
     * A new process for a user past the welcome screens who keeps location off, with the stand-in
     * server up. The weather animations run forever, so the choreographer is paused: frames then
     * follow only the clock that waitFor moves.
     */
    public static Application returningUser() throws Exception {
        freshProcess();
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the settings are in place before any activity is
        // built.
        SharedPreferenceHelper.getDefaultPreference(app).edit().putBoolean("preference_first_open", false)
                .putBoolean("preference_located_open", false).commit();
        startServer();
        return app;
    }

    public static void startServer() throws Exception {
        WeatherServer.start(WeatherServer.DEFAULT_PORT);
    }

    public static void stopServer() {
        WeatherServer.stop();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds: the app's
     * requests answer on it and its animations and delayed work follow that clock.
     */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // Real time bounds the wait: 5000 ends the loop after about 5 seconds of wall time,
        // however far the looper clock has moved.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each pass runs 20 ms of main-looper time. The sleep below gives the server's threads
            // real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            // The deadline is checked after the condition, so at least one pass runs even for 0,
            // and a condition met on the last pass still counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The activity's fragment of the given class. */
    public static <T extends Fragment> T fragmentOf(FragmentActivity activity, Class<T> type) {
        // The first fragment of the type is returned; the result is null when none is added.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The texts of the shown views under the given one, in layout order. */
    public static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is not VISIBLE drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.length() > 0) {
                // Each non-empty text is followed by " | ", as in "Beijing | Shanghai | ", so
                // tests can match runs of names with contains.
                text.append(s).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /** Draws the view as the screen shows it into a PNG file. */
    public static File screenshot(View view, String name) throws Exception {
        // A fixed 1080 by 1920 pixel screen is used, laid out exactly at that size.
        int width = 1080;
        int height = 1920;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // absent.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
