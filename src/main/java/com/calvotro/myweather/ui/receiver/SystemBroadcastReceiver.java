/*
 * Starts PushService whenever a broadcast arrives and no running service with its class name is
 * found. isServiceRunning scans all running services reported by ActivityManager.
 */
package com.calvotro.myweather.ui.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvotro.myweather.ui.service.PushService;

import java.util.List;

public class SystemBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// start push service
		if (!isServiceRunning(context, "com.calvotro.myweather.ui.service.PushService")) {
			Intent intentService = new Intent(context, PushService.class);
			// Also lets the intent reach components of packages in the stopped state.
			intentService.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.startService(intentService);
		}

	}

	public boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service rather than a capped list.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
			// The fully qualified name string passed in must match PushService's real class name,
			// or the service is started again each time.
			if (serviceInfo.service.getClassName().equals(className)) {
				isRunning = true;
				return isRunning;
			}
		}
		return isRunning;
	}
}
