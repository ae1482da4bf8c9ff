package com.calralix.musicofmadras;

import com.calralix.musicofmadras.network.RetrofitInstance;

/**
 * Services on the season's API, for screens that do not pick an API by applocType.
 */
public class ApiClient {

    public static <S> S createService(Class<S> serviceClass) {
        return RetrofitInstance.getRetrofitInstance().create(serviceClass);
    }
}
