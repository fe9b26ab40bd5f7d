/*
 * Decodes the "items" array of the response data into Order beans.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.Order;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.List;

import org.json.JSONObject;

public class OrderResp extends Response {

	public List<Order> orderList;

	@Override
	public void deCode() {
		
		JSONObject data = getData();
		if(data == null || data.equals("")) {
			return ;
		}
		
		try {
			// getJSONArray throws for a missing "items" key. The catch then leaves orderList
			// unset, which is null for a new object.
			orderList = JSONUtil.decodeJSONArray(data.getJSONArray("items"), Order.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Order> getOrderList() {
		return orderList;
	}

}
