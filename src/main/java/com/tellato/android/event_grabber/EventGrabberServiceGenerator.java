package com.tellato.android.event_grabber;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services (Gson bodies) for the events API.
 */
public class EventGrabberServiceGenerator {

    public static <S> S createServiceWithAuth(Class<S> serviceClass, String baseUrl) {
        // System property eventgrabber.baseUrl, when set, replaces the events API's base URL (e.g. http://localhost:8080/prod/).
        String url = System.getProperty("eventgrabber.baseUrl", baseUrl);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
