/*
 * Request for the filtered listing list, built on the filter parameters from FilterListReq and
 * aimed at the "listing/list" path on the Go base URL.
 */
package com.zalvelio.simpleRent.http.msg;

import java.util.Map;

/**
 * 新版筛选列表接口列表接口
 *
 */
public class ListingFilterReq extends FilterListReq {

	public ListingFilterReq(Map<String, String> oParam) {
		super(oParam);
		url = DomainManager.sharedInstance().getGoBaseURL() +"listing/list";
	}
	
	public ListingFilterReq() {
		url = DomainManager.sharedInstance().getGoBaseURL() +"listing/list";
	}

	/**
	 * Adds nothing; the parameters come from the parent class.
	 */
	@Override
	public void enCode() {
		
	}

}
