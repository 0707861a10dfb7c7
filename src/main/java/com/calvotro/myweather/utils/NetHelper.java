/*
 * Reports whether the device has an active network, treating any non-null active network info as
 * connected, without checking its state.
 */
package com.calvotro.myweather.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetHelper {
	public static boolean isNetConnected(Context context) {
		boolean result = false;

		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = con.getActiveNetworkInfo();
		if (info != null) {
			result = true;
		}

		return result;
	}
}
