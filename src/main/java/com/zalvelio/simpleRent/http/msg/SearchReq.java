/*
 * Keyword search request on the Go "listing/list" path, holding the page size, timeline,
 * deep-paging start and keyword. enCode adds nothing.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 根据关键字搜索房源接口
 *
 */
public class SearchReq extends Request {
	/**
	 * Defaults to 10 results per page.
	 */
	private int limit = 10;
	/**
	 * A value of 0 means no timeline has been fixed yet.
	 */
	private long timeline = 0; 
	private long start = 0; // 深翻页，是指定了timeline之后的下一页的生效参数
    private String kw;

	public SearchReq() {
		url = DomainManager.sharedInstance().getGoBaseURL() +"listing/list";
	}
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public long getTimeline() {
		return timeline;
	}

	public void setTimeline(long timeline) {
		this.timeline = timeline;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}



    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    @Override
	protected void enCode() {
		
	}
	
}
