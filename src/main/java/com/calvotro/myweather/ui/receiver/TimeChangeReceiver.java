/*
 * Forwards every broadcast it receives to Presenter.refreshTimeWidgets so widgets showing the time
 * are redrawn.
 */
package com.calvotro.myweather.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvotro.myweather.presenter.Presenter;

public class TimeChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Presenter.refreshTimeWidgets(context);
	}
}
