package com.zalvelio.simpleRent.http.msg;

/**
 * Common paging and sort parameters for list requests: sort field, page size, page number and
 * direction. They default to "id", 10, page 1 and "up".
 */
public class BaseListRequest extends DdzBaseRequest {

	private String by = "id";
	/**
	 * Public, unlike the other fields, and BusinessReq assigns it directly.
	 */
	public int limit = 10;
	private int p = 1;
	private String arrow = "up";

	public String getBy() {
		return by;
	}

	public void setBy(String by) {
		this.by = by;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	public String getArrow() {
		return arrow;
	}

	public void setArrow(String arrow) {
		this.arrow = arrow;
	}

	@Override
	protected void enCode() {

	}
}
