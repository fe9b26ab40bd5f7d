/*
 * Caps the ActiveAndroid cache of discover listings by deleting every listing beyond the first ten
 * in the shared data manager's in-memory list. Each listing is removed with everything stored for
 * it: photos tied to the listing or its houses, the house rows, panoramas, and its sub-listings,
 * which are handled recursively. The deletes run in one transaction under a class-wide lock.
 */
package com.zalvelio.control;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Panorama;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.util.DiscoverFragmentDataManager;

import java.util.List;

public class DatabaseCleaner {
    /**
     * Indices 0 to 9 are kept; with 14 listings the loop deletes indices 10 to 13, and with 10 or
     * fewer it deletes nothing, though a transaction is still opened and committed.
     */
    static final int kMaxCacheNumber = 10;

    public static void slimDatabaseIfNeeded()
    {
        // The class lock keeps two slim passes from running their transactions at the same time.
        synchronized (DatabaseCleaner.class) {
            List<Listing> listings = DiscoverFragmentDataManager.sharedInstance().getmListingList();
            int count = listings.size();

            // Any transaction already open is ended first, so the one started next is not nested
            // inside it.
            if(ActiveAndroid.inTransaction()) ActiveAndroid.endTransaction();
            ActiveAndroid.beginTransaction();
            for(int i=kMaxCacheNumber; i<count; ++i){
                deleteListingCompletely(listings.get(i));
            }
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Photo rows are deleted before the house rows that supply the ids used to find the house
     * photos, and sub-listings are deleted before the listing row itself.
     */
    public static void deleteListingCompletely(Listing listing){
        // 1. delete photo
        deletePhotoWithListing(listing);
        for(House house : listing.getHouses()){
            deletePhotoWithHouse(house);
        }

        // 2. delete house
        deleteHouseWithListing(listing);

        // 3. delete panorama
        deletePanoramaWithListing(listing);

        // 4. delete sublisting
        deleteListingSubListing(listing);

        // 5. delete listing
        deleteListing(listing);
    }

    private static void deleteListingSubListing(Listing listing)
    {
        // Each sub-listing goes through deleteListingCompletely, so nesting of any depth is
        // removed together with its photos, houses and panoramas.
        List<Listing> subListings = listing.getSubListingList();
        for(Listing subListing : subListings)
        {
            deleteListingCompletely(subListing);
        }
    }

    private static void deletePhotoWithListing(Listing listing){
        // Photo rows are matched on both the target id and a table code: 1 is used here with
        // listing ids and 2 below with house ids.
        new Delete().from(Photo.class).where("targetId = ? and targetTable = ?", listing.getListingId(), 1).execute();
    }

    private static void deletePhotoWithHouse(House house){
        new Delete().from(Photo.class).where("targetId = ? and targetTable = ?", house.getId(), 2).execute();
    }

    private static void deleteHouseWithListing(Listing listing){
        new Delete().from(House.class).where("listingId = ?", listing.getListingId()).execute();
    }

    private static void deletePanoramaWithListing(Listing listing){
        new Delete().from(Panorama.class).where("listingId = ?", listing.getListingId()).execute();
    }

    private static void deleteListing(Listing listing){
        // The listing row is matched on its id column against getListingId, the same key used for
        // the house and panorama rows.
        new Delete().from(Listing.class).where("id = ?", listing.getListingId()).execute();
    }
}
