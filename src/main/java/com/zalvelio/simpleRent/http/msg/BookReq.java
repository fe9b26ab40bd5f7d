/*
 * Holds the fields of a viewing booking sent to book/add. The endpoint is built from the web base
 * URL in the constructor, and every field is a plain value with no checks.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 预约看房
 */
public class BookReq extends BaseReq {
    public String mobile;
    public String comment;
    /**
     * Both ids are kept as strings here, so callers convert the numeric listing and house ids
     * before setting them.
     */
    public String listingId;
    public String houseId;
    public String realName;
    /**
     * Sent with the booking exactly as entered; nothing here checks it against the mobile number.
     */
    public String verifyCode;
    public String buildingName;
    public String area;
    /**
     * Stays 0 if setOrderType is never called.
     */
    public int orderType;

    public BookReq() {
        // The URL is read from URLManager once, at construction, so a later change to the base URL
        // does not affect a request that already exists.
        url = URLManager.sharedInstance().getGoWebBaseURL() + "book/add";
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
