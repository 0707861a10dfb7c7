/*
 * Re-arms or clears the app's alarms each time the service is started, based on the push switches
 * in shared preferences and on how many widgets exist. It first resolves the city token that the
 * pushes carry, falling back to the first saved location. Each alarm owns one request code from 0
 * to 4. On every start the old PendingIntent on that code is cancelled and registered again only
 * when its switch is on, so repeated starts do not stack duplicates. When no switch and no widget
 * is on, all five are cancelled and the service stops itself.
 */
package com.calvotro.myweather.ui.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.receiver.PushReceiver;
import com.calvotro.myweather.ui.receiver.TimeChangeReceiver;
import com.calvotro.myweather.ui.receiver.WidgetRefreshReceiver;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.util.Calendar;
import java.util.List;

/**
 * 推送服务
 */
public class PushService extends Service {
    /**
     * Created in onCreate, before any onStartCommand call; it supplies the saved locations and the
     * widget ids.
     */
    Presenter presenter;

    public PushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers have to start this service rather than bind to it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = new Presenter(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String currentCityToken = SharedPreferenceHelper.getPushCityToken(getApplicationContext());
        // With no stored token, the first saved location becomes the push city and is persisted so
        // later starts skip this lookup; with no locations at all the method returns before any
        // alarm is touched.
        if (null == currentCityToken) {
            List<LocationInfo> locationInfoList = presenter.getAllLocationInfos();
            if (null != locationInfoList && locationInfoList.size() > 0) {
                currentCityToken = locationInfoList.get(0).getToken();
                SharedPreferenceHelper.setPushCityToken(getApplicationContext(), currentCityToken);
            } else {
                return super.onStartCommand(intent, flags, startId);
            }
        }
        boolean isBadEnabled = SharedPreferenceHelper.isPushBadEnable(getApplicationContext());
        boolean isStayEnabled = SharedPreferenceHelper.isPushStayEnable(getApplicationContext());
        boolean isTodayEnabled = SharedPreferenceHelper.isPushTodayEnable(getApplicationContext());
        boolean isTomorrowEnabled = SharedPreferenceHelper.isPushTomorrowEnable(getApplicationContext());
        // Widgets alone keep the service working, because they depend on the widget refresh and
        // (clock widgets) the minute tick alarms set further down.
        boolean isTimeWidgetsEnabled = presenter.getAllTimeWidgetIds().size() != 0;
        if (isBadEnabled || isStayEnabled || isTodayEnabled || isTomorrowEnabled || presenter.getAllWidgetIds().size() != 0) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(this, PushReceiver.class);
            i.setAction("com.calvotro.myweather.ACTION_PUSH");
            i.putExtra("EXTRA_TOKEN", currentCityToken);
            // Lets the broadcast reach PushReceiver even while the app is in the stopped state.
            i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            Calendar nowTime = Calendar.getInstance();
            Calendar alarmTodayTime = Calendar.getInstance();
            Calendar alarmTomorrowTime = Calendar.getInstance();
            alarmTodayTime.setTimeInMillis(SharedPreferenceHelper.getPushTimeToday(getApplicationContext()));
            alarmTomorrowTime.setTimeInMillis(SharedPreferenceHelper.getPushTimeTomorrow(getApplicationContext()));
            int today = nowTime.get(Calendar.DAY_OF_YEAR);
            int year = nowTime.get(Calendar.YEAR);
            //提醒的A时间                    如果23:00设置闹钟23:30分,当时已经23:40
            //提醒的B时间 此时的天     则会向后跑一天
            alarmTodayTime.set(Calendar.DAY_OF_YEAR, today);
            alarmTomorrowTime.set(Calendar.DAY_OF_YEAR, today);
            // A time that has already passed today moves to the next day, so the daily alarm's
            // first trigger is not in the past; the year is reset to the current one because the
            // stored timestamp may carry another.
            if (alarmTodayTime.compareTo(nowTime) < 0) {
                alarmTodayTime.set(Calendar.DAY_OF_YEAR, today + 1);
                alarmTodayTime.set(Calendar.YEAR, year);
            }
            if (alarmTomorrowTime.compareTo(nowTime) < 0) {
                alarmTomorrowTime.set(Calendar.DAY_OF_YEAR, today + 1);
                alarmTomorrowTime.set(Calendar.YEAR, year);
            }
            // Request codes 0, 1 and 2 keep the three PushReceiver alarms apart; PendingIntent
            // matching ignores extras, so under one code they would all be the same alarm.
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            i.putExtra("EXTRA_PUSH_TYPE", 0);
            am.cancel(sender);
            if (isTodayEnabled) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTodayTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
            }
            i.putExtra("EXTRA_PUSH_TYPE", 1);
            PendingIntent sender1 = PendingIntent.getBroadcast(this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(sender1);
            if (isTomorrowEnabled) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTomorrowTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender1);
            }
            i.putExtra("EXTRA_PUSH_TYPE", 2);
            PendingIntent sender2 = PendingIntent.getBroadcast(this, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(sender2);
            if (isBadEnabled) {
                // The bad-weather check first fires ten minutes from now (600000 ms), then repeats
                // every push_bad_time milliseconds.
                am.setRepeating(AlarmManager.RTC_WAKEUP, nowTime.getTimeInMillis() + 10 * 60 * 1000, getApplicationContext().getResources().getInteger(R.integer.push_bad_time), sender2);
            }
            Intent refreshWidgetIntent = new Intent(this, WidgetRefreshReceiver.class);
            PendingIntent sender3 = PendingIntent.getBroadcast(this, 3, refreshWidgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(sender3);
            // The refresh alarm on code 3 runs when any widget exists or the stay push is on,
            // starting ten minutes from now.
            if (presenter.getAllWidgetIds().size() > 0 || isStayEnabled) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, nowTime.getTimeInMillis() + 10 * 60 * 1000, getApplicationContext().getResources().getInteger(R.integer.widget_refresh_millis), sender3);
            }
            // The stay push is sent once right away rather than by alarm; with it off,
            // notification 2 is removed.
            if (isStayEnabled) {
                i.putExtra("EXTRA_PUSH_TYPE", 3);
                sendBroadcast(i);
            } else {
                NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(2);
            }
            Intent timeTickIntent = new Intent(this, TimeChangeReceiver.class);
            timeTickIntent.setAction("com.calvotro.myweather.ACTION_TIME_TICK");
            PendingIntent sender4 = PendingIntent.getBroadcast(this, 4, timeTickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(sender4);
            if (isTimeWidgetsEnabled) {
                // Rounds up to the start of the next minute, e.g. 10:15:37.250 becomes
                // 10:16:00.000, then ticks every 60000 ms; RTC, unlike RTC_WAKEUP, does not wake a
                // sleeping device.
                nowTime.set(Calendar.SECOND, 0);
                nowTime.set(Calendar.MILLISECOND, 0);
                nowTime.add(Calendar.MINUTE, 1);
                am.setRepeating(AlarmManager.RTC, nowTime.getTimeInMillis(), 60 * 1000, sender4);
            }
            return super.onStartCommand(intent, Service.START_STICKY, startId);
        } else {
            // Nothing is on: drop the alarms an earlier start armed, and the stay notification.
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // These intents only need the same action and target class as the armed ones, because
            // extras and flags do not count when a PendingIntent is matched for cancel.
            Intent i = new Intent(this, PushReceiver.class).setAction("com.calvotro.myweather.ACTION_PUSH");
            for (int requestCode = 0; requestCode < 3; requestCode++) {
                am.cancel(PendingIntent.getBroadcast(this, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            am.cancel(PendingIntent.getBroadcast(this, 3, new Intent(this, WidgetRefreshReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
            am.cancel(PendingIntent.getBroadcast(this, 4, new Intent(this, TimeChangeReceiver.class).setAction("com.calvotro.myweather.ACTION_TIME_TICK"), PendingIntent.FLAG_UPDATE_CURRENT));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
            // Stops the service only if startId is the latest start request, so a newer start is
            // not cut short.
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
