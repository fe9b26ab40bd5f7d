/*
 * Decodes one JSON payload into banners, themes and up to three typed item lists. Each non-empty
 * list is wrapped in a ListData, and its label is appended to listNameList in the same step, so
 * both lists share indices. decode() also fills themeNameList from themeList in order, and
 * getNameList picks one of these two name lists. Arg fields are shared by Banner and Theme.Item,
 * whose type string getArgType maps to a HomeType constant. The nested decoders read strings with
 * optString, so missing keys become empty strings rather than null.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.simpleRent.engine.URLManager;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.json.JSONObject;

@Data
public class Home implements Serializable, DecodeInterface {


    /**
     * decode() appends to this list rather than replacing it.
     */
    public List<Banner> bannerList = new ArrayList<>();
    public List<Theme> themeList = new ArrayList<>();
    /**
     * Same order as themeList; a theme with a null name adds an empty string, so indices stay
     * aligned.
     */
    public List<String> themeNameList = new ArrayList<>();            //用于存储theme名字
    /**
     * Labels for listData, index for index.
     */
    public List<String> listNameList = new ArrayList<>();
    public List<ListData> listData = new ArrayList<>();
    public String hash;

    /**
     * Type 0 selects the theme names; every other value, negatives included, selects the
     * list-section labels.
     */
    public List<String> getNameList(int type) {
        if (type == 0) {
            return themeNameList;
        }
        return listNameList;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // A null payload leaves every field as it was.
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("bannerList")) {
            // A null result from the decoder adds no banners.
            List<Banner> list = JSONUtil.decodeJSONArray(jsonObject.optJSONArray("bannerList"), Banner.class);
            if (list != null) {
                bannerList.addAll(list);
            }
        }
        if (jsonObject.has("themeList")) {
            // Unlike bannerList, themeList is replaced outright, and it becomes null if the
            // decoder returns null; the next check guards that.
            themeList = JSONUtil.decodeJSONArray(jsonObject.optJSONArray("themeList"), Theme.class);
        }
        // This loop runs whenever themeList is non-null, key present or not, and appends without
        // clearing themeNameList first.
        if (themeList != null) {
            for (Theme theme : themeList) {
                if (theme.getName() == null) {
                    themeNameList.add("");
                } else {
                    themeNameList.add(theme.getName());
                }
            }
        }
        if (jsonObject.has("houseList")) {
            // A raw List is used because ListData.list is untyped. A null or empty result adds
            // neither a section nor a label, so between zero and three sections exist.
            List list = JSONUtil.decodeJSONArray(jsonObject.optJSONArray("houseList"), House.class);
            if (list != null && list.size() > 0) {
                // Type 0 marks House items. For example, if houseList is empty and listingList has
                // items, listData holds one entry of type 1 at index 0, with its label at index 0
                // of listNameList.
                ListData listData = new ListData();
                listData.setType(0);
                listData.setList(list);
                this.listData.add(listData);
                listNameList.add("写字楼");
            }
        }
        if (jsonObject.has("listingList")) {
            List list = JSONUtil.decodeJSONArray(jsonObject.optJSONArray("listingList"), Listing.class);
            if (list != null && list.size() > 0) {
                ListData listData = new ListData();
                listData.setType(1);
                listData.setList(list);
                this.listData.add(listData);
                listNameList.add("热门大厦");
            }
        }
        if (jsonObject.has("businessList")) {
            // businessList items are decoded as Listing, like listingList, and are told apart only
            // by section type 2.
            List list = JSONUtil.decodeJSONArray(jsonObject.optJSONArray("businessList"), Listing.class);
            if (list != null && list.size() > 0) {
                ListData listData = new ListData();
                listData.setType(2);
                listData.setList(list);
                this.listData.add(listData);
                listNameList.add("联合办公");
            }

        }
        // hash keeps its earlier value when the key is absent.
        if (jsonObject.has("hash")) {
            hash = jsonObject.optString("hash");
        }


    }

    /**
     * Exact, case-sensitive match. Null or any other string gives Type_UnKnown; for example
     * "houseDetail" gives 5 but "HouseDetail" gives 0.
     */
    public static int getArgType(String type) {
        if (type == null) {
            return HomeType.Type_UnKnown;
        }
        if (type.equals("listingList")) {
            return HomeType.Type_Listing_List;
        } else if (type.equals("listingDetail")) {
            return HomeType.Type_Listing_Detail;
        } else if (type.equals("houseList")) {
            return HomeType.Type_House_List;
        } else if (type.equals("houseDetail")) {
            return HomeType.Type_House_Detail;
        } else if (type.equals("businessList")) {
            return HomeType.Type_Business_List;
        } else if (type.equals("h5")) {
            return HomeType.Type_H5;
        }
        return HomeType.Type_UnKnown;
    }

    /**
     * Fields shared by Banner and Theme.Item; getArgType turns type into a HomeType constant.
     */
    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class Arg {
        public String type;
        public String url;
        public JSONObject args;
        public String title;

        public int getArgType() {
            return Home.getArgType(type);
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class Banner extends Arg implements Serializable, DecodeInterface {
        public String pic;
        public String subtitle;


        /**
         * Joins the base photo URL and pic by plain concatenation. After decode, pic is at least
         * an empty string, which yields the base URL alone.
         */
        public String getPicUrl() {
            return URLManager.sharedInstance().getBasePhotoURL() + pic;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            this.pic = jsonObject.optString("pic");
            this.subtitle = jsonObject.optString("subtitle");
            this.setTitle(jsonObject.optString("title"));
            this.setType(jsonObject.optString("type"));
            this.setUrl(jsonObject.optString("url"));
            // optJSONObject gives null when args is missing or not an object, so args may be null.
            this.setArgs(jsonObject.optJSONObject("args"));
        }
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class Theme implements Serializable, DecodeInterface {
        public List<Item> list = new ArrayList<>();
        public String name;

        @Override
        public void decode(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            this.name = jsonObject.optString("name");
            // The item list is replaced, and it becomes null if the decoder returns null.
            this.list = JSONUtil.decodeJSONArray(jsonObject.optJSONArray("list"), Item.class);
        }


        @EqualsAndHashCode(callSuper = false)
        @Data
        public static class Item extends Arg implements Serializable, DecodeInterface {
            public String pic;


            @Override
            public void decode(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                this.pic = jsonObject.optString("pic");
                this.setTitle(jsonObject.optString("title"));
                this.setType(jsonObject.optString("type"));
                this.setUrl(jsonObject.optString("url"));
                this.setArgs(jsonObject.optJSONObject("args"));
            }

        }
    }


    /**
     * A non-static inner class, so each instance holds a reference to its Home. Home.decode fills
     * it through setters; its own decode does nothing.
     */
    @Data
    public class ListData implements Serializable, DecodeInterface {
        public List list;
        public int type;

        @Override
        public void decode(JSONObject jsonObject) {

        }
    }


    /**
     * Values returned by getArgType; 0 is the fallback for unrecognised types.
     */
    public static final class HomeType {
        public static final int Type_UnKnown = 0;
        public static final int Type_Listing_List = 1;
        public static final int Type_House_List = 2;
        public static final int Type_Business_List = 3;
        public static final int Type_Listing_Detail = 4;
        public static final int Type_House_Detail = 5;
        public static final int Type_H5 = 6;
    }


}
