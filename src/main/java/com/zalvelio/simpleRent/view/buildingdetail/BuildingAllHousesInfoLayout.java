/*
 * Lists a listing's rooms in one of two modes, chosen by setFilterText before updateData. In
 * filter mode it shows the houses directly, dropping business-type rooms unless the listing itself
 * is a business centre. Otherwise it groups houses by area type and builds one header tab per
 * group. Tab switches then swap the shown group and remember a page index per area type in
 * mapPage. Close-filter and tab-selected events are passed to listeners set from outside.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.configure.AreaConfig;
import com.zalvelio.simpleRent.configure.AreaConfig.AreaItem;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.util.ListingUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 所有房间的view，包括筛选头部
 * <p/>
 */
public class BuildingAllHousesInfoLayout extends BuildingPriceInfoLayout {

    private final static String TAG = BuildingAllHousesInfoLayout.class.getSimpleName();

    /**
     * Set by setFilterText; chooses the branch in updateData.
     */
    private boolean hasFilterText;

    private OnFilterTextCloseListener listener;

    private OnCustomerCommissionListener commissionListener;

    /**
     * Tab items in header order; a tab position indexes this list, and each item's key looks up
     * mapHouses.
     */
    private List<AreaItem> titleItems;
    /**
     * Houses grouped by area-type key; filled in the unfiltered branch of updateData.
     */
    private Map<Integer, List<House>> mapHouses;
    /**
     * Page index to resume from for each area type.
     */
    private Map<Integer, Integer> mapPage = new HashMap<>();

    /**
     * -1 until a group has been shown.
     */
    private int currentAreaType = -1;

    public BuildingAllHousesInfoLayout(Context context) {
        super(context);
    }

    public BuildingAllHousesInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingAllHousesInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingAllHousesInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 设置monitor监控对象
     *
     * @param listener
     */
    public void setOnFilterTextCloseListener(OnFilterTextCloseListener listener) {
        this.listener = listener;
    }

    /**
     * 设置commission监听对象
     *
     * @param commissionListener
     */
    public void setOnCustomerCommissionListener(OnCustomerCommissionListener commissionListener) {
        this.commissionListener = commissionListener;
    }

    @Override
    public void onClick(View view) {
        // The parent's click handling runs first; only close_image is handled here.
        super.onClick(view);
        LogUtil.i(TAG, "onclick v: " + view);
        int viewId = view.getId();
        switch (viewId) {

            case R.id.close_image:
                if (getContext() != null) {
                    MobclickAgent.onEvent(getContext(), "detail_close_filter_click");
                }

                if (listener != null) {
                    listener.onFilterTextClose();
                }
                break;
        }
    }


    @Override
    public void updateData(Listing listing) {
        if (listing != null) {
            setData(listing);
            if (hasFilterText) {//处理办公室筛选

                //商务中心
                if (listing.isBusiness()) {
                    // Business centres show every house without filtering.
                    updateData(listing.getHouses());

                } else {
                    //过滤掉商务类型的房间
                    List<House> listHouse = listing.getHouses();
                    List<House> listOffice = new ArrayList<>();
                    if (Valid.isListOk(listHouse)) {
                        for (int i = 0; i < listHouse.size(); i++) {
                            House house = listHouse.get(i);
                            // Null entries are skipped along with business-type rooms.
                            if (house == null) continue;

                            if (!house.isBusiness()) {
                                listOffice.add(house);
                            }
                        }
                    }
                    // With nothing left, the list and its load-more row are hidden.
                    if (listOffice.isEmpty()) {
                        priceInfoView.setVisibility(GONE);
                        addMoreLayout.setVisibility(GONE);
                    } else {
                        priceInfoView.setVisibility(VISIBLE);
                        updateData(listOffice);
                    }
                }

            } else {//所有办公室

                // The tab items and mapHouses come from separate calls to generateAreaTypeList;
                // tabs look up groups by key.
                titleItems = getAreaItemList(listing);
                mHeadLayout.setList(titleItems);
                //默认选择
                mHeadLayout.setDefaultTabSelectedIndex(0);

                mapHouses = ListingUtil.generateAreaTypeList(listing);
                updateData(mapHouses);
            }
        }
    }

    public void setFilterText(String filterText) {
        // An empty or null filter turns filter mode off and shows the tab list; otherwise the text
        // becomes the header title.
        if (filterText == null || filterText.isEmpty()) {
            hasFilterText = false;
            mHeadLayout.showHeadList(true);
        } else {
            hasFilterText = true;
            mHeadLayout.setTitleText(filterText);

        }
    }

    /**
     * 初始化房间可选工位头部布局
     */
    @Override
    protected void initRecyclerTitleView() {

        mHeadLayout.addOnTabSelectedListener(new HouseListHeadLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                LogUtil.i(TAG, "init title view tab selected: %d", position);

                // titleItems must already be built by updateData before any tab is selected.
                AreaConfig.AreaItem areaItem = titleItems.get(position);
                if (areaItem != null) {
                    int areaType = areaItem.key;

                    // A type that has never been shown starts at page 1.
                    Integer pageIndex = mapPage.get(areaType);
                    if (pageIndex == null) {
                        pageIndex = 1;
                        mapPage.put(areaType, pageIndex);
                    }
                    // Saves getCurrentPageIndex() + 1 under the type being left, before
                    // currentAreaType moves on. Example: leaving type 3 while on page 2 stores 3 →
                    // 3.
                    mapPage.put(currentAreaType, getCurrentPageIndex() + 1);

                    currentAreaType = areaType;

                    List<House> houseList = mapHouses.get(areaType);
                    if (houseList == null || houseList.isEmpty()) {
                        // This view stays visible so the tabs remain; only the list and load-more
                        // row are hidden.
                        setVisibility(VISIBLE);
                        priceInfoView.setVisibility(GONE);
                        addMoreLayout.setVisibility(GONE);

                    } else {
                        updateData(mapHouses.get(areaType), pageIndex);
                    }

                    // The listener receives both the tab position and its area-type key.
                    if (tabTitleSelectedListener != null) {
                        tabTitleSelectedListener.onTabTitleSelected(position, areaType);
                    }
                }
            }
        });
    }

    /**
     * 初始化可选工位数据
     *
     * @param mapHouses
     */
    private void updateData(Map<Integer, List<House>> mapHouses) {
        // A null map hides the whole view.
        if (mapHouses == null) {
            LogUtil.w(TAG, "updateData mapHouses is empty");
            setVisibility(GONE);
            return;
        }
        List<House> listHouses = null;
        int areaType = 0;

        // With several groups, the group under key 0 is shown; with exactly one group, its own key
        // is used. An empty map leaves listHouses null and falls through to the hidden-list case.
        if (mapHouses.size() > 1) {
            listHouses = mapHouses.get(0);
        } else if (mapHouses.size() == 1) {
            Set keySet = mapHouses.keySet();
            for (Object key : keySet) {
                areaType = (int) key;
                listHouses = mapHouses.get(key);
            }

        }
        if (listHouses == null || listHouses.isEmpty()) {
            setVisibility(VISIBLE);
            priceInfoView.setVisibility(GONE);
            addMoreLayout.setVisibility(GONE);

            return;
        }
        // Duplicates are removed in place, which also changes the list held inside mapHouses.
        checkData(listHouses);

        priceInfoView.setVisibility(VISIBLE);
        updateData(listHouses, 1);

        // The shown group starts at page 1.
        mapPage.put(areaType, 1);
        currentAreaType = areaType;
    }

    /**
     * 过滤，去除相同的
     *
     * @param listHouses
     */
    private void checkData(List<House> listHouses) {

        // Keeps the first occurrence of each house by equals. j walks downward, so a removal never
        // shifts an index still to be checked, and size() is re-read on each pass. Example:
        // [a,b,a,c,b] becomes [a,b,c].
        for (int i = 0; i < listHouses.size() - 1; i++) {
            for (int j = listHouses.size() - 1; j > i; j--) {
                if (listHouses.get(j).equals(listHouses.get(i))) {
                    listHouses.remove(j);
                }
            }
        }
    }

    public interface OnFilterTextCloseListener {
        /**
         * 关闭filter text监听
         */
        void onFilterTextClose();
    }

    public interface OnCustomerCommissionListener {
        /**
         * 某个筛选项点佣
         *
         * @param itemName
         */
        void onCustomerCommission(String itemName);
    }

    /**
     * 获取房源布局
     *
     * @return
     */
    public HouseListHeadLayout getHouseListHeadLayout() {
        return mHeadLayout;
    }

    /**
     * 获取房间区域集合
     *
     * @param listing
     * @return
     */
    private List<AreaItem> getAreaItemList(Listing listing) {
        List<AreaItem> listAreaItems = null;
        if (listing != null) {
            Map<Integer, List<House>> mapHouses = ListingUtil.generateAreaTypeList(listing);

            if (mapHouses != null) {
                listAreaItems = new ArrayList<>();
                //(areaIndex-->pnumber)
                HashMap<String, String> areaPnumberMap = ConfigEngine.shareInstance().getpNumberIndex();
                String[] arregation;

                // Single offices label their groups here; whole buildings take labels from
                // AreaConfig below.
                if (listing.getParentId() > 0) {//单独办公室
                    String areaTypeStr;

                    AreaItem all = null;
                    AreaItem openDesk = null;

                    Set<Integer> keys = mapHouses.keySet();
                    Iterator<Integer> it = keys.iterator();
                    while (it.hasNext()) {
                        int areaType = it.next();
                        AreaItem areaItem = new AreaItem();
                        List<House> houseList = mapHouses.get(areaType);
                        areaItem.count = houseList == null ? 0 : houseList.size();
                        areaItem.key = areaType;
                        // Key 0 and key -1 are held back so they can be placed first after the
                        // loop.
                        if (areaItem.key == 0) {
                            areaItem.value = "全部";
                            all = areaItem;
                        } else if (areaItem.key == -1) {
                            areaItem.value = "开放工位";
                            openDesk = areaItem;
                        } else {
                            //容纳人数，逗号分隔：一个数字为N人以上，两个数字为人数范围
                            areaTypeStr = areaPnumberMap.get(String.valueOf(areaType));
                            // One number n means n or more people, and "1" means a single room.
                            // Two numbers give a range: "2,4" becomes "2-4人", and equal ends of 1
                            // also mean a single room.
                            arregation = areaTypeStr.split(",");
                            if (arregation == null || arregation.length <= 0) {
                                // A split with no parts stops the whole loop, so any remaining
                                // keys get no tab.
                                break;

                            } else if (arregation.length == 1) {
                                if (Integer.valueOf(arregation[0]) == 1) {
                                    areaItem.value = "单人间";
                                } else {
                                    areaItem.value = String.format("%s人以上", arregation[0]);
                                }

                            } else if (arregation.length == 2) {
                                if (Integer.valueOf(arregation[0]) == Integer.valueOf(arregation[1])) {
                                    if (Integer.valueOf(arregation[0]) == 1) {
                                        areaItem.value = "单人间";
                                    } else {
                                        areaItem.value = String.format("%s-%s人", arregation[0], arregation[1]);
                                    }
                                } else {
                                    areaItem.value = String.format("%s-%s人", arregation[0], arregation[1]);
                                }

                            }

                            listAreaItems.add(areaItem);
                        }
                    }

                    // Tab order becomes: all, then open desks, then capacity groups in map
                    // iteration order.
                    if (all != null) {
                        listAreaItems.add(0, all);
                    }
                    if (openDesk != null) {
                        listAreaItems.add(1, openDesk);
                    }
                } else {
                    AreaConfig areaConfig = (AreaConfig) ConfigManager.getInstance().getConfigByClass(AreaConfig.class);

                    Iterator<Map.Entry<Integer, List<House>>> iterator = mapHouses.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, List<House>> areaEntry = iterator.next();

                        // Keys with no AreaConfig entry are logged and get no tab, so there can be
                        // fewer tabs than groups.
                        AreaItem areaItem = areaConfig.getAreaItemByIndex(areaEntry.getKey());
                        if (areaItem != null) {
                            List<House> houseList = areaEntry.getValue();
                            areaItem.count = houseList == null ? 0 : houseList.size();

                            listAreaItems.add(areaItem);
                        } else {
                            LogUtil.e(TAG, "getAreaItemList getAreaItemByIndex Null.");
                        }

                    }
                }
            }

        }
        return listAreaItems;
    }

    /**
     * Notified after each tab switch with the tab position and its area-type key.
     */
    private OnTabTitleSelectedListener tabTitleSelectedListener;

    public void setOnTabTitleSelectedListener(OnTabTitleSelectedListener listener) {
        this.tabTitleSelectedListener = listener;
    }

    public interface OnTabTitleSelectedListener {
        /**
         * 获取一级
         *
         * @param position
         * @param key
         */
        void onTabTitleSelected(int position, int key);
    }

}
