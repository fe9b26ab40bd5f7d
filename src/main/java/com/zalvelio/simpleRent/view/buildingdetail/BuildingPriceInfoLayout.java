/*
 * Shows a building's houses six to a page inside an inflated layout, with a "more" control that
 * appends the next page below those already shown. updateData(Listing) records the listing in the
 * base class and forwards its houses. initHousesPage copies them into houseList and computes
 * totalPage, and then page 0 goes to the adapter. Each tap on the more text appends page
 * currentPageIndex+1 and hides the control once the last page is reached. onTabSelectedChanged
 * filters the recorded listing's houses by area type on a computation thread and reloads on the
 * main thread. Item taps open a photo screen for the house.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.Photo.HousePhotoActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.configure.AreaConfig;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.HousePriceInfoAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*单个楼盘的房源信息，按页显示，每页 DEFAULT_PAGE_HOUSE_CNT 条*/
public class BuildingPriceInfoLayout extends BuildingLayoutBase implements View.OnClickListener {
    protected boolean showMoreLayout = true;
    protected ViewGroup addMoreLayout;
    protected HousePriceInfoAdapter housePriceInfoAdapter;
    protected HouseInfoLayout priceInfoView;
    protected ImageView showMoreImage;
    private static final String TAG = BuildingPriceInfoLayout.class.getSimpleName();
    protected HouseListHeadLayout mHeadLayout;
    protected List<House> houseList;
    /**
     * Zero-based index of the last page the adapter holds. initHousesPage resets it and
     * onShowMoreHouseInfo advances it.
     */
    protected int currentPageIndex = 0;
    /**
     * Page count, the house count divided by six rounded up; it is 0 whenever the list is empty.
     */
    protected int totalPage = 0;
    private static final int DEFAULT_PAGE_HOUSE_CNT = 6;
    protected boolean isBusinessCentre = false;

    public BuildingPriceInfoLayout(Context context) {
        super(context);
        init();
    }

    public BuildingPriceInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingPriceInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuildingPriceInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        // Inflated without attaching, then added explicitly. If inflation returns null, initView
        // is skipped and every view field stays null.
        View priceInfoLayoutView = CommonUtil.inflateView(getContext(), R.layout.building_price_info_layout, this, false);
        if(priceInfoLayoutView != null){
            addView(priceInfoLayoutView);

            initView(priceInfoLayoutView);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            // Opens building detail only while the weakly held listing can still be reached.
            case R.id.title_layout:
                //跳转楼盘详情
                if(listingWeakRef != null) {
                    Listing listing = listingWeakRef.get();
                    if (listing != null) {
                        BuildingDetailControl.startBuildingDetailActivity(getContext(), listing);
                    }
                }
                break;
            // Logs the analytics event, then appends the next page.
            case R.id.add_more_text:{
                MobclickAgent.onEvent(getContext(), "listing_list_item_more_click");
                onShowMoreHouseInfo();
            }
        }
    }
    public void onScrollChanged(int x, int y){

    }

    private void initView(View convertView){
        showMoreImage = (ImageView) convertView.findViewById(R.id.show_more_image);

        mHeadLayout = (HouseListHeadLayout) convertView.findViewById(R.id.list_head);
        // The head's close image routes to onClick, which only acts on the ids matched in its
        // switch.
        mHeadLayout.getCloseImage().setOnClickListener(this);
        priceInfoView = (HouseInfoLayout) convertView.findViewById(R.id.price_info_layout);
        addMoreLayout = (ViewGroup) convertView.findViewById(R.id.add_more_layout);
        convertView.findViewById(R.id.add_more_text).setOnClickListener(this);
        initRecyclerTitleView();
        initPriceInfoRecyclerView();
    }

    protected void initRecyclerTitleView(){

    }

    protected void initPriceInfoRecyclerView(){
        housePriceInfoAdapter = new HousePriceInfoAdapter();
        priceInfoView.setAdapter(housePriceInfoAdapter);
        housePriceInfoAdapter.notifyDataSetChanged();
        // On tap, the house at that adapter position is stamped with the building's title and
        // link, when the listing is still reachable, and then sent to HousePhotoActivity through
        // Data.setDataIntent.
        priceInfoView.setOnItemClickListener(new HouseInfoLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if(getContext() != null){
                    MobclickAgent.onEvent(getContext(), "listing_detail_house_click");
                    HousePriceInfoAdapter adapter = housePriceInfoAdapter;
                    // The cast to House relies on the adapter holding House items.
                    House house = (House) adapter.getItem(index);
                    if(getData() != null){
                        house.setBuildingTitle(getData().getTitle());
                        house.setBuildingUrl(getData().getLink());
                    }
                    Intent intent = new Intent(getContext(),
                            HousePhotoActivity.class);
                    Data.setDataIntent(intent, new DataWrapper(house));
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void updateData(Listing listing) {
        // The listing is recorded first so that later getData calls see it. A null listing leaves
        // the displayed houses as they were.
        super.updateData(listing);
        if(listing != null) {
            updateData(listing.getHouses());
        }
    }

    /**
     * Keeps the houses whose area AreaConfig places in the given type. Filtering runs on the
     * computation scheduler, and the result is delivered on the main thread, where views are
     * changed.
     */
    public void onTabSelectedChanged(int index, final int type){
        if(getData() != null){
            try{
                final List<House> houses = getData().getHouses();
                if(houses == null){
                    return;
                }
                Observable.create(new Observable.OnSubscribe<List>() {
                    @Override
                    public void call(Subscriber<? super List> subscriber) {
                        List<House> houseList = new ArrayList<>();
                        AreaConfig areaConfig = (AreaConfig) ConfigManager
                                .getInstance().getConfigByClass(AreaConfig.class);
                        for(int i = 0; i < houses.size(); i++){
                            House house = houses.get(i);
                            // The area is cast to float before it is checked against the type.
                            if(areaConfig.isAreaInType((float) house.getArea(), type)){
                                houseList.add(house);
                            }
                        }
                        subscriber.onNext(houseList);
                    }
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List list) {
                        // An empty match hides the whole section. Otherwise updateData(list)
                        // reloads from page 0, which also resets the more control.
                        if(list.isEmpty()){
                            setVisibility(View.GONE);
                        } else {
                            setVisibility(View.VISIBLE);
                            updateData(list);
                        }
                    }
                });
            } catch (Exception e){
                // Only catches exceptions raised while building or subscribing. Errors inside the
                // background work go to the onError callback instead.
                e.printStackTrace();
            }
        }
    }

    public void setTitleText(CharSequence text){
        // Null or empty text leaves the current title in place.
        if(text != null && text.length() > 0){
            mHeadLayout.setTitleText(text);
        }
    }

    /**
     * Loads only the first page and resets currentPageIndex to 0. The more control shows only when
     * there is more than one page. Example: 14 houses give totalPage 3, so items 0 to 5 are shown
     * and more stays visible.
     */
    protected void updateData(List<House> houses){
        if(initHousesPage(houses)){
            Collection<House> houseSubList = getSubHousesByIndex(0);
            currentPageIndex = 0;
            LogUtil.i(TAG, "updateData collection size: %d", houseSubList.size());
            housePriceInfoAdapter.setHouses(houseSubList);
            housePriceInfoAdapter.notifyDataSetChanged();
            if(totalPage <= 1){
                addMoreLayout.setVisibility(View.GONE);

            } else {
                addMoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * pageIndex is one-based and shows pages 1 through pageIndex together. Example: 14 houses and
     * pageIndex 2 give currentPageIndex 1 and items 0 to 11, and more stays visible because 1 < 2.
     * An out-of-range pageIndex leaves the adapter untouched, even though houseList has already
     * been replaced and currentPageIndex reset.
     */
    protected void updateData(List<House> houses, int pageIndex){
        if(initHousesPage(houses)){
            if(pageIndex > 0 && pageIndex <= totalPage) {
                //从0开始
                currentPageIndex = pageIndex - 1;
                housePriceInfoAdapter.setHouses(getSubHousesByPages(pageIndex));
                housePriceInfoAdapter.notifyDataSetChanged();
                if(currentPageIndex < totalPage - 1){
                    addMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    addMoreLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Resets both counters on every call. An empty or null list hides the view and returns false
     * while leaving houseList as it was. Otherwise the houses are copied into the reused
     * houseList, so later sublists index this copy rather than the caller's list. Example: 14
     * houses give 14/6 = 2, and the remainder 2 bumps that to 3 pages.
     */
    protected boolean initHousesPage(List<House> houses){
        boolean result = false;
        totalPage = 0;
        currentPageIndex = 0;
        if(houses == null || houses.isEmpty()){
            LogUtil.e(TAG, "house list is empty!");
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            priceInfoView.setVisibility(View.VISIBLE);
            if(houseList == null){
                houseList = new ArrayList();
            }
            houseList.clear();
            houseList.addAll(houses);
            int housesCnt = houseList.size();
            totalPage = housesCnt / DEFAULT_PAGE_HOUSE_CNT;
            if(housesCnt % DEFAULT_PAGE_HOUSE_CNT != 0){
                ++totalPage;
            }
            result = true;
        }
        return result;
    }

    public int getCurrentPageIndex(){
        return currentPageIndex;
    }

    /**
     * Returns a view over houseList from 0 to pageIndex*6, capped at the list size, or null when
     * pageIndex is outside 1..totalPage. Example: with 14 houses and pageIndex 3, end 18 is cut to
     * 14.
     */
    private Collection<House> getSubHousesByPages(int pageIndex){
        List<House> subList = null;
        if(pageIndex > 0 && pageIndex <= totalPage && houseList != null){
            int start = 0;
            int end = pageIndex * DEFAULT_PAGE_HOUSE_CNT;
            if(end > houseList.size()){
                end = houseList.size();
            }
            subList = houseList.subList(start, end);
        }
        return subList;
    }

    /**
     * Zero-based, and returns only that single page as a view over houseList. It returns null when
     * there is no list or pageIndex >= totalPage. Example: 14 houses and index 2 give start 12,
     * and next 18 exceeds 14, so only items 12 and 13 are returned.
     */
    private Collection<House> getSubHousesByIndex(int pageIndex){
        if(houseList != null && !houseList.isEmpty() && pageIndex < totalPage){
            int start = 0;
            if(pageIndex > 0){
                start = pageIndex *  DEFAULT_PAGE_HOUSE_CNT;
            }
            int end = houseList.size();
            int next = (pageIndex + 1) *  DEFAULT_PAGE_HOUSE_CNT;
            if(next <= end){
                end = next;
            }
            return houseList.subList(start, end);
        }
        return null;
    }

    private void onShowMoreHouseInfo(){
        // The index is pre-incremented, so it advances even when no page comes back.
        Collection<House> houses = getSubHousesByIndex(++currentPageIndex);//从0开始
        LogUtil.i(TAG, "show more house info houses: " + (houses == null ? " empty" : houses.size()));
        // With totalPage 3, the first tap reaches index 1 and keeps the control, and the second
        // reaches index 2 and hides it.
        if(currentPageIndex >= totalPage - 1){
            addMoreLayout.setVisibility(View.GONE);
        }
        if(houses != null && !houses.isEmpty()){
            // Appends to what the adapter already holds rather than replacing it.
            housePriceInfoAdapter.addHouses(houses);
            housePriceInfoAdapter.notifyDataSetChanged();
        }
    }

}
