/*
 * Holds one listing decoded from a server JSON object and turns its fields into display text for
 * the Android UI. decodeBaseInfo fills identity, price, location and the houses list.
 * decodeDetailInfo then fills descriptive fields, photos, the parent listing and the seat/non-seat
 * summary, and it reads the projectId and houses left by the base pass, so decodeAll runs the two
 * passes in that order. The price, area and count formatters build SpannableStringBuilder text
 * from unitPrice, totalAmount, houses and the unit text ConfigEngine gives for a unit id; values
 * at or below zero are replaced by the fixed texts "面议" or "免费". Java serialization carries the
 * transient company JSON as a string, and equals, hashCode and toString read through getters, two
 * of which fill empty fields on first use.
 */
package com.zalvelio.simpleRent.bean;

import app.text.format.util.RangeTextFormatter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.baidu.mapapi.model.LatLng;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.core.util.RegUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.util.DateUtils;
import com.zalvelio.simpleRent.util.JSONUtil;
import com.zalvelio.simpleRent.util.ListingUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * decode, the DecodeInterface entry point, runs only the base pass. Callers that need address,
 * photos, seat summary or parent listing must use decodeAll, or call decodeDetailInfo after
 * decodeBaseInfo.
 */
public class Listing implements Serializable, DecodeInterface {

    public static final String TAG = Listing.class.getSimpleName();
    /**
     * Java serialization checks this value when reading a stored Listing; changing it makes
     * previously written streams fail with InvalidClassException.
     */
    public static final long serialVersionUID = 2735883241728927903L;

    public int id;
    public int parentId;
    public String title;
    /**
     * Filled only by decodeDetailInfo from "building", so it stays 0 on a base-only decode.
     */
    public int building;
    public String buildingName;
    public int buildingType;
    public int region;
    public String regionName;
    public String address;
    /**
     * Both coordinates are kept as the raw strings from the response and are parsed only in
     * getLatLng; getLocationUrl inserts them unparsed.
     */
    public String longitude;
    public String latitude;
    public int hardware;
    /**
     * Decoded with JSONObject.optDouble, so a response without "area" leaves NaN here rather than
     * 0.
     */
    public double area;
    /**
     * Drives most price formatters: a value at or below -1 shows "面议", a value above -1 up to 0
     * shows "免费", and a positive value is printed with at most two decimals. The base pass
     * replaces it only when "unitPrice" is present; the detail pass overwrites it from
     * "minUnitPrice" when projectId is positive.
     */
    public float unitPrice;
    public float avgPrice;
    /**
     * Unit id handed to ConfigEngine.priceUnit to get the unit text that follows a price.
     */
    public int unit;
    public int seat;
    public int decoration;
    public int favorite;
    public int listingUvDay30;
    public Metro nearestMetro;
    /**
     * Filled by decodeDetailInfo with a fresh Listing that runs both decode passes on the nested
     * "parentListing" object.
     */
    public Listing parentListing;
    public String metroInfo;
    public String metroInfo2;
    public String metroInfo3;
    /**
     * getUpdateTimeString multiplies it by 1000 before formatting; when projectId is positive the
     * base pass replaces it with updated.
     */
    public long updated_all;
    /**
     * Count from the response; getPriceSpannableString uses it, not the size of houses, to decide
     * whether "起" follows the unit.
     */
    public int houseCount;
    public String mainPhotoURL;
    public int photoCount;
    public String completed;
    public String manageInfo;
    public String parkingInfo;
    public String airConditionOpenTime;
    public String airConditionFee;
    public int minRentPrice;
    public SignInfo signInfo;
    public String videoURL;
    public String vrURL;
    public String desc;
    public String term;
    public int floor;
    /**
     * Holds the same "floor" value as floorDesc; decodeDetailInfo reads that key into both fields.
     */
    public String floorString;
    public int exposure;
    public String facility;
    public int buildingYear;
    public int uid;
    public long created;
    public long updated;
    public int status;
    public int indexarea;
    public int indexunitPrice;
    public String rebate;
    public String manageFee;
    public int manageUnit;
    public String floorDesc;
    public String parkingFeeDesc;
    public String floorHeight;
    public String airConditioning;
    public int rentCount;
    public long distance;
    public String businessDecorationName;
    public int bankCount;
    public int busCount;
    public int metroCount;
    public int foodCount;
    public int hotelCount;
    /**
     * Price used by getTotalPriceText with the same thresholds as unitPrice: at or below -1 gives
     * "面议", above -1 up to 0 gives "免费".
     */
    public float totalAmount;
    /**
     * Cheapest house flagged as a seat, by unit price, picked in decodeDetailInfo; hasSeat needs
     * it set.
     */
    public House minSeatHouse = null;
    /**
     * Count of houses not flagged as seats. decodeDetailInfo sets it to 0 and recounts on each
     * call, and getFormatHouseCountText shows it.
     */
    public int noSeathouseCount = 0;
    public String networkOperator;
    public String parkingFee;
    public String elevator;
    public String joinCompany;
    public String businessDecoration;
    public String officePrivacy;
    public String receptionist;
    public String meetingRoom;
    public String featureServiceList;
    public String establishServiceList;
    public String baseServiceList;
    /**
     * The three integer lists are decoded by ListingUtil.decodeIntegerArray in the detail pass;
     * their setters ignore null.
     */
    public List<Integer> businessCharacteristic;
    public List<Integer> businessEstablish;
    public List<Integer> businessBase;

    public List<Listing> similarListing;
    /**
     * Left null until first read; getAroundTags then stores ListingUtil's default list here.
     */
    public List<AroundTag> aroundTags;
    public boolean isCollect;
    public List<DescriptionEntry> descriptionEntries; //办公/商业描述对应设置项和内容的列表

    public int discount;
    public String discountContent;
    public List<Photo> photos;
    /**
     * Null until decoded, set, or first read through getHouses, which stores a new empty list.
     * addHouse, hasSeat, getFormatPriceSpan, getMinPrice and getFirstHouse read the field directly
     * and so can see null.
     */
    public List<House> houses;
    public List<House> filterHouses;
    public int subscribe;

    public String pnumFrom;
    public String pnumTo;
    /**
     * Shown by getCountText next to the building name.
     */
    public int houseCountFilterResult;

    /**
     * A positive value switches decoding: updated_all takes updated, each house and photo is
     * tagged, and unitPrice comes from "minUnitPrice". getLink also uses it in place of id.
     */
    public int projectId;
    public int listingId;

    /**
     * Marked transient because JSONObject does not implement Serializable; writeObject and
     * readObject carry it as JSON text instead.
     */
    public transient JSONObject company;

    public List<User> userList;

    /**
     * Every field starts at its Java default (0, false or null) except minSeatHouse and
     * noSeathouseCount, whose initialisers give the same values; decodeAll or reset fill the rest.
     */
    public Listing() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public int getBuilding() {
        return building;
    }

    public int getRegion() {
        return region;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getHardware() {
        return hardware;
    }

    public double getArea() {
        return area;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public float getAvgPrice() {
        return avgPrice;
    }

    public int getUnit() {
        return unit;
    }

    public int getSeat() {
        return seat;
    }

    public int getDecoration() {
        return decoration;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getListingUvDay30() {
        return listingUvDay30;
    }

    public Metro getNearestMetro() {
        return nearestMetro;
    }

    public Listing getParentListing() {
        return parentListing;
    }

    public String getMetroInfo() {
        return metroInfo;
    }

    public long getUpdated_all() {
        return updated_all;
    }

    public int getHouseCount() {
        return houseCount;
    }

    public String getMainPhotoURL() {
        return mainPhotoURL;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getCompleted() {
        return completed;
    }

    public String getManageInfo() {
        return manageInfo;
    }

    public String getParkingInfo() {
        return parkingInfo;
    }

    public int getMinRentPrice() {
        return minRentPrice;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getVrURL() {
        return vrURL;
    }

    public String getDesc() {
        return desc;
    }

    public String getTerm() {
        return term;
    }

    public int getFloor() {
        return floor;
    }

    public String getFloorString() {
        return floorString;
    }

    public int getExposure() {
        return exposure;
    }

    public String getFacility() {
        return facility;
    }

    public int getBuildingYear() {
        return buildingYear;
    }

    public int getUid() {
        return uid;
    }

    public long getCreated() {
        return created;
    }

    public long getUpdated() {
        return updated;
    }

    public int getStatus() {
        return status;
    }

    public int getIndexarea() {
        return indexarea;
    }

    public int getIndexunitPrice() {
        return indexunitPrice;
    }

    public void setParentId(final int parentId) {
        this.parentId = parentId;
    }

    public void setBuilding(final int building) {
        this.building = building;
    }

    public void setBuildingName(final String buildingName) {
        this.buildingName = buildingName;
    }

    public void setRegion(final int region) {
        this.region = region;
    }

    public void setRegionName(final String regionName) {
        this.regionName = regionName;
    }

    public void setLongitude(final String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(final String latitude) {
        this.latitude = latitude;
    }

    public void setHardware(final int hardware) {
        this.hardware = hardware;
    }

    public void setArea(final double area) {
        this.area = area;
    }

    public void setUnitPrice(final float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setAvgPrice(final float avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setUnit(final int unit) {
        this.unit = unit;
    }

    public void setSeat(final int seat) {
        this.seat = seat;
    }

    public void setDecoration(final int decoration) {
        this.decoration = decoration;
    }

    public void setFavorite(final int favorite) {
        this.favorite = favorite;
    }

    public void setListingUvDay30(final int listingUvDay30) {
        this.listingUvDay30 = listingUvDay30;
    }

    public void setNearestMetro(final Metro nearestMetro) {
        this.nearestMetro = nearestMetro;
    }

    public void setParentListing(final Listing parentListing) {
        this.parentListing = parentListing;
    }

    public void setMetroInfo(final String metroInfo) {
        this.metroInfo = metroInfo;
    }

    public void setUpdated_all(final long updated_all) {
        this.updated_all = updated_all;
    }

    public void setHouseCount(final int houseCount) {
        this.houseCount = houseCount;
    }

    public void setMainPhotoURL(final String mainPhotoURL) {
        this.mainPhotoURL = mainPhotoURL;
    }

    public void setPhotoCount(final int photoCount) {
        this.photoCount = photoCount;
    }

    public void setCompleted(final String completed) {
        this.completed = completed;
    }

    public void setManageInfo(final String manageInfo) {
        this.manageInfo = manageInfo;
    }

    public void setParkingInfo(final String parkingInfo) {
        this.parkingInfo = parkingInfo;
    }

    public void setMinRentPrice(final int minRentPrice) {
        this.minRentPrice = minRentPrice;
    }

    public void setSignInfo(final SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public void setVideoURL(final String videoURL) {
        this.videoURL = videoURL;
    }

    public void setVrURL(final String vrURL) {
        this.vrURL = vrURL;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setTerm(final String term) {
        this.term = term;
    }

    public void setFloor(final int floor) {
        this.floor = floor;
    }

    public void setFloorString(final String floorString) {
        this.floorString = floorString;
    }

    public void setExposure(final int exposure) {
        this.exposure = exposure;
    }

    public void setFacility(final String facility) {
        this.facility = facility;
    }

    public void setBuildingYear(final int buildingYear) {
        this.buildingYear = buildingYear;
    }

    public void setUid(final int uid) {
        this.uid = uid;
    }

    public void setCreated(final long created) {
        this.created = created;
    }

    public void setUpdated(final long updated) {
        this.updated = updated;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setIndexarea(final int indexarea) {
        this.indexarea = indexarea;
    }

    public void setIndexunitPrice(final int indexunitPrice) {
        this.indexunitPrice = indexunitPrice;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getManageFee() {
        return manageFee;
    }

    public void setManageFee(String manageFee) {
        this.manageFee = manageFee;
    }

    public int getManageUnit() {
        return manageUnit;
    }

    public void setManageUnit(int manageUnit) {
        this.manageUnit = manageUnit;
    }

    public String getFloorDesc() {
        return floorDesc;
    }

    public void setFloorDesc(String floorDesc) {
        this.floorDesc = floorDesc;
    }

    public String getParkingFeeDesc() {
        return parkingFeeDesc;
    }

    public void setParkingFeeDesc(String parkingFeeDesc) {
        this.parkingFeeDesc = parkingFeeDesc;
    }

    public String getFloorHeight() {
        return floorHeight;
    }

    public void setFloorHeight(String floorHeight) {
        this.floorHeight = floorHeight;
    }

    public String getAirConditioning() {
        return airConditioning;
    }

    public void setAirConditioning(String airConditioning) {
        this.airConditioning = airConditioning;
    }

    public int getRentCount() {
        return rentCount;
    }

    public void setRentCount(int rentCount) {
        this.rentCount = rentCount;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getBusinessDecorationName() {
        return businessDecorationName;
    }

    public void setBusinessDecorationName(String businessDecorationName) {
        this.businessDecorationName = businessDecorationName;
    }

    public int getBankCount() {
        return bankCount;
    }

    public void setBankCount(int bankCount) {
        this.bankCount = bankCount;
    }

    public int getBusCount() {
        return busCount;
    }

    public void setBusCount(int busCount) {
        this.busCount = busCount;
    }

    public int getMetroCount() {
        return metroCount;
    }

    public void setMetroCount(int metroCount) {
        this.metroCount = metroCount;
    }

    public int getFoodCount() {
        return foodCount;
    }

    public void setFoodCount(int foodCount) {
        this.foodCount = foodCount;
    }

    public int getHotelCount() {
        return hotelCount;
    }

    public void setHotelCount(int hotelCount) {
        this.hotelCount = hotelCount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public House getMinSeatHouse() {
        return minSeatHouse;
    }

    public void setMinSeatHouse(House minSeatHouse) {
        this.minSeatHouse = minSeatHouse;
    }

    public int getNoSeathouseCount() {
        return noSeathouseCount;
    }

    public void setNoSeathouseCount(int noSeathouseCount) {
        this.noSeathouseCount = noSeathouseCount;
    }

    public String getMetroInfo2() {
        return metroInfo2;
    }

    public void setMetroInfo2(String metroInfo2) {
        this.metroInfo2 = metroInfo2;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    public String getElevator() {
        return elevator;
    }

    public void setElevator(String elevator) {
        this.elevator = elevator;
    }

    public String getJoinCompany() {
        return joinCompany;
    }

    public void setJoinCompany(String joinCompany) {
        this.joinCompany = joinCompany;
    }

    public String getBusinessDecoration() {
        return businessDecoration;
    }

    public void setBusinessDecoration(String businessDecoration) {
        this.businessDecoration = businessDecoration;
    }

    public String getOfficePrivacy() {
        return officePrivacy;
    }

    public void setOfficePrivacy(String officePrivacy) {
        this.officePrivacy = officePrivacy;
    }

    public String getReceptionist() {
        return receptionist;
    }

    public void setReceptionist(String receptionist) {
        this.receptionist = receptionist;
    }

    public String getMeetingRoom() {
        return meetingRoom;
    }

    public void setMeetingRoom(String meetingRoom) {
        this.meetingRoom = meetingRoom;
    }

    public String getFeatureServiceList() {
        return featureServiceList;
    }

    public void setFeatureServiceList(String featureServiceList) {
        this.featureServiceList = featureServiceList;
    }

    public String getEstablishServiceList() {
        return establishServiceList;
    }

    public void setEstablishServiceList(String establishServiceList) {
        this.establishServiceList = establishServiceList;
    }

    public String getBaseServiceList() {
        return baseServiceList;
    }

    public void setBaseServiceList(String baseServiceList) {
        this.baseServiceList = baseServiceList;
    }

    public List<Integer> getBusinessCharacteristic() {
        return businessCharacteristic;
    }

    public void setBusinessCharacteristic(List<Integer> businessCharacteristic) {
        // A null argument is ignored, so this setter cannot clear the list; the same guard is in
        // setBusinessEstablish and setBusinessBase. Assign the public field directly to store
        // null.
        if (businessCharacteristic == null) return;
        this.businessCharacteristic = businessCharacteristic;
    }

    public List<Integer> getBusinessEstablish() {
        return businessEstablish;
    }

    public void setBusinessEstablish(List<Integer> businessEstablish) {
        if (businessEstablish == null) return;
        this.businessEstablish = businessEstablish;
    }

    public List<Integer> getBusinessBase() {
        return businessBase;
    }

    public void setBusinessBase(List<Integer> businessBase) {
        if (businessBase == null) return;
        this.businessBase = businessBase;
    }

    public List<Listing> getSimilarListing() {
        return similarListing;
    }

    public List<AroundTag> getAroundTags() {
        // The first read stores ListingUtil's default tags in the field, so every later read,
        // equals, hashCode and toString see that stored list, not a new one.
        if (aroundTags == null) {
            aroundTags = ListingUtil.getAroundTags();
        }
        return aroundTags;
    }

    public void setAroundTags(List<AroundTag> aroundTags) {
        // Ignoring null keeps whatever list is stored, so a null here cannot make getAroundTags
        // reload the defaults.
        if (aroundTags == null) return;
        this.aroundTags = aroundTags;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public List<DescriptionEntry> getDescriptionEntries() {
        return descriptionEntries;
    }

    public void setDescriptionEntries(List<DescriptionEntry> descriptionEntries) {
        this.descriptionEntries = descriptionEntries;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDiscountContent() {
        return discountContent;
    }

    public void setDiscountContent(String discountContent) {
        this.discountContent = discountContent;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        // Null is ignored, so hasPhotos keeps answering from the previous list.
        if (photos == null) return;
        this.photos = photos;
    }

    public List<House> getHouses() {
        // Stores the empty list in the field, so this getter returns a non-null list; adding to it
        // changes the listing.
        if (houses == null) {
            houses = new ArrayList<>();
        }
        return houses;
    }

    public void setHouses(List<House> houses) {
        // Accepts null; the next getHouses call then replaces null with a new empty list.
        this.houses = houses;
    }

    public void setSimilarListing(List<Listing> similarListing) {
        this.similarListing = similarListing;
    }

    public List<House> getFilterHouses() {
        return filterHouses;
    }

    public void setFilterHouses(List<House> filterHouses) {
        this.filterHouses = filterHouses;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public String getPnumFrom() {
        return pnumFrom;
    }

    public void setPnumFrom(String pnumFrom) {
        this.pnumFrom = pnumFrom;
    }

    public String getPnumTo() {
        return pnumTo;
    }

    public void setPnumTo(String pnumTo) {
        this.pnumTo = pnumTo;
    }

    public int getHouseCountFilterResult() {
        return houseCountFilterResult;
    }

    public void setHouseCountFilterResult(int houseCountFilterResult) {
        this.houseCountFilterResult = houseCountFilterResult;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getListingId() {
        return listingId;
    }

    public void setListingId(int listingId) {
        this.listingId = listingId;
    }

    public JSONObject getCompany() {
        return company;
    }

    public void setCompany(JSONObject company) {
        this.company = company;
    }

    /**
     * Writes the non-transient fields first and then company as its JSON text, or null. readObject
     * must read back in exactly this order: default fields, then one String.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A nested parentListing or similarListing entry goes through this same method when it is
        // written, so each one carries its own company text.
        out.writeObject(company != null ? company.toString() : null);
    }

    /**
     * JSONException from org.json is checked and not declared here, so text that no longer parses
     * is rethrown as InvalidObjectException, an IOException subclass the signature allows.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            String text = (String) in.readObject();
            // A null written by writeObject comes back as a null company, not an empty object.
            company = text != null ? new JSONObject(text) : null;
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public int getBuildingType() {
        return buildingType;
    }

    public void setBuildingType(int buildingType) {
        this.buildingType = buildingType;
    }

    public String getMetroInfo3() {
        return metroInfo3;
    }

    public void setMetroInfo3(String metroInfo3) {
        this.metroInfo3 = metroInfo3;
    }

    public String getAirConditionOpenTime() {
        return airConditionOpenTime;
    }

    public void setAirConditionOpenTime(String airConditionOpenTime) {
        this.airConditionOpenTime = airConditionOpenTime;
    }

    public String getAirConditionFee() {
        return airConditionFee;
    }

    public void setAirConditionFee(String airConditionFee) {
        this.airConditionFee = airConditionFee;
    }

    /**
     * Example: 120.456 gives "120.46", 80 gives "80", -1 and -3 give "面议", 0 and -0.5 give "免费".
     * Grouping size 0 keeps the integer part in one group, so 12000 prints as "12000".
     */
    public String getPriceString() {
        String string = "";
        if (unitPrice <= 0) {
            if (unitPrice <= -1) {
                string = "面议";
            } else {
                string = "免费";
            }
        } else {
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            string = df.format(unitPrice);
        }
        return string;
    }

    // The argument is not used; the listing's own unit price is shown.
    public CharSequence getPriceSpannableString(double price) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Non-positive prices return early with only the fixed text, bold and in the price colour;
        // no "¥" and no unit text are added.
        if (unitPrice <= 0) {
            String string;
            if (unitPrice <= -1) {
                string = "面议";
                builder.append(string);
            } else {
                string = "免费";
                builder.append(string);
            }

            int len = builder.length();
            builder.setSpan(new RelativeSizeSpan(1.0f), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, len,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFFFF8400), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        // Example: unitPrice 120.5 gives "¥120.5 ", so len is 7 after the append; the trailing
        // space separates the amount from the unit text added next.
        String string = df.format(unitPrice) + " ";
        builder.append("¥");
        builder.length();
        builder.append(string);
        int len = builder.length();
        // These three spans cover only the "¥" and amount part, range 0 to len; the unit text
        // added later gets its own spans.
        builder.setSpan(new RelativeSizeSpan(1.0f), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFFFF8400), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String string2;
        // houseCount is the server count, so a listing with houseCount 3 shows "起" even if its
        // houses list was never decoded.
        if (houseCount > 1) {
            string2 = ConfigEngine.shareInstance().priceUnit(unit) + "起";
        } else {
            string2 = ConfigEngine.shareInstance().priceUnit(unit);
        }

        builder.append(string2);
        int len2 = builder.length();
        // The unit part, from len to len2, gets its own colour plus both an absolute 22dip size
        // and a 0.54 relative size over the same range.
        builder.setSpan(new ForegroundColorSpan(0x88FFFFFF), len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(22, true), len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.54f), len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Same layout as the instance version, but driven by arguments: priceD chooses between the
     * fixed texts and the "¥" amount, unitId picks the unit text, houseCount above 1 appends "起",
     * and tenementColor colours the unit part.
     */
    public static CharSequence getPriceSpannableString(double priceD, int unitId, int houseCount, double tenement, int tenementColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Example: -1.0 gives "面议" while -0.99 and 0 give "免费"; nothing after the fixed text is
        // appended in those cases.
        if (priceD <= 0) {
            String string;
            if (priceD <= -1) {
                string = "面议";
                builder.append(string);
            } else {
                string = "免费";
                builder.append(string);
            }

            int len = builder.length();
            builder.setSpan(new RelativeSizeSpan(1.0f), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, len,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFFFF8400), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String string = "";

            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            string += df.format(priceD);
            string += " ";
            builder.append("¥");
            builder.length();
            builder.append(string);
            int len = builder.length();
            builder.setSpan(new RelativeSizeSpan(1.0f), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, len,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFFFF8400), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String string2;
            if (houseCount > 1) {
                string2 = ConfigEngine.shareInstance().priceUnit(unitId);
                string2 += "起";
            } else {
                string2 = ConfigEngine.shareInstance().priceUnit(unitId);
            }

            builder.append(string2);
            int len2 = builder.length();
            // Unlike the instance method, the unit colour here comes from the caller instead of a
            // fixed constant.
            builder.setSpan(new ForegroundColorSpan(tenementColor), len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(22, true), len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.54f), len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Only exactly 0 and exactly -1 give an empty string; other non-positive values such as -2
     * fall through to the unit text. A listing without houses gets the unit text alone.
     * This variant puts a space before "起".
     */
    public String getPriceUnitText() {

        if (unitPrice == 0) {
            return "";
        } else if (unitPrice == -1) {
            return "";
        } else {
            if (getHouses().size() > 1) {
                return ConfigEngine.shareInstance().priceUnit(unit) + " 起";
            } else {
                return ConfigEngine.shareInstance().priceUnit(unit);
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * Returns null when either coordinate string is missing and a (0, 0) point when
     * StringUtil.isNumeric rejects either one, so callers must handle both a null and a zero
     * point.
     */
    public LatLng getLatLng() {

        if (latitude == null || longitude == null) return null;
        if (!(StringUtil.isNumeric(latitude) && StringUtil.isNumeric(longitude))) {
            return new LatLng(0, 0);
        }
        // Latitude goes first in the LatLng constructor; both strings are parsed with
        // Float.valueOf and widened to double.
        return new LatLng(Float.valueOf(latitude), Float.valueOf(longitude));
    }

    /**
     * Example: non-seat houses of 35.7 and 120.9 plus a seat house of 10 give "35~120"; two
     * non-seat houses of 50.2 and 50.9 both truncate to 50 and give "50". No houses gives "".
     */
    public String areaSpan() {

        List<House> houseList = this.getHouses();
        if (houseList == null) {
            houseList = new ArrayList<>();
        }

        int size = houseList.size();
        if (size == 0) return "";
        // With exactly one house its area is used even if that house is a seat, truncated by the
        // int cast, so 42.8 gives "42".
        if (size == 1) {
            return String.format("%d", (int) houseList.get(0).getArea());
        }

        double minArea = 0;
        double maxArea = 0;
        boolean isFirst = true;
        for (House house : houseList) {
            // Seats are skipped only when there are two or more houses. If every house is a seat,
            // isFirst stays true, both bounds stay 0 and the result is "0".
            if (house.isSeat()) continue;
            double area = house.getArea();
            if (isFirst) {
                isFirst = false;
                minArea = area;
                maxArea = area;
            } else {

                if (area < minArea) {
                    minArea = area;
                }

                if (area > maxArea) {
                    maxArea = area;
                }
            }

        }
        // The int cast truncates toward zero before the comparison, so two areas that differ only
        // in the fraction print as one number.
        int minAreaNum = (int) minArea;
        int maxAreaNum = (int) maxArea;
        if (minAreaNum == maxAreaNum) {
            return String.format("%d", minAreaNum);
        }
        return String.format("%d~%d", minAreaNum, maxAreaNum);
    }

    /**
     * Reads the houses field rather than getHouses and includes seat houses. Example: unit prices
     * 80, 120.5 and 95 give min 80 and max 120.5. With no houses both bounds stay 0 and the result
     * is "免费".
     */
    public CharSequence getFormatPriceSpan() {

        double minPrice = 0;
        double maxPrice = 0;

        List<House> houseList = this.houses;

        if (houseList != null) {
            boolean isFirst = true;
            for (House house : houseList) {
                // The first house seeds both bounds, so the result is not pulled toward the 0
                // defaults; a listing whose only prices are 300 and 500 keeps 300 as its minimum.
                if (isFirst) {
                    isFirst = false;
                    minPrice = house.getUnitPrice();
                    maxPrice = house.getUnitPrice();
                }
                if (house.getUnitPrice() < minPrice) {
                    minPrice = house.getUnitPrice();
                }
                if (house.getUnitPrice() > maxPrice) {
                    maxPrice = house.getUnitPrice();
                }
            }
        }

        return getCustomFormatSpanPriceText(minPrice, maxPrice);
    }

    /**
     * Only maxPrice chooses between the fixed texts and the "¥" range, so min 0 with max 50 still
     * renders "¥0~50 " followed by the unit.
     */
    public CharSequence getCustomFormatSpanPriceText(double minPrice, double maxPrice) {

        int houseUnitColor = 0xFF9B9B9B;

        if (maxPrice <= 0) {
            if (maxPrice <= -1) {
                return "面议";
            } else {
                return "免费";
            }
        }

        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setGroupingSize(0);

        String minPriceText = format.format(minPrice);
        String maxPriceText = format.format(maxPrice);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        spannableString.append("¥");
        spannableString.length();
        // Example: 80 and 80 give "¥80 "; 80 and 120.5 give "¥80~120.5 ". The values are compared
        // as doubles, so 80 and 80.001 print as a range even when both round to "80".
        if (minPrice == maxPrice) {
            spannableString.append(minPriceText);
        } else {
            spannableString.append(String.format("%s~%s", minPriceText, maxPriceText));
        }
        spannableString.append(" ");


        int priceEnd = spannableString.length();
        String priceUnitText = ConfigEngine.shareInstance().priceUnit(unit);

        // This early return comes before any setSpan call, so without unit text the amount has no
        // bold span either.
        if (priceUnitText == null || priceUnitText.isEmpty()) {
            return spannableString;
        }

        spannableString.append(priceUnitText);
        int unitEnd = spannableString.length();

        // Spans are set after all text is appended so the offsets are final: bold on "¥" and the
        // amount, and the fixed unit colour with an 11dip size on the unit text.
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(houseUnitColor), priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Formats the given price rather than a field, but still takes the unit text from this
     * listing's unit and always appends "起", whatever the house count.
     */
    public CharSequence getCustomFormatPriceText(float price) {

        int houseUnitColor = 0xFF9B9B9B;

        if (price <= 0) {
            if (price <= -1) {
                return "面议";
            } else {
                return "免费";
            }
        }

        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setGroupingSize(0);

        String priceText = format.format(price);


        if (priceText == null || priceText.isEmpty()) {
            return null;
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        spannableString.append("¥");
        spannableString.length();
        spannableString.append(priceText);

        spannableString.append(" ");


        int priceEnd = spannableString.length();
        // Same early-return rule as getCustomFormatSpanPriceText: with no unit text the result has
        // no spans.
        String priceUnitText = ConfigEngine.shareInstance().priceUnit(unit);

        if (priceUnitText == null || priceUnitText.isEmpty()) {
            return spannableString;
        }

        priceUnitText = priceUnitText + "起";
        spannableString.append(priceUnitText);
        int unitEnd = spannableString.length();

        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(houseUnitColor), priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Sizes are in dip because each AbsoluteSizeSpan gets true. The colour spans are attached as
     * given, so pass separate instances: attaching one span object a second time moves it to the
     * new range, and using one object for both arguments would leave the amount uncoloured. Null
     * colours are skipped.
     */
    public CharSequence getFormatPriceText(int priceTextSize, int unitSize, ForegroundColorSpan priceColor, ForegroundColorSpan unitColor) {

        if (unitPrice <= 0) {
            if (unitPrice <= -1) {
                return "面议";
            } else {
                return "免费";
            }
        }

        // Reuses getPriceString so rounding matches the plain text; unitPrice is positive here, so
        // the result is a number, never a fixed text.
        String priceText = getPriceString();

        if (priceText == null || priceText.isEmpty()) {
            return null;
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("¥");
        spannableString.length();
        spannableString.append(priceText);
        spannableString.append(" ");


        int priceEnd = spannableString.length();

        // Size and bold are applied before the unit is appended; with SPAN_EXCLUSIVE_EXCLUSIVE the
        // text appended at priceEnd stays outside these spans.
        spannableString.setSpan(new AbsoluteSizeSpan(priceTextSize, true), 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (priceColor != null)
            spannableString.setSpan(priceColor, 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String priceUnitText = ConfigEngine.shareInstance().priceUnit(unit);

        // Without unit text the amount keeps its size, bold and colour spans and nothing follows
        // it.
        if (priceUnitText == null || priceUnitText.isEmpty()) {
            return spannableString;
        }

        spannableString.append(priceUnitText + "起");
        int unitEnd = spannableString.length();
        if (unitColor != null)
            spannableString.setSpan(unitColor, priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(unitSize, true), priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public CharSequence getFormatPriceText() {
        // Defaults of 16dip for the amount and 11dip for the unit, with two new span objects so
        // each call and each range gets its own.
        return getFormatPriceText(16, 11, new ForegroundColorSpan(0xFFCC2929), new ForegroundColorSpan(0xFFCC2929));
    }

    /**
     * Fixed 17dip amount and 12dip unit; the amount has no colour span and the unit gets the fixed
     * unit colour. "起" is added whatever the house count.
     */
    public CharSequence getFormatPriceTextWithUnitColor9B() {

        int houseUnitColor = 0xFF9B9B9B;

        if (unitPrice <= 0) {
            if (unitPrice <= -1) {
                return "面议";
            } else {
                return "免费";
            }
        }

        String priceText = getPriceString();

        if (priceText == null || priceText.isEmpty()) {
            return null;
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        spannableString.append("¥");
        spannableString.length();
        spannableString.append(priceText);

        spannableString.append(" ");


        int priceEnd = spannableString.length();

        spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String priceUnitText = ConfigEngine.shareInstance().priceUnit(unit);

        if (priceUnitText == null || priceUnitText.isEmpty()) {
            return spannableString;
        }

        priceUnitText = priceUnitText + "起";
        spannableString.append(priceUnitText);
        int unitEnd = spannableString.length();
        spannableString.setSpan(new ForegroundColorSpan(houseUnitColor), priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Example: areaSpan "35~120" gives "35~120 m²" with index 6 and end 9, so the number is bold
     * and " m²" gets 11dip and the fixed unit colour. With no houses areaSpan is empty, index is 0
     * and no span is set.
     */
    public CharSequence getFormatAreaText() {

        String areaStr = areaSpan() + " m²";
        SpannableStringBuilder builder = new SpannableStringBuilder(areaStr);
        int index = (int) areaStr.indexOf(" m²");
        // The length of " m²" is 3, so end lands on the last character of areaStr.
        int end = index + 3;
        builder = new SpannableStringBuilder(areaStr);
        if (index > 0) {

            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                    index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(11, true), index, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFF9B9B9B), index, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), index, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * Example: noSeathouseCount 12 gives "12 套" with index 2 and end 4. The count always prints at
     * least one character, so index is at least 1 and the spans are always set.
     */
    public CharSequence getFormatHouseCountText() {

        String houseCountStr = noSeathouseCount + " "+"套";

        SpannableStringBuilder builder = new SpannableStringBuilder(houseCountStr);

        int index = (int) houseCountStr.indexOf(" "+"套");
        int end = index + 2;

        builder = new SpannableStringBuilder(houseCountStr);
        if (index > 0) {

            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                    index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(11, true), index, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFF9B9B9B), index, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Defaults of 16dip and 11dip with new colour span objects, matching getFormatPriceText.
     */
    public CharSequence getTotalPriceText() {
        return getTotalPriceText(16, 11, new ForegroundColorSpan(0xFFCC2929), new ForegroundColorSpan(0xFFCC2929));
    }

    /**
     * Example: totalAmount 3500 gives priceText "3500", priceEnd 6 and unitEnd 11. A value at or
     * below -1 gives "面议" and a value above -1 up to 0 gives "免费", both without spans.
     */
    public CharSequence getTotalPriceText(int priceTextSize, int unitSize, ForegroundColorSpan priceColor, ForegroundColorSpan unitColor) {

        if (totalAmount <= 0) {
            if (totalAmount <= -1) {
                return "面议";
            } else {
                return "免费";
            }
        }

        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setGroupingSize(0);
        String priceText = format.format(totalAmount);


        // The offsets below assume this text is "¥", the amount, one space and then the unit text,
        // in that order; a change to any piece must change priceEnd or unitEnd to match.
        String priceUnitText = RangeTextFormatter.concat("¥", priceText, " ", "元/月 起");


        SpannableStringBuilder spannableString = new SpannableStringBuilder(priceUnitText);
        spannableString = new SpannableStringBuilder(priceUnitText);

        // "¥", the price and the following space
        int priceEnd = priceText.length() + 2;
        spannableString.setSpan(new AbsoluteSizeSpan(priceTextSize, true), 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (priceColor != null)
            spannableString.setSpan(priceColor, 0, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // length of "元/月 起"
        int unitEnd = priceEnd + 5;

        spannableString.setSpan(new AbsoluteSizeSpan(unitSize, true), priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (unitColor != null)
            spannableString.setSpan(unitColor, priceEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Adds to the houses field directly, so the list must already exist, from decoding, setHouses
     * or a prior getHouses call.
     */
    public boolean addHouse(House house) {
        return houses.add(house);
    }

    /**
     * True only for a listing with a nonzero parentId, a houses list and a seat house already
     * picked by decodeDetailInfo.
     */
    public boolean hasSeat() {
        if (parentId == 0) {
            return false;
        }

        if (houses == null) {
            return false;
        }

        if (minSeatHouse != null) {
            return true;
        }
        return false;
    }

    /**
     * A parentId above zero makes generateDescriptionList use the business description entries.
     */
    public boolean isBusiness() {
        return parentId > 0;
    }

    /**
     * Uses the houses list, empty when none were decoded. getPriceSpannableString decides on the
     * houseCount field instead.
     */
    public String unitTextTail() {
        String text = "";
        if (getHouses().size() > 1) {
            text = "起";
        }
        return text;
    }

    /**
     * Example: with two decoded houses the result is the unit text followed directly by "起";
     * getPriceUnitText puts a space before it instead.
     */
    public String getUnitText() {

        String tail = unitTextTail();
        return String.format("%s%s", ConfigEngine.shareInstance().priceUnit(unit), tail);
    }

    /**
     * Uses ConfigEngine's default house price unit, not this listing's unit. The
     * SpannableStringBuilder is turned into a plain String, so no styling reaches the caller.
     * Example: avgPrice 5.5 gives "5.5 " followed by that unit text.
     */
    public String getAvgPriceText() {
        int defaultHousePriceUnit = ConfigEngine.shareInstance().getDefaultHousePriceUnit();
        String priceUnitText = ConfigEngine.shareInstance().priceUnit(defaultHousePriceUnit);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setGroupingSize(0);
        spannableString.append(format.format(avgPrice) + " ");
        spannableString.append(priceUnitText);
        return spannableString.toString();
    }

    /**
     * Starts with the update time text and a fixed phrase, then hands listingUvDay30 and the
     * closing text to RangeTextFormatter to finish the sentence.
     */
    public String getUpdateAndUVText() {
        return RangeTextFormatter.appendNumberAndBuild(new StringBuilder().append(getUpdateTimeString())
                .append("有更新 · 近30天内共有"), listingUvDay30, "人关注");
    }

    public String getUpdateTimeString() {
        // updated_all is multiplied by 1000 before DateUtils sees it; the long literal keeps the
        // product in long arithmetic.
        return DateUtils.getHouseUpdateTimeString(updated_all * 1000L);
    }


    public boolean hasPhotos() {
        // A null list and an empty list both answer false.
        return photos == null ? false : !photos.isEmpty();
    }


    public String getShareDesp() {

        // Null or empty desc gives ""; otherwise the first 50 UTF-16 characters, so an
        // 80-character description is cut to its first 50.
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        return desc.length() > 50 ? desc.substring(0, 50) : desc;
    }

    public String getCountText() {
        // Example: buildingName "A" and houseCountFilterResult 3 give "A 3套".
        return buildingName + " " + String.valueOf(houseCountFilterResult) + "套";
    }

    /**
     * A business listing (parentId above zero) gets ListingUtil's business entries and any other
     * listing its building entries. A null result from ListingUtil keeps the previous
     * descriptionEntries.
     */
    public void generateDescriptionList() {
        List<DescriptionEntry> descriptionEntryList = null;
        if (isBusiness()) {
            descriptionEntryList = getBusinessIntroEntryList();

        } else {
            descriptionEntryList = getBuildingIntroEntryList();
        }
        if (descriptionEntryList != null) {
            this.descriptionEntries = descriptionEntryList;
        }
    }

    private List<DescriptionEntry> getBuildingIntroEntryList() {
        return ListingUtil.getBuildingIntroEntryList(this);
    }

    private List<DescriptionEntry> getBusinessIntroEntryList() {
        return ListingUtil.getBusinessIntroEntryList(this);
    }


    /**
     * Copies field values from listing into this object; listing must be non-null. Lists and
     * nested objects are shared, not copied, so later changes to one listing's houses or photos
     * show in the other. parentListing and company are not assigned here and keep this object's
     * values.
     */
    public void reset(Listing listing) {

        this.id = listing.getId();
        this.parentId = listing.getParentId();
        this.title = listing.getTitle();
        this.building = listing.building;
        this.buildingName = listing.buildingName;
        this.buildingType = listing.buildingType;
        this.region = listing.region;
        this.regionName = listing.regionName;
        this.address = listing.address;
        this.longitude = listing.longitude;
        this.latitude = listing.latitude;
        this.hardware = listing.hardware;
        this.area = listing.area;
        this.unitPrice = listing.unitPrice;
        this.avgPrice = listing.avgPrice;
        this.unit = listing.unit;
        this.seat = listing.seat;
        this.decoration = listing.decoration;
        this.favorite = listing.favorite;
        this.listingUvDay30 = listing.listingUvDay30;
        this.nearestMetro = listing.nearestMetro;
        this.metroInfo = listing.metroInfo;
        this.metroInfo2 = listing.metroInfo2;
        this.metroInfo3 = listing.metroInfo3;
        this.updated_all = listing.updated_all;
        this.houseCount = listing.houseCount;
        this.mainPhotoURL = listing.mainPhotoURL;
        this.photoCount = listing.photoCount;
        this.completed = listing.completed;
        this.manageInfo = listing.manageInfo;
        this.parkingInfo = listing.parkingInfo;
        this.airConditionOpenTime = listing.airConditionOpenTime;
        this.airConditionFee = listing.airConditionFee;
        this.minRentPrice = listing.minRentPrice;
        this.signInfo = listing.signInfo;
        this.videoURL = listing.videoURL;
        this.vrURL = listing.vrURL;
        this.desc = listing.desc;
        this.term = listing.term;
        this.floor = listing.floor;
        this.floorString = listing.floorString;
        this.exposure = listing.exposure;
        this.facility = listing.facility;
        this.buildingYear = listing.buildingYear;
        this.uid = listing.uid;
        this.created = listing.created;
        this.updated = listing.updated;
        this.status = listing.status;
        this.indexarea = listing.indexarea;
        this.indexunitPrice = listing.indexunitPrice;
        this.rebate = listing.rebate;
        this.manageFee = listing.manageFee;
        this.manageUnit = listing.manageUnit;
        this.floorDesc = listing.floorDesc;
        this.parkingFeeDesc = listing.parkingFeeDesc;
        this.floorHeight = listing.floorHeight;
        this.airConditioning = listing.airConditioning;
        this.rentCount = listing.rentCount;
        this.distance = listing.distance;
        this.businessDecorationName = listing.businessDecorationName;
        this.bankCount = listing.bankCount;
        this.busCount = listing.busCount;
        this.metroCount = listing.metroCount;
        this.foodCount = listing.foodCount;
        this.hotelCount = listing.hotelCount;
        this.totalAmount = listing.totalAmount;
        this.minSeatHouse = listing.minSeatHouse;
        this.noSeathouseCount = listing.noSeathouseCount;
        this.networkOperator = listing.networkOperator;
        this.parkingFee = listing.parkingFee;
        this.elevator = listing.elevator;
        this.joinCompany = listing.joinCompany;
        this.businessDecoration = listing.businessDecoration;
        this.officePrivacy = listing.officePrivacy;
        this.receptionist = listing.receptionist;
        this.meetingRoom = listing.meetingRoom;
        this.featureServiceList = listing.featureServiceList;
        this.establishServiceList = listing.establishServiceList;
        this.baseServiceList = listing.baseServiceList;
        this.businessCharacteristic = listing.businessCharacteristic;
        this.businessEstablish = listing.businessEstablish;
        this.businessBase = listing.businessBase;
        this.similarListing = listing.similarListing;
        this.aroundTags = listing.aroundTags;
        this.isCollect = listing.isCollect;
        this.descriptionEntries = listing.descriptionEntries;
        this.discount = listing.discount;
        this.discountContent = listing.discountContent;
        this.photos = listing.photos;
        this.houses = listing.houses;
        this.filterHouses = listing.filterHouses;
        this.subscribe = listing.subscribe;
        this.pnumFrom = listing.pnumFrom;
        this.pnumTo = listing.pnumTo;
        this.houseCountFilterResult = listing.houseCountFilterResult;
        this.projectId = listing.projectId;
        this.listingId = listing.listingId;
        this.userList = listing.userList;
    }

    /**
     * Inserts the two coordinate strings, the tab index and getBuildingName() into a fixed map
     * page address with String.format.
     */
    public String getLocationUrl(int tabIndex) {
        return String.format("http://m.spaces.example/#/listingMap?lat=%s&lng=%s&tabIndex=%d&buildingName=%s&hideNav=1", latitude, longitude, tabIndex, getBuildingName());
    }

    /**
     * Examples: with a nearest metro, region "A" and address "B" give "A B"; address alone gives
     * "B"; neither gives "". Without a metro and with a region name, only the region name is
     * returned, even if an address exists.
     */
    public String getMapAddressText() {
        if (nearestMetro != null || TextUtils.isEmpty(regionName)) {
            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(regionName)) {
                return regionName + " " + address;
            } else if (!TextUtils.isEmpty(address)) {
                return address;
            } else if (!TextUtils.isEmpty(regionName)) {
                return regionName;
            } else {
                return "";
            }
        }
        return regionName;
    }

    /**
     * A metro object without a line name counts as no metro here, while getMapAddressText and
     * getMetroText only check that the object exists.
     */
    public boolean hasMetro() {
        return nearestMetro != null && !TextUtils.isEmpty(nearestMetro.getLineName());
    }

    /**
     * Without a metro this returns address, which can be "" after decoding or null before it.
     */
    public String getMapNearestMetroText() {
        if (hasMetro()) {
            return RangeTextFormatter.builderOf("距离「").append(nearestMetro.getLineName()).append('-').append(nearestMetro.getStationName())
                    .append("」约").append(nearestMetro.getDistance()).append("米").toString();
        } else {
            return address;
        }
    }

    /**
     * Returns manageFee unchanged when it is null, empty or rejected by RegUtil.isNumeric; a
     * numeric fee is passed with the fixed per-area monthly unit suffix to
     * RangeTextFormatter.appendAndBuild.
     */
    public String manageFeeText() {
        String text = "";

        if (TextUtils.isEmpty(manageFee) || !RegUtil.isNumeric(manageFee)) {
            return manageFee;
        }


        text = RangeTextFormatter.appendAndBuild(new StringBuilder(), manageFee, "元/m²/月");
        return text;
    }

    /**
     * "" when no nearest metro was decoded; otherwise whatever Metro.getMetroText gives.
     */
    public String getMetroText() {
        String string = "";
        if (nearestMetro != null) {
            string = nearestMetro.getMetroText();
        }
        return string;
    }

    /**
     * Smallest totalAmount among non-seat houses. Example: totals 5000 and 3200 plus a seat at 800
     * give 3200. No houses, or only seats, give 0.
     */
    public float getMinPrice() {
        float min = 0;
        boolean isStart = true;

        if (houses != null) {
            for (House house : houses) {
                if (house.isSeat()) {
                    continue;
                }
                if (isStart) {
                    isStart = false;
                    min = house.getTotalAmount();
                }
                if (house.getTotalAmount() < min) {
                    min = house.getTotalAmount();
                }
            }
        }
        return min;
    }

    /**
     * Lets equals ask the other object whether it accepts this one, so a subclass that overrides
     * canEqual keeps equals symmetric.
     */
    public boolean canEqual(final Object other) {
        return other instanceof Listing;
    }

    /**
     * Compares the fields listed below one by one and stops at the first difference. It reads
     * through getHouses and getAroundTags, so comparing fills those fields on both objects, and a
     * listing whose houses is null equals one whose houses is an empty list.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Listing)) return false;
        final Listing other = (Listing) o;
        // Both directions must agree: this object accepted other by instanceof, and other must
        // accept this object through canEqual.
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        if (this.getParentId() != other.getParentId()) return false;
        if (this.getBuilding() != other.getBuilding()) return false;
        if (this.getBuildingType() != other.getBuildingType()) return false;
        if (this.getRegion() != other.getRegion()) return false;
        if (this.getHardware() != other.getHardware()) return false;
        // Double.compare and Float.compare treat NaN as equal to NaN and 0.0 as different from
        // -0.0, so two listings decoded without "area" both hold NaN and still compare equal.
        if (Double.compare(this.getArea(), other.getArea()) != 0) return false;
        if (Float.compare(this.getUnitPrice(), other.getUnitPrice()) != 0) return false;
        if (Float.compare(this.getAvgPrice(), other.getAvgPrice()) != 0) return false;
        if (this.getUnit() != other.getUnit()) return false;
        if (this.getSeat() != other.getSeat()) return false;
        if (this.getDecoration() != other.getDecoration()) return false;
        if (this.getFavorite() != other.getFavorite()) return false;
        if (this.getListingUvDay30() != other.getListingUvDay30()) return false;
        if (this.getUpdated_all() != other.getUpdated_all()) return false;
        if (this.getHouseCount() != other.getHouseCount()) return false;
        if (this.getPhotoCount() != other.getPhotoCount()) return false;
        if (this.getMinRentPrice() != other.getMinRentPrice()) return false;
        if (this.getFloor() != other.getFloor()) return false;
        if (this.getExposure() != other.getExposure()) return false;
        if (this.getBuildingYear() != other.getBuildingYear()) return false;
        if (this.getUid() != other.getUid()) return false;
        if (this.getCreated() != other.getCreated()) return false;
        if (this.getUpdated() != other.getUpdated()) return false;
        if (this.getStatus() != other.getStatus()) return false;
        if (this.getIndexarea() != other.getIndexarea()) return false;
        if (this.getIndexunitPrice() != other.getIndexunitPrice()) return false;
        if (this.getManageUnit() != other.getManageUnit()) return false;
        if (this.getRentCount() != other.getRentCount()) return false;
        if (this.getDistance() != other.getDistance()) return false;
        if (this.getBankCount() != other.getBankCount()) return false;
        if (this.getBusCount() != other.getBusCount()) return false;
        if (this.getMetroCount() != other.getMetroCount()) return false;
        if (this.getFoodCount() != other.getFoodCount()) return false;
        if (this.getHotelCount() != other.getHotelCount()) return false;
        if (Float.compare(this.getTotalAmount(), other.getTotalAmount()) != 0) return false;
        if (this.getNoSeathouseCount() != other.getNoSeathouseCount()) return false;
        if (this.isCollect() != other.isCollect()) return false;
        if (this.getDiscount() != other.getDiscount()) return false;
        if (this.getSubscribe() != other.getSubscribe()) return false;
        if (this.getHouseCountFilterResult() != other.getHouseCountFilterResult()) return false;
        if (this.getProjectId() != other.getProjectId()) return false;
        if (this.getListingId() != other.getListingId()) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$buildingName = this.getBuildingName();
        final Object other$buildingName = other.getBuildingName();
        if (this$buildingName == null ? other$buildingName != null : !this$buildingName.equals(other$buildingName))
            return false;
        final Object this$regionName = this.getRegionName();
        final Object other$regionName = other.getRegionName();
        if (this$regionName == null ? other$regionName != null : !this$regionName.equals(other$regionName))
            return false;
        final Object this$address = this.getAddress();
        final Object other$address = other.getAddress();
        if (this$address == null ? other$address != null : !this$address.equals(other$address)) return false;
        final Object this$longitude = this.getLongitude();
        final Object other$longitude = other.getLongitude();
        if (this$longitude == null ? other$longitude != null : !this$longitude.equals(other$longitude))
            return false;
        final Object this$latitude = this.getLatitude();
        final Object other$latitude = other.getLatitude();
        if (this$latitude == null ? other$latitude != null : !this$latitude.equals(other$latitude))
            return false;
        final Object this$nearestMetro = this.getNearestMetro();
        final Object other$nearestMetro = other.getNearestMetro();
        if (this$nearestMetro == null ? other$nearestMetro != null : !this$nearestMetro.equals(other$nearestMetro))
            return false;
        final Object this$parentListing = this.getParentListing();
        final Object other$parentListing = other.getParentListing();
        // Nested parent listings are compared with this same method, so the comparison runs down
        // the parent chain.
        if (this$parentListing == null ? other$parentListing != null : !this$parentListing.equals(other$parentListing))
            return false;
        final Object this$metroInfo = this.getMetroInfo();
        final Object other$metroInfo = other.getMetroInfo();
        if (this$metroInfo == null ? other$metroInfo != null : !this$metroInfo.equals(other$metroInfo))
            return false;
        final Object this$metroInfo2 = this.getMetroInfo2();
        final Object other$metroInfo2 = other.getMetroInfo2();
        if (this$metroInfo2 == null ? other$metroInfo2 != null : !this$metroInfo2.equals(other$metroInfo2))
            return false;
        final Object this$metroInfo3 = this.getMetroInfo3();
        final Object other$metroInfo3 = other.getMetroInfo3();
        if (this$metroInfo3 == null ? other$metroInfo3 != null : !this$metroInfo3.equals(other$metroInfo3))
            return false;
        final Object this$mainPhotoURL = this.getMainPhotoURL();
        final Object other$mainPhotoURL = other.getMainPhotoURL();
        if (this$mainPhotoURL == null ? other$mainPhotoURL != null : !this$mainPhotoURL.equals(other$mainPhotoURL))
            return false;
        final Object this$completed = this.getCompleted();
        final Object other$completed = other.getCompleted();
        if (this$completed == null ? other$completed != null : !this$completed.equals(other$completed))
            return false;
        final Object this$manageInfo = this.getManageInfo();
        final Object other$manageInfo = other.getManageInfo();
        if (this$manageInfo == null ? other$manageInfo != null : !this$manageInfo.equals(other$manageInfo))
            return false;
        final Object this$parkingInfo = this.getParkingInfo();
        final Object other$parkingInfo = other.getParkingInfo();
        if (this$parkingInfo == null ? other$parkingInfo != null : !this$parkingInfo.equals(other$parkingInfo))
            return false;
        final Object this$airConditionOpenTime = this.getAirConditionOpenTime();
        final Object other$airConditionOpenTime = other.getAirConditionOpenTime();
        if (this$airConditionOpenTime == null ? other$airConditionOpenTime != null : !this$airConditionOpenTime.equals(other$airConditionOpenTime))
            return false;
        final Object this$airConditionFee = this.getAirConditionFee();
        final Object other$airConditionFee = other.getAirConditionFee();
        if (this$airConditionFee == null ? other$airConditionFee != null : !this$airConditionFee.equals(other$airConditionFee))
            return false;
        final Object this$signInfo = this.getSignInfo();
        final Object other$signInfo = other.getSignInfo();
        if (this$signInfo == null ? other$signInfo != null : !this$signInfo.equals(other$signInfo))
            return false;
        final Object this$videoURL = this.getVideoURL();
        final Object other$videoURL = other.getVideoURL();
        if (this$videoURL == null ? other$videoURL != null : !this$videoURL.equals(other$videoURL))
            return false;
        final Object this$vrURL = this.getVrURL();
        final Object other$vrURL = other.getVrURL();
        if (this$vrURL == null ? other$vrURL != null : !this$vrURL.equals(other$vrURL)) return false;
        final Object this$desc = this.getDesc();
        final Object other$desc = other.getDesc();
        if (this$desc == null ? other$desc != null : !this$desc.equals(other$desc)) return false;
        final Object this$term = this.getTerm();
        final Object other$term = other.getTerm();
        if (this$term == null ? other$term != null : !this$term.equals(other$term)) return false;
        final Object this$floorString = this.getFloorString();
        final Object other$floorString = other.getFloorString();
        if (this$floorString == null ? other$floorString != null : !this$floorString.equals(other$floorString))
            return false;
        final Object this$facility = this.getFacility();
        final Object other$facility = other.getFacility();
        if (this$facility == null ? other$facility != null : !this$facility.equals(other$facility))
            return false;
        final Object this$rebate = this.getRebate();
        final Object other$rebate = other.getRebate();
        if (this$rebate == null ? other$rebate != null : !this$rebate.equals(other$rebate)) return false;
        final Object this$manageFee = this.getManageFee();
        final Object other$manageFee = other.getManageFee();
        if (this$manageFee == null ? other$manageFee != null : !this$manageFee.equals(other$manageFee))
            return false;
        final Object this$floorDesc = this.getFloorDesc();
        final Object other$floorDesc = other.getFloorDesc();
        if (this$floorDesc == null ? other$floorDesc != null : !this$floorDesc.equals(other$floorDesc))
            return false;
        final Object this$parkingFeeDesc = this.getParkingFeeDesc();
        final Object other$parkingFeeDesc = other.getParkingFeeDesc();
        if (this$parkingFeeDesc == null ? other$parkingFeeDesc != null : !this$parkingFeeDesc.equals(other$parkingFeeDesc))
            return false;
        final Object this$floorHeight = this.getFloorHeight();
        final Object other$floorHeight = other.getFloorHeight();
        if (this$floorHeight == null ? other$floorHeight != null : !this$floorHeight.equals(other$floorHeight))
            return false;
        final Object this$airConditioning = this.getAirConditioning();
        final Object other$airConditioning = other.getAirConditioning();
        if (this$airConditioning == null ? other$airConditioning != null : !this$airConditioning.equals(other$airConditioning))
            return false;
        final Object this$businessDecorationName = this.getBusinessDecorationName();
        final Object other$businessDecorationName = other.getBusinessDecorationName();
        if (this$businessDecorationName == null ? other$businessDecorationName != null : !this$businessDecorationName.equals(other$businessDecorationName))
            return false;
        final Object this$minSeatHouse = this.getMinSeatHouse();
        final Object other$minSeatHouse = other.getMinSeatHouse();
        if (this$minSeatHouse == null ? other$minSeatHouse != null : !this$minSeatHouse.equals(other$minSeatHouse))
            return false;
        final Object this$networkOperator = this.getNetworkOperator();
        final Object other$networkOperator = other.getNetworkOperator();
        if (this$networkOperator == null ? other$networkOperator != null : !this$networkOperator.equals(other$networkOperator))
            return false;
        final Object this$parkingFee = this.getParkingFee();
        final Object other$parkingFee = other.getParkingFee();
        if (this$parkingFee == null ? other$parkingFee != null : !this$parkingFee.equals(other$parkingFee))
            return false;
        final Object this$elevator = this.getElevator();
        final Object other$elevator = other.getElevator();
        if (this$elevator == null ? other$elevator != null : !this$elevator.equals(other$elevator))
            return false;
        final Object this$joinCompany = this.getJoinCompany();
        final Object other$joinCompany = other.getJoinCompany();
        if (this$joinCompany == null ? other$joinCompany != null : !this$joinCompany.equals(other$joinCompany))
            return false;
        final Object this$businessDecoration = this.getBusinessDecoration();
        final Object other$businessDecoration = other.getBusinessDecoration();
        if (this$businessDecoration == null ? other$businessDecoration != null : !this$businessDecoration.equals(other$businessDecoration))
            return false;
        final Object this$officePrivacy = this.getOfficePrivacy();
        final Object other$officePrivacy = other.getOfficePrivacy();
        if (this$officePrivacy == null ? other$officePrivacy != null : !this$officePrivacy.equals(other$officePrivacy))
            return false;
        final Object this$receptionist = this.getReceptionist();
        final Object other$receptionist = other.getReceptionist();
        if (this$receptionist == null ? other$receptionist != null : !this$receptionist.equals(other$receptionist))
            return false;
        final Object this$meetingRoom = this.getMeetingRoom();
        final Object other$meetingRoom = other.getMeetingRoom();
        if (this$meetingRoom == null ? other$meetingRoom != null : !this$meetingRoom.equals(other$meetingRoom))
            return false;
        final Object this$featureServiceList = this.getFeatureServiceList();
        final Object other$featureServiceList = other.getFeatureServiceList();
        if (this$featureServiceList == null ? other$featureServiceList != null : !this$featureServiceList.equals(other$featureServiceList))
            return false;
        final Object this$establishServiceList = this.getEstablishServiceList();
        final Object other$establishServiceList = other.getEstablishServiceList();
        if (this$establishServiceList == null ? other$establishServiceList != null : !this$establishServiceList.equals(other$establishServiceList))
            return false;
        final Object this$baseServiceList = this.getBaseServiceList();
        final Object other$baseServiceList = other.getBaseServiceList();
        if (this$baseServiceList == null ? other$baseServiceList != null : !this$baseServiceList.equals(other$baseServiceList))
            return false;
        final Object this$businessCharacteristic = this.getBusinessCharacteristic();
        final Object other$businessCharacteristic = other.getBusinessCharacteristic();
        if (this$businessCharacteristic == null ? other$businessCharacteristic != null : !this$businessCharacteristic.equals(other$businessCharacteristic))
            return false;
        final Object this$businessEstablish = this.getBusinessEstablish();
        final Object other$businessEstablish = other.getBusinessEstablish();
        if (this$businessEstablish == null ? other$businessEstablish != null : !this$businessEstablish.equals(other$businessEstablish))
            return false;
        final Object this$businessBase = this.getBusinessBase();
        final Object other$businessBase = other.getBusinessBase();
        if (this$businessBase == null ? other$businessBase != null : !this$businessBase.equals(other$businessBase))
            return false;
        final Object this$similarListing = this.getSimilarListing();
        final Object other$similarListing = other.getSimilarListing();
        if (this$similarListing == null ? other$similarListing != null : !this$similarListing.equals(other$similarListing))
            return false;
        final Object this$aroundTags = this.getAroundTags();
        final Object other$aroundTags = other.getAroundTags();
        if (this$aroundTags == null ? other$aroundTags != null : !this$aroundTags.equals(other$aroundTags))
            return false;
        final Object this$descriptionEntries = this.getDescriptionEntries();
        final Object other$descriptionEntries = other.getDescriptionEntries();
        if (this$descriptionEntries == null ? other$descriptionEntries != null : !this$descriptionEntries.equals(other$descriptionEntries))
            return false;
        final Object this$discountContent = this.getDiscountContent();
        final Object other$discountContent = other.getDiscountContent();
        if (this$discountContent == null ? other$discountContent != null : !this$discountContent.equals(other$discountContent))
            return false;
        final Object this$photos = this.getPhotos();
        final Object other$photos = other.getPhotos();
        if (this$photos == null ? other$photos != null : !this$photos.equals(other$photos)) return false;
        final Object this$houses = this.getHouses();
        final Object other$houses = other.getHouses();
        if (this$houses == null ? other$houses != null : !this$houses.equals(other$houses)) return false;
        final Object this$filterHouses = this.getFilterHouses();
        final Object other$filterHouses = other.getFilterHouses();
        if (this$filterHouses == null ? other$filterHouses != null : !this$filterHouses.equals(other$filterHouses))
            return false;
        final Object this$pnumFrom = this.getPnumFrom();
        final Object other$pnumFrom = other.getPnumFrom();
        if (this$pnumFrom == null ? other$pnumFrom != null : !this$pnumFrom.equals(other$pnumFrom))
            return false;
        final Object this$pnumTo = this.getPnumTo();
        final Object other$pnumTo = other.getPnumTo();
        if (this$pnumTo == null ? other$pnumTo != null : !this$pnumTo.equals(other$pnumTo)) return false;
        final Object this$company = this.getCompany();
        final Object other$company = other.getCompany();
        if (this$company == null ? other$company != null : !this$company.equals(other$company))
            return false;
        final Object this$userList = this.getUserList();
        final Object other$userList = other.getUserList();
        if (this$userList == null ? other$userList != null : !this$userList.equals(other$userList))
            return false;
        return true;
    }

    /**
     * Mirrors equals field for field, so the two must change together. The hash covers mutable
     * fields, so a listing changed after it was used as a HashSet element or HashMap key will no
     * longer be found there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getId();
        result = result * PRIME + this.getParentId();
        result = result * PRIME + this.getBuilding();
        result = result * PRIME + this.getBuildingType();
        result = result * PRIME + this.getRegion();
        result = result * PRIME + this.getHardware();
        final long $area = Double.doubleToLongBits(this.getArea());
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half; the same
        // pattern is used for each long field.
        result = result * PRIME + (int) ($area >>> 32 ^ $area);
        result = result * PRIME + Float.floatToIntBits(this.getUnitPrice());
        result = result * PRIME + Float.floatToIntBits(this.getAvgPrice());
        result = result * PRIME + this.getUnit();
        result = result * PRIME + this.getSeat();
        result = result * PRIME + this.getDecoration();
        result = result * PRIME + this.getFavorite();
        result = result * PRIME + this.getListingUvDay30();
        final long $updated_all = this.getUpdated_all();
        result = result * PRIME + (int) ($updated_all >>> 32 ^ $updated_all);
        result = result * PRIME + this.getHouseCount();
        result = result * PRIME + this.getPhotoCount();
        result = result * PRIME + this.getMinRentPrice();
        result = result * PRIME + this.getFloor();
        result = result * PRIME + this.getExposure();
        result = result * PRIME + this.getBuildingYear();
        result = result * PRIME + this.getUid();
        final long $created = this.getCreated();
        result = result * PRIME + (int) ($created >>> 32 ^ $created);
        final long $updated = this.getUpdated();
        result = result * PRIME + (int) ($updated >>> 32 ^ $updated);
        result = result * PRIME + this.getStatus();
        result = result * PRIME + this.getIndexarea();
        result = result * PRIME + this.getIndexunitPrice();
        result = result * PRIME + this.getManageUnit();
        result = result * PRIME + this.getRentCount();
        final long $distance = this.getDistance();
        result = result * PRIME + (int) ($distance >>> 32 ^ $distance);
        result = result * PRIME + this.getBankCount();
        result = result * PRIME + this.getBusCount();
        result = result * PRIME + this.getMetroCount();
        result = result * PRIME + this.getFoodCount();
        result = result * PRIME + this.getHotelCount();
        result = result * PRIME + Float.floatToIntBits(this.getTotalAmount());
        result = result * PRIME + this.getNoSeathouseCount();
        // Fixed values stand in for true, false and null so that those cases still change the
        // hash.
        result = result * PRIME + (this.isCollect() ? 79 : 97);
        result = result * PRIME + this.getDiscount();
        result = result * PRIME + this.getSubscribe();
        result = result * PRIME + this.getHouseCountFilterResult();
        result = result * PRIME + this.getProjectId();
        result = result * PRIME + this.getListingId();
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $buildingName = this.getBuildingName();
        result = result * PRIME + ($buildingName == null ? 43 : $buildingName.hashCode());
        final Object $regionName = this.getRegionName();
        result = result * PRIME + ($regionName == null ? 43 : $regionName.hashCode());
        final Object $address = this.getAddress();
        result = result * PRIME + ($address == null ? 43 : $address.hashCode());
        final Object $longitude = this.getLongitude();
        result = result * PRIME + ($longitude == null ? 43 : $longitude.hashCode());
        final Object $latitude = this.getLatitude();
        result = result * PRIME + ($latitude == null ? 43 : $latitude.hashCode());
        final Object $nearestMetro = this.getNearestMetro();
        result = result * PRIME + ($nearestMetro == null ? 43 : $nearestMetro.hashCode());
        final Object $parentListing = this.getParentListing();
        result = result * PRIME + ($parentListing == null ? 43 : $parentListing.hashCode());
        final Object $metroInfo = this.getMetroInfo();
        result = result * PRIME + ($metroInfo == null ? 43 : $metroInfo.hashCode());
        final Object $metroInfo2 = this.getMetroInfo2();
        result = result * PRIME + ($metroInfo2 == null ? 43 : $metroInfo2.hashCode());
        final Object $metroInfo3 = this.getMetroInfo3();
        result = result * PRIME + ($metroInfo3 == null ? 43 : $metroInfo3.hashCode());
        final Object $mainPhotoURL = this.getMainPhotoURL();
        result = result * PRIME + ($mainPhotoURL == null ? 43 : $mainPhotoURL.hashCode());
        final Object $completed = this.getCompleted();
        result = result * PRIME + ($completed == null ? 43 : $completed.hashCode());
        final Object $manageInfo = this.getManageInfo();
        result = result * PRIME + ($manageInfo == null ? 43 : $manageInfo.hashCode());
        final Object $parkingInfo = this.getParkingInfo();
        result = result * PRIME + ($parkingInfo == null ? 43 : $parkingInfo.hashCode());
        final Object $airConditionOpenTime = this.getAirConditionOpenTime();
        result = result * PRIME + ($airConditionOpenTime == null ? 43 : $airConditionOpenTime.hashCode());
        final Object $airConditionFee = this.getAirConditionFee();
        result = result * PRIME + ($airConditionFee == null ? 43 : $airConditionFee.hashCode());
        final Object $signInfo = this.getSignInfo();
        result = result * PRIME + ($signInfo == null ? 43 : $signInfo.hashCode());
        final Object $videoURL = this.getVideoURL();
        result = result * PRIME + ($videoURL == null ? 43 : $videoURL.hashCode());
        final Object $vrURL = this.getVrURL();
        result = result * PRIME + ($vrURL == null ? 43 : $vrURL.hashCode());
        final Object $desc = this.getDesc();
        result = result * PRIME + ($desc == null ? 43 : $desc.hashCode());
        final Object $term = this.getTerm();
        result = result * PRIME + ($term == null ? 43 : $term.hashCode());
        final Object $floorString = this.getFloorString();
        result = result * PRIME + ($floorString == null ? 43 : $floorString.hashCode());
        final Object $facility = this.getFacility();
        result = result * PRIME + ($facility == null ? 43 : $facility.hashCode());
        final Object $rebate = this.getRebate();
        result = result * PRIME + ($rebate == null ? 43 : $rebate.hashCode());
        final Object $manageFee = this.getManageFee();
        result = result * PRIME + ($manageFee == null ? 43 : $manageFee.hashCode());
        final Object $floorDesc = this.getFloorDesc();
        result = result * PRIME + ($floorDesc == null ? 43 : $floorDesc.hashCode());
        final Object $parkingFeeDesc = this.getParkingFeeDesc();
        result = result * PRIME + ($parkingFeeDesc == null ? 43 : $parkingFeeDesc.hashCode());
        final Object $floorHeight = this.getFloorHeight();
        result = result * PRIME + ($floorHeight == null ? 43 : $floorHeight.hashCode());
        final Object $airConditioning = this.getAirConditioning();
        result = result * PRIME + ($airConditioning == null ? 43 : $airConditioning.hashCode());
        final Object $businessDecorationName = this.getBusinessDecorationName();
        result = result * PRIME + ($businessDecorationName == null ? 43 : $businessDecorationName.hashCode());
        final Object $minSeatHouse = this.getMinSeatHouse();
        result = result * PRIME + ($minSeatHouse == null ? 43 : $minSeatHouse.hashCode());
        final Object $networkOperator = this.getNetworkOperator();
        result = result * PRIME + ($networkOperator == null ? 43 : $networkOperator.hashCode());
        final Object $parkingFee = this.getParkingFee();
        result = result * PRIME + ($parkingFee == null ? 43 : $parkingFee.hashCode());
        final Object $elevator = this.getElevator();
        result = result * PRIME + ($elevator == null ? 43 : $elevator.hashCode());
        final Object $joinCompany = this.getJoinCompany();
        result = result * PRIME + ($joinCompany == null ? 43 : $joinCompany.hashCode());
        final Object $businessDecoration = this.getBusinessDecoration();
        result = result * PRIME + ($businessDecoration == null ? 43 : $businessDecoration.hashCode());
        final Object $officePrivacy = this.getOfficePrivacy();
        result = result * PRIME + ($officePrivacy == null ? 43 : $officePrivacy.hashCode());
        final Object $receptionist = this.getReceptionist();
        result = result * PRIME + ($receptionist == null ? 43 : $receptionist.hashCode());
        final Object $meetingRoom = this.getMeetingRoom();
        result = result * PRIME + ($meetingRoom == null ? 43 : $meetingRoom.hashCode());
        final Object $featureServiceList = this.getFeatureServiceList();
        result = result * PRIME + ($featureServiceList == null ? 43 : $featureServiceList.hashCode());
        final Object $establishServiceList = this.getEstablishServiceList();
        result = result * PRIME + ($establishServiceList == null ? 43 : $establishServiceList.hashCode());
        final Object $baseServiceList = this.getBaseServiceList();
        result = result * PRIME + ($baseServiceList == null ? 43 : $baseServiceList.hashCode());
        final Object $businessCharacteristic = this.getBusinessCharacteristic();
        result = result * PRIME + ($businessCharacteristic == null ? 43 : $businessCharacteristic.hashCode());
        final Object $businessEstablish = this.getBusinessEstablish();
        result = result * PRIME + ($businessEstablish == null ? 43 : $businessEstablish.hashCode());
        final Object $businessBase = this.getBusinessBase();
        result = result * PRIME + ($businessBase == null ? 43 : $businessBase.hashCode());
        final Object $similarListing = this.getSimilarListing();
        result = result * PRIME + ($similarListing == null ? 43 : $similarListing.hashCode());
        final Object $aroundTags = this.getAroundTags();
        result = result * PRIME + ($aroundTags == null ? 43 : $aroundTags.hashCode());
        final Object $descriptionEntries = this.getDescriptionEntries();
        result = result * PRIME + ($descriptionEntries == null ? 43 : $descriptionEntries.hashCode());
        final Object $discountContent = this.getDiscountContent();
        result = result * PRIME + ($discountContent == null ? 43 : $discountContent.hashCode());
        final Object $photos = this.getPhotos();
        result = result * PRIME + ($photos == null ? 43 : $photos.hashCode());
        // Read through getHouses, so a null houses hashes the same as an empty list, matching
        // equals.
        final Object $houses = this.getHouses();
        result = result * PRIME + ($houses == null ? 43 : $houses.hashCode());
        final Object $filterHouses = this.getFilterHouses();
        result = result * PRIME + ($filterHouses == null ? 43 : $filterHouses.hashCode());
        final Object $pnumFrom = this.getPnumFrom();
        result = result * PRIME + ($pnumFrom == null ? 43 : $pnumFrom.hashCode());
        final Object $pnumTo = this.getPnumTo();
        result = result * PRIME + ($pnumTo == null ? 43 : $pnumTo.hashCode());
        final Object $company = this.getCompany();
        result = result * PRIME + ($company == null ? 43 : $company.hashCode());
        final Object $userList = this.getUserList();
        result = result * PRIME + ($userList == null ? 43 : $userList.hashCode());
        return result;
    }

    public String toString() {
        // Built through the getters, so printing a listing also fills houses and aroundTags, and
        // it prints nested listings, houses and photos through their own toString.
        return RangeTextFormatter.builderOf("Listing(id=").append(this.getId()).append(", parentId=").append(this.getParentId()).append(", title=")
                .append(this.getTitle()).append(", building=").append(this.getBuilding()).append(", buildingName=").append(this.getBuildingName())
                .append(", buildingType=").append(this.getBuildingType()).append(", region=").append(this.getRegion()).append(", regionName=")
                .append(this.getRegionName()).append(", address=").append(this.getAddress()).append(", longitude=").append(this.getLongitude())
                .append(", latitude=").append(this.getLatitude()).append(", hardware=").append(this.getHardware()).append(", area=")
                .append(this.getArea()).append(", unitPrice=").append(this.getUnitPrice()).append(", avgPrice=").append(this.getAvgPrice())
                .append(", unit=").append(this.getUnit()).append(", seat=").append(this.getSeat()).append(", decoration=").append(this.getDecoration())
                .append(", favorite=").append(this.getFavorite()).append(", listingUvDay30=").append(this.getListingUvDay30())
                .append(", nearestMetro=").append(this.getNearestMetro()).append(", parentListing=").append(this.getParentListing())
                .append(", metroInfo=").append(this.getMetroInfo()).append(", metroInfo2=").append(this.getMetroInfo2()).append(", metroInfo3=")
                .append(this.getMetroInfo3()).append(", updated_all=").append(this.getUpdated_all()).append(", houseCount=").append(this.getHouseCount())
                .append(", mainPhotoURL=").append(this.getMainPhotoURL()).append(", photoCount=").append(this.getPhotoCount())
                .append(", completed=").append(this.getCompleted()).append(", manageInfo=").append(this.getManageInfo())
                .append(", parkingInfo=").append(this.getParkingInfo()).append(", airConditionOpenTime=").append(this.getAirConditionOpenTime())
                .append(", airConditionFee=").append(this.getAirConditionFee()).append(", minRentPrice=").append(this.getMinRentPrice())
                .append(", signInfo=").append(this.getSignInfo()).append(", videoURL=").append(this.getVideoURL()).append(", vrURL=")
                .append(this.getVrURL()).append(", desc=").append(this.getDesc()).append(", term=").append(this.getTerm()).append(", floor=")
                .append(this.getFloor()).append(", floorString=").append(this.getFloorString()).append(", exposure=")
                .append(this.getExposure()).append(", facility=").append(this.getFacility()).append(", buildingYear=")
                .append(this.getBuildingYear()).append(", uid=").append(this.getUid()).append(", created=").append(this.getCreated())
                .append(", updated=").append(this.getUpdated()).append(", status=").append(this.getStatus()).append(", indexarea=")
                .append(this.getIndexarea()).append(", indexunitPrice=").append(this.getIndexunitPrice()).append(", rebate=")
                .append(this.getRebate()).append(", manageFee=").append(this.getManageFee()).append(", manageUnit=")
                .append(this.getManageUnit()).append(", floorDesc=").append(this.getFloorDesc()).append(", parkingFeeDesc=")
                .append(this.getParkingFeeDesc()).append(", floorHeight=").append(this.getFloorHeight()).append(", airConditioning=")
                .append(this.getAirConditioning()).append(", rentCount=").append(this.getRentCount()).append(", distance=")
                .append(this.getDistance()).append(", businessDecorationName=").append(this.getBusinessDecorationName()).append(", bankCount=")
                .append(this.getBankCount()).append(", busCount=").append(this.getBusCount()).append(", metroCount=").append(this.getMetroCount())
                .append(", foodCount=").append(this.getFoodCount()).append(", hotelCount=").append(this.getHotelCount()).append(", totalAmount=")
                .append(this.getTotalAmount()).append(", minSeatHouse=").append(this.getMinSeatHouse()).append(", noSeathouseCount=")
                .append(this.getNoSeathouseCount()).append(", networkOperator=").append(this.getNetworkOperator()).append(", parkingFee=")
                .append(this.getParkingFee()).append(", elevator=").append(this.getElevator()).append(", joinCompany=")
                .append(this.getJoinCompany()).append(", businessDecoration=").append(this.getBusinessDecoration()).append(", officePrivacy=")
                .append(this.getOfficePrivacy()).append(", receptionist=").append(this.getReceptionist()).append(", meetingRoom=")
                .append(this.getMeetingRoom()).append(", featureServiceList=").append(this.getFeatureServiceList()).append(", establishServiceList=")
                .append(this.getEstablishServiceList()).append(", baseServiceList=").append(this.getBaseServiceList())
                .append(", businessCharacteristic=").append(this.getBusinessCharacteristic()).append(", businessEstablish=")
                .append(this.getBusinessEstablish()).append(", businessBase=").append(this.getBusinessBase()).append(", similarListing=")
                .append(this.getSimilarListing()).append(", aroundTags=").append(this.getAroundTags()).append(", isCollect=").append(this.isCollect())
                .append(", descriptionEntries=").append(this.getDescriptionEntries()).append(", discount=").append(this.getDiscount())
                .append(", discountContent=").append(this.getDiscountContent()).append(", photos=").append(this.getPhotos())
                .append(", houses=").append(this.getHouses()).append(", filterHouses=").append(this.getFilterHouses())
                .append(", subscribe=").append(this.getSubscribe()).append(", pnumFrom=").append(this.getPnumFrom()).append(", pnumTo=")
                .append(this.getPnumTo()).append(", houseCountFilterResult=").append(this.getHouseCountFilterResult())
                .append(", projectId=").append(this.getProjectId()).append(", listingId=").append(this.getListingId())
                .append(", company=").append(this.getCompany()).append(", userList=").append(this.getUserList()).append(")").toString();
    }

    /**
     * Returns "" when CityManager has no selected city. With a positive projectId the project id
     * fills both id slots of the address; otherwise the listing id is used.
     */
    public String getLink() {
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            if (projectId > 0) {
                return String.format("http://m.spaces.example/#/listingDetail?projectId=%d&id=%d&city=%d", projectId, projectId, city.getId());
            }
            return String.format("http://m.spaces.example/#/listingDetail?id=%d&city=%d", id, city.getId());
        }
        return "";
    }

    /**
     * Example: regionName "X" and buildingName "Y" give "『X』Y".
     */
    public String getShareTitle() {
        return "『" + regionName + "』" + buildingName;
    }

    @Override
    public void decode(JSONObject object) {
        decodeBaseInfo(object);
    }

    /**
     * The base pass must come first because decodeDetailInfo reads the projectId and houses that
     * decodeBaseInfo stores.
     */
    public void decodeAll(JSONObject object) {
        if (object == null) return;
        decodeBaseInfo(object);
        decodeDetailInfo(object);
    }

    /**
     * Most fields are overwritten with optInt, optLong or optString results, so a missing key
     * resets them to 0 or "". unitPrice, totalAmount, avgPrice, nearestMetro, houses and listingId
     * are assigned only when their key is present and otherwise keep earlier values.
     */
    public void decodeBaseInfo(JSONObject object) {
        if (object == null) return;
        uid = object.optInt("uid");
        id = object.optInt("id");
        parentId = object.optInt("parentId");
        updated = object.optLong("updated");
        created = object.optLong("created");
        title = object.optString("title");
        buildingName = object.optString("buildingName");
        // Precedence for buildingName is "name", then "listingName", then "buildingName": an
        // object holding all three ends with the "name" value.
        if (object.has("listingName")) {
            buildingName = object.optString("listingName");
        }
        if (object.has("name")) {
            buildingName = object.optString("name");
        }
        indexarea = object.optInt("indexarea");
        indexunitPrice = object.optInt("indexunitPrice");
        // The has check keeps an earlier price when the key is missing; optDouble alone would
        // return NaN and the float cast would keep it.
        if (object.has("unitPrice")) {
            unitPrice = (float) object.optDouble("unitPrice");
        }
        if (object.has("totalAmount")) {
            totalAmount = (float) object.optDouble("totalAmount");
        }
        unit = object.optInt("unit");
        houseCountFilterResult = object.optInt("houseCountFilterResult");
        buildingType = object.optInt("buildingType");
        regionName = object.optString("regionName");
        region = object.optInt("region");
        // No has check here, so a missing "area" stores NaN.
        area = object.optDouble("area");
        latitude = object.optString("latitude");
        longitude = object.optString("longitude");
        rentCount = object.optInt("rentCount");
        metroInfo2 = object.optString("metroInfo2");
        houseCount = object.optInt("houseCount");
        mainPhotoURL = object.optString("mainPhotoURL");
        // "pictureURL" overrides "mainPhotoURL" when both are present; the detail pass checks the
        // same key again.
        if (object.has("pictureURL")) {
            mainPhotoURL = object.optString("pictureURL");
        }

        // optJSONObject gives null when "company" is missing or not an object, clearing any
        // earlier value.
        company = object.optJSONObject("company");
        photoCount = object.optInt("photoCount");

        listingUvDay30 = object.optInt("listingUvDay30");
        distance = object.optLong("distance");
        updated_all = object.optLong("updated_all");
        bankCount = object.optInt("bankCount");
        busCount = object.optInt("busCount");
        metroCount = object.optInt("metroCount");
        foodCount = object.optInt("foodCount");
        hotelCount = object.optInt("hotelCount");
        minRentPrice = object.optInt("minRentPrice");
        vrURL = object.optString("vrURL");
        pnumFrom = object.optString("pnumFrom");
        pnumTo = object.optString("pnumTo");
        if (object.has("avgPrice")) {
            avgPrice = (float) object.optDouble("avgPrice");
        }
        if (object.has("nearestMetro")) {
            nearestMetro = JSONUtil.decodeJSONObject(object.optJSONObject("nearestMetro"), Metro.class);
        }

        // A missing "houses" array keeps the current list instead of clearing it.
        JSONArray houseArray = object.optJSONArray("houses");
        if (houseArray != null) {
            houses = JSONUtil.decodeJSONArray(houseArray, House.class);
        }

        projectId = object.optInt("projectId");
        if (object.has("listingId")) {
            listingId = object.optInt("listingId");
        }
        // Runs after houses are decoded so each decoded house gets the project id; for such
        // listings updated_all mirrors updated.
        if (projectId > 0) {
            updated_all = updated;
            if (Valid.isListOk(houses)) {
                for (House house : houses) {
                    house.setProjectId(projectId);
                }
            }
        }
    }

    /**
     * Expects decodeBaseInfo to have run on the same object first, for projectId and houses. Most
     * fields are overwritten with opt defaults when their keys are missing.
     */
    public void decodeDetailInfo(JSONObject object) {
        if (object == null) return;
        building = object.optInt("building");
        address = object.optString("address");
        seat = object.optInt("seat");
        decoration = object.optInt("decoration");
        desc = object.optString("desc");
        term = object.optString("term");
        // The "floor" key is read twice, into floorDesc here and into floorString below.
        floorDesc = object.optString("floor");
        floorHeight = object.optString("floorHeight");
        elevator = object.optString("elevator");
        exposure = object.optInt("exposure");
        facility = object.optString("facility");
        buildingYear = object.optInt("buildingYear");
        manageFee = object.optString("manageFee");
        manageUnit = object.optInt("manageUnit");
        airConditioning = object.optString("airConditioning");
        parkingFee = object.optString("parkingFee");
        joinCompany = object.optString("joinCompany");
        discount = object.optInt("discount");
        discountContent = object.optString("discountContent");
        status = object.optInt("status");
        metroInfo = object.optString("metroInfo");
        metroInfo3 = object.optString("metroInfo3");
        officePrivacy = object.optString("officePrivacy");
        receptionist = object.optString("receptionist");
        meetingRoom = object.optString("meetingRoom");

        businessDecoration = object.optString("businessDecoration");
        // Assigned straight to the fields, bypassing the setters that ignore null.
        businessCharacteristic = ListingUtil.decodeIntegerArray(object.optJSONArray("businessCharacteristic"));
        businessEstablish = ListingUtil.decodeIntegerArray(object.optJSONArray("businessEstablish"));
        businessBase = ListingUtil.decodeIntegerArray(object.optJSONArray("businessBase"));
        rebate = object.optString("rebate");
        businessDecorationName = object.optString("businessDecorationName");
        completed = object.optString("completed");
        manageInfo = object.optString("manageInfo");
        floorString = object.optString("floor");
        networkOperator = object.optString("networkOperator");
        parkingInfo = object.optString("parkingInfo");
        airConditionOpenTime = object.optString("airConditionOpenTime");
        airConditionFee = object.optString("airConditionFee");


        // userList and signInfo are replaced only when their key is present.
        if (object.has("userList")) {
            JSONArray userArray = object.optJSONArray("userList");
            userList = JSONUtil.decodeJSONArray(userArray, User.class);
        }

        if (object.has("signInfo")) {
            JSONObject signInfoObject = object.optJSONObject("signInfo");
            signInfo = JSONUtil.decodeJSONObject(signInfoObject, SignInfo.class);
        }


        // The parent is decoded with both passes, so its own "parentListing" is decoded the same
        // way, one level per nesting.
        JSONObject parent = object.optJSONObject("parentListing");
        if (parent != null) {
            parentListing = new Listing();
            parentListing.decodeBaseInfo(parent);
            parentListing.decodeDetailInfo(parent);
        }


        // Assigned on every call, whether or not "photos" is present.
        photos = JSONUtil.decodeJSONArray(object.optJSONArray("photos"), Photo.class);

        // Uses the projectId from the base pass: each photo is tagged with setIsYZ(1) and
        // unitPrice is replaced by "minUnitPrice", which optDouble turns into NaN when that key is
        // missing.
        if (projectId > 0) {
            if (Valid.isListOk(photos)) {
                for (Photo photo : photos) {
                    photo.setIsYZ(1);
                }
            }
            unitPrice = (float) object.optDouble("minUnitPrice");
        }

        // Order of preference: "pictureURL", then the first photo's real picture URL, then the
        // value left by the base pass.
        if (object.has("pictureURL")) {
            mainPhotoURL = object.optString("pictureURL");
        } else if (Valid.isListOk(photos) && photos.size() > 0) {
            mainPhotoURL = photos.get(0).getRealPictureURL();
        }

        // Reset before counting so a second decode does not add to the earlier count.
        noSeathouseCount = 0;

        if (houses != null) {
            for (int i = 0; i < houses.size(); i++) {
                House house = houses.get(i);
                // Example: seat houses priced 900, 700 and 700 with two non-seat houses give the
                // first 700 house as minSeatHouse and a count of 2.
                if (house.isSeat()) {
                    if (minSeatHouse == null) {
                        minSeatHouse = house;
                    } else {
                        // Strict comparison, so on equal unit prices the earlier seat house is
                        // kept.
                        if (minSeatHouse.getUnitPrice() > house.getUnitPrice()) {
                            minSeatHouse = house;
                        }
                    }
                } else {
                    noSeathouseCount++;
                }
            }
        }
    }

    /**
     * Null when houses is null or empty.
     */
    public House getFirstHouse() {
        if (houses != null && houses.size() > 0) {
            return houses.get(0);
        }
        return null;
    }

    /**
     * Null-safe for both a missing and an empty photo list.
     */
    public Photo getFirstPhoto() {
        if (photos != null && photos.size() > 0) {
            return photos.get(0);
        }
        return null;
    }

    /**
     * Null when Valid.isStringOk rejects mainPhotoURL; otherwise Photo.getPictureURLBySize builds
     * the sized address from it.
     */
    public String getMainPhotoUrl(int size) {
        if (!Valid.isStringOk(mainPhotoURL)) {
            return null;
        }
        return Photo.getPictureURLBySize(mainPhotoURL, size);
    }

    public List<DescriptionEntry> getBelongedListingInfo() {
        // Delegates to ListingUtil with this whole listing.
        return ListingUtil.getListingInfo(this);
    }

    /**
     * Unlike getFirstPhoto, this needs photos to be non-null; it only guards against an empty
     * list.
     */
    public Photo getFristPhoto() {
        if (photos.size() > 0) {
            return photos.get(0);
        }
        return null;
    }


}
