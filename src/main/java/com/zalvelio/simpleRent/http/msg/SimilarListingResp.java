/*
 * Response holding the similar listings, which deCode builds from the "items" array of the data
 * object through JSONUtil.decodeJSONArray into Listing beans.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.List;

import org.json.JSONArray;

public class SimilarListingResp extends Response {

    public static final String TAG = "SimilarListingResp";
    public List<Listing> similarListing;

    @Override
    public void deCode() {
        if (getData() == null) {
            return;
        }
        JSONArray simList = getData().optJSONArray("items");
        // A missing or empty "items" array leaves similarListing null rather than an empty list,
        // so callers must check for null.
        if (simList == null || simList.length() <= 0) {
            return;
        }
        similarListing = JSONUtil.decodeJSONArray(simList, Listing.class);
    }

    public List<Listing> getSimilarListing() {
        return similarListing;
    }

    public void setSimilarListing(List<Listing> similarListing) {
        this.similarListing = similarListing;
    }
}
