/*
 * Reports clicks on contact and order buttons to Umeng's MobclickAgent. Each event id is the
 * EventAction's name. Its string attributes are the page, the title, both ids and the city
 * selected in CityManager. The short overload sends 0 for both ids.
 */
package com.zalvelio.simpleRent.util;

import android.content.Context;

import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 事件上报：联系方式（电话、在线咨询）和下单的点击，带页面、按钮文字和房源
 */
public class EventReportUtil {

    /**
     * These names are the event ids sent, so renaming a constant starts a new event in the
     * reports.
     */
    public enum EventAction {
        EventActionPhone,
        EventActionIM,
        EventActionOnLinePlaceOrder
    }

    /**
     * The page the event happened on. The names also travel in intents ("pageName") and come back
     * through valueOf.
     */
    public enum Page {
        /**
         * Renaming a constant changes the reported page value and makes valueOf fail on names
         * already passed in intents.
         */
        PageHome,
        PageMap,
        PageMe,
        PageListingList,
        PageBusinessList,
        PageHouseList,
        PageMapHouseList,
        PageListingHouseList,
        PageOnePriceHouseList,
        PageBottomPriceHouseList,
        PageListingDetail,
        PageBusinessListingDetail,
        PageHouseDetail,
        PageBusinessHouseDetail,
        PageHistoryPrice
    }

    public static void event(Context context, EventAction action, Page page, String title) {
        event(context, action, page, title, 0, 0);
    }

    /**
     * The action name is the event id; page, title, listingId and houseId (0 when none) and the
     * selected city go along. A null context drops the event.
     */
    public static void event(Context context, EventAction action, Page page, String title,
                             long listingId, long houseId) {
        if (context == null || action == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        if (page != null) {
            map.put("page", page.name());
        }
        if (title != null) {
            map.put("title", title);
        }
        // Both ids are always sent, as "0" when there is none, whereas page, title and city are
        // left out when null.
        map.put("listingId", String.valueOf(listingId));
        map.put("houseId", String.valueOf(houseId));
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            map.put("cityName", city.getName());
        }
        MobclickAgent.onEvent(context, action.name(), map);
    }
}
