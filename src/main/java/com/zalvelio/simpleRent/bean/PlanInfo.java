/*
 * Decodes a JSON payload into a plan record holding one plan picture, a list of photo categories,
 * three user counters and a user profile. The counters come from a nested "user" object and the
 * profile from "user.userInfo" inside it. The nested types read their own fields with optInt and
 * optString, so missing keys give 0 or an empty string. Category can also be written to and
 * rebuilt from an Android Parcel.
 */
package com.zalvelio.simpleRent.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.json.JSONObject;

@Data
public class PlanInfo implements DecodeInterface {

    public HousePlan housePlan;
    public User user;//用户信息
    public int houseCount;
    public int orderTotal;
    public int signTotal;
    public List<Category> categories = new ArrayList<>();

    /**
     * Falls back to an empty string when no housePlan has been decoded, so callers get a non-null
     * value for a missing plan.
     */
    public String planURL() {
        return housePlan != null ? housePlan.pictureURL : "";
    }

    @Override
    public void decode(JSONObject data) {
        if (data == null) {
            return;
        }
        // Each key is checked first, so a field whose key is absent keeps its previous value.
        // categories takes whatever decodeJSONArray returns; if that is null, getCategories
        // re-creates an empty list.
        if (data.has("housePlan")) {
            housePlan = JSONUtil.decodeJSONObject(data.optJSONObject("housePlan"), HousePlan.class);
        }
        if (data.has("photoCategories")) {
            categories = JSONUtil.decodeJSONArray(data.optJSONArray("photoCategories"), Category.class);
        }
        // optJSONObject yields null when "user" is missing or not an object, so in that case all
        // four user fields keep their prior values.
        if (data.optJSONObject("user") != null) {
            JSONObject cObj = data.optJSONObject("user");
            houseCount = cObj.optInt("houseCount");
            orderTotal = cObj.optInt("orderTotal");
            signTotal = cObj.optInt("signTotal");
            if (cObj.has("userInfo")) {
                user = JSONUtil.decodeJSONObject(cObj.optJSONObject("userInfo"), User.class);
            }
        }
    }

    /**
     * Replaces a null list with an empty one, so callers can iterate without a null check. Because
     * this getter is written by hand, Lombok does not generate its own.
     */
    public List<Category> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    @Data
    public static class HousePlan implements DecodeInterface {
        public int cIndex;
        public int id;
        public int photoType;
        public String pictureURL;
        public String roomName;
        public int uid;

        @Override
        public void decode(JSONObject data) {
            if (data == null) {
                return;
            }
            cIndex = data.optInt("cIndex");
            id = data.optInt("id");
            photoType = data.optInt("photoType");
            pictureURL = data.optString("pictureURL");
            roomName = data.optString("roomName");
            uid = data.optInt("uid");
        }
    }

    @Data
    public static class Category implements DecodeInterface, Parcelable {
        public int count;
        public String name;
        public int pIndex;

        public Category() {
        }

        @Override
        public void decode(JSONObject data) {
            if (data == null) {
                return;
            }
            count = data.optInt("count");
            name = data.optString("name");
            pIndex = data.optInt("pIndex");
        }

        /**
         * Reads fields in the same order writeToParcel writes them (count, name, pIndex). Changing
         * the order on only one side mixes up the values.
         */
        public Category(Parcel in) {
            count = in.readInt();
            name = in.readString();
            pIndex = in.readInt();
        }

        /**
         * Android uses CREATOR to rebuild Category objects and arrays from a Parcel.
         */
        public static final Creator<Category> CREATOR = new Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
            dest.writeString(name);
            dest.writeInt(pIndex);
        }

        @Override
        public int describeContents() {
            // Zero means the parcelled contents carry no file descriptors.
            return 0;
        }
    }
}
