package com.calralix.musicofmadras.network;

import com.calralix.musicofmadras.QuickstartPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the Thiruvaiyaru festival's API (applocType "2").
 */
public class RetrofitInstanceThiru {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(QuickstartPreferences.ACTIVE_URL_TIRU)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
