/*
 * String constants used as keys in filter parameter maps, so views and callers agree on spelling;
 * AreaView reads and writes the area and people-count keys.
 */
package com.zalvelio.simpleRent.view.filter;

public class FilterParams {
    //area
    public final static String AreaFrom = "areaFrom";
    public final static String AreaTo = "areaTo";
    /**
     * Holds the code of a preset row picked in AreaView's grid; AreaView's taps write either this
     * key or the AreaFrom/AreaTo pair, never both at once.
     */
    public final static String AreaIndex="indexarea";

    public final static String Region="region";
    public final static String MetroId="metroId";
    public final static String MetroInfo="metroInfo";
    public final static String UnitPrice="unitPrice";
    public final static String Unit="unit";
    public final static String KeyWord="kw";
    public final static String PriceFrom="pricefrom";
    public final static String PriceTo="priceTo";
    public final static String PnumFrom="pnumFrom";
    public final static String PnumTo="pnumTo";
    /**
     * People-count counterpart of AreaIndex, used when AreaView's unit is 1.
     */
    public final static String PnumIndex="pnumIndex";
    public final static String ProprietorTypeFlg="proprietorTypeFlg";
    public final static String Decoration="decoration";
    public final static String PromoType="promoType";
    public final static String IndexUnitPrice="indexUnitPrice";
    public final static String TotalAmount="totalAmount";
    public final static String IndexTotalAmount="IndexTotalAmount";
    public final static String IsBottomPrice="isBottomPrice";
    public final static String TotalAmountFrom="totalAmountFrom";
    public final static String TotalAmountTo="totalAmountTo";

    public final static String HouseVrFlg="houseVrFlg";
}
