/*
 * Paging request for the house/houseList path on the web base URL. It holds two separate offsets,
 * offset and yzOffset.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class HouseListReq extends FilterListReq {

    public int yzOffset;
	public int offset;

	public HouseListReq() {
        super();
		url = URLManager.sharedInstance().getGoWebBaseURL() + "house/houseList";
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

    public void setYzOffset(int yzOffset) {
        this.yzOffset = yzOffset;
    }

    /**
     * Encoding adds nothing of its own here.
     */
    @Override
    public void enCode() {

    }

}
