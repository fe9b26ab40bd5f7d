/*
 * Parses an update-check reply into two lists of Listings, the updated items and the original
 * items. Each list is built through ListingUtil in array order.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.ListingUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckResp extends Response {

	/**
	 * Neither list is cleared before decoding, so a second deCode call appends to the entries
	 * already held.
	 */
	private ArrayList<Listing> updateItems = new ArrayList<Listing>();
	private ArrayList<Listing> originalItems = new ArrayList<Listing>();

	public ArrayList<Listing> getUpdateItems() {
		return updateItems;
	}

	public void setUpdateItems(ArrayList<Listing> updateItems) {
		this.updateItems = updateItems;
	}

	public ArrayList<Listing> getOriginalItems() {
		return originalItems;
	}

	public void setOriginalItems(ArrayList<Listing> originalItems) {
		this.originalItems = originalItems;
	}

	@Override
	protected void deCode() {
		JSONObject jsonObject = getData();
		if (jsonObject != null && !jsonObject.equals("")) {
			try {

				// Both arrays are fetched before either loop. If either key is missing, the
				// JSONException is caught below and neither list gains entries.
				JSONArray items = jsonObject.getJSONArray("updateItems");
				JSONArray itemsOld = jsonObject.getJSONArray("originalItems");
				int length = items.length();

				int lengthOld = itemsOld.length();

				for (int i = 0; i < length; i++) {
					// getJSONObject throws on a non-object element. That stops decoding at that
					// point, keeps the entries already added, and skips the second loop if it
					// happens in the first.
					JSONObject data = items.getJSONObject(i);
					Listing listing = ListingUtil.getListingWithJSONObject(data);
					updateItems.add(listing);
				}

				for (int i = 0; i < lengthOld; i++) {
					JSONObject data = itemsOld.getJSONObject(i);
					Listing listing = ListingUtil.getListingWithJSONObject(data);
					originalItems.add(listing);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
