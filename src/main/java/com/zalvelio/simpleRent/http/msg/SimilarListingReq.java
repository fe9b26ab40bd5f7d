/*
 * Request for listings similar to one listing, carrying the listing id and a result limit. The
 * constructor sets url to the Go base URL's similar-listing path, and enCode is empty.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class SimilarListingReq extends BaseReq {

    public static final String TAG = "SimilarListingReq";
    public long listingId;
    public int limit;


    public SimilarListingReq() {
        url = URLManager.sharedInstance().getGoBaseURL() + "listing/getSimilarListing";
    }

    @Override
    public void enCode() {

    }

    public long getListingId() {
        return listingId;
    }

    public void setListingId(long listingId) {
        this.listingId = listingId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
