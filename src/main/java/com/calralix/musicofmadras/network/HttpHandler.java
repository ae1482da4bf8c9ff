/*
 * Fetches a URL and returns its body as text, with every failure reported as null.
 */
package com.calralix.musicofmadras.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET for the screens' background tasks.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    public HttpHandler() {
    }

    /** The body of a GET on reqUrl, or null when the request fails. */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // getInputStream throws for an error status, so the catch turns that into null as
            // well. The body is read as UTF-8, whatever the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line ends, and '\n' is put only between lines, so "a\nb\n" comes back
            // as "a\nb".
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            // The call blocks. On the main thread Android throws NetworkOnMainThreadException,
            // which this catch also turns into null.
            Log.e(TAG, "Exception: " + e.getMessage());
            return null;
        }
    }
}
