/*
 * Shows a building's houses as a paged list that grows when the user taps "more", and opens a
 * house's detail screen when one is tapped. updateData or initHousesPage copies the houses into
 * houseList and works out totalPage. The adapter is then filled with the first page, or with the
 * first N pages when restoring. Each "more" tap advances currentPageIndex and appends that page's
 * slice. The more button is hidden once the last page is shown.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.house;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingLayoutBase;
import com.zalvelio.simpleRent.view.activity.listing.detail.adapter.HouseInfoAdapter;
import com.zalvelio.simpleRent.view.activity.listing.detail.building.BuildingInfoItemLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BuildingHouseListLayout extends BuildingLayoutBase implements View.OnClickListener{
    public static final String TAG = BuildingHouseListLayout.class.getSimpleName();
    /**
     * Page size; totalPage is the house count divided by this, rounded up.
     */
    public static final int DEFAULT_PAGE_HOUSE_CNT = 5;
    public BuildingHouseListHeadLayout mHeadLayout;
    public BuildingInfoItemLayout mHouseInfoView;
    public HouseInfoAdapter mHouseInfoAdapter;
    public ViewGroup mMoreLayout;
    /**
     * Zero-based index of the last page appended to the adapter; always below totalPage after a
     * successful load.
     */
    public int currentPageIndex = 0;
    /**
     * Reused across loads: cleared and refilled rather than replaced, and the page slices handed
     * to the adapter are subList views of it.
     */
    public List<House> houseList;
    public int totalPage = 0;
    public LinearLayout mTabLayout;

    public BuildingHouseListLayout(Context context) {
        super(context);
        init();
    }

    public BuildingHouseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingHouseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuildingHouseListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Returns one page's slice, [index*5, min((index+1)*5, size)), or null when there are no
     * houses or index is not below totalPage. With 12 houses and index 2 it returns positions 10
     * to 11.
     */
    private Collection<House> getSubHousesByIndex(int index) {
        Collection<House> response = null;
        if (houseList != null && !houseList.isEmpty() && index < totalPage) {
            int startPos = (index > 0) ? index * 5 : 0;
            int total = houseList.size();
            int endPos = ((index + 1) * 5) > total ? total : ((index + 1) * 5);
            response = houseList.subList(startPos, endPos);
        }
        return response;
    }

    /**
     * Returns the first pageIndex pages together, counting pages from 1, or null outside
     * 1..totalPage. With 12 houses and pageIndex 2 it returns positions 0 to 9.
     */
    private Collection<House> getSubHousesByPages(int pageIndex) {
        Collection<House> response = null;
        if (pageIndex > 0 && pageIndex <= totalPage && houseList != null) {
            int endPos = (pageIndex * 5) > houseList.size() ? houseList.size() : (pageIndex * 5);
            response = houseList.subList(0, endPos);
        }
        return response;
    }

    /**
     * The close image and the add-more text both route to onClick, but onClick acts only on the
     * add-more text.
     */
    private void initView(View view) {
        mHeadLayout = ((BuildingHouseListHeadLayout) view.findViewById(R.id.list_head));
        mHouseInfoView = ((BuildingInfoItemLayout) view.findViewById(R.id.price_info_layout));
        mMoreLayout = ((ViewGroup) view.findViewById(R.id.add_more_layout));
        this.mTabLayout = view.findViewById(R.id.house_tab_layout);
        mHeadLayout.getCloseImage().setOnClickListener(this);
        view.findViewById(R.id.add_more_text).setOnClickListener(this);
        initTitleView();
        initHouseInfoView();
    }

    public BuildingHouseListHeadLayout getHeadLayout() {
        return this.mHeadLayout;
    }

    public LinearLayout getTabLayout() {
        return mTabLayout;
    }

    public void init() {
        // Inflated without attaching so it can be added explicitly; views are bound only when
        // inflation yields a view.
        View view = CommonUtil.inflateView(getContext(), R.layout.building_house_list_layout, this, false);
        if (view != null) {
            addView(view);
            initView(view);
        }
    }

    /**
     * The adapter is created once and kept across calls; the item listener is replaced on every
     * call.
     */
    public void initHouseInfoView() {
        if (mHouseInfoAdapter == null) {
            mHouseInfoAdapter = new HouseInfoAdapter(getContext());
            this.mHouseInfoView.setAdapter(mHouseInfoAdapter);
        }
        this.mHouseInfoAdapter.notifyDataSetChanged();
        this.mHouseInfoView.setOnItemClickListener(new BuildingInfoItemLayout.OnItemClickListener() {
            public void onItemClick(int position) {
                if (BuildingHouseListLayout.this.getContext() != null) {
                    House house = (House) BuildingHouseListLayout.this.mHouseInfoAdapter.getItem(position);
                    // Building title, link and project id are copied onto the tapped house before
                    // it is passed on, but only when a listing has been set.
                    if (BuildingHouseListLayout.this.getData() != null) {
                        house.setBuildingTitle(BuildingHouseListLayout.this.getData().getTitle());
                        house.setBuildingUrl(BuildingHouseListLayout.this.getData().getLink());
                        house.setProjectId(BuildingHouseListLayout.this.getData().getProjectId());
                    }
                    Intent intent = new Intent(BuildingHouseListLayout.this.getContext(), HouseDetailActivity.class);
                    Data.setDataIntent(intent, new DataWrapper(house));
                    BuildingHouseListLayout.this.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Resets paging, then either hides the whole layout and returns false for a null or empty
     * list, or copies the houses and sets totalPage to the size divided by 5, rounded up. For
     * example, 12 houses give 12 / 5 = 2 with remainder 2, so totalPage becomes 3.
     */
    public boolean initHousesPage(List<House> houses) {
        this.totalPage = 0;
        this.currentPageIndex = 0;
        if (houses == null || houses.isEmpty()) {
            LogUtil.e(TAG, "house list is empty!");
            setVisibility(View.GONE);
            return false;
        }
        setVisibility(View.VISIBLE);
        mHouseInfoView.setVisibility(View.VISIBLE);
        if (this.houseList == null) {
            this.houseList = new ArrayList();
        }
        this.houseList.clear();
        this.houseList.addAll(houses);
        int size = this.houseList.size();
        this.totalPage = size / DEFAULT_PAGE_HOUSE_CNT;
        if (size % DEFAULT_PAGE_HOUSE_CNT != 0) {
            this.totalPage++;
        }
        return true;
    }

    public void initTitleView() {
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_more_text) {
            onShowMoreHouseInfo();
        }
    }

    public void onShowMoreHouseInfo() {
        // Advances to the next page before slicing. With 12 houses, the first tap appends
        // positions 5 to 9; the second tap appends positions 10 to 11 and hides the more button,
        // because index 2 reaches totalPage - 1.
        this.currentPageIndex += 1;
        Collection<House> housesInfo = this.getSubHousesByIndex(currentPageIndex);
        if (currentPageIndex >= totalPage - 1) {
            mMoreLayout.setVisibility(View.GONE);
        }
        // A tap past the last page yields null, so nothing is appended.
        if (housesInfo != null && !housesInfo.isEmpty()) {
            mHouseInfoAdapter.addHouses(housesInfo);
            mHouseInfoAdapter.notifyDataSetChanged();
        }
    }

    public void setTitleText(CharSequence title) {
        if (title != null && title.length() > 0) {
            mHeadLayout.setTitleText(title);
        }
    }

    public void updateData(Listing data) {
        // The base class receives the listing first, so getData() in the item click handler
        // reflects it.
        super.updateData(data);
        if (data != null) {
            updateData(data.getHouses());
        }
    }

    public void updateData(List<House> houses) {
        if (initHousesPage(houses) == false)
            return;
        // Never null here, because initHousesPage only succeeds with at least one house, which
        // makes totalPage at least 1.
        Collection<House> subHouses = getSubHousesByIndex(0);
        currentPageIndex = 0;
        LogUtil.i(TAG, "updateData collection size: %d", subHouses.size());
        mHouseInfoAdapter.setHouses(subHouses);
        mHouseInfoAdapter.notifyDataSetChanged();
        // The more button is offered only when a second page exists.
        if (totalPage <= 1) {
            mMoreLayout.setVisibility(View.GONE);
        } else {
            mMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores a view showing the first pageIndex pages, counting pages from 1.
     */
    public void updateData(List<House> houses, int pageIndex) {
        if (initHousesPage(houses) == false)
            return;
        // An out-of-range pageIndex returns after initHousesPage has already reset paging and made
        // the layout visible, leaving the adapter's contents as they were.
        if (pageIndex <= 0 || pageIndex > totalPage) {
            return;
        }
        // With 12 houses and pageIndex 2, currentPageIndex becomes 1, positions 0 to 9 are shown,
        // and "more" stays visible because 1 < 2.
        currentPageIndex = pageIndex - 1;
        Collection<House> subHouses = getSubHousesByPages(currentPageIndex + 1);
        mHouseInfoAdapter.setHouses(subHouses);
        mHouseInfoAdapter.notifyDataSetChanged();
        if (currentPageIndex < (totalPage - 1))
            mMoreLayout.setVisibility(View.VISIBLE);
        else
            mMoreLayout.setVisibility(View.GONE);
    }

}
