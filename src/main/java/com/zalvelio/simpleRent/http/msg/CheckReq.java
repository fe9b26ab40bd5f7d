/*
 * Update-check request on the base URL's listing/updatecheck path. It carries an id and a last
 * list time as plain fields.
 */
package com.zalvelio.simpleRent.http.msg;

public class CheckReq extends DdzBaseRequest{

	public CheckReq(){
		url = DomainManager.sharedInstance().getBaseURL() + "listing/updatecheck";
	}

	private int id;
	private long lastListTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getLastListTime() {
		return lastListTime;
	}

	public void setLastListTime(long lastListTime) {
		this.lastListTime = lastListTime;
	}

	@Override
	protected void enCode() {

	}
}
