/*
 * Lists the houses of a single listing by reusing HouseListActivity, with the listing and filters
 * supplied from outside. initBefore reads the Listing from retrieveData and takes any filter map
 * stored in ParamTransfer. onCreate sets the building name as the toolbar title, hides some
 * controls, and hands the source type and listing id to the float view, the no-data layout and the
 * right layout. Each page request adds the all-houses flag, offsets, filters and listing id.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.msg.HouseListReq;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.control.CustomToolbar;

import java.util.Map;

public class ListingHouseListActivity extends HouseListActivity {
    /**
     * Used when the intent carries no "sourceType" extra.
     */
    public StatisticUtil.SourceType sourceType = StatisticUtil.SourceType.ListHouseMap;
    public Listing mListing;

    @Override
    public HouseListReq getHouseListReq(int pageIndex) {
        HouseListReq houseListReq = super.getHouseListReq(pageIndex);
        houseListReq.setAllHouses("1");
        houseListReq.setOffset(offset);
        houseListReq.setYzOffset(yzOffset);
        houseListReq.setInfo(mFilterParams);
        // With no listing the request carries no listing id.
        if (mListing != null) {
            houseListReq.setListingId(String.valueOf(mListing.getId()));
        }
        return houseListReq;
    }

    @Override
    public void initBefore() {
        if (getIntent() != null) {
            mListing = (Listing) retrieveData();
        }

        // 筛选条件
        if (!ParamTransfer.sharedInstance().isNull("houseParams")) {
            mFilterParams = (Map) ParamTransfer.sharedInstance().pop("houseParams");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomToolbar toolbar = getToolbar();
        if (toolbar != null && mListing != null) {
            toolbar.setTitleText(mListing.getBuildingName());
        }

        mRightLayout.getLeftImageView().setVisibility(View.GONE);
        mFilterToolLayout.getButton1().setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("sourceType")){
            sourceType = (StatisticUtil.SourceType) intent.getSerializableExtra("sourceType");
        }
        mFloatView.sourceType = sourceType;
        mNoDataLayout.sourceType = sourceType;
        mRightLayout.sourceType = sourceType;
        if (mListing != null) {
            mFloatView.listingId = mListing.getId();
            mNoDataLayout.listingId = mListing.getId();
            mRightLayout.listingId = mListing.getId();
        }
        // The header is detached from the list and its reference cleared, so this screen shows
        // rows only.
        mListView.getRefreshableView().removeHeaderView(listHeaderView);
        listHeaderView = null;
    }

    @Override
    public String getPageName() {
        return "MapHouseList";
    }
}
