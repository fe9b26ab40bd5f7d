/*
 * Builds the house list section of a listing detail page. The houses are grouped by area type, or
 * for business listings by seat count, and each group becomes a tab in the head layout.
 * updateData(Listing) is the entry point. When hasFilterText is set it shows the listing's
 * filtered houses under a title bar. Otherwise it builds mMapHouse and mAreaItemList, fills the
 * tab strip, and shows the first group. Tab selection, the per-type page memory in mapPage, and
 * mFilterParams stay in step through currentAreaType. The "more" action then hands those params to
 * ListingHouseListActivity.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.house;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.configure.AreaConfig;
import com.zalvelio.simpleRent.configure.AreaConfig.AreaItem;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.ConfigManager;
import com.zalvelio.simpleRent.util.ListingUtil;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.house.ListingHouseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BuildingHouseListAllLayout extends BuildingHouseListLayout {

  public static final String TAG = BuildingHouseListAllLayout.class.getSimpleName();

  /**
   * Filled by ListingUtil.generateAreaTypeList; key 0 holds the group shown first, and each tab's
   * AreaItem.key indexes into this map.
   */
  public Map<Integer, List<House>> mMapHouse; // key: type, value: house list
  /**
   * Remembers the page each type was left on, so returning to a tab resumes there instead of page
   * 1.
   */
  public Map<Integer, Integer> mapPage = new HashMap<>(); // key: type, value: page index
  /**
   * Kept in the same order as the head layout's tabs, so a tab position indexes straight into this
   * list.
   */
  public List<AreaItem> mAreaItemList;
  /**
   * Type whose houses are on screen; -1 until a group has been shown.
   */
  public int currentAreaType = -1;
  /**
   * Filter params handed to the house list page
   */
  public Map<String, String> mFilterParams = new HashMap<>();

  /**
   * Notified after the filter title's close image is tapped.
   */
  public OnFilterTextCloseListener listener;
  /**
   * Set only by setFilterText, and read by updateData(Listing) to choose between the filtered list
   * and the tabbed list.
   */
  public boolean hasFilterText;
  /**
   * True when the tab strip holds at most two items and is hidden; the close handler uses it to
   * decide whether to show the tabs again.
   */
  public boolean onlyOne = false;

  public BuildingHouseListAllLayout(Context context) {
    super(context);
  }

  public BuildingHouseListAllLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BuildingHouseListAllLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BuildingHouseListAllLayout(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  // removes duplicate houses in place
  private void checkData(List<House> list) {
    for (int i = 0; i < list.size() - 1; i++) {
      for (int j = list.size() - 1; j > i; j--) {
        if (list.get(j).equals(list.get(i))) {
          list.remove(j);
        }
      }
    }
  }

  /**
   * Turns each map key into a tab item with its house count. Business keys get seat-count labels
   * from pNumberIndex, and other keys come from AreaConfig. A null map gives null, and a missing
   * pNumberIndex gives an empty list.
   */
  private List<AreaItem> getAreaItemList(Map<Integer, List<House>> mapHouse, boolean isBusiness) {

    if (mapHouse == null) {
      return null;
    }
    List<AreaItem> areaItemList = new ArrayList<>();
    HashMap<String, String> pNumberIndex = ConfigEngine.shareInstance().getpNumberIndex();
    if (pNumberIndex == null) {
      return areaItemList;
    }
    if (isBusiness) {
      AreaItem all = null;
      AreaItem allOpen = null;
      for (Integer key : mapHouse.keySet()) {
        AreaItem areaItem = new AreaItem();
        List<House> houseList = mapHouse.get(key);
        areaItem.count = houseList != null ? houseList.size() : 0;
        areaItem.key = key;

        // Key 0 is the all-houses tab and key -1 the open-seat tab; both are held back so they can
        // be placed first.
        if ((areaItem.key) == 0) {
          areaItem.value = "全部";
          all = areaItem;
        } else if ((areaItem.key) == -1) {
          areaItem.value = "开放工位";
          allOpen = areaItem;
        } else {
          // pNumberIndex maps a key to "min" or "min,max". "1" and "1,1" get the single-room
          // label, "5" becomes the "5 or more" format, and "2,4" becomes "2-4".
          String pNumberStr = pNumberIndex.get(String.valueOf(key));
          String[] indices = pNumberStr.split(",");
          if (indices == null || indices.length < 1) {
            break;
          }
          if (indices.length == 1) {
            if (Integer.valueOf(indices[0]) == 1) {
              areaItem.value = "单人间";
            } else {
              areaItem.value = String.format("%s人以上", indices[0]);
            }
          } else if (indices.length == 2) {
            if (Integer.valueOf(indices[0]) == Integer.valueOf(indices[1])) {
              if (Integer.valueOf(indices[0]) == 1) {
                areaItem.value = "单人间";
              } else {
                areaItem.value = String.format("%s-%s人", indices[0], indices[1]);
              }
            } else {
              areaItem.value = String.format("%s-%s人", indices[0], indices[1]);
            }
          }
          areaItemList.add(areaItem);
        }
      }
      // The all tab is always moved to position 0 and the open-seat tab to position 1, whatever
      // order the map iterated in.
      if (all != null) {
        areaItemList.add(0, all);
      }
      if (allOpen != null) {
        areaItemList.add(1, allOpen);
      }
    } else {
      AreaConfig areaConfig = (AreaConfig) ConfigManager.getInstance().getConfigByClass(AreaConfig.class);
      for (Entry<Integer, List<House>> entry : mapHouse.entrySet()) {
        // Keys with no configured area item get no tab.
        AreaItem item = areaConfig.getAreaItemByIndex(entry.getKey());
        if (item == null) {
          continue;
        }
        List<House> value = entry.getValue();
        item.count = value != null ? value.size() : 0;
        areaItemList.add(item);
      }
    }
    return areaItemList;
  }

  public boolean isOnlyOne() {
    return onlyOne;
  }

  /**
   * Closing the filter title shows the tab strip again, unless there are too few tabs, and then
   * tells the listener.
   */
  @Override
  public void onClick(View v) {
    super.onClick(v);
    LogUtil.i(TAG, "onclick v: " + v);
    switch (v.getId()) {
      case R.id.close_image:
        if (isOnlyOne()) {
          mTabLayout.setVisibility(GONE);
        } else {
          mTabLayout.setVisibility(VISIBLE);
        }
        if (listener != null) {
          listener.onFilterTextClose();
        }
        break;
    }
  }

  /**
   * Listings with a project id use the inherited behaviour. Otherwise the current tab filter is
   * stored in ParamTransfer under "houseParams" before the list activity starts, with the listing
   * passed in the intent.
   */
  @Override
  public void onShowMoreHouseInfo() {
    if (listingWeakRef.get().getProjectId() > 0) {
      super.onShowMoreHouseInfo();
    } else {
      if (mFilterParams != null && !mFilterParams.isEmpty()) {
        ParamTransfer.sharedInstance().put("houseParams", mFilterParams);
      }
      Intent intent = new Intent(getContext(), ListingHouseListActivity.class);
      intent.putExtra("sourceType", StatisticUtil.SourceType.ListingHouseList);
      Data.setDataIntent(intent, new DataWrapper<>(listingWeakRef.get()));
      getContext().startActivity(intent);
    }
  }

  public void setOnFilterTextCloseListener(OnFilterTextCloseListener listener) {
    this.listener = listener;
  }

  public void setOnlyOne(boolean onlyOne) {
    this.onlyOne = onlyOne;
  }

  /**
   * 加载完毕后刷新列表支持搜索一句话过滤
   */
  public void updateData(Listing listing, String filterText, Map<String, String> filter) {
    mFilterParams.clear();
    if (filter != null && !filter.isEmpty()) {
      mFilterParams.putAll(filter);
    }
    setFilterText(filterText);
    updateData(listing);
  }

  @Override
  public void updateData(Listing listing) {
    if (listing == null) {
      return;
    }

    // Binds the listing before either branch builds the house list.
    setData(listing);

    if (hasFilterText) {
      // Business listings show the filtered houses as they are. Other listings drop null entries
      // and business houses first, and hide the list and "more" views when nothing is left.
      if (listing.isBusiness()) {
        updateData(listing.getFilterHouses());
      } else {
        List<House> houses = listing.getFilterHouses();
        List<House> filterList = new ArrayList<>();
        if (Valid.isListOk(houses)) {
          for (int i = 0; i < houses.size(); i++) {
            House house = houses.get(i);
            if (house == null || house.isBusiness()) {
              continue;
            }
            filterList.add(house);
          }
        }

        if (filterList.isEmpty()) {
          mHouseInfoView.setVisibility(GONE);
          mMoreLayout.setVisibility(GONE);
        } else {
          mHouseInfoView.setVisibility(VISIBLE);
          updateData(filterList);
        }
      }
    } else {
      mMapHouse = ListingUtil.generateAreaTypeList(listing);
      mAreaItemList = getAreaItemList(mMapHouse, listing.isBusiness());
      // Tabs are shown only with more than two items. An all tab plus a single type gives two
      // items, so the strip is hidden and onlyOne is set.
      if (mAreaItemList != null && mAreaItemList.size() > 2) {
        onlyOne = false;
        mTabLayout.setVisibility(VISIBLE);
      } else {
        onlyOne = true;
        mTabLayout.setVisibility(GONE);
      }
      mHeadLayout.setList(mAreaItemList);
      // Matches the group updateData(mMapHouse) shows, which is key 0 when the map has several
      // entries.
      mHeadLayout.setDefaultTabSelectedIndex(0);

      updateData(mMapHouse);
    }

  }

  @Override
  public void initTitleView() {
    // Switches the visible group when a tab is tapped and keeps mFilterParams in line with the
    // chosen tab.
    mHeadLayout.addOnTabSelectedListener(new BuildingHouseListHeadLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(int position) {
        LogUtil.i(TAG, "init title view tab selected: %d", position);
        AreaItem areaItem = mAreaItemList.get(position);
        if (areaItem == null) {
          return;
        }
        int type = areaItem.key;

        // The first visit to a type starts on page 1.
        Integer pageIndex = mapPage.get(type);
        if (pageIndex == null) {
          pageIndex = 1;
          mapPage.put(type, pageIndex);
        }
        //记录上一个分类的page index
        mapPage.put(currentAreaType, getCurrentPageIndex() + 1);

        // mapPage was written for the type being left before currentAreaType is moved to the new
        // one.
        currentAreaType = type;
        List<House> houseList = mMapHouse.get(type);
        if (houseList == null || houseList.isEmpty()) {
          BuildingHouseListAllLayout.this.setVisibility(VISIBLE);
          mHouseInfoView.setVisibility(GONE);
          mMoreLayout.setVisibility(GONE);
        } else {
          updateData(mMapHouse.get(type), pageIndex);
        }
        // Business listings filter by seat-count index and others by area index. Position 0 is the
        // all tab, so it removes the filter key rather than setting one.
        String key = null;
        if (listingWeakRef.get().isBusiness()) {
          key = "pnumIndex";
        } else {
          key = "indexarea";
        }
        if (position == 0) {
          mFilterParams.remove(key);
        } else {
          mFilterParams.put(key, String.valueOf(areaItem.key));
        }
      }
    });
  }

  /**
   * An empty or null title brings back the tab strip. Any other text replaces the strip with the
   * title bar.
   */
  private void setFilterText(String text) {
    if (text == null || text.isEmpty()) {
      hasFilterText = false;
      mHeadLayout.showHeadList(true);
    } else {
      hasFilterText = true;
      mHeadLayout.setTitleText(text);
    }
  }

  /**
   * A null map hides the whole section. With several entries the key-0 group is shown. With one
   * entry that entry's key is used. An empty map leaves houseList null and shows the empty state.
   */
  private void updateData(Map<Integer, List<House>> mapHouse) {
    if (mapHouse == null) {
      LogUtil.w(TAG, "updateData mMapHouse is empty");
      setVisibility(GONE);
      return;
    }
    List<House> houseList = null;
    int type;


    if (mapHouse.size() > 1) {
      type = 0;
      houseList = mapHouse.get(type);
    } else {
      type = 0;
      for (Entry<Integer, List<House>> entry : mapHouse.entrySet()) {
        type = entry.getKey();
        houseList = entry.getValue();
      }
    }
    if (houseList == null || houseList.isEmpty()) {
      setVisibility(VISIBLE);
      mHouseInfoView.setVisibility(GONE);
      mMoreLayout.setVisibility(GONE);
    } else {
      // Duplicates are removed from the stored list itself, so later tab visits to this type see
      // it already deduplicated.
      checkData(houseList);
      mHouseInfoView.setVisibility(VISIBLE);
      updateData(houseList, 1);
      mapPage.put(type, 1);
      currentAreaType = type; //记录当前选中的分类
    }
  }

  public interface OnFilterTextCloseListener {
    void onFilterTextClose();
  }
}
