/*
 * Sends analytics events through MobclickAgent, each with a map holding the city name and, when
 * known, a source name. A Statistic is made by with(context), the Builder setters and build(); the
 * constructor falls back to the selected city. upload and hotLineClick send one event under
 * eventId, after which sortEvent sends a matching aggregate "_all" event for known ids.
 * eventUpload adds a bucketed call duration and switches eventId to the phone-call event for that
 * upload and any later one.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.bean.City;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Statistic {

    private static final String TAG = Statistic.class.getSimpleName();

    /**
     * Integer codes for Builder.source(int); getSourceString turns them into the names sent under
     * "source".
     */
    public static class Source {

        public static final int SOURCE_INVALID = -1;

        public static final int SOURCE_LISTING_DETAIL = 0;

        public static final int SOURCE_HOUSE = 1;

        public static final int SOURCE_SERVICE = 2;

        public static final int SOURCE_LISTING = 3;

        public static final int SOURCE_MAP = 4;

        public static final int SOURCE_SEARCH = 5;

    }

    private static final int THREAD_SLEEP_DURATION = 500;

    private static final int RETRY_CNT = 3;

    private static final int MIN_CALL_DURATION = 0;

    private boolean uploaded;

    private long callTime;  // 记录拨打电话的时间

    private String callNum;

    private int city = -1;

    /**
     * -1 matches no Source code, so the builder's string source is used instead.
     */
    private int source = -1;

    private String eventId;

    private String sourceString;

    private Context context;

    public static class Builder {

        private int city = -1;

        private int source = -1;

        private String eventId;

        private Context context;

        private String sourceString;

        /**
         * Private, so builders come only from Statistic.with.
         */
        private Builder(Context context) {
            this.context = context;
        }

        public Builder city(int city) {
            this.city = city;
            return this;
        }

        public Builder source(int source) {
            this.source = source;
            return this;
        }

        /**
         * Sent only when the integer source matches none of the Source codes.
         */
        public Builder source(String source) {
            this.sourceString = source;
            return this;
        }

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Statistic build() {
            return new Statistic(this);
        }

    }

    private Statistic(Builder builder) {
        uploaded = false;
        // The selected city id is used only when the builder's city is zero or negative.
        city = builder.city;
        if (builder.city <= 0) {
            city = CityManager.shareInstance().getSelecteCityId();
        }
        source = builder.source;
        context = builder.context;
        eventId = builder.eventId;
        sourceString = builder.sourceString;
    }

    /**
     * 拨打热线
     */
    public void hotLineClick(String callNum) {
        // Stores the number and time, then sends the click event at once; nothing is sent when the
        // builder had no context.
        this.callNum = callNum;
        this.callTime = System.currentTimeMillis();
        uploaded = false;
        eventClickUpload();
    }

    /**
     * Known codes map to fixed names; any other value, including the default -1, returns
     * sourceString, which may be null.
     */
    private String getSourceString(int source) {
        String ret = null;
        switch (source) {
            case Source.SOURCE_LISTING:
                ret = "listing";
                break;
            case Source.SOURCE_HOUSE:
                ret = "house";
                break;
            case Source.SOURCE_LISTING_DETAIL:
                ret = "listingDetail";
                break;
            case Source.SOURCE_SERVICE:
                ret = "service";
                break;
            case Source.SOURCE_MAP:
                ret = "map";
                break;
            case Source.SOURCE_SEARCH:
                ret = "search";
                break;
        }
        return ret == null ? sourceString : ret;
    }

    /**
     * Same map as upload plus a "time" bucket, e.g. duration 37 gives "30-39".
     */
    private void eventUpload(int duration) {
        HashMap<String, String> map = new HashMap<>();
        map.put("city", getCityString(city));
        String sourceString = getSourceString(source);
        // The key is left out when no source name is known, while "city" is always put, even as
        // null.
        if (!TextUtils.isEmpty(sourceString)) {
            map.put("source", sourceString);
        }
        map.put("time", getDurationString(duration));
        LogUtil.i(TAG, "eventUpload map: " + map);
        // Overwrites the field, so later calls to upload also send under this id.
        eventId = "Phonecall_time";
        upload(map);
    }

    /**
     * Builds the same map as eventClickUpload but without its null-context check.
     */
    public void upload() {
        LogUtil.i(TAG, "eventClickUpload call click");
        HashMap<String, String> map = new HashMap<>();
        map.put("city", getCityString(city));
        String sourceString = getSourceString(source);
        if (!TextUtils.isEmpty(sourceString)) {
            map.put("source", sourceString);
        }
        upload(map);
    }

    /**
     * eventId must be set, since sortEvent switches on it and a switch on a null String throws
     * NullPointerException.
     */
    public void upload(HashMap<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
        sortEvent(map);
    }

    /**
     *  按事件进行分类统计
     */
    protected void sortEvent(HashMap<String, String> map) {
        // Ids not listed here send only the first event.
        switch (eventId) {
            case "click_hot_line_tab_service":
            case "click_hot_line_listing_detail":
            case "click_hot_line_house_detail":
                MobclickAgent.onEvent(context, "click_hot_line_all", map);
                break;
            case "click_meiqia_tab_service":
            case "click_meiqia_listing_detail":
            case "click_meiqia_house_detail":
                MobclickAgent.onEvent(context, "click_meiqia_all", map);
                break;
            case "click_appointment_listing_detail":
            case "click_appointment_house_detail":
                MobclickAgent.onEvent(context, "click_appointment_all", map);
                break;
            case "appointment_success_listing_detail":
            case "appointment_success_house_detail":
                MobclickAgent.onEvent(context, "appointment_success_all", map);
                break;
            case "click_commission_listing_detail":
            case "click_commission_house_detail":
            case "click_commission_tab_service":
            case "click_commission_tab_listing":
            case "click_commission_tab_map":
            case "click_commission_house_search":
                MobclickAgent.onEvent(context, "click_commission_all", map);
                break;
            case "commission_success_listing_detail":
            case "commission_success_house_detail":
            case "commission_success_tab_service":
            case "commission_success_tab_listing":
            case "commission_success_tab_map":
            case "commission_success_house_search":
                MobclickAgent.onEvent(context, "commission_success_all", map);
                break;
            case "click_consultation_house":
            case "click_consultation_listing":
                MobclickAgent.onEvent(context, "click_consultation_all", map);
                break;
        }
    }

    /**
     * 通话时长
     */
    private String getDurationString(int duration) {
        // Values under 10, negatives included, stay as they are; others become a band of ten, e.g.
        // 10 gives "10-19" and 99 gives "90-99".
        StringBuilder builder = new StringBuilder();
        if (duration < 10) {
            builder.append(duration);
        } else {
            int lower = duration / 10 * 10;
            int high = (duration / 10 + 1) * 10 - 1;
            builder.append(lower).append("-").append(high);
        }
        return builder.toString();
    }

    /**
     * Returns without sending when context is null.
     */
    private void eventClickUpload() {
        if (context == null) {
            return;
        }
        LogUtil.i(TAG, "eventClickUpload call click");
        HashMap<String, String> map = new HashMap<>();
        map.put("city", getCityString(city));
        String sourceString = getSourceString(source);
        if (!TextUtils.isEmpty(sourceString)) {
            map.put("source", sourceString);
        }
        upload(map);
    }

    private String getCityString(int id) {
        // The name of the city with this id, null when the city list has no such city.
        City city = CityManager.shareInstance().getCityWithId(id);
        return city != null ? city.getName() : null;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

}
