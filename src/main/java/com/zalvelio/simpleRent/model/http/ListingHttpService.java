/*
 * Declares the Retrofit endpoints for listing and house updates and for favorite uploads. Paths
 * are relative to ApiClient's base URL, each map is sent as query parameters, and each reply comes
 * back as an RxJava Observable of EntityWrapper.
 */
package com.zalvelio.simpleRent.model.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrerel.common.model.entity.EntityWrapper;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface ListingHttpService
{
    @GET("listing/getListing")
    rx.Observable<EntityWrapper<JsonObject>> getListingUpdate(@QueryMap Map<String, String> parameters);
    @GET("house/getHouse")
    rx.Observable<EntityWrapper<JsonObject>> getHouseUpdate(@QueryMap Map<String, String> parameters);
    @POST("listing/favorite")
    rx.Observable<EntityWrapper<JsonArray>> uploadFavorite(@QueryMap Map<String, String> parameters);
}
