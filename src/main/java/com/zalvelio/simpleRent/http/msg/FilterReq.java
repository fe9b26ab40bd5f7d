/*
 * Non-paged filter request with a smaller field set than FilterListReq. setInfo copies the filters
 * from a string map and resolves the unit-price and total-price codes into ranges through
 * ConfigEngine's lists.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.CodeName;
import com.zalvelio.simpleRent.engine.ConfigEngine;

import java.util.List;
import java.util.Map;

public class FilterReq extends BaseReq {

    /**
     * 范围
     */
    public String region;
    /**
     * 地铁
     */
    public String metroInfo;
    /**
     * 装修
     */
    public String decoration;
    /**
     * 面积范围
     */
    public String areaTo;
    /**
     * 面积范围
     */
    public String areaFrom;
    /**
     * 面积
     */
    public String indexarea;
    /**
     * 单价
     */
    public String unitPrice;
    /**
     * 单价范围
     */
    public String priceTo;
    /**
     * 单价范围
     */
    public String priceFrom;
    /**
     * 单价范围
     */
    public String indexunitPrice;
    /**
     * 总价范围
     */
    public String totalAmountTo;
    /**
     * 总价范围
     */
    public String totalAmountFrom;

    public String suitable;

    public String label;

    public String mUniqueId;

    /**
     * The map must not be null, because setInfo reads it without a check.
     */
    public FilterReq(Map<String, String> params) {
        setInfo(params);
    }

    public FilterReq() {

    }

    @Override
    public void enCode() {

    }

    /**
     * Unlike FilterListReq.setInfo, there is no try/catch here, so a non-numeric code throws
     * NumberFormatException to the caller. The fields above that point will already have been
     * assigned.
     */
    public void setInfo(Map<String, String> params) {

        this.region = params.get("region");
        this.unitPrice = params.get("unitPrice");
        // The indexunitPrice key, with a lowercase u, is stored as it is, while the conversion
        // below looks for indexUnitPrice with a capital U.
        this.indexunitPrice = params.get("indexunitPrice");
        this.indexarea = params.get("indexarea");
        this.suitable = params.get("suitable");
        this.metroInfo = params.get("metroInfo");
        this.decoration = params.get("decoration");
        // The unique id comes from the all-lowercase uniqueid key.
        this.mUniqueId = params.get("uniqueid");
        this.areaTo = params.get("areaTo");
        this.areaFrom = params.get("areaFrom");
        // label is kept under its own name here, not mapped to a listing type.
        this.label = params.get("label");


        //单价编号转价格范围 筛选用
        if (params.containsKey("indexUnitPrice")) {
            int code = Integer.valueOf(params.get("indexUnitPrice"));
            //配置
            List<CodeName> itemList = ConfigEngine.shareInstance().getPriceUnitList();
            for (CodeName item : itemList) {
                // Each matching item overwrites the range, so the last duplicate code wins. With
                // no match, the range keeps its previous values.
                if (item.getCode() == code) {
                    this.priceFrom = String.valueOf(item.getFrom());
                    // The to value is copied even when it is zero or negative, so an item from
                    // 3000 to 0 sets priceTo from 0; FilterListReq would leave it unset.
                    this.priceTo = String.valueOf(item.getTo());
                }
            }
        } else {
            this.priceTo = params.get("priceTo");
            // priceFrom is read from the lowercase pricefrom key.
            this.priceFrom = params.get("pricefrom");
        }

        //总价编号转总价范围 筛选用
        if (params.containsKey("IndexTotalAmount")) {
            // The total-price code uses the IndexTotalAmount key, with a capital I.
            int code = Integer.valueOf(params.get("IndexTotalAmount"));
            //配置
            List<CodeName> itemList = ConfigEngine.shareInstance().getTotalPriceList();
            for (CodeName item : itemList) {
                if (item.getCode() == code) {
                    this.totalAmountFrom = String.valueOf(item.getFrom());
                    // As with the unit price, the to bound is copied whatever its value.
                    this.totalAmountTo = String.valueOf(item.getTo());
                }
            }
        } else {
            this.totalAmountTo = params.get("totalAmountTo");
            this.totalAmountFrom = params.get("totalAmountFrom");
        }
    }

    /**
     * setUniqueId and getUniqueId are this class's accessors for mUniqueId, which setInfo fills
     * from the uniqueid key.
     */
    public void setUniqueId(String mUniqueId) {
        this.mUniqueId = mUniqueId;
    }

    public String getUniqueId() {
        return this.mUniqueId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getMetroInfo() {
        return metroInfo;
    }

    public void setMetroInfo(String mo) {
        this.metroInfo = mo;
    }

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public String getAreaTo() {
        return areaTo;
    }

    public void setAreaTo(String areaTo) {
        this.areaTo = areaTo;
    }

    public String getAreaFrom() {
        return areaFrom;
    }

    public void setAreaFrom(String areaFrom) {
        this.areaFrom = areaFrom;
    }

    public String getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(String priceTo) {
        this.priceTo = priceTo;
    }

    public String getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(String priceFrom) {
        this.priceFrom = priceFrom;
    }

    public String getSuitable() {
        return suitable;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIndexarea() {
        return indexarea;
    }

    public void setIndexarea(String indexarea) {
        this.indexarea = indexarea;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getIndexunitPrice() {
        return indexunitPrice;
    }

    public void setIndexunitPrice(String indexunitPrice) {
        this.indexunitPrice = indexunitPrice;
    }

}
