/*
 * Retrofit service for the cross-promotion endpoints. Two GET calls fetch the linked ads and their
 * metadata for an app package and type, and two POST calls report click and download events. Each
 * result comes back as an RxJava Observable.
 */
package com.tellato.android.ads;

import com.jalbeza.crosspromo.dto.AppClickRequest;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.jalbeza.crosspromo.dto.LinkedAdMeta;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CrossPromoAPI {
    @GET("/api/cross/{app}/{type}")
    Observable<List<LinkedAd>> cross(@Path("app") String packageName, @Path("type") String type);

    @GET("/api/meta/{app}/{type}")
    Observable<LinkedAdMeta> crossmeta(@Path("app") String packageName, @Path("type") String type);

    @POST("/api/saveClickEvent")
    Observable<Void> saveClickEvent(@Body AppClickRequest event);

    @POST("/api/saveDownloadEvent")
    Observable<Void> saveDownloadEvent(@Body AppClickRequest event);
}
