/*
 * Request for a single listing on the listing/getListing path, carrying an id, a project id and an
 * isMobile flag.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class ListingReq extends BaseReq {

	/**
	 * Starts at 1 for every new request; setIsMobile can change it.
	 */
	public int isMobile = 1;
	public String id;
	public String projectId;
	
	public ListingReq() {
		url = URLManager.sharedInstance().getGoBaseURL()
				+ "listing/getListing";
	}

	public String getId() {
		return id;
	}

	public int getIsMobile() {
		return isMobile;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsMobile(int isMobile) {
		this.isMobile = isMobile;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

}
