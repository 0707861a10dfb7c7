/*
 * Builds a Volley string request through CLHazeRequest, passing a fixed key string and "MWTR-Time"
 * to the superclass while the caller supplies method, URL and listeners.
 */
package com.calvotro.myweather.net;

import com.android.volley.Response;
import com.calvotro.clhaze.CLHazeRequest;

public class HazeRequest extends CLHazeRequest {

    public HazeRequest(int method,
                       String url,
                       Response.Listener<String> listener ,
                       Response.ErrorListener errorListener){
        super(method , url , "HAZE_KEY_PLACEHOLDER" , "MWTR-Time" , listener , errorListener);
    }
}
