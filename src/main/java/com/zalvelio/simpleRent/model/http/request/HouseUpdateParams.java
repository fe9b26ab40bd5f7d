/*
 * Parameter holder with a listing id and a house id, both 0 until set, added to the fields of the
 * common RequestParams base.
 */
package com.zalvelio.simpleRent.model.http.request;

import com.calrerel.common.model.http.RequestParams;

/**
 * Parameters of house/getHouse: the house and the listing it belongs to.
 */
public class HouseUpdateParams extends RequestParams {

	long listingId;
	long houseId;

	public long getListingId() {
		return listingId;
	}

	public void setListingId(long value) {
		listingId = value;
	}

	public long getHouseId() {
		return houseId;
	}

	public void setHouseId(long value) {
		houseId = value;
	}
}
