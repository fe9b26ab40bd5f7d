/*
 * Decodes a house detail reply into one Listing, filled in by two decode passes, plus a list of
 * similar houses.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseDetailResponse extends Response {

	private Listing listing;
	private List<House> similarHouse;

	@Override
	protected void deCode() {
		super.deCode();

		JSONObject data = getData();
		// With no data, listing and similarHouse keep their previous values, which are null on a
		// fresh response.
		if (data != null) {
			// optJSONObject yields null if "listing" is missing, yet a new Listing is still
			// created and both passes receive that value.
			JSONObject listingJSON = data.optJSONObject("listing");
			listing = new Listing();
			// Base fields are decoded before detail fields, both into the same Listing object.
			listing.decodeBaseInfo(listingJSON);
			listing.decodeDetailInfo(listingJSON);

			JSONArray similarHouseArr = data.optJSONArray("similarHouse");
			similarHouse = JSONUtil.decodeJSONArray(similarHouseArr, House.class);

		}

	}

	public Listing getListing() {
		return listing;
	}

	public void setListing(Listing listing) {
		this.listing = listing;
	}

	public List<House> getSimilarHouse() {
		return similarHouse;
	}

	public void setSimilarHouse(List<House> similarHouse) {
		this.similarHouse = similarHouse;
	}

}
