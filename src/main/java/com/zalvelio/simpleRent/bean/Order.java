/*
 * Holds one order decoded from a JSON object and turns its raw fields into display text. decode
 * fills the public fields from fixed keys and sets adviserList to the decoded array or to an empty
 * list when the key holds no array. getOnJobAdviserList and getAdvisersNameText walk that list.
 * The *Text getters put "-" in place of a zero or empty value. getBudgetText picks total-amount or
 * unit-price formatting by the unit code and hands the number formatting to ListingUtil and
 * ConfigEngine.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.common.util.StringUtil;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.util.DateUtils;
import com.zalvelio.simpleRent.util.JSONUtil;
import com.zalvelio.simpleRent.util.ListingUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable,DecodeInterface {

    public long orderId;
    /**
     * Filled from the originalCreated key, not from a key named created, with 0 when that key is
     * absent; getCreatedText formats it.
     */
    public long created;
    /**
     * step and stepText are decoded separately, and nothing here derives one from the other or
     * checks step against OrderStep.
     */
    public int step;
    public String stepText;
    public String regionName;
    public float unitPrice;
    public float totalAmount;
    /**
     * Chooses the budget format in getBudgetText: 0 means no budget, 1 means totalAmount, and any
     * other value means unitPrice with a label from ConfigEngine.
     */
    public int unit;
    public int area;
    public String remark;
    public int isCommented;
    public List<User> adviserList;

    /**
     * Step codes, with display labels of the same names in OrderStepText; neither class is read
     * within this file.
     */
    public static class OrderStep {
        public static final int OrdersStepHanding = 100;
        public static final int OrdersStepSigned = 200;
        public static final int OrdersStepCanceled = 400;
    }

    public static class OrderStepText {
        public static final String OrdersStepHanding = "处理中";
        public static final String OrdersStepSigned = "已成交";
        public static final String OrdersStepCanceled = "已取消";
    }

    public Order() {
    }

    /**
     * Joins real names with "、" and adds the separator only before the second and later names, so
     * names A, B, C give "A、B、C" and an empty list gives "".
     */
    public static String getAdvisersNameText(List<User> adviserList) {
        String adviserName = "";
        for (int i=0;i<adviserList.size();i++) {
            User adviser = adviserList.get(i);
            if (i==0) {
                adviserName = adviserName + adviser.getRealName();
            } else {
                adviserName = adviserName + "、" + adviser.getRealName();
            }
        }
        return adviserName;
    }

    private String getTotalAmountText() {
        // ListingUtil splits totalAmount into a number, which is then formatted, and a unit label,
        // which is appended; this is only reached when unit is 1.
        return ListingUtil.formatPrice(ListingUtil.getTotalPrice(this.totalAmount)) + ListingUtil.getTotalUnit(this.totalAmount);
    }

    private String getUnitPriceText() {

        // The label comes from the shared ConfigEngine instance, so the same unit code can read
        // differently under another config.
        String sUnit = ConfigEngine.shareInstance().priceUnit(unit);
        return ListingUtil.formatPrice(unitPrice) + sUnit;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // A null object leaves every field as it was, including a null adviserList.
        if(jsonObject == null) {
            return;
        }

        try {
            orderId = jsonObject.optLong("orderId");
            created = jsonObject.optLong("originalCreated", 0);
            step = jsonObject.optInt("step");
            stepText = jsonObject.optString("stepText");

            regionName = jsonObject.optString("regionName");
            // optDouble yields NaN for a missing or non-numeric value, and the float cast keeps it
            // as NaN.
            unitPrice = (float)jsonObject.optDouble("unitPrice");
            totalAmount = (float)jsonObject.optDouble("totalAmount");
            unit = jsonObject.optInt("unit");
            area = jsonObject.optInt("area");
            remark = jsonObject.optString("remark");
            isCommented = jsonObject.optInt("isCommented", 0);
            // Without this key, or when its value is null or not an array, an empty list is
            // stored, so getOnJobAdviserList can iterate after decode. Before any decode or
            // setter call, adviserList is still null.
            if(jsonObject.optJSONArray("adviserList") != null) {
                adviserList = JSONUtil.decodeJSONArray(jsonObject.getJSONArray("adviserList"), User.class);
            } else {
                adviserList = new ArrayList<>();
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public List<User> getAdviserList() {
        return adviserList;
    }

    public int getArea() {
        return area;
    }

    public String getAreaText() {
        if (area==0) {
            return "-";
        }
        return StringUtil.formatDigit(area, 4) + "m²左右";
    }

    public String getBudgetText() {
        // For example, unit 2 gives formatPrice(unitPrice) followed by priceUnit(2).
        if (unit==0) {
            return "-";
        }
        if (unit==1) {
            return getTotalAmountText();
        }
        return getUnitPriceText();
    }

    public long getCreated() {
        return created;
    }

    public String getCreatedText() {
        return DateUtils.getCommonTimeStamp(created);
    }

    public int getIsCommented() {
        return isCommented;
    }

    public List<User> getOnJobAdviserList() {
        // Builds a new list on each call, so callers may change it without touching adviserList;
        // advisers keep their order.
        ArrayList<User> onJobList = new ArrayList<>();
        for (User user : adviserList) {
            if (user.isOnJob()) {
                onJobList.add(user);
            }
        }

        return onJobList;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionNameText() {
        // Treats null and "" the same, so both show as "-".
        if (regionName==null || regionName.length()==0) {
            return "-";
        }
        return regionName;
    }

    public String getRemark() {
        return remark;
    }

    public int getStep() {
        return step;
    }

    public String getStepText() {
        return stepText;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public int getUnit() {
        return unit;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setAdviserList(List<User> adviserList) {
        this.adviserList = adviserList;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStepText(String stepText) {
        this.stepText = stepText;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }
}
