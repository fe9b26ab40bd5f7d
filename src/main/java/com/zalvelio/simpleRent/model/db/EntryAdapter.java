/*
 * Copies fields from server-side Listing and House beans into the FavoriteListing and
 * FavoriteHouse records. Two methods build new records and two refresh existing records in place
 * with the same field mapping. The create methods stamp cityId from AppManager's current city. The
 * update methods never touch cityId, and updateFavoriteHouse also leaves houseId alone, so a
 * refreshed record keeps the city it was saved under. Metro fields are copied only when the
 * listing has a nearest metro.
 */
package com.zalvelio.simpleRent.model.db;

import com.calrerel.ddzdb.model.db.FavoriteHouse;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.simpleRent.AppManager;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Metro;

public class EntryAdapter
{
    /**
     * Builds a fresh favorite record from a listing plus the caller's favorite flag; the record
     * gets a cityId that the listing itself does not carry.
     */
    public static final FavoriteListing listingToFavoriteListing(Listing listing, boolean isFavorite) {
        FavoriteListing favoriteListing = new FavoriteListing();
        favoriteListing.listingId = listing.getListingId();
        favoriteListing.mainPhotoURL = listing.getMainPhotoURL();
        favoriteListing.buildingName = listing.getBuildingName();
        favoriteListing.regionName = listing.getRegionName();
        favoriteListing.updateAll = listing.getUpdated_all();
        // The 30-day UV figure is stored under the shorter field name uv.
        favoriteListing.uv = listing.getListingUvDay30();
        favoriteListing.setIsFavorite(isFavorite);
        favoriteListing.houseCount = listing.getHouseCount();
        favoriteListing.totalAmount = listing.getTotalAmount();
        favoriteListing.unitPrice = listing.getUnitPrice();
        favoriteListing.unit = listing.getUnit();
        // The city comes from the app's current selection at call time, not from the listing, so a
        // listing converted after the user switches city is filed under the new city.
        favoriteListing.cityId = AppManager.getInstance().getCurrentCityId();
        Metro nearestMetro = listing.getNearestMetro();
        // With no nearest metro, the five metro fields stay at FavoriteListing's own defaults.
        if (nearestMetro != null) {
            favoriteListing.nearestMetroTime = nearestMetro.getGotoTime();
            favoriteListing.nearestMetro = nearestMetro.getStationName();
            favoriteListing.metroLine = nearestMetro.getLineName();
            favoriteListing.nearestMetroId = nearestMetro.getMetroId();
            favoriteListing.metroLineId = nearestMetro.getLineId();
        }
        return favoriteListing;
    }

    /**
     * Refreshes an already stored record in place with the same mapping as
     * listingToFavoriteListing, except that cityId is kept. listingId is overwritten as well, so
     * passing a different listing re-points the record to it.
     */
    public static final void updateFavoriteListing(FavoriteListing favoriteListing,
                                                   Listing listing, boolean isFavorite) {
        favoriteListing.listingId = listing.getListingId();
        favoriteListing.mainPhotoURL = listing.getMainPhotoURL();
        favoriteListing.buildingName = listing.getBuildingName();
        favoriteListing.regionName = listing.getRegionName();
        favoriteListing.updateAll = listing.getUpdated_all();
        favoriteListing.uv = listing.getListingUvDay30();
        favoriteListing.houseCount = listing.getHouseCount();
        favoriteListing.totalAmount = listing.getTotalAmount();
        favoriteListing.unitPrice = listing.getUnitPrice();
        favoriteListing.unit = listing.getUnit();
        favoriteListing.setIsFavorite(isFavorite);
        Metro nearestMetro = listing.getNearestMetro();
        // A null metro leaves the previously stored station, line and walking time untouched
        // rather than clearing them, so a refreshed record can still show an old station.
        if (nearestMetro != null) {
            favoriteListing.nearestMetroTime = nearestMetro.getGotoTime();
            favoriteListing.nearestMetro = nearestMetro.getStationName();
            favoriteListing.metroLine = nearestMetro.getLineName();
            favoriteListing.nearestMetroId = nearestMetro.getMetroId();
            favoriteListing.metroLineId = nearestMetro.getLineId();
        }
    }

    /**
     * Builds a new house favorite; houseId comes from House.getId() and cityId from the app's
     * current city, and the favorite flag is not set here.
     */
    public static final FavoriteHouse houseToFavoriteHouse(House house) {
        FavoriteHouse favoriteHouse = new FavoriteHouse();
        favoriteHouse.cityId = AppManager.getInstance().getCurrentCityId();
        favoriteHouse.listingId = house.getListingId();
        // The house's main photo lands in the same mainPhotoURL field name that listings use.
        favoriteHouse.mainPhotoURL = house.getMainPhoto();
        favoriteHouse.buildingName = house.getBuildingName();
        favoriteHouse.houseId = house.getId();
        favoriteHouse.regionName = house.getRegionName();
        favoriteHouse.floor = house.getFloorNo();
        favoriteHouse.unit = house.getUnit();
        favoriteHouse.area = house.getArea();
        favoriteHouse.decoration = house.getDecoration();
        favoriteHouse.totalAmount = house.getTotalAmount();
        favoriteHouse.unitPrice = house.getUnitPrice();
        return favoriteHouse;
    }

    /**
     * Copies the same display fields as houseToFavoriteHouse but not houseId or cityId, so the
     * caller must pair the record with the online copy of the same house.
     */
    public static final void updateFavoriteHouse(FavoriteHouse favoriteHouse, House onlineHouse) {
        favoriteHouse.listingId = onlineHouse.getListingId();
        favoriteHouse.mainPhotoURL = onlineHouse.getMainPhoto();
        favoriteHouse.buildingName = onlineHouse.getBuildingName();
        favoriteHouse.regionName = onlineHouse.getRegionName();
        favoriteHouse.floor = onlineHouse.getFloorNo();
        favoriteHouse.unit = onlineHouse.getUnit();
        favoriteHouse.area = onlineHouse.getArea();
        favoriteHouse.decoration = onlineHouse.getDecoration();
        favoriteHouse.totalAmount = onlineHouse.getTotalAmount();
        favoriteHouse.unitPrice = onlineHouse.getUnitPrice();
    }
}
