/*
 * Fetches a URL's text body with one blocking GET.
 */
package com.elletor.digitalcompass.gpscompass.free.promote;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
    private static final String TAG = "HttpHandler";

    /**
     * The body of a GET of the address, or null when the request fails or is not answered with
     * success.
     */
    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // getInputStream throws IOException for HTTP error statuses (400 and above) as well as
            // for network failures, so both reach the catch.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines are rejoined with \n, so every body gains a trailing newline and CRLF
                // endings become LF.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            Log.e(TAG, "GET " + reqUrl + " failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // Runs on both paths and releases the connection whether reading succeeded or not.
                conn.disconnect();
            }
        }
    }
}
