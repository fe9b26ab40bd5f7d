/*
 * Decodes one updated listing and attaches sub-listing ids that the caller left in a shared data
 * cell keyed by the request's extraDataId.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.bean.Listing;

import java.util.List;

import org.json.JSONObject;

public class ListingUpdateResp extends Response {
	private Listing listing = null;
	public Listing getListing() {
		return listing;
	}
	@Override
	public void deCode(Request request) {
		JSONObject data = getData();
		if (data != null && !data.equals("")) {
			try {
				// Created before parsing, so getListing returns a non-null, possibly partial
				// listing once data exists, even if a later step throws.
				listing = new Listing();

				// The cell is removed after use, so a second decode with the same id finds
				// nothing.
				DataWrapper cell = Data.getDataCell(request.extraDataId);
				if (cell != null) {
					// 获取小项房源id集合
					List houseIds = (List) cell.retrieveData();
					if (Valid.isListOk(houseIds)) {
						// 设置房源id供显示小项房源使用
						listing.setFilterHouseIds(houseIds);
					}
					// 用完后移除
					Data.removeDataCell(request.extraDataId);
				}

				// Base and detail info are decoded after the ids are set and before the matching
				// step that pairs listing items by those ids.
				listing.decodeBaseInfo(data);
				listing.decodeDetailInfo(data);

				// 把大项房源列表项和小项房源列表项在逻辑上匹配起来
				listing.matchHouseSubListingByIds();

				listing.generateAreaTypeArray();
				listing.generateDescriptionEntryList();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
