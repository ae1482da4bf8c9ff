/*
 * Builds the festival's Retrofit on first use and keeps it. It is made by RetrofitInstance.create,
 * so the converter and main-thread callbacks match the season's.
 */
package com.calralix.musicofmadras.network;

import com.calralix.musicofmadras.QuickstartPreferences;

import retrofit2.Retrofit;

/**
 * Retrofit on the Thiruvaiyaru festival's API (applocType "2").
 */
public class RetrofitInstanceThiru {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = RetrofitInstance.create(QuickstartPreferences.ACTIVE_URL_TIRU);
        }
        return retrofit;
    }
}
