/*
 * Reads two paging offsets and an "items" array of House beans from the response data. The offsets
 * carry the same names as the fields of HouseListReq.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HouseListResp extends Response {

    public int yzOffset;
	public int offset;
	public List<House> mHouseList;

	public HouseListResp() {
		mHouseList = new ArrayList<House>();
	}

	@Override
	public void deCode() {


        JSONObject object = getData();
        if (object == null || object.equals("")) {
            return;
        }

        try {
            // optInt gives 0 for a missing offset or yzOffset.
            offset = object.optInt("offset");
            yzOffset = object.optInt("yzOffset");
            
            mHouseList = JSONUtil.decodeJSONArray(object.optJSONArray("items"), House.class);

            // Keeps mHouseList non-null even when decodeJSONArray yields null, so callers of
            // getHouseList can iterate without a check.
            if(mHouseList == null) {
            	mHouseList = new ArrayList<House>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


	}

	public List<House> getHouseList() {
		return mHouseList;
	}

	public int getOffset() {
		return offset;
	}

    public int getYzOffset() {
        return yzOffset;
    }
}
