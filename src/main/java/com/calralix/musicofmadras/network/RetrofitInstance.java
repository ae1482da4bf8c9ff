package com.calralix.musicofmadras.network;

import android.os.Handler;
import android.os.Looper;

import com.calralix.musicofmadras.QuickstartPreferences;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the season's API (applocType "1").
 */
public class RetrofitInstance {

    /**
     * Built on first use and then shared. Its base URL is fixed at that moment.
     */
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = create(QuickstartPreferences.ACTIVE_URL);
        }
        return retrofit;
    }

    /** Retrofit with Gson on the API base. */
    static Retrofit create(String baseUrl) {
        // Retrofit refuses a base URL that does not end in "/". ApiInterface's paths are relative
        // to it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // replies reach the screens on the main thread, as Retrofit does on a phone
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // A Handler on the main looper is made for each reply delivered.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
    }
}
