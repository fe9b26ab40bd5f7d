/*
 * Holds the data for a house detail page: the listing, similar houses, photo categories,
 * floor-plan picture and user sign data. The plain setters fill some fields, while setPlanInfo
 * parses a JSON object into the plan URL, sign data and photo categories and counts the categories
 * that are shown.
 */
package com.zalvelio.simpleRent.model.http.entity;

import com.zalvelio.simpleRent.bean.DecodeInterface;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.SignInfo;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseDetail
{
    /**
     * Number of photo categories other than "未命名" and "户型图". setPlanInfo adds to the current value
     * rather than resetting it.
     */
    private int categoryCount;
    private Listing listing;
    private List<PhotoCategory> photoCategories;
    private List<House> similarHouse;
    private SignInfo.SignData planData;
    private String planPictureURL;

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int value) {
        this.categoryCount = value;
    }

    public Listing getListing() {
        return this.listing;
    }

    public void setPhotoCategories(List<PhotoCategory> list) {
        this.photoCategories = list;
    }

    public List<PhotoCategory> getPhotoCategories() {
        return this.photoCategories;
    }

    public void setListing(Listing value) {
        this.listing = value;
    }

    public List<House> getSimilarHouse() {
        return this.similarHouse;
    }

    public void setSimilarHouse(List<House> list) {
        this.similarHouse = list;
    }

    public SignInfo.SignData getPlanData() {
        return this.planData;
    }

    public String getPlanPictureURL() {
        return this.planPictureURL;
    }

    /**
     * The keys "housePlan", "user" and "photoCategories" are read independently, so a missing key
     * leaves only its own field unchanged. A null argument changes nothing.
     */
    public void setPlanInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject planObject = jsonObject.optJSONObject("housePlan");
            if (planObject != null) {
                // org.json's optString yields "" when "pictureURL" is absent.
                this.planPictureURL = planObject.optString("pictureURL");
            }
            JSONObject signObject = jsonObject.optJSONObject("user");
            if (signObject != null) {
                this.planData = JSONUtil.decodeJSONObject(signObject, SignInfo.SignData.class);
            }
            JSONArray jSONArray = jsonObject.optJSONArray("photoCategories");
            if (jSONArray != null) {
                // Replaces any list set earlier through setPhotoCategories.
                this.photoCategories = JSONUtil.decodeJSONArray(jSONArray, PhotoCategory.class);
                // Example: categories named "未命名", "户型图" and "客厅" add 1 to categoryCount; a
                // category with a null name would throw here.
                for(int i = 0; i < this.photoCategories.size(); i++) {
                    PhotoCategory catetory = (PhotoCategory)this.photoCategories.get(i);
                    if (!catetory.name.equals("未命名") && !catetory.name.equals("户型图")) {
                        this.categoryCount += 1;
                    }
                }
            }
        }
    }

    /**
     * One photo category: its display name and number of photos. decode takes "name" and "count",
     * with org.json defaults of "" and 0 when they are absent.
     */
    public static class PhotoCategory implements DecodeInterface {
        private int count;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.name = jsonObject.optString("name");
                this.count = jsonObject.optInt("count");
            }
        }
    }
}
