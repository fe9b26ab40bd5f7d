/*
 * Reuses BuildingSimilarLayout to list related houses instead of buildings. initRecyclerView puts
 * a RelatedHouseAdapter into the inherited mRelatedBuildings list, and a tap on an item opens
 * HouseDetailActivity with that house wrapped in the intent. updateHouses hides the section when
 * the list is not usable, marks the current house, replaces the items and sets the section title.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingSimilarLayout;
import com.zalvelio.simpleRent.view.activity.listing.detail.adapter.RelatedHouseAdapter;

import java.util.List;

public class HouseSimilarLayout extends BuildingSimilarLayout {

    public RelatedHouseAdapter mHouseAdapter;

    public HouseSimilarLayout(Context context) {
        super(context);
    }

    public HouseSimilarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseSimilarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HouseSimilarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initRecyclerView() {
        mHouseAdapter = new RelatedHouseAdapter();
        mRelatedBuildings.setAdapter(mHouseAdapter);
        mHouseAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // A position with no house behind it is ignored instead of opening an empty detail
                // screen.
                House house = mHouseAdapter.getItem(position);
                if (house == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), HouseDetailActivity.class);
                DataWrapper<House> dataWrapper = new DataWrapper<>(house);
                Data.setDataIntent(intent, dataWrapper);
                getContext().startActivity(intent);
            }
        });
    }

    public void updateHouses(List<House> list, House currentHouse) {
        // The section is hidden when the list fails Valid.isListOk; the adapter is still given the
        // list.
        setVisibility(Valid.isListOk(list) ? View.VISIBLE : View.GONE);
        mHouseAdapter.setCurrentHouse(currentHouse);
        mHouseAdapter.setList(list);
        mHouseAdapter.notifyDataSetChanged();

        // Overrides the inherited title text each time houses are supplied.
        titleText .setText("看了这个户型的人还看了");
    }
}
