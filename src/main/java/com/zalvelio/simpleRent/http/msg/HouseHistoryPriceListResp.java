/*
 * Decodes the "items" array of the response data into House beans, which getList returns.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseHistoryPriceListResp extends Response {

	public List<House> list;

	public HouseHistoryPriceListResp() {
		list = new ArrayList<House>();
	}

	@Override
	public void deCode() {

		JSONObject object = getData();
		if (object == null || object.equals("") ) {
			return;
		}

		try {
			// isNull is true for a missing key or a JSON null. getJSONArray is therefore only
			// reached when a value is present, and otherwise list keeps its empty starting value.
			if (!object.isNull("items")) {
				JSONArray array = object.getJSONArray("items");
				
				// Replaces the starting list rather than adding to it.
				list =  JSONUtil.decodeJSONArray(array, House.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<House> getList() {
		return list;
	}

	public void setList(List<House> list) {
		this.list = list;
	}

}
