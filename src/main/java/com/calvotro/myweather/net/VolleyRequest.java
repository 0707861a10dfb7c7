/*
 * Keeps one process-wide Volley request queue built from the application context. getInstance
 * creates the holder on its first call, and later calls ignore the context they pass.
 */
package com.calvotro.myweather.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley管理类
 */
public class VolleyRequest {
	private static VolleyRequest instance;

	private static RequestQueue requestQueue;
	private static Context context;

	private VolleyRequest(Context context) {
		this.context = context.getApplicationContext();
		requestQueue = getRequestQueue();

	}

	public static VolleyRequest getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyRequest(context);
		}
		return instance;
	}


	public RequestQueue getRequestQueue() {
		// The queue is created lazily. The constructor already calls this, so the queue exists
		// once getInstance returns.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context
					.getApplicationContext());
		}
		return requestQueue;
	}
}
