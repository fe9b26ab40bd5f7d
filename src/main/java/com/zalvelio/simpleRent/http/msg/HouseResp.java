/*
 * Decodes a house detail response. The top-level object becomes the House, and the optional
 * "listing"/"project", "planInfo" and "similarHouse"/"similarHouseList" keys fill the other
 * fields. Any exception ends decoding and leaves the fields of the later steps null.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.PlanInfo;
import com.zalvelio.simpleRent.util.JSONUtil;
import com.zalvelio.simpleRent.util.ListingUtil;

import java.util.List;

import org.json.JSONObject;

public class HouseResp extends Response {

	public House house;
	public Listing mListing;
	public PlanInfo mPlanInfo;
	public List<House> mSimilarHouse;

	@Override
	public void deCode() {
		
		JSONObject object = getData();
		if (object == null || object.equals("")) {
			return ;
		}
		
		try {
			house = JSONUtil.decodeJSONObject(object, House.class);

			if(object.has("listing")) {
				mListing = ListingUtil.getListingWithJSONObject(object.optJSONObject("listing"));
			}

			// This key is checked after "listing", so when both keys are present the project
			// object wins. The house and the listing then copy details into each other: building
			// name, floor height and floor go to the house, and region, nearest metro and project
			// id go to the listing.
			if(object.has("project")) {
				mListing = ListingUtil.getListingWithJSONObject(object.optJSONObject("project"));

				if(house != null) {
					house.setBuildingName(mListing.getBuildingName());
					house.setFloorHeight(mListing.getFloorHeight());
					house.setFloor(mListing.getFloorString());

					// 添加板块和地铁信息
					mListing.setRegionName(house.getRegionName());
					mListing.setNearestMetro(house.getNearestMetro());
					mListing.setProjectId(house.getProjectId());
				}
			}

			if(object.has("planInfo")) {
				mPlanInfo = JSONUtil.decodeJSONObject(object.optJSONObject("planInfo"), PlanInfo.class);
			}

			if(object.has("similarHouse")) {
				mSimilarHouse = JSONUtil.decodeJSONArray(object.getJSONArray("similarHouse"), House.class);
			}

			// Read after "similarHouse", so this key takes precedence when both appear.
			if(object.has("similarHouseList")) {
				mSimilarHouse = JSONUtil.decodeJSONArray(object.getJSONArray("similarHouseList"), House.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	public House getHouse() {
		return house;
	}

	public Listing getListing() {
		return mListing;
	}

	public PlanInfo getPlanInfo() {
		return mPlanInfo;
	}

	public List<House> getSimilarHouse() {
		return mSimilarHouse;
	}
}
