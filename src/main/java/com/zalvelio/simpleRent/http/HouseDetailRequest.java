/*
 * Request for one house's details. It is addressed to the fixed go base URL rather than the main
 * app server, and it holds listingId and houseId as plain fields with getters and setters.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.http.msg.DdzBaseRequest;
import com.zalvelio.simpleRent.http.msg.DomainManager;

public class HouseDetailRequest extends DdzBaseRequest {

	private long listingId;
	private long houseId;

	public HouseDetailRequest() {
		super();
		url = DomainManager.sharedInstance().getGoBaseURL() + "house/" + "getHouse";
	}

	public long getListingId() {
		return listingId;
	}

	public void setListingId(long listingId) {
		this.listingId = listingId;
	}

	public long getHouseId() {
		return houseId;
	}

	public void setHouseId(long houseId) {
		this.houseId = houseId;
	}

	@Override
	protected void enCode() {
	}

}
