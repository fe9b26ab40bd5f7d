/*
 * Parses a listing page: the total count, the last list time, the current items, and a second list
 * built from "updateItems" and kept as deletedList. Both lists are rebuilt through ListingUtil on
 * each decode.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.ListingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListingResp extends Response{

	private ArrayList<Listing> listings = new ArrayList<Listing>();
	public int totalCount;
	public long lastListTime;
    public ArrayList<Listing> deletedList = new ArrayList<Listing>();


	public ArrayList<Listing> getDeletedList() {
		return deletedList;
	}

	public void setDeletedList(ArrayList<Listing> deletedList) {
		this.deletedList = deletedList;
	}

	public ArrayList<Listing> getListings() {
		return listings;
	}

	/**
	 * Returns the same list object as getListings, under the overridden List<?> signature.
	 */
	@Override
	public List<?> getList() {
		return listings;
	}

    @Override
    protected void deCode() {
        JSONObject jsonObject = getData();
        if (jsonObject != null && !jsonObject.equals("")) {
            try {
                // count, lastListTime and items are read with get methods that throw when a key is
                // missing. Once the exception is caught, fields set before the throw keep their
                // new values and the rest keep their old ones.
                totalCount = jsonObject.getInt("count");
                lastListTime = jsonObject.getLong("lastListTime");

                // listing items
                JSONArray items = jsonObject.getJSONArray("items");
                int length = items.length();
                // Cleared only after "items" has been fetched, so a missing items array leaves the
                // old listings in place.
                listings.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject data = items.getJSONObject(i);
                    Listing listing = ListingUtil.getListingWithJSONObject(data);
                    listings.add(listing);
                }
                
                // updated items, kept in the deleted list
                JSONArray backupJSONArray = jsonObject.getJSONArray("updateItems");
                length = backupJSONArray.length();
                deletedList.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject data = backupJSONArray.getJSONObject(i);
                    String str = data.toString();
                    Listing listing = ListingUtil.getListingWithJSONObject(data);
                    deletedList.add(listing);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public String toString() {
		// Prints the listings and the inherited error fields; totalCount, lastListTime and
		// deletedList are left out.
		return "GetListingResp [listings=" + listings + ", err_code="
				+ err_code + ", err_msg=" + err_msg + "]";
	}

}
