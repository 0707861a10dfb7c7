/*
 * Exercises PushService under Robolectric. Each test saves a city through Presenter, which records
 * a start of PushService; startPushService then runs that start, and the test inspects the alarms
 * armed, identified by the request code of their PendingIntent. As used here, code 0 is the today
 * push at 8:00, code 1 a second daily alarm at 17:00, code 2 the bad-air check and code 3 the
 * widget refresh. Firing an alarm means sending its PendingIntent; the notifications that follow
 * are read by id and rendered from their collapsed RemoteViews. The settings screens are driven by
 * clicks, and their effect is checked by running the service again.
 */
package com.calvotro.myweather;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;

import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.SettingPushActivity;
import com.calvotro.myweather.ui.activity.SettingPushTimeActivity;
import com.calvotro.myweather.ui.service.PushService;
import com.calvotro.myweather.ui.widget.WidgetSingleSmall;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notifications (jobs.md J15): PushService's alarms, what firing them shows, and the push settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushNotificationTest.CopyingShadowPendingIntent.class)
public class PushNotificationTest {

    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // tearDown only stops the server; activities and services built in a test are handled by
        // that test.
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void todayPushShowsTheServerTextWithTheCityName() throws Exception {
        // Saving the city makes a start of PushService, but Robolectric only records the intent,
        // so the test runs the service itself.
        saveCity("tokyo", "东京", "Tokyo");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        startPushService(started);

        ScheduledAlarm today = alarm(0);
        // Request code 0 repeats every day and is set for 8:00.
        assertEquals(AlarmManager.INTERVAL_DAY, today.interval);
        assertAt(today, 8, 0);
        assertNotNull(alarm(1));
        // Sending the operation delivers the broadcast as the alarm would; the notification can
        // take up to 30 s because it depends on the server's answer.
        today.operation.send();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(notifications).getNotification(0) != null, 30000));
        String text = text(shadowOf(notifications).getNotification(0));
        // The server text's {%location} placeholder must be replaced by the English city name.
        assertTrue(text, text.contains(" in Tokyo, "));
        assertFalse(text, text.contains("{%location}"));
        // Only id 0 is posted; id 1 stays empty.
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void badAirPushShowsOnceUntilItsNextTime() throws Exception {
        saveCity("hotan", "和田", "Hotan");
        startPushService(shadowOf(app).getNextStartedService());
        final AtomicInteger answered = new AtomicInteger();
        // Counts every finished request on the queue, so the test can tell that a second firing
        // was answered even when nothing is shown.
        NetController.getInstance(app).getRequestQueue().addRequestFinishedListener(request -> answered.incrementAndGet());

        alarm(2).operation.send();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(notifications).getNotification(3) != null, 30000));
        String text = text(shadowOf(notifications).getNotification(3));
        assertTrue(text, text.contains("The air in Hotan is unhealthy"));
        // The stored next time is in seconds, hence the factor of 1000; it must lie more than five
        // hours ahead.
        long next = SharedPreferenceHelper.getLastBadNextTime(app);
        assertTrue(next * 1000 > System.currentTimeMillis() + 5 * 3600 * 1000L);

        // Fired again before next_time: the server still says so, but nothing is shown.
        notifications.cancelAll();
        int before = answered.get();
        alarm(2).operation.send();
        // Waits for the request to finish instead of a fixed delay, then checks that id 3 was not
        // posted again.
        assertTrue(AppTestSupport.waitFor(() -> answered.get() > before, 30000));
        assertNull(shadowOf(notifications).getNotification(3));
    }

    @Test
    public void stayNotificationShowsTheRefreshedWeather() throws Exception {
        saveCity("tokyo", "东京", "Tokyo");
        startPushService(shadowOf(app).getNextStartedService());
        // The first start of the service alone posts no persistent notification at id 2.
        assertNull(shadowOf(notifications).getNotification(2));

        // The widget refresh alarm fetches the weather, which starts PushService again.
        alarm(3).operation.send();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 30000));
        startPushService(shadowOf(app).getNextStartedService());
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(notifications).getNotification(2) != null, 30000));
        Notification stay = shadowOf(notifications).getNotification(2);
        // Compared with equality, so FLAG_NO_CLEAR must be the only flag set.
        assertEquals(Notification.FLAG_NO_CLEAR, stay.flags);
        String text = text(stay);
        // The text must start with the city name and contain a degree reading.
        assertTrue(text, text.startsWith("Tokyo | ") && text.contains("° "));
    }

    @Test
    public void pushTimeMovesTheAlarm() throws Exception {
        saveCity("tokyo", "东京", "Tokyo");
        startPushService(shadowOf(app).getNextStartedService());
        ActivityController<SettingPushActivity> settings = Robolectric.buildActivity(SettingPushActivity.class).setup();
        settings.get().findViewById(R.id.push_time).performClick();
        // The push time row starts the times screen, and that screen is built from the recorded
        // intent.
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        ActivityController<SettingPushTimeActivity> times = Robolectric.buildActivity(SettingPushTimeActivity.class, next).setup();

        times.get().findViewById(R.id.today_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 6:30 and confirms; the row summary then shows the new time.
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String summary = AppTestSupport.shownText(times.get().findViewById(R.id.today_time));
        assertTrue(summary, summary.contains("6:30"));
        times.pause().stop().destroy();
        settings.pause().stop().destroy();

        // The change has recorded another start of PushService; running it moves alarm 0 to 6:30,
        // while alarm 1 stays at 17:00.
        startPushService(shadowOf(app).getNextStartedService());
        assertAt(alarm(0), 6, 30);
        assertAt(alarm(1), 17, 0);
    }

    @Test
    public void switchesTurnedOffCancelTheirAlarms() throws Exception {
        saveCity("tokyo", "东京", "Tokyo");
        startPushService(shadowOf(app).getNextStartedService());
        ActivityController<SettingPushActivity> settings = Robolectric.buildActivity(SettingPushActivity.class).setup();
        SettingPushActivity activity = settings.get();
        // Turning the today switch off and running the service again removes only alarm 0.
        activity.findViewById(R.id.push_today).performClick();
        settings.pause().stop().destroy();
        startPushService(shadowOf(app).getNextStartedService());
        assertNull(alarm(0));
        assertNotNull(alarm(1));

        settings = Robolectric.buildActivity(SettingPushActivity.class).setup();
        activity = settings.get();
        activity.findViewById(R.id.push_bad).performClick();
        activity.findViewById(R.id.push_stay).performClick();
        activity.findViewById(R.id.push_tomorrow).performClick();
        activity.findViewById(R.id.push_style).performClick();
        AlertDialog styles = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the style list is stored as the push text style and shown in the row summary.
        shadowOf(styles.getListView()).performItemClick(2);
        assertEquals(2, SharedPreferenceHelper.getPushTextStyle(app));
        assertTrue(AppTestSupport.shownText(activity.findViewById(R.id.push_style)).contains(
                app.getResources().getStringArray(R.array.push_text_styles)[2]));
        settings.pause().stop().destroy();
        // The read defaults to true, so false proves the click stored the switch as off.
        assertFalse(SharedPreferenceHelper.getDefaultPreference(app).getBoolean("preference_push_tomorrow_enable", true));

        // Everything off: no alarm is left; a placed widget alone brings back its refresh alarm.
        startPushService(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // Binding a WidgetSingleSmall id makes a widget present, so a plain start arms exactly one
        // alarm, the refresh with code 3.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, new ComponentName(app, WidgetSingleSmall.class));
        startPushService(new Intent(app, PushService.class));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertNotNull(alarm(3));
    }

    private void startPushService(Intent intent) {
        assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
        // create, then startCommand with flags 0 and start id 1, as a single system start would
        // do.
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Checks the local hour and minute, and that the trigger is in the future but no more than a
     * day away: at 9:00, an 8:00 alarm must be the next day's.
     */
    private static void assertAt(ScheduledAlarm alarm, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
    }

    /** The texts a notification's collapsed view shows. */
    private String text(Notification notification) {
        // Applies the RemoteViews into a throwaway FrameLayout parent to read the texts it would
        // show.
        return AppTestSupport.shownText(notification.contentView.apply(app, new FrameLayout(app)));
    }

    private void saveCity(String token, String name, String nameEn) {
        Presenter presenter = new Presenter(app);
        // The last argument is the number of cities already saved.
        presenter.saveLocationInfo(new LocationInfo(token, name, nameEn, false, presenter.getAllLocationInfos().size()));
    }

    /** The alarm armed with the PendingIntent of the given request code, or null. */
    private ScheduledAlarm alarm(int requestCode) {
        // Compares the request code of each scheduled alarm's operation and returns the first
        // match or null.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** Keeps a copy of the Intent as the system does, so later changes to the caller's Intent do not reach it. */
    @Implements(PendingIntent.class)
    public static class CopyingShadowPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
            // The copy is made before the shadow stores the Intent, so a caller that reuses and
            // changes one Intent object for several alarms leaves the earlier ones intact.
            return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
        }
    }
}
