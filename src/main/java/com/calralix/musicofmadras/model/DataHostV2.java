/*
 * Background loader that sends one HTTP request with OkHttp and delivers the response body as a
 * String. The constructor starts loading at once through forceLoad, so building the loader
 * triggers the request. loadInBackground adds the headers Bundle, then branches on method: for
 * "GET" the params Bundle becomes a URL-encoded query string; for anything else it becomes a form
 * body, attached only for PUT, POST or DELETE. The URL is always API_URL plus route with no
 * separator in between, so route has to bring its own leading slash. Network errors are swallowed
 * and produce an empty string.
 */
package com.calralix.musicofmadras.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.calralix.musicofmadras.QuickstartPreferences;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DataHostV2 extends AsyncTaskLoader<String> {

    private Context context;
    private String route;
    private String method;
    private Bundle headers;
    private Bundle params;
    /**
     * Fixed at class load from the server setting, so every loader instance targets the same base.
     */
    private static final String API_URL
            =QuickstartPreferences.SERVER_URL + "api";


    public DataHostV2(Context context, String route, String method, Bundle headers, Bundle params) {
        super(context);
        this.context = context;
        this.route = route;
        this.method = method;
        this.headers = headers;
        this.params = params;
        // Calling forceLoad here means the request starts on construction, not when a
        // LoaderManager first starts the loader.
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        // Stays empty if the call throws, so callers can't tell a failed request from an empty
        // body.
        String responseString = "";
        String url = "";
        // A new client is made for each load, so no connection pool or cache is shared between
        // loads.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        Request request;
        addHeaders(builder, headers);
        // Method names are matched after trimming but with exact case, so "get" takes the non-GET
        // branch.
        if (!method.toString().trim().equals("GET")) {
            builder.url(API_URL + route);
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null && !params.isEmpty()) {
                String key;
                // The loop body only reads the next key; the update clause adds that key and its
                // string value, so each pair is added once, right after its key is read.
                for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();
                     formBuilder.add(key, params.getString(key)))
                    key = iterator.next();
            }
            FormBody body = formBuilder.build();
            // A method other than PUT, POST or DELETE sets no body, and the builder keeps OkHttp's
            // default GET, so the form is built but never sent.
            if (method.toString().trim().equals("PUT"))
                builder.put(body);
            else if (method.toString().trim().equals("POST"))
                builder.post(body);
            else if (method.toString().trim().equals("DELETE"))
                builder.delete(body);
            request = builder.build();
        } else {
            if (params != null && !params.isEmpty()) {
                boolean firstKey = true;
                String key;
                // firstKey becomes false only after the first pass, so only the first pair gets
                // "?". Example: {a=1, b=2} gives "?a=1&b=2". Values are URL-encoded.
                for (Iterator iterator = params.keySet().iterator(); iterator.hasNext(); firstKey
                        = false) {
                    key = (String) iterator.next();
                    if (firstKey)
                        url = (new StringBuilder()).append(url).append("?").append(key).append("=").append(Uri.encode(params.getString(key))).toString();
                    else
                        url = (new StringBuilder()).append(url).append("&").append(key).append("=").append(Uri.encode(params.getString(key))).toString();
                }

            }
            // Example: route "/events" with params {a=1} gives API_URL + "/events?a=1".
            builder.url((new StringBuilder()).append(API_URL).append(route).append(url).toString());
            request = builder.build();
        }
        try {
            // execute blocks until the reply arrives, which is fine only because this runs off the
            // main thread. Non-2xx replies are not errors here, so their body is returned like any
            // other.
            Response response = client.newCall(request).execute();
            responseString = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseString;
    }


    /**
     * addHeader appends instead of replacing, so a key already on the builder gets a second value.
     */
    private void addHeaders(Request.Builder builder, Bundle headers) {
        if (headers != null && !headers.isEmpty()) {
            String key;
            for (Iterator<String> iterator = headers.keySet().iterator(); iterator.hasNext();
                 builder.addHeader(key, headers.getString(key)))
                key = iterator.next();

        }
    }
}
