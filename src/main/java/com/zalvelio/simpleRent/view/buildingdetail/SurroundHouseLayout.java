/*
 * Lists houses near the current one in the recycler view inherited from
 * BuildingSurroundBuildingsLayout, using a RelatedHouseAdapter. Tapping a house logs an analytics
 * event and opens HousePhotoActivity with that house passed in the intent. updateHouses feeds the
 * adapter and hides the whole layout when the list is rejected.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.Photo.HousePhotoActivity;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.RelatedHouseAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 周边房源布局
 */
public class SurroundHouseLayout extends BuildingSurroundBuildingsLayout {


    protected RelatedHouseAdapter mHouseAdapter;

    public SurroundHouseLayout(Context context) {
        super(context);
    }

    public SurroundHouseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurroundHouseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SurroundHouseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces the parent's setup: mRelatedBuildings gets a RelatedHouseAdapter, and taps on its
     * items open the tapped house's photo page.
     */
    @Override
    protected void initRecyclerView() {
        mHouseAdapter = new RelatedHouseAdapter();
        mRelatedBuildings.setAdapter(mHouseAdapter);
        mHouseAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions that give no house are ignored.
                House house = mHouseAdapter.getItem(position);
                if (house != null) {
                    MobclickAgent.onEvent(getContext(), "surrounding_listing_click");
                    Intent intent = new Intent(getContext(), HousePhotoActivity.class);
                    Data.setDataIntent(intent, new DataWrapper<>(house));
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Must run after initRecyclerView has created mHouseAdapter. The current house is set before
     * the list, so the adapter has it when the rows refresh.
     */
    public void updateHouses(List<House> houses, House curHouse) {
        // The layout is hidden, not emptied, when Valid.isListOk rejects the list; the adapter
        // still receives that list.
        setVisibility(Valid.isListOk(houses) ? VISIBLE : GONE);
        mHouseAdapter.setCurrentHouse(curHouse);
        mHouseAdapter.setList(houses);
        mHouseAdapter.notifyDataSetChanged();
    }


}
