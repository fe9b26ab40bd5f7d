/*
 * Decodes keyword search results into Listing objects, one per element of the "items" array.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.ListingUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键字搜索房源接口返回
 *
 */
public class SearchRsp extends Response {
	private ArrayList<Listing> listings;

	public SearchRsp(){
		// Created once here, so getListings never returns null; the same list object is refilled
		// on each decode.
		listings = new ArrayList<Listing>();
	}
	
	public ArrayList<Listing> getListings() {
		return listings;
	}

	@Override
	protected void deCode() {
		JSONObject data = getData();
		if (data != null && !data.equals("")) {
			try {
				// getJSONArray throws when "items" is missing, before the clear, so the earlier
				// results stay. A bad element mid-loop leaves the items added before it.
				JSONArray jsonArray = data.getJSONArray("items");
				int size = jsonArray.length();
				listings.clear();
				for (int i = 0; i < size; i++) {
					Listing listing = ListingUtil
							.getListingWithJSONObject(jsonArray.getJSONObject(i));
					listings.add(listing);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
