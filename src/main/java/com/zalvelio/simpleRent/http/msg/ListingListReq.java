/*
 * Listing list request for the listing/list path. One constructor seeds filter values from a map
 * through FilterListReq, the other starts without them, and both set the same URL.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

import java.util.Map;

public class ListingListReq extends FilterListReq {

	public ListingListReq(Map<String, String> item) {
		super(item);
		
		url = URLManager.sharedInstance().getGoBaseURL() + "listing/list";
	}

    public ListingListReq() {
        url = URLManager.sharedInstance().getGoBaseURL() + "listing/list";
    }

	@Override
	public void enCode() {
		
	}

}
