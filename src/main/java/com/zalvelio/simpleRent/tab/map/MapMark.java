/*
 * Builds marker bitmaps for the map and keeps the order of listings the user has opened. Listing
 * markers are drawn from the shared MapListingMarkControl in red when selected, gray when already
 * read and blue otherwise. They are cached in iconMap by colour and count. Region markers are
 * drawn fresh from MapRegionMarkControl on every call. The listing control must be set before
 * listing markers are requested; with no region control, region markers come back null. recycle
 * releases every cached bitmap.
 */
package com.zalvelio.simpleRent.tab.map;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.map.MapRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapMark {
    private MapRegionMarkControl mMapRegionControl; //Region的Mark控制图
    private MapListingMarkControl mMapListingMarkControl; //Listing的Mark控制图
    /**
     * Cache key is the count followed by a colour, e.g. "5red"; markers that differ only by
     * listing id share one bitmap.
     */
    private Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();
    /**
     * Most recently opened listing first and no duplicate ids, as kept by setReaded.
     */
    private List<Listing> mReadedList = new ArrayList<>(); //最近点击过的楼盘列表

    public void setMapRegionControl(MapRegionMarkControl mapRegionControl){
        this.mMapRegionControl = mapRegionControl;
    }

    public void setMapListingMarkControl(MapListingMarkControl mapListingMarkControl){
        this.mMapListingMarkControl = mapListingMarkControl;
    }

    /**
     * type 0 : normal 1: read history 2: selected
     * @return
     */
    private String getListingIconName(int type, int count){
        // Maps type to colour for the cache key; any type other than 1 or 2 falls back to blue.
        if (type == 0){
            return String.valueOf(count) + "blue";
        } else if (2 == type){
            return String.valueOf(count) + "red";
        } else if (1 == type) {
            return String.valueOf(count) + "gray";
        } else {
            return String.valueOf(count) + "blue";
        }
    }

    private BitmapDescriptor getListingMarkBitmap(int type, int count){
        BitmapDescriptor regionMarkBmp = null;
        // 2 == type 选中的 ; 1 == type 读过的 ; 正常的;
        if (type == 0){
            regionMarkBmp = getListingMarkBitmapDescriptor(count, R.drawable.map_list_blue);
        } else if (1 == type){
            regionMarkBmp = getListingMarkBitmapDescriptor(count, R.drawable.map_list_gray);
        } else if (2 == type){
            regionMarkBmp = getListingMarkBitmapDescriptor(count, R.drawable.map_list_red);
        }
        return regionMarkBmp;
    }

    public void recycle() {
        // Recycles each cached descriptor, then empties the map so later requests build new ones.
        final Set<String> keySet = iconMap.keySet();
        for (final String key : keySet) {
            final BitmapDescriptor descriptor = iconMap.get(key);
            descriptor.recycle();
        }
        iconMap.clear();
    }

    BitmapDescriptor getListingMarkBitmapDescriptor (int counts, int bitmap) {
        // The order matters: background and count go onto the shared view first, and then the view
        // is captured as it stands at this moment.
        mMapListingMarkControl.setBgResources(bitmap);
        mMapListingMarkControl.setCount(counts);
        return BitmapDescriptorFactory.fromView(mMapListingMarkControl.getView());
    }

    public void clearHistory(){
        mReadedList.clear();
    }

    public List<Listing> getHistoryList(){
        // Returns a copy, so changes to the returned list do not touch the stored read order.
        List<Listing> listings = new ArrayList<>();
        listings.addAll(mReadedList);
        return listings;
    }

    /**
     * 得到mark的样式
     * @param listingId
     * @param count
     * @param isSelected
     * @return 2： 点选状态; 1： 点击过的; 0： 正常 默认 0
     */
    public BitmapDescriptor getBitmapDescriptor(int listingId, int count, boolean isSelected){
        String iconName = null;
        BitmapDescriptor bitmap = null;
        // Selection wins over read state: a read listing that is selected with count 3 uses
        // "3red".
        if (isSelected){ //如果被选中
            iconName = getListingIconName(2, count);
            if (iconMap.get(iconName) != null){
                bitmap = iconMap.get(iconName);
            } else {
                bitmap = getListingMarkBitmap(2, count);
                iconMap.put(iconName, bitmap);
            }
        } else {
            //点击过,则是已经读过
            if (hasReadedListing(listingId)){
                iconName = getListingIconName(1, count);
                if (iconMap.get(iconName) != null){
                    bitmap = iconMap.get(iconName);
                } else {
                    bitmap = getListingMarkBitmap(1, count);
                    iconMap.put(iconName, bitmap);
                }
            } else {
                //正常状态
                iconName = getListingIconName(0, count);
                if (iconMap.get(iconName) != null){
                    bitmap = iconMap.get(iconName);
                } else {
                    bitmap = getListingMarkBitmap(0, count);
                    iconMap.put(iconName, bitmap);
                }
            }
        }
        return bitmap;
    }

    private Listing getReadedListing(int id) {
        for (Listing listing : mReadedList) {
            if (listing.getListingId() == id) {
                return listing;
            }
        }
        return null;
    }

    private boolean hasReadedListing(int id) {
        for (Listing listing : mReadedList) {
            if (listing.getListingId() == id) {
                return true;
            }
        }
        return false;
    }

    public BitmapDescriptor getRegionMarkBitmapDescriptor(MapRegion mapRegion){
        BitmapDescriptor region = null;
        try {
            // With no region control the result is null; exceptions raised while drawing are
            // printed and null is returned.
            if (mMapRegionControl != null){
                mMapRegionControl.setTitle(mapRegion.getName());
                mMapRegionControl.setCount(mapRegion.getListingCount());
                View view = mMapRegionControl.getView();
                if (view != null){
                    region = BitmapDescriptorFactory.fromView(view);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return region;
    }

    public void setReaded(Listing listing){
        // An existing entry moves to the front and keeps the stored object; a new one is inserted
        // at the front. For example, with [B, A], opening A again gives [A, B].
        Listing readedListing = getReadedListing(listing.getListingId());
        if (readedListing == null) {
            mReadedList.add(0, listing);
        } else {
            mReadedList.remove(readedListing);
            mReadedList.add(0, readedListing);
        }
    }

}
