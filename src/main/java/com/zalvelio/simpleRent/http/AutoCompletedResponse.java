/*
 * Turns the "items" array of a response's data into building-name suggestions. Each decoded
 * Listing contributes its building name, in array order.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AutoCompletedResponse extends Response {

	private List<String> nameList;

	@Override
	protected void deCode() {
		JSONObject jsonObject = getData();
		// With no data, nameList keeps its previous value, which is null on a fresh response.
		if (jsonObject != null) {
			List<Listing> list = JSONUtil.decodeJSONArray(jsonObject.optJSONArray("items"), Listing.class);
			// When Valid.isListOk rejects the decoded list, nameList is not assigned either. The
			// list is sized to match the decoded entries.
			if (Valid.isListOk(list)) {
				nameList = new ArrayList<String>(list.size());
				for (Listing l : list) {
					nameList.add(l.getBuildingName());
				}
			}
		}
	}

	public List<String> getNameList() {
		return nameList;
	}

	public void setNameList(List<String> nameList) {
		this.nameList = nameList;
	}

}
