/*
 * Paged list request carrying housing filters. setInfo copies them from a string map and turns the
 * unit-price and total-price codes into from/to ranges by looking each code up in ConfigEngine's
 * lists. Fields can also be set one by one through the setters, and BottomPriceHouseListReq reuses
 * the whole set with another URL. Map keys do not always match field names: label fills
 * listingType, proprietorTypeFlg fills proprietorType, and keyword overrides kw.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.CodeName;
import com.zalvelio.simpleRent.engine.ConfigEngine;

import java.util.List;
import java.util.Map;

/**
 * 列表筛选器
 */
public class FilterListReq extends BaseListReq {

    /**
     * 范围
     */
    public String region;
    /**
     * 地铁ID
     */
    public String metroId;
    /**
     * 地铁信息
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
     * 室Min
     */
    public String pnumFrom;
    /**
     * 室Max
     */
    public String pnumTo;
    /**
     * 室
     */
    public String pnumIndex;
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
    public String indexUnitPrice;
    /**
     * 总价范围
     */
    public String totalAmountTo;
    /**
     * 总价范围
     */
    public String totalAmountFrom;
    /**
     * 总价范围
     */
    public String indexTotalAmount;
    /**
     * 关键字
     */
    public String kw;

    /**
     * Copied from the suitable key; each setInfo call overwrites it, with null if the key is
     * absent.
     */
    public String suitable;

    /**
     * Filled from the order key by setInfo, in the same way as sort.
     */
    public String order;

    /**
     * 排序
     */
    public String sort;

    /**
     * VR看房标记
     */
    public String houseVrFlg;
    /**
     * 是否房东房源flg
     */
    public String proprietorType;
    /**
     * 房源标签
     */
    public String listingType;

    /**
     * 是否底价房源
     */
    public String isBottomPrice;
    /**
     * 活动类型
     */
    public String promoType;

    //uniqueID
    public String mUniqueId;

    /**
     * setInfo never assigns allHouses, listingId or mUniqueId, so these hold only what the setters
     * or direct field writes put there.
     */
    public String allHouses;//全部房源

    public String listingId;

    public String getAllHouses() {
        return allHouses;
    }

    public void setAllHouses(String allHouses) {
        this.allHouses = allHouses;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public String getMUniqueId() {
        return mUniqueId;
    }

    /**
     * setMUniqueId and setUniqueId both write the same mUniqueId field, and getMUniqueId and
     * getUniqueId both read it.
     */
    public void setMUniqueId(String mUniqueId) {
        this.mUniqueId = mUniqueId;
    }

    /**
     * Fills the filters straight from the map; a null map leaves every filter null.
     */
    public FilterListReq(Map<String, String> params) {
        setInfo(params);
    }

    public FilterListReq() {

    }

    @Override
    public void enCode() {
    }

    /**
     * Keys read with a plain get are overwritten on every call and become null if absent.
     * houseVrFlg, proprietorType, listingType, isBottomPrice and promoType change only when their
     * keys are present, so a second setInfo call keeps those from the previous map.
     */
    public void setInfo(Map<String, String> params) {

        if (null == params) {
            return;
        }

        // Any exception, such as a non-numeric price code, is swallowed. Fields assigned before it
        // keep their new values, and fields after it keep their old ones.
        try {
            this.region = params.get("region");
            this.metroId = params.get("metroId");
            this.metroInfo = params.get("metroInfo");
            this.decoration = params.get("decoration");
            this.areaTo = params.get("areaTo");
            this.areaFrom = params.get("areaFrom");
            this.indexarea = params.get("indexarea");
            this.unitPrice = params.get("unitPrice");
            this.pnumFrom = params.get("pnumFrom");
            this.pnumTo = params.get("pnumTo");
            this.pnumIndex = params.get("pnumIndex");


            //单价编号转价格范围 筛选用
            if (params.containsKey("indexUnitPrice")) {
                // Integer.valueOf throws NumberFormatException for a non-numeric or null code,
                // which ends setInfo through the catch below.
                int code = Integer.valueOf(params.get("indexUnitPrice"));
                //配置
                List<CodeName> itemList = ConfigEngine.shareInstance().getPriceUnitList();
                // Every item with a matching code is applied, so with duplicate codes the last one
                // wins. With no match, priceFrom and priceTo keep their old values.
                for (CodeName item : itemList) {
                    if (item.getCode() == code) {
                        this.priceFrom = String.valueOf(item.getFrom());
                        // A to value of zero or less is not copied. An item from 3000 to 0 sets
                        // priceFrom from 3000 and leaves priceTo as it was.
                        if (item.getTo() > 0) {
                            this.priceTo = String.valueOf(item.getTo());
                        }
                    }
                }
            } else {
                // Without a code, the range comes straight from the priceTo key and the lowercase
                // pricefrom key.
                this.priceTo = params.get("priceTo");
                this.priceFrom = params.get("pricefrom");
            }

            //总价编号转总价范围 筛选用
            if (params.containsKey("IndexTotalAmount")) {
                // The total-price code is read under the key IndexTotalAmount, with a capital I,
                // and matched against ConfigEngine's total price list with the same rules as the
                // unit price.
                int code = Integer.valueOf(params.get("IndexTotalAmount"));
                //配置
                List<CodeName> itemList = ConfigEngine.shareInstance().getTotalPriceList();
                for (CodeName item : itemList) {
                    if (item.getCode() == code) {
                        this.totalAmountFrom = String.valueOf(item.getFrom());
                        if (item.getTo() > 0) {
                            this.totalAmountTo = String.valueOf(item.getTo());
                        }
                    }
                }
            } else {
                this.totalAmountTo = params.get("totalAmountTo");
                this.totalAmountFrom = params.get("totalAmountFrom");
            }

            this.kw = params.get("kw");
            // keyword, when present, replaces whatever kw held.
            if (params.containsKey("keyword")) {
                this.kw = String.valueOf(params.get("keyword"));
            }
            this.suitable = params.get("suitable");
            this.order = params.get("order");
            this.sort = params.get("sort");

            // These optional flags are overwritten only when their key is present.
            if (params.containsKey("houseVrFlg")) {
                this.houseVrFlg = params.get("houseVrFlg");
            }
            if (params.containsKey("proprietorTypeFlg")) {
                this.proprietorType = params.get("proprietorTypeFlg");
            }
            if (params.containsKey("label")) {
                this.listingType = params.get("label");
            }
            if (params.containsKey("isBottomPrice")) {
                this.isBottomPrice = params.get("isBottomPrice");
            }
            if (params.containsKey("promoType")) {
                this.promoType = params.get("promoType");
            }

        } catch (Exception e) {
            //do nothing.
        }
    }

    /**
     * Writes the same field as setMUniqueId.
     */
    public void setUniqueId(String mUniqueId) {
        this.mUniqueId = mUniqueId;
    }

    public String getUniqueId() {
        return mUniqueId;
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

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getSuitable() {
        return suitable;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * setInfo fills listingType from the label map key.
     */
    public String getListingType() {
        return listingType;
    }

    public void setListingType(String listingType) {
        this.listingType = listingType;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getMetroId() {
        return metroId;
    }

    public void setMetroId(String metroId) {
        this.metroId = metroId;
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

    public String getPnumIndex() {
        return pnumIndex;
    }

    public void setPnumIndex(String pnumIndex) {
        this.pnumIndex = pnumIndex;
    }

    /**
     * setInfo does not store the indexUnitPrice code itself; it uses the map key to fill priceFrom
     * and priceTo, so this field holds only what its setter puts there.
     */
    public String getIndexUnitPrice() {
        return indexUnitPrice;
    }

    public void setIndexUnitPrice(String unitPrice) {
        this.indexUnitPrice = unitPrice;
    }

    public String getTotalAmountTo() {
        return totalAmountTo;
    }

    public void setTotalAmountTo(String totalAmountTo) {
        this.totalAmountTo = totalAmountTo;
    }

    public String getTotalAmountFrom() {
        return totalAmountFrom;
    }

    public void setTotalAmountFrom(String totalAmountFrom) {
        this.totalAmountFrom = totalAmountFrom;
    }

    /**
     * As with the unit price, setInfo turns the total-price code into totalAmountFrom and
     * totalAmountTo without storing the code here.
     */
    public String getIndexTotalAmount() {
        return indexTotalAmount;
    }

    public void setIndexTotalAmount(String indexTotalAmount) {
        this.indexTotalAmount = indexTotalAmount;
    }

    public String getHouseVrFlg() {
        return houseVrFlg;
    }

    public void setHouseVrFlg(String houseVrFlg) {
        this.houseVrFlg = houseVrFlg;
    }

    /**
     * Holds the value of the proprietorTypeFlg map key when setInfo sets it.
     */
    public String getProprietorType() {
        return this.proprietorType;
    }

    public void setProprietorType(String proprietorType) {
        this.proprietorType = proprietorType;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getIsBottomPrice() {
        return isBottomPrice;
    }

    public void setIsBottomPrice(String isBottomPrice) {
        this.isBottomPrice = isBottomPrice;
    }
}
