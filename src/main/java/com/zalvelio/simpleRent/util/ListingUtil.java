/*
 * Static helpers that turn listing data into pieces ready for display. They decode listings and
 * map points from JSON, group a listing's houses into area buckets keyed by an integer index,
 * build ordered key/value description rows for the building, office and listing panels, and format
 * prices. The area grouping reads the AreaConfig from ConfigManager, and listings with a parent id
 * are handed to getParentAreaItemList instead. Description rows come straight from Listing
 * getters, and a row is added only when its field has text. Nothing is cached, so every call
 * builds new collections.
 */
package com.zalvelio.simpleRent.util;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.zalvelio.simpleRent.bean.AroundTag;
import com.zalvelio.simpleRent.bean.DescriptionEntry;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.configure.AreaConfig;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.ConfigManager;
import com.zalvelio.simpleRent.view.activity.map.MapListing;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingUtil {

    public static final String TAG = "ListingUtil";

    /**
     * Returns null rather than an empty list when the array is null or has no elements, so callers
     * must check for null. Entries that optInt cannot read as a number fall back to -1, and
     * negative values are dropped along with them; for example [3, -2, "x", 7] gives [3, 7].
     */
    public static List<Integer> decodeIntegerArray(JSONArray array)
    {
        if (array == null || array.length() <= 0) {
            return null;
        }

        List<Integer> itemList = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            int item = array.optInt(i, -1);
            if (item >= 0) {
                itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * Formats with the default locale, at most two fraction digits and no digit grouping, then
     * appends one trailing space. For example 12345.678 becomes "12345.68 " and 5.0 becomes "5 ".
     */
    public static String formatPrice(double price)
    {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setGroupingSize(0);
        return decimalFormat.format(price) + " ";
    }

    /**
     * Returns a map whose key 0 holds the combined list and whose other keys are area bucket
     * indexes. When the listing has no houses, or when AreaConfig is not available, the map is
     * empty.
     */
    public static Map<Integer, List<House>> generateAreaTypeList(Listing listing) {
        Map<Integer, List<House>> areaItemList = new HashMap<>();
        List<House> houseLst = listing.getHouses();

        //项目
        if (listing.getParentId() > 0) {
            // A listing with a parent id is grouped by rent type and PNum index, not by area.
            areaItemList = getParentAreaItemList(listing.getHouses());
        } else if (houseLst == null || houseLst.isEmpty()){
            //do nothing
        } else {
            AreaConfig areaConfig = (AreaConfig) ConfigManager.getInstance().getConfigByClass(AreaConfig.class);
            if (areaConfig != null) {
                areaItemList.clear();

                List<House> allList = new ArrayList<>();
                // Key 0 is reserved for the combined list, and it fills in the same loop as the
                // area buckets.
                areaItemList.put(0, allList);

                for (int i = 0; i < houseLst.size(); i++) {
                    House house = houseLst.get(i);

                    // A bucket is created before the business filter below runs. For a listing
                    // that is not a business listing, a business house still makes its area key
                    // present, even though the house is not added to that bucket.
                    int areaIndex = areaConfig.getAreaIndex((float) house.getArea());
                    List<House> areaList = areaItemList.get(areaIndex);
                    if (areaList == null) {
                        areaList = new ArrayList<>();
                        areaItemList.put(areaIndex, areaList);
                    }

                    // A business listing keeps every house. Any other listing keeps only houses
                    // that are not business houses.
                    if (listing.isBusiness()) {
                        areaList.add(house);
                        allList.add(house);
                    } else if (!house.isBusiness()) {
                        areaList.add(house);
                        allList.add(house);
                    }
                }

                // When the map holds at most the combined list and one other key, key 1 is
                // removed. For example, if every house falls in area index 1, the map {0, 1}
                // shrinks to {0}, so only the combined list is left. If that single bucket has
                // another index, the removal does nothing.
                if (areaItemList.size() <= 2) {
                    areaItemList.remove(1);
                }

            }
        }
        return areaItemList;
    }

    public static List<AroundTag> getAroundTags()
    {
        // The list is new on every call, so the isEmpty check always passes. Each call therefore
        // returns four new tags with types 1 to 4 in a fixed order. Each query joins its search
        // terms with "$".
        List<AroundTag> tagList = new ArrayList<>();

        if (tagList.isEmpty()) {
            AroundTag trafficTag = new AroundTag();
            trafficTag.setQuery("地铁$公交站");
            trafficTag.setType(1);
            trafficTag.setTitle("地铁/公交站");
            trafficTag.setMainTitle("交通(地铁、公交站)");

            AroundTag cateringTag = new AroundTag();
            cateringTag.setQuery("快餐$餐馆");
            cateringTag.setType(2);
            cateringTag.setMainTitle("快餐");
            cateringTag.setTitle("快餐/餐厅");

            AroundTag bankTag = new AroundTag();
            bankTag.setTitle("银行/ATM");
            bankTag.setType(3);
            bankTag.setQuery("银行$ATM");
            bankTag.setMainTitle("银行");

            AroundTag hotelTag = new AroundTag();
            hotelTag.setTitle("酒店");
            hotelTag.setType(4);
            hotelTag.setMainTitle("酒店");
            hotelTag.setQuery("酒店");

            tagList.add(trafficTag);
            tagList.add(cateringTag);
            tagList.add(bankTag);
            tagList.add(hotelTag);
        }

        return tagList;
    }

    /**
     *  楼宇介绍参数
     */
    public static List<DescriptionEntry> getBuildingIntroEntryList(Listing listing)
    {
        // Each entry starts with "-" as its value, but it is added only when the listing field has
        // text. The "-" placeholder therefore never reaches the returned list, and the rows keep
        // the order they are built in.
        List<DescriptionEntry> descList = new ArrayList<>();

        DescriptionEntry groundInfo = new DescriptionEntry();
        groundInfo.key = "竣工时间";
        groundInfo.value = "-";
        if (!TextUtils.isEmpty(listing.getCompleted())) {
            groundInfo.value = listing.getCompleted();
            descList.add(groundInfo);
        }

        DescriptionEntry addressInfo = new DescriptionEntry();
        addressInfo.key = "地理位置";
        addressInfo.value = "-";
        if (!TextUtils.isEmpty(listing.getAddress())) {
            addressInfo.value = listing.getAddress();
            descList.add(addressInfo);
        }

        DescriptionEntry floorHeightInfo = new DescriptionEntry();
        floorHeightInfo.key = "层高";
        floorHeightInfo.value = "-";
        if (!TextUtils.isEmpty(listing.getFloorHeight())) {
            floorHeightInfo.value = listing.getFloorHeight();
            descList.add(floorHeightInfo);
        }

        DescriptionEntry totalFloorInfo = new DescriptionEntry();
        totalFloorInfo.key = "层数";
        totalFloorInfo.value = "-";
        if (!TextUtils.isEmpty(listing.getFloorDesc())) {
            totalFloorInfo.value = listing.getFloorDesc();
            descList.add(totalFloorInfo);
        }

        DescriptionEntry managementEntry = new DescriptionEntry();
        managementEntry.key = "物业";
        managementEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getManageInfo())) {
            managementEntry.value = listing.getManageInfo();
            descList.add(managementEntry);
        }

        DescriptionEntry managementFeeEntry = new DescriptionEntry();
        managementFeeEntry.key = "物业费";
        managementFeeEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getManageFee())) {
            // For listings with a project id, the fee text is parsed with Float.valueOf. Text that
            // is not numeric throws NumberFormatException. The parsed value is passed to
            // StringUtil.getDigitText with 2, and the unit text that ConfigEngine returns for the
            // manage unit is appended to it.
            if (listing.getProjectId() > 0) {
                String priceUnit = ConfigEngine.shareInstance().priceUnit(listing.getManageUnit());
                managementFeeEntry.value = String.format("%s%s", StringUtil.getDigitText(Float.valueOf(listing.getManageFee()), 2), priceUnit);
            } else {
                managementFeeEntry.value = listing.getManageFee();
            }
            descList.add(managementFeeEntry);
        }

        DescriptionEntry parkInfoEntry = new DescriptionEntry();
        parkInfoEntry.key = "车位";
        parkInfoEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getParkingInfo())) {
            parkInfoEntry.value = listing.getParkingInfo();
            descList.add(parkInfoEntry);
        }

        DescriptionEntry parkingFeeEntry = new DescriptionEntry();
        parkingFeeEntry.key = "车位月租金";
        parkingFeeEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getParkingFee())) {
            parkingFeeEntry.value = listing.getParkingFee();
            descList.add(parkingFeeEntry);
        }

        DescriptionEntry acInfo = new DescriptionEntry();
        acInfo.key = "空调";
        acInfo.value = "-";
        if (!TextUtils.isEmpty(listing.getAirConditioning())) {
            acInfo.value = listing.getAirConditioning();
            descList.add(acInfo);
        }

        DescriptionEntry acFeeInfo = new DescriptionEntry();
        acFeeInfo.key = "空调费";
        acFeeInfo.value = "-";
        // Here isStringValid is used instead of TextUtils.isEmpty, so the literal text "null" is
        // also left out.
        if (isStringValid(listing.getAirConditionFee())) {
            acFeeInfo.value = listing.getAirConditionFee();
            descList.add(acFeeInfo);
        }

        DescriptionEntry acOpenTimerInfo = new DescriptionEntry();
        acOpenTimerInfo.key = "空调开放时长";
        acOpenTimerInfo.value = "-";
        if (!TextUtils.isEmpty(listing.getAirConditionOpenTime())) {
            acOpenTimerInfo.value = listing.getAirConditionOpenTime();
            descList.add(acOpenTimerInfo);
        }

        DescriptionEntry elevatorEntry = new DescriptionEntry();
        elevatorEntry.key = "电梯";
        elevatorEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getElevator())) {
            elevatorEntry.value = listing.getElevator();
            descList.add(elevatorEntry);
        }

        DescriptionEntry wlanEntry = new DescriptionEntry();
        wlanEntry.key = "网络";
        wlanEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getNetworkOperator())) {
            wlanEntry.value = listing.getNetworkOperator();
            descList.add(wlanEntry);
        }

        //入驻企业
        DescriptionEntry joinCompanyEntry = new DescriptionEntry();
        joinCompanyEntry.key = "入驻企业";
        joinCompanyEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getJoinCompany())) {
            joinCompanyEntry.value = listing.getJoinCompany();
            descList.add(joinCompanyEntry);
        }

        return descList;
    }

    /**
     * 办公室介绍参数
     */
    public static List<DescriptionEntry> getBusinessIntroEntryList(Listing listing)
    {
        // Builds five office rows: decoration style, privacy, reception, meeting room and resident
        // companies. As in the building list, only fields with text are added, and the "-" default
        // is never returned.
        List<DescriptionEntry> entryList = new ArrayList<>();
        
        //装修风格
        DescriptionEntry styleEntry = new DescriptionEntry();
        styleEntry.key = "装修风格";
        styleEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getBusinessDecorationName())) {
            styleEntry.value = listing.getBusinessDecorationName();
            entryList.add(styleEntry);
        }

        //办公私密性
        DescriptionEntry privateEntry = new DescriptionEntry();
        privateEntry.key = "办公私密性";
        privateEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getOfficePrivacy())) {
            privateEntry.value = listing.getOfficePrivacy();
            entryList.add(privateEntry);
        }

        //前台
        DescriptionEntry receptionistEntry = new DescriptionEntry();
        receptionistEntry.key = "前台";
        receptionistEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getReceptionist())) {
            receptionistEntry.value = listing.getReceptionist();
            entryList.add(receptionistEntry);
        }

        //会议室
        DescriptionEntry meetingEntry = new DescriptionEntry();
        meetingEntry.key = "会议室";
        meetingEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getMeetingRoom())) {
            meetingEntry.value = listing.getMeetingRoom();
            entryList.add(meetingEntry);
        }

        //入驻企业
        DescriptionEntry joinCompanyEntry = new DescriptionEntry();
        joinCompanyEntry.key = "入驻企业";
        joinCompanyEntry.value = "-";
        if (!TextUtils.isEmpty(listing.getJoinCompany())) {
            joinCompanyEntry.value = listing.getJoinCompany();
            entryList.add(joinCompanyEntry);
        }

        return entryList;
    }

    /**
     * 办公室介绍参数
     * @param listing 楼源信息
     */
    public static List<DescriptionEntry> getListingInfo(Listing listing)
    {
        // Builds the rows straight from the values and adds only non-empty ones. The floor row
        // uses getFloorString and the fee row uses manageFeeText, where the building list uses
        // floor description and the raw fee. The air-conditioning fee is checked only with
        // TextUtils.isEmpty, so the text "null" would be shown.
        List<DescriptionEntry> entryList = new ArrayList<>();
        if (!TextUtils.isEmpty(listing.getFloorHeight())) {
            entryList.add(new DescriptionEntry("层高", listing.getFloorHeight()));
        }
        if (!TextUtils.isEmpty(listing.getFloorString())) {
            entryList.add(new DescriptionEntry("楼层", listing.getFloorString()));
        }
        if (!TextUtils.isEmpty(listing.getManageInfo())) {
            entryList.add(new DescriptionEntry("物业", listing.getManageInfo()));
        }
        if (!TextUtils.isEmpty(listing.manageFeeText())) {
            entryList.add(new DescriptionEntry("物业费", listing.manageFeeText()));
        }

        if (!TextUtils.isEmpty(listing.getParkingInfo())) {
            entryList.add(new DescriptionEntry("车位", listing.getParkingInfo()));
        }
        if (!TextUtils.isEmpty(listing.getParkingFee())) {
            entryList.add(new DescriptionEntry("车位月租金", listing.getParkingFee()));
        }
        if (!TextUtils.isEmpty(listing.getAirConditioning())) {
            entryList.add(new DescriptionEntry("空调", listing.getAirConditioning()));
        }
        if (!TextUtils.isEmpty(listing.getAirConditionFee())) {
            entryList.add(new DescriptionEntry("空调费", listing.getAirConditionFee()));
        }
        if (!TextUtils.isEmpty(listing.getAirConditionOpenTime())) {
            entryList.add(new DescriptionEntry("空调开放时长", listing.getAirConditionOpenTime()));
        }
        if (!TextUtils.isEmpty(listing.getElevator())) {
            entryList.add(new DescriptionEntry("电梯", listing.getElevator()));
        }

        if (!TextUtils.isEmpty(listing.getNetworkOperator())) {
            entryList.add(new DescriptionEntry("网络", listing.getNetworkOperator()));
        }
        if (!TextUtils.isEmpty(listing.getJoinCompany())) {
            entryList.add(new DescriptionEntry("入驻企业", listing.getJoinCompany()));
        }
        return entryList;
    }

    /**
     * Above 10000, the price is expressed in ten-thousands and rounded to two decimals. For
     * example, 123456 gives 123456 * 100 / 10000 = 1234.56, which rounds to 1235 and is divided by
     * 100.0 to give 12.35. At or below 10000 it is rounded to a whole number, so 9999.6 gives
     * 10000 while keeping the smaller unit. Pair it with getTotalUnit, which uses the same
     * threshold.
     */
    public static double getTotalPrice(double price)
    {
        double totalPrice = 0;
        if (price > 10000) {
            totalPrice = Math.round(price * 100 / 10000) / 100.0;
        } else {
            totalPrice = Math.round(price);
        }
        return totalPrice;
    }

    /**
     * Uses the same strict "> 10000" threshold as getTotalPrice, so the number and the unit always
     * match; exactly 10000 stays in the plain unit.
     */
    public static String getTotalUnit(double price)
    {
        if (price > 10000) {
            return "万元/月";
        } else {
            return "元/月";
        }
    }

    public static Listing getListingWithJSONObject(JSONObject object) throws JSONException
    {
        // The detail fields are decoded on top of the base fields, and generateDescriptionList is
        // called only after both decode steps.
        Listing listing = new Listing();
        listing.decodeBaseInfo(object);
        listing.decodeDetailInfo(object);
        listing.generateDescriptionList();

        // The parent is decoded with decodeAll only when the listing has a parent id and the JSON
        // holds a "parentListing" object. Otherwise the parent stays unset.
        if (listing.getParentId() > 0) {
            JSONObject parentObj = object.optJSONObject("parentListing");
            if (parentObj != null) {
                Listing parentListing = new Listing();
                parentListing.decodeAll(parentObj);
                listing.setParentListing(parentListing);
            }
        }

        return listing;
    }

    /**
     * Each field is optional and is left at its default when its key is absent. When "id" is
     * present but cannot be read as an int, getInt throws JSONException. Latitude and longitude
     * are kept as strings.
     */
    public static MapListing getMapListingWithJSONObject(JSONObject object) throws JSONException
    {
        MapListing mapListing = new MapListing();
        if (object.has("id")) {
            mapListing.setListingId(object.getInt("id"));
        }
        if (object.has("latitude")) {
            mapListing.setLatitude(object.getString("latitude"));
        }
        if (object.has("longitude")) {
            mapListing.setLongitude(object.getString("longitude"));
        }
        return mapListing;
    }

    /**
     * Key 0 starts as a copy of the whole list. Houses with rent type 1 go under key -1, and every
     * other house goes under its PNum index. A null list gives an empty map, not a map with an
     * empty key 0.
     */
    public static HashMap<Integer, List<House>> getParentAreaItemList(List<House> houseList) {
        HashMap<Integer, List<House>> areaItemList = new HashMap<>();

        if (houseList == null) {
            return areaItemList;
        }

        List<House> allList = new ArrayList<>(houseList);
        areaItemList.put(0, allList);

        for (int i = 0; i < houseList.size(); i++) {
            House item = houseList.get(i);

            int areaIndex = 0;
            if (item.getRentType() == 1) {
                areaIndex = -1;
            } else {
                areaIndex = item.getPNumIndex();
            }
            List<House> itemList = areaItemList.get(areaIndex);
            if (!areaItemList.containsKey(areaIndex) && itemList == null) {
                itemList = new ArrayList<>();
                areaItemList.put(areaIndex, itemList);
            }

            itemList.add(item);
        }

        return areaItemList;
    }

    /**
     * Despite its name, the result is the intersection by id: it keeps the houses from the second
     * list whose id also appears in the first list, in the second list's order, using the second
     * list's instances. Only the map keys are used. A null list on either side gives an empty
     * result, and duplicate ids in the second list are all kept.
     */
    public static List<House> mergeHouse(List<House> alreadyHouses, List<House> houses) {
        Map<Integer, Integer> alreadyHouseMap = new HashMap<>();
        List<House> merged = new ArrayList<>();
        if (alreadyHouses != null) {
            for (House alreadyHouse : alreadyHouses) {
                alreadyHouseMap.put(alreadyHouse.getId(), alreadyHouse.getId());
            }
        }
        if (houses != null) {
            for (House house : houses) {
                if (alreadyHouseMap.containsKey(house.getId())) {
                    merged.add(house);
                }
            }
        }
        return merged;
    }

    public static boolean isStringValid(String string)
    {
        // Rejects null, the empty string and the exact lowercase text "null"; "NULL" passes.
        return string != null && !string.isEmpty() && !string.equals("null");
    }

    /**
     * Every listing kept in the local listing table.
     */
    public static List<Listing> getAllListing()
    {
        // Runs an ActiveAndroid Select over the Listing model with no where clause and no
        // ordering.
        return new Select().from(Listing.class).execute();
    }
}
