package com.calralix.musicofmadras;

import com.calralix.musicofmadras.network.RetrofitInstance;
import com.calralix.musicofmadras.network.RetrofitInstanceThiru;
import com.calralix.musicofmadras.network.SessionManager;

/**
 * Services on the API of the stored applocType: the festival's for "2", the season's otherwise.
 */
public class ApiClient {

    public static <S> S createService(Class<S> serviceClass) {
        // Read on every call. A service keeps the base it was created on, even after the user
        // switches listings.
        String applocType = new SessionManager().getPreferences(MyApp.getInstance(), "applocType");
        // Any value other than "2", "1" included, picks the season's API.
        return (applocType.equalsIgnoreCase("2") ? RetrofitInstanceThiru.getRetrofitInstance()
                : RetrofitInstance.getRetrofitInstance()).create(serviceClass);
    }
}
