/*
 * Sends Umeng analytics events through MobclickAgent, tagging each one with the selected city's
 * name and, in two overloads, a view source label. Each event overload builds a fresh map, sends
 * it under the given id, then hands the same id and map to eventListIfNeed. For three conversion
 * ids, eventListIfNeed sends one more event, chosen by the list screen on top of
 * ListActivityStackManager's stack. getSourceType turns a SourceType into the Chinese label stored
 * as viewSource.
 */
package com.zalvelio.simpleRent.util;

import android.content.Context;

import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ListActivityStackManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计工具
 */
public class StatisticUtil {
    /**
     * Screens an event can be attributed to; each value is turned into a label only by
     * getSourceType.
     */
    public static enum SourceType {
        Home,
        ListListing,
        ListBusiness,
        ListHouse,
        Me,
        Map,
        DetailListing,
        DetailBusiness,
        DetailHouse,
        ListHouseMap,
        PriceHistory,
        OnePriceHouseList,
        BottomPriceHouseList,
        ListingHouseList
    }

    /**
     * A null context sends nothing at all. If no city is selected, the event is still sent with an
     * empty map.
     */
    public static void event(final Context context, final String eventId) {
        if (context == null) {
            return;
        }
        HashMap<String, String> mapString = new HashMap<String, String>();
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            mapString.put("cityName", city.getName());
        }
        // The plain event goes out first, so a conversion event adds to it rather than replacing
        // it, and both carry the same map.
        MobclickAgent.onEvent(context, eventId, mapString);
        eventListIfNeed(context, eventId, mapString);
    }

    /**
     * The caller passes the raw viewSource text; a null viewSource leaves the key out and the
     * event is still sent.
     */
    public static void event(final Context context, final String eventId, final String viewSource) {
        if (context == null) {
            return;
        }
        HashMap<String, String> mapString = new HashMap<String, String>();
        if (viewSource != null) {
            mapString.put("viewSource", viewSource);
        }
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            mapString.put("cityName", city.getName());
        }
        MobclickAgent.onEvent(context, eventId, mapString);
        eventListIfNeed(context, eventId, mapString);
    }

    public static void event(final Context context, final String eventId, final SourceType sourceType) {
        if (context == null) {
            return;
        }
        HashMap<String, String> mapString = new HashMap<String, String>();
        // getSourceType never returns null, so viewSource is always put, as an empty string when
        // sourceType is null.
        String sourceTypeString = getSourceType(sourceType);
        if (sourceTypeString != null) {
            mapString.put("viewSource", sourceTypeString);
        }
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            mapString.put("cityName", city.getName());
        }
        MobclickAgent.onEvent(context, eventId, mapString);
        eventListIfNeed(context, eventId, mapString);
    }

    /**
     * eventId must not be null, since equals is called on it. Events other than im_click,
     * tel_click and takeOrder_submit_succ return at once, as does an empty list stack.
     */
    public static void eventListIfNeed(final Context context, final String eventId, final HashMap<String, String> map) {
        String currentList = ListActivityStackManager.sharedInstance().peek();
        if (currentList == null
                || !(eventId.equals("im_click") || eventId.equals("tel_click") || eventId.equals("takeOrder_submit_succ"))) {
            return;
        }

        // Only the top of the stack counts. For example, tel_click with the one-price list on top
        // sends tel_click and then onePrice_transform with the same map. Any other list type on
        // top sends nothing extra.
        if (currentList.equals(ListActivityStackManager.ListActivityStackType.ListActivityStackHouseList)) {
            MobclickAgent.onEvent(context, "houseList_transform", map);
        } else if (currentList.equals(ListActivityStackManager.ListActivityStackType.ListActivityStackOnePriceHouseList)) {
            MobclickAgent.onEvent(context, "onePrice_transform", map);
        } else if(currentList.equals(ListActivityStackManager.ListActivityStackType.ListActivityStackBottomPriceHouseList)) {
            MobclickAgent.onEvent(context, "bottomPrice_transform", map);
        }
    }

    /**
     * Checks each constant in turn; null or any unmatched value falls through to an empty string.
     */
    public static String getSourceType(final SourceType sourceType) {
        if (SourceType.Home == sourceType) {
            return "首页";
        } else if (SourceType.ListListing == sourceType) {
            return "列表-大厦列表";
        } else if (SourceType.ListBusiness == sourceType) {
            return "列表-联合办公";
        } else if (SourceType.ListHouse == sourceType) {
            return "列表-户型列表";
        } else if (SourceType.ListHouseMap == sourceType) {
            return "列表-地图户型列表";
        } else if (SourceType.Me == sourceType) {
            return "我的";
        } else if (SourceType.DetailListing == sourceType) {
            return "大厦详情";
        } else if (SourceType.DetailBusiness == sourceType) {
            return "商务中心详情";
        } else if (SourceType.DetailHouse == sourceType) {
            return "户型详情";
        } else if (SourceType.Map == sourceType) {
            return "地图";
        } else if (SourceType.PriceHistory == sourceType) {
            return "历史价格";
        } else if (SourceType.OnePriceHouseList == sourceType) {
            return "列表-一口价";
        } else if (SourceType.BottomPriceHouseList == sourceType) {
            return "列表-历史低价";
        } else if (SourceType.ListingHouseList == sourceType) {
            return "列表-大厦户型列表";
        }
        return "";
    }

}
