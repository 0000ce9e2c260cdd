package com.tellato.android.event_grabber;

import com.tellato.aws.event_grabber.domain.AppEvent;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Events API: posts one app event, relative to the base URL.
 */
public interface EventGrabberAPI {
    @POST("events")
    Call<AppEvent> sendEvent(@Body AppEvent appEvent);
}
