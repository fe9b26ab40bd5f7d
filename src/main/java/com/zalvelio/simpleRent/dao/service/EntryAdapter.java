/*
 * Converts House and Listing beans into the FavoriteDataHouse and FavoriteDataListing rows kept in
 * the favourites tables, refreshes existing rows from fresh beans, and splices date header rows
 * into time-ordered lists for display. The favourite services call the converters before saving
 * and call the time-list builders when loading recently viewed entries. A header row is an
 * ordinary model object whose building name holds the formatted date and whose listing id is 0;
 * that 0 id is the only thing that marks it. The converters stamp the current city from
 * AppManager.
 */
package com.zalvelio.simpleRent.dao.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrerel.common.utils.ComUtils;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Metro;
import com.zalvelio.simpleRent.dao.model.FavoriteDataHouse;
import com.zalvelio.simpleRent.dao.model.FavoriteDataListing;
import com.zalvelio.simpleRent.engine.AppManager;
import com.zalvelio.simpleRent.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EntryAdapter {
    /**
     * Walks adjacent pairs and inserts a header row before `next` whenever its formatted date
     * differs from the one for `previous`. For example, items whose dates format as A, A, B become
     * [header A, item0, item1, header B, item2]. A null or empty list is returned unchanged.
     */
    public static List<FavoriteDataHouse> getTimeHouseList(List<FavoriteDataHouse> houseList) {
        if (ComUtils.isListEmpty(houseList)) { return houseList; }

        // LinkedHashSet keeps insertion order, and re-adding an element leaves it in its first
        // position. Each middle item is added twice, once as `next` and then as `previous`, and
        // this is why it appears only once in the result.
        Set<FavoriteDataHouse> houseSet = new LinkedHashSet<>();
        FavoriteDataHouse houseHead = new FavoriteDataHouse();
        houseHead.setBuildingName(DateUtils.getBrowerTimeStampString(new Date(houseList.get(0).getLastTimeStamp())));
        houseHead.setListingId(0L);
        houseSet.add(houseHead);
        houseSet.add(houseList.get(0));

        // The bound of size - 1 keeps i + 1 in range. A one-item list skips the loop and yields
        // [header, item].
        for (int i = 0; i < houseList.size() - 1; i++) {
            FavoriteDataHouse previous = houseList.get(i);
            FavoriteDataHouse next = houseList.get(i + 1);
            String previousTimeSting = DateUtils.getBrowerTimeStampString(new Date(previous.getLastTimeStamp()));
            String nextTimeSting = DateUtils.getBrowerTimeStampString(new Date(next.getLastTimeStamp()));
            // Grouping compares the formatted strings rather than raw milliseconds, so the size of
            // each group depends on what DateUtils.getBrowerTimeStampString produces.
            if (previousTimeSting.equals(nextTimeSting)) {
                houseSet.add(previous);
                houseSet.add(next);
            } else {
                houseSet.add(previous);
                FavoriteDataHouse dateString = new FavoriteDataHouse();
                dateString.setBuildingName(nextTimeSting);
                dateString.setListingId(0L);
                houseSet.add(dateString);
                houseSet.add(next);
            }
        }

        return new ArrayList<>(houseSet);
    }

    /**
     * Uses the same header-splicing walk as getTimeHouseList, applied to FavoriteDataListing rows.
     */
    public static List<FavoriteDataListing> getTimeListingList(List<FavoriteDataListing> listingList) {
        if (ComUtils.isListEmpty(listingList)) { return listingList; }

        Set<FavoriteDataListing> listingSet = new LinkedHashSet<>();
        FavoriteDataListing dataHead = new FavoriteDataListing();
        dataHead.setBuildingName(DateUtils.getBrowerTimeStampString(new Date(listingList.get(0).getLastTimeStamp())));
        dataHead.setListingId(0L);
        listingSet.add(dataHead);
        listingSet.add(listingList.get(0));

        for (int i = 0; i < listingList.size() - 1; i++) {
            FavoriteDataListing previous = listingList.get(i);
            FavoriteDataListing next = listingList.get(i + 1);
            String previousTimeSting = DateUtils.getBrowerTimeStampString(new Date(previous.getLastTimeStamp()));
            String nextTimeSting = DateUtils.getBrowerTimeStampString(new Date(next.getLastTimeStamp()));
            if (previousTimeSting.equals(nextTimeSting)) {
                listingSet.add(previous);
                listingSet.add(next);
            } else {
                listingSet.add(previous);
                FavoriteDataListing dateString = new FavoriteDataListing();
                dateString.setBuildingName(nextTimeSting);
                dateString.setListingId(0L);
                listingSet.add(dateString);
                listingSet.add(next);
            }
        }

        return new ArrayList<>(listingSet);
    }

    /**
     * Builds a fresh row that has no primary key or timestamp; addFavorite sets those afterwards.
     * The main photo comes from getPictureURL, and both belongedRegion and regionName take
     * getRegionName.
     */
    public static final FavoriteDataHouse houseToFavoriteHouse(House house, int favoriteType) {
        FavoriteDataHouse fav = new FavoriteDataHouse();
        fav.setCityId(AppManager.getInstance().getCurrentCityId());
        fav.setListingId(house.getListingId());
        fav.setMainPhotoUrl(house.getPictureURL());
        fav.setBuildingName(house.getBuildingName());
        fav.setHouseId(house.getId());
        fav.setFavoriteType(favoriteType);
        fav.setBelongedRegion(house.getRegionName());
        fav.setFloorNo(house.getFloorNo());
        fav.setUnit(house.getUnit());
        fav.setArea(house.getArea());
        fav.setDisplayUpdated(house.getDisplayUpdated());
        fav.setHouseUv(house.getHouseUv());
        fav.setHouseUvDay30(house.getHouseUvDay30());
        fav.setDecoration(house.getDecoration());
        fav.setTotalAmount(house.getTotalAmount());
        fav.setUnitPrice(house.getUnitPrice());
        fav.setRegionName(house.getRegionName());
        fav.setParentId(house.getListingParentId());
        fav.setHousePlanCnt(house.getHousePlanCnt());
        fav.setHousePlanUrl(house.getHousePlanUrl());
        fav.setVrPictureURL(house.getVrPictureURL());
        fav.setVrURL(house.getVrURL());
        fav.setProjectId(house.getProjectId());
        fav.setVideoURL(house.getVideoURL());
        fav.setVideoPictureURL(house.getVideoPictureURL());

        // Tags are stored as a Gson JSON string because the row holds them as text. Null tags
        // leave tagText unset.
        if (house.getTags() != null) {
            Gson gson = new Gson();
            fav.setTagText(gson.toJson(house.getTags()));
        }

        // Without a nearest metro, every metro column keeps its default value.
        Metro metro = house.getNearestMetro();
        if (metro != null) {
            fav.setDistance(metro.getDistance());
            fav.setStationName(metro.getStationName());
            fav.setLineId(metro.getLineId());
            fav.setLineName(metro.getLineName());
            fav.setMetroId(metro.getMetroId());
            fav.setGotoTime(metro.getGotoTime());
        }

        return fav;
    }

    /**
     * The listing key depends on the project id. A project id above 0 keeps that project id and
     * uses getListingId(); otherwise the project id is 0 and getId() is used. For example,
     * projectId 7 with listingId 42 gives the key (7, 42), while projectId 0 with id 99 gives (0,
     * 99). FavoriteListingService queries on this pair.
     */
    public static final FavoriteDataListing listingToFavoriteListing(Listing listing, int favoriteType) {
        FavoriteDataListing data = new FavoriteDataListing();
        if (listing.getProjectId() > 0) {
            data.setProjectId(listing.getProjectId());
            data.setListingId(listing.getListingId());
        } else {
            data.setProjectId(0);
            data.setListingId(listing.getId());
        }
        data.setMainPhotoUrl(listing.getMainPhotoURL());
        data.setBuildingName(listing.getBuildingName());
        data.setRegionName(listing.getRegionName());
        data.setUpdatedAll(listing.getUpdated_all());
        data.setListingUvDay(listing.getListingUvDay30());
        data.setFavoriteType(favoriteType);
        data.setHouseCount(listing.getHouseCount());
        data.setTotalAmount(listing.getTotalAmount());
        data.setUnitPrice(listing.getUnitPrice());
        data.setUnit(listing.getUnit());
        data.setCityId(AppManager.getInstance().getCurrentCityId());

        Metro metro = listing.getNearestMetro();
        // Returns early without a metro, leaving all metro columns unset.
        if (metro == null) { return data; }

        data.setGotoTime(metro.getGotoTime());
        data.setStationName(metro.getStationName());
        data.setLineName(metro.getLineName());
        data.setMetroId(metro.getMetroId());
        data.setLineId(metro.getLineId());

        // The distance arrives as a string and is parsed with Long.valueOf. Null or empty strings
        // are skipped, and a non-numeric string throws NumberFormatException.
        if (!TextUtils.isEmpty(metro.getDistance())) {
            data.setDistance(Long.valueOf(metro.getDistance()));
        }

        return data;
    }

    /**
     * Mutates the given row in place and does not save it. It leaves cityId, houseId,
     * favoriteType, lastTimeStamp, tagText, the video fields, parentId and the house plan fields
     * untouched. The main photo comes from getMainPhoto here, not from getPictureURL.
     */
    public static final void updateFavoriteHouse(FavoriteDataHouse fav, House house) {
        fav.setListingId(house.getListingId());
        fav.setMainPhotoUrl(house.getMainPhoto());
        fav.setBuildingName(house.getBuildingName());
        fav.setBelongedRegion(house.getRegionName());
        fav.setFloorNo(house.getFloorNo());
        fav.setUnit(house.getUnit());
        fav.setArea(house.getArea());
        fav.setDisplayUpdated(house.getDisplayUpdated());
        fav.setHouseUv(house.getHouseUv());
        fav.setHouseUvDay30(house.getHouseUvDay30());
        fav.setDecoration(house.getDecoration());
        fav.setTotalAmount(house.getTotalAmount());
        fav.setUnitPrice(house.getUnitPrice());
        fav.setRegionName(house.getRegionName());
        fav.setVrURL(house.getVrURL());
        fav.setVrPictureURL(house.getVrPictureURL());
        fav.setProjectId(house.getProjectId());
        Metro metro = house.getNearestMetro();
        if (metro != null) {
            fav.setDistance(metro.getDistance());
            fav.setStationName(metro.getStationName());
            fav.setLineId(metro.getLineId());
            fav.setLineName(metro.getLineName());
            fav.setMetroId(metro.getMetroId());
            fav.setGotoTime(metro.getGotoTime());
        }
    }

    /**
     * Chooses the listing key the same way as listingToFavoriteListing, but copies the project id
     * as given instead of forcing 0. It also sets favoriteFlag from isChecked and does not refresh
     * the metro distance. Nothing is saved here.
     */
    public static final void updateFavoriteListing(FavoriteDataListing data, Listing listing, boolean isChecked) {
        if (listing.getProjectId() > 0) {
            data.setListingId(listing.getListingId());
        } else {
            data.setListingId(listing.getId());
        }
        data.setMainPhotoUrl(listing.getMainPhotoURL());
        data.setBuildingName(listing.getBuildingName());
        data.setRegionName(listing.getRegionName());
        data.setUpdatedAll(listing.getUpdated_all());
        data.setListingUvDay(listing.getListingUvDay30());
        data.setHouseCount(listing.getHouseCount());
        data.setTotalAmount(listing.getTotalAmount());
        data.setUnitPrice(listing.getUnitPrice());
        data.setUnit(listing.getUnit());
        data.setFavoriteFlag(isChecked);
        data.setProjectId(listing.getProjectId());

        Metro metro = listing.getNearestMetro();
        if (metro == null) { return; }

        data.setGotoTime(metro.getGotoTime());
        data.setStationName(metro.getStationName());
        data.setLineName(metro.getLineName());
        data.setMetroId(metro.getMetroId());
        data.setLineId(metro.getLineId());
    }
}
