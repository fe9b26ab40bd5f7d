/*
 * Produces marker bitmaps for the map: listing markers coloured by state, and region markers
 * showing a name and a count. Both are drawn from control views that must be set before use.
 * Listing bitmaps are cached in iconMap under a key made of the count plus a colour, so markers
 * with the same count and state share one bitmap. A newest-first list of viewed listings decides
 * whether a listing draws gray, and recycle() frees every cached bitmap and empties the cache.
 */
package com.zalvelio.simpleRent.view.activity.map;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapMark {

	public MapRegionMarkControl mMapRegionControl;
	public MapListingMarkControl mMapListingMarkControl;
	/**
	 * The key is the count text followed by a colour word; for example, count 3 in red gives 3red.
	 * Entries are reused until recycle().
	 */
	public Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();
	
	/**
	 * Viewed listings, newest at index 0, with one entry per id as kept by setReaded.
	 */
	public List<Listing> mReadedList = new ArrayList<Listing>();
	
	// tag: 0 = normal (blue), 1 = read (gray), 2 = highlighted (red)
	private String getListingIconName(int tag, String count){
		if(tag == 0){
			return count + "blue";
		}else if(2 == tag){
			return count + "red";
		}else if(1 == tag){
			return count + "gray";
		}
		// Unknown tags fall back to the blue key.
		return count + "blue";
	}
	
	private BitmapDescriptor getListingMarkBitmap(int tag, String count){
		BitmapDescriptor bitmap = null;
		if(tag == 0){
			bitmap = getListingMarkBitmapDescriptor(count, R.drawable.map_bubble_blue);
		}else if(1 == tag){
			bitmap = getListingMarkBitmapDescriptor(count, R.drawable.map_bubble_gray);
		}else if(2 == tag){
			bitmap = getListingMarkBitmapDescriptor(count, R.drawable.map_bubble_red);
		}
		// Stays null for a tag other than 0, 1 or 2.
		return bitmap;
	}
	
	private Listing getReadedListing(int listingId){
		for(Listing listing: mReadedList){
			if(listing.getId()==listingId){
				return listing;
			}
		}
		return null;
	}
	
	private boolean hasReadedListing(int listingId){
		for(Listing listing: mReadedList){
			if(listing.getId()==listingId){
				return true;
			}
		}
		return false;
	}
	
	public void clearHistory(){
		mReadedList.clear();
	}
	
	/**
	 * Chosen takes priority over read, and read over normal. For example, a chosen listing that
	 * was also viewed, with count 5, looks up 5red. On a cache miss, the bitmap is rendered once
	 * through the shared listing control and stored.
	 */
	public BitmapDescriptor getBitmapDescriptor(int listingId, String count, boolean isChoosed){
		BitmapDescriptor bitmap = null;
		String key = null;
		if(isChoosed){
			key = getListingIconName(2, count);
			if(iconMap.get(key)!=null){
				bitmap = iconMap.get(key);
			}else{
				bitmap = getListingMarkBitmap(2, count);
				iconMap.put(key, bitmap);
			}
		}else if(hasReadedListing(listingId)){
			key = getListingIconName(1, count);
			if(iconMap.get(key)!=null){
				bitmap = iconMap.get(key);
			}else{
				bitmap = getListingMarkBitmap(1, count);
				iconMap.put(key, bitmap);
			}
		}else{
			key = getListingIconName(0, count);
			if(iconMap.get(key)!=null){
				bitmap = iconMap.get(key);
			}else{
				bitmap = getListingMarkBitmap(0, count);
				iconMap.put(key, bitmap);
			}
		}
		return bitmap;
	}
	
	public List<Listing> getHistoryList(){
		List<Listing> list = new ArrayList<Listing>();
		// Returns a copy, so callers can change it without touching the history.
		list.addAll(mReadedList);
		return list;
	}
	
	/**
	 * Here tag is the bubble drawable resource id passed on to setBgResources. The shared control
	 * is restyled and then snapshotted, which needs setMapListingMarkControl to have been called.
	 */
	public BitmapDescriptor getListingMarkBitmapDescriptor(String count, int tag){
		mMapListingMarkControl.setBgResources(tag);
		mMapListingMarkControl.setCountText(count);
		return BitmapDescriptorFactory.fromView(mMapListingMarkControl.getView());
	}
	
	public BitmapDescriptor getRegionMarkBitmapDescriptor(MapRegion region){
		// Returns null when no region control is set, when it has no view, or when rendering
		// throws; the exception is printed.
		try {
			if(mMapRegionControl != null){
				mMapRegionControl.setTitle(region.getName());
				mMapRegionControl.setCount(region.getListingCount());
				View mConvertView = mMapRegionControl.getView();
				if(mConvertView != null){
					return BitmapDescriptorFactory.fromView(mConvertView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void recycle(){
		Set<String> keySet = iconMap.keySet();
		String key = null;
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()){
			key = (String)iterator.next();
			// Each cached bitmap is recycled before the map is cleared, so descriptors handed out
			// earlier must not be used afterwards.
			iconMap.get(key).recycle();
		}
		iconMap.clear();
	}
	
	public void setMapListingMarkControl(MapListingMarkControl listingMarkControl){
		mMapListingMarkControl = listingMarkControl;
	}
	
	public void setMapRegionControl(MapRegionMarkControl regionControl){
		mMapRegionControl = regionControl;
	}
	
	public void setReaded(Listing listing){
		// A listing already viewed, matched by id, is moved to the front as its stored instance; a
		// new one is inserted at the front.
		Listing readedListing = getReadedListing(listing.getId());
		if(readedListing==null){
			mReadedList.add(0, listing);
		}else{
			mReadedList.remove(readedListing);
			mReadedList.add(0, readedListing);
		}
	}
}
