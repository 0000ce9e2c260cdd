package com.tellato.gallery_library.service;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services (Gson bodies, RxJava 2 Observables) for the cross-promo server.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        // System property crosspromo.baseUrl, when set, replaces the cross-promo server's base URL (e.g. http://localhost:8080/).
        String url = System.getProperty("crosspromo.baseUrl", baseUrl);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
