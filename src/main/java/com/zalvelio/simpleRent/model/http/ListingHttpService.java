package com.zalvelio.simpleRent.model.http;

import com.a.a.g;
import com.a.a.l;
import com.calrerel.common.model.entity.EntityWrapper;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface ListingHttpService
{
    /**
     * Paths are relative to the base URL.
     */
    @GET("listing/getListing")
    rx.Observable<EntityWrapper<l>> getListingUpdate(@QueryMap Map<String, String> parameters);
    @GET("house/getHouse")
    rx.Observable<EntityWrapper<l>> getHouseUpdate(@QueryMap Map<String, String> parameters);
    /**
     * QueryMap puts the parameters in the URL query, even on this POST.
     */
    @POST("listing/favorite")
    rx.Observable<EntityWrapper<g>> uploadFavorite(@QueryMap Map<String, String> parameters);
}
