/*
 * A Volley string request that keeps a key and a header field name and, when a response arrives,
 * hands both with the raw network response to CLHaze.DecodeAPI, delivering the decoded string with
 * cache headers parsed from the same response.
 */
package com.calvotro.clhaze;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

public class CLHazeRequest extends StringRequest {

	private final String headerField;
	private final String key;	

    public CLHazeRequest(int method, String url, String key, String headerField, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        this.headerField = headerField;
        this.key         = key;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        Response result;

        try {
            parsed = CLHaze.DecodeAPI(key, headerField, response);
            result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception from decoding or header parsing becomes a plain VolleyError, so the
            // error listener gets no cause or status detail.
            result = Response.error(new VolleyError());
        }

        return result;
    }
}
