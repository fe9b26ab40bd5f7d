/*
 * Process-wide cache of listings: the first get loads them through ListingUtil, and later gets
 * return the same list until it is reloaded or replaced.
 */
package com.zalvelio.simpleRent.util;

import com.zalvelio.simpleRent.bean.Listing;

import java.util.List;

public class DiscoverFragmentDataManager {
    private List<Listing> mListingList;

    private static DiscoverFragmentDataManager instance = null;
    public static synchronized DiscoverFragmentDataManager sharedInstance(){
        if(instance == null){
            instance = new DiscoverFragmentDataManager();
        }
        return instance;
    }

    public void reloadListingFromDB(){
        mListingList = ListingUtil.getAllListing();
    }

    public List<Listing> getmListingList() {
        // A null list, including one passed to the setter, makes the next get reload from the
        // database.
        if(mListingList==null){
            reloadListingFromDB();
        }
        return mListingList;
    }

    public void setmListingList(List<Listing> mListingList) {
        this.mListingList = mListingList;
    }

}
