/*
 * Holds the basic facts of a building, filled from a JSON object by the constructor; missing keys
 * leave 0 or an empty string.
 */
package com.zalvelio.simpleRent.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 楼盘基本信息, as a home-page hot listing carries it.
 */
public class BuildingInfoBase implements Serializable {

    public static final long serialVersionUID = 1L;

    public int id;
    public int listingId;
    public String title;
    public String buildingName;
    public String description;
    public String mainPhotoURL;
    public String regionName;

    /**
     * Leaves every field at 0 or null.
     */
    public BuildingInfoBase() {
    }

    public BuildingInfoBase(JSONObject jsonObject) {
        // A null object gives the same empty state as the no-arg constructor.
        if (jsonObject == null) {
            return;
        }
        id = jsonObject.optInt("id");
        // When the object has no listingId, the id is reused: an object with only id 7 gives
        // listingId 7.
        listingId = jsonObject.optInt("listingId", id);
        title = jsonObject.optString("title");
        buildingName = jsonObject.optString("buildingName");
        // description is read from the description key, then from desc when that key is absent,
        // then falls back to an empty string.
        description = jsonObject.optString("description", jsonObject.optString("desc"));
        mainPhotoURL = jsonObject.optString("mainPhotoURL");
        regionName = jsonObject.optString("regionName");
    }

    public int getId() {
        return id;
    }

    public int getListingId() {
        return listingId;
    }

    public String getTitle() {
        return title;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getDescription() {
        return description;
    }

    public String getMainPhotoURL() {
        return mainPhotoURL;
    }

    public void setMainPhotoURL(String mainPhotoURL) {
        this.mainPhotoURL = mainPhotoURL;
    }

    public String getRegionName() {
        return regionName;
    }

    @Override
    public String toString() {
        // Lists only the id, the title and the photo URL.
        return "BuildingInfoBase{id=" + id + ", title=" + title + ", mainPhotoURL=" + mainPhotoURL + "}";
    }
}
