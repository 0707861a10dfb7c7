/*
 * Each broadcast triggers a network weather refresh through one Presenter shared by all instances
 * of this receiver.
 */
package com.calvotro.myweather.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvotro.myweather.presenter.Presenter;

public class WidgetRefreshReceiver extends BroadcastReceiver {

	/**
	 * Static, so it survives across receiver instances; it is built from the context of the first
	 * broadcast and reused afterwards.
	 */
	private static Presenter presenter;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (presenter == null) {
			presenter = new Presenter(context);
		}
		presenter.requestWeatherInfosByNet(false);
	}
}
