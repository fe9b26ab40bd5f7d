/*
 * Decodes one page of listings: a count, a last list time, the main "items" array as Listing
 * beans, and an optional recommendation block that holds its own items and a tip. Errors are
 * logged under TAG and printed, and fields set before the failure keep their values.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListingListResp extends Response{
	public static final String TAG = "ListingListResp";

	public int count;
	public long lastListTime;
	
	public List<Listing> listings;
	public List<Listing> recommendListing;
	public String recommendRemind;
	
	@Override
	public void deCode() {
		JSONObject data = getData();
		if(data == null || data.equals("")){
			return;
		}
		
		try {
			// optInt and optLong fall back to 0 for missing keys.
			count = data.optInt("count");	
			lastListTime = data.optLong("lastListTime");	
			listings = JSONUtil.decodeJSONArray(data.optJSONArray("items"), Listing.class);

			// listings is non-null from here on. recommendListing and recommendRemind stay null
			// when no "recommendListing" object is sent.
			if(listings == null) {
				listings = new ArrayList<Listing>();
			}

			JSONObject recommendListingObj = data.optJSONObject("recommendListing");
			if(recommendListingObj != null) {
				recommendListing = JSONUtil.decodeJSONArray(recommendListingObj.optJSONArray("items"), Listing.class);
				// optString returns an empty string when "tip" is missing.
				recommendRemind = recommendListingObj.optString("tip");
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	public int getCount() {
		return count;
	}

	public long getLastListTime() {
		return lastListTime;
	}

	public List<Listing> getListings() {
		return listings;
	}

	public List<Listing> getRecommendListing() {
		return recommendListing;
	}

	public String getRecommendRemind() {
		return recommendRemind;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLastListTime(long lastListTime) {
		this.lastListTime = lastListTime;
	}

	public void setRecommendListing(List<Listing> recommendListing) {
		this.recommendListing = recommendListing;
	}

	public void setRecommendRemind(String recommendRemind) {
		this.recommendRemind = recommendRemind;
	}

}
