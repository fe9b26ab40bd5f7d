/*
 * Keeps the listing shown in building detail as shared state on an app-wide manager reached
 * through getInstance. One caller sets it and others read it, or check isCurrentListingEnabled,
 * which is true whenever any listing is held.
 */
package com.zalvelio.simpleRent.buildingdetail;

import com.zalvelio.simpleRent.AppMgrBase;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;

public class BuildingDetailManager extends AppMgrBase {
    private static final String TAG = BuildingDetailActivity.class.getSimpleName();

    public static BuildingDetailManager getInstance() {
        return getAppCore().getAppMgr(BuildingDetailManager.class);
    }

    /**
     * Kept until replaced; setting null clears it and turns isCurrentListingEnabled false.
     */
    private Listing currentListing;



    public void setCurrentListing(Listing listing) {
        this.currentListing = listing;
    }

    public Listing getCurrentListing() {
        return this.currentListing;
    }


    public boolean isCurrentListingEnabled() {
        return (this.currentListing != null);
    }

}
