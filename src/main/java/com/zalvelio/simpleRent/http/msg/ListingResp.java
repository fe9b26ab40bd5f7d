/*
 * Hands the whole response data object to ListingUtil to build one Listing.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.ListingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingResp extends Response {

	public Listing mListing;

	@Override
	public void deCode() {
		
		JSONObject object = getData();
		if (object == null || object.equals("")) {
			return ;
		}
		
		try {
			// On JSONException the stack trace is printed and mListing keeps its previous value,
			// which is null for a fresh response.
			mListing = ListingUtil.getListingWithJSONObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Listing getListing() {
		return mListing;
	}
	
	
}
