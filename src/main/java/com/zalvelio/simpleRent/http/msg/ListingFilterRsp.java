/*
 * Decodes a filtered listing page: the total match count, the time of the batch's last record, the
 * listings, and an optional block of recommended listings with its tip text.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 新版列表筛选接口返回
 *
 */
public class ListingFilterRsp extends Response {

	private static final String TAG = ListingFilterRsp.class.getSimpleName();
	private int count; // 符合搜索条件租房源数量
	private long lastListTime; // 这批数据中最后一条的记录时间
	private List<Listing> listings;
	private List<Listing> recommendListing; // 推荐房源
	private String recommendRemind; // 推荐房源显示文本

	public long getLastListTime() {
		return lastListTime;
	}

	public void setLastListTime(long lastListTime) {
		this.lastListTime = lastListTime;
	}

	public void setRecommendListing(List<Listing> recommendListing) {
		this.recommendListing = recommendListing;
	}

	public void setRecommendRemind(String recommendRemind) {
		this.recommendRemind = recommendRemind;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public String getRecommendRemind() {
		return recommendRemind;
	}

	public List<Listing> getRecommendListing() {
		return recommendListing;
	}

	public List<Listing> getListings() {
		return listings;
	}

	@Override
	protected void deCode() {
		JSONObject data = getData();
		// Any exception while decoding is logged, and it leaves fields assigned before the failure
		// in place and later ones at their previous values.
		if (data != null && !data.equals("")) {
			try {

				count = data.optInt("count");
				// The last record time returned here lets a caller ask for the next page after
				// this batch.
				lastListTime = data.optLong("lastListTime");

				// Listings are decoded from the "items" array through JSONUtil into Listing
				// objects.
				listings = JSONUtil.decodeJSONArray(
						data.optJSONArray("items"), Listing.class);

				// The recommendation block is a nested object whose "items" and "tip" are read
				// together. When the block is absent, recommendListing and recommendRemind keep
				// their earlier values, which are null for a new response.
				JSONObject recommendJO = data.optJSONObject("recommendListing");
				if (recommendJO != null) {
					recommendListing = JSONUtil.decodeJSONArray(
						recommendJO.optJSONArray("items"), Listing.class);
					recommendRemind=recommendJO.optString("tip");
				}

			} catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
				e.printStackTrace();
			}

		}
	}
}
