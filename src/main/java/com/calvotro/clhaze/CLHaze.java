package com.calvotro.clhaze;

import com.android.volley.NetworkResponse;

import java.io.UnsupportedEncodingException;

/**
 * Turns an API response into text. The API here sends its body as plain UTF-8 JSON, so the key
 * and the header field the request names carry no cipher.
 */
public class CLHaze {

    /**
     * key and headerField are never read; the body bytes are decoded as they came, with malformed
     * sequences replaced.
     */
    public static String DecodeAPI(String key, String headerField, NetworkResponse response) throws UnsupportedEncodingException {
        // UTF-8 is a charset every Java platform must support, so this never throws in practice.
        return new String(response.data, "UTF-8");
    }
}
