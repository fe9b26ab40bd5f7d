/*
 * Holds the event identifiers that are reported for user actions, such as viewing and searching
 * listings, map and filter use, appointments, commissions, consultations and advertisement clicks.
 * Each constant holds the exact string that gets reported, so two events with the same string
 * would be counted as one. Renaming a constant affects only the code, but changing its value
 * changes the identifier that is reported. The fields above the upper-case groups use an Event_
 * prefix, and most of their values are the name without that prefix.
 */
package com.zalvelio.simpleRent.staticValue;

/**
 * Only static string constants are declared here, so callers reference the fields directly and
 * never need an instance.
 */
public class MobclickEvent {

    /**
     * 查看房源
     */
    public static final String Event_ViewListing = "ViewListing";
    /**
     * 找房源
     */
    public static final String Event_LookforListing = "LookforListing";
    /**
     * 拨打电话
     */
    public static final String Event_phonecall_time = "Phonecall_time";
    /**
     * find页面 轮播图点击
     */
    public static final String Event_find_banner_click = "find_banner_click";
    /**
     * find页面 服务list点击
     */
    public static final String Event_find_item_click = "find_item_click";
    /**
     * find页面 查看更多
     */
    public static final String Event_find_lookmore_click = "find_lookmore_click";
    /**
     * find页面 搜索
     */
    public static final String Event_find_search_click = "find_search_click";

    /**
     * 搜索页面搜索栏点击
     */
    public static final String Event_searchVc_search_bar_click = "searchVc_search_bar_click";

    /**
     * 地图页面搜索栏点击
     */
    public static final String Event_map_searchbar_click = "map_searchbar_click";

    /**
     * 地图页面定位按钮点击
     */
    public static final String Event_map_location_btn_click = "map_location_btn_click";

    /**
     * 地图页面历史记录按钮点击
     */
    public static final String Event_map_history_btn_click = "map_history_btn_click";

    /**
     * 发布房源成功 上报
     */
    public static final String Event_throwlisting_succ = "throwlisting_succ";

    /**
     * 发布页面按钮点击 上报
     */
    public static final String Event_throwlisting_btn_click = "throwlisting_btn_click";

    /**
     * 选择城市
     */
    public static final String Event_select_city_action = "select_city_action";

    /**
     * 搜索热词点击
     */
    public static final String Event_search_hotword_click = "search_hotword_click";

    /**
     * 列表的筛选项点击
     */
    public static final String Event_filter_item_click = "filter_item_click";

    /**
     * 列表的筛选项 单独的tab
     */
    public static final String Event_filter_item_btn_click = "filter_item_btn_click";

    /**
     * 详情页关闭筛选项 按钮
     */
    public static final String Event_detail_close_filter_click = "detail_close_filter_click";

    /**
     * 详情页面筛选项按钮
     */
    public static final String Event_detail_area_filter_click = "detail_area_filter_click";

    /**
     * tab点击
     */
    public static final String Event_tab_click = "tab_click";

    /**
     * 列表页面搜索bar点击
     */
    public static final String Event_listing_searchbar_click = "listing_searchbar_click";

    /**
     * 排序项点击
     */
    public static final String Event_listing_sort_click = "listing_sort_click";

    /**
     * 列表显示模式按钮点击
     */
    public static final String Event_listing_view_model_btn_click = "listing_view_model_btn_click";

    /**
     * 列表项查看更多
     */
    public static final String Event_listing_list_item_more_click = "listing_list_item_more_click";

    /**
     * gallery左右滑动
     */
    public static final String Event_listing_brower_image = "listing_brower_image";

    /**
     * 详情页滚动
     */
    public static final String Event_listing_detail_scrolling = "listing_detail_scrolling";
    /**
     * 点击图片浏览
     */
    public static final String Event_listing_detail_photo_click = "listing_detail_photo_click";
    /**
     * 点击照片按钮
     */
    public static final String Event_listing_detail_photo_btn_click = "listing_detail_photo_btn_click";
    /**
     * 点击全景看房
     */
    public static final String Event_listing_detail_panoram_btn_click = "listing_detail_panoram_btn_click";
    /**
     * 点击微信按钮
     */
    public static final String Event_listing_detail_wechat_btn_click = "listing_detail_wechat_btn_click";
    /**
     * 点击分享
     */
    public static final String Event_share_btn_click = "share_btn_click";
    /**
     * 点击设置
     */
    public static final String Event_setting_btn_click = "setting_btn_click";
    /**
     * 点击房源地图
     */
    public static final String Event_listing_detail_location_click = "listing_detail_location_click";
    /**
     * 点击房源位置区块
     */
    public static final String Event_listing_detail_location_section_click = "listing_detail_location_section_click";
    /**
     * 周边房源点击
     */
    public static final String Event_surrounding_listing_click = "surrounding_listing_click";
    /**
     * 周边配套点击
     */
    public static final String Event_surrounding_supporting_click = "surrounding_supporting_click";
    /**
     * 点击房源封面图片
     */
    public static final String Event_listing_detail_cover_click = "listing_detail_cover_click";
    /**
     * 点击房源户型图
     */
    public static final String Event_listing_detail_house_click = "listing_detail_house_click";

    /**
     * Appointment-success identifiers, split by where the appointment was made: the listing detail
     * page or the house detail page. A separate _all identifier exists alongside the per-page
     * ones.
     */
    public static final String APPOINTMENT_SUCCESS_ALL = "appointment_success_all";
    public static final String APPOINTMENT_SUCCESS_LISTING_DETAIL = "appointment_success_listing_detail";
    public static final String APPOINTMENT_SUCCESS_HOUSE_DETAIL = "appointment_success_house_detail";

    /**
     * Appointment-click identifiers, using the same three variants as the success group above:
     * all, listing detail and house detail.
     */
    public static final String CLICK_APPOINTMENT_ALL = "click_appointment_all";
    public static final String CLICK_APPOINTMENT_LISTING_DETAIL = "click_appointment_listing_detail";
    public static final String CLICK_APPOINTMENT_HOUSE_DETAIL = "click_appointment_house_detail";

    /**
     * Commission-click identifiers for each entry point: the service, listing and map tabs, house
     * detail, listing detail and house search. There is also an _all variant.
     */
    public static final String CLICK_COMMISSION_TAB_SERVICE = "click_commission_tab_service";
    public static final String CLICK_COMMISSION_TAB_LISTING = "click_commission_tab_listing";
    public static final String CLICK_COMMISSION_TAB_MAP = "click_commission_tab_map";
    public static final String CLICK_COMMISSION_HOUSE_DETAIL = "click_commission_house_detail";
    public static final String CLICK_COMMISSION_LISTING_DETAIL = "click_commission_listing_detail";
    public static final String CLICK_COMMISSION_HOUSE_SEARCH = "click_commission_house_search";
    public static final String CLICK_COMMISSION_ALL = "click_commission_all";

    /**
     * Commission-success identifiers that match the click group one for one, so the same suffix
     * names the same entry point in both groups.
     */
    public static final String COMMISSION_SUCCESS_TAB_SERVICE = "commission_success_tab_service";
    public static final String COMMISSION_SUCCESS_TAB_LISTING = "commission_success_tab_listing";
    public static final String COMMISSION_SUCCESS_TAB_MAP = "commission_success_tab_map";
    public static final String COMMISSION_SUCCESS_HOUSE_DETAIL = "commission_success_house_detail";
    public static final String COMMISSION_SUCCESS_LISTING_DETAIL = "commission_success_listing_detail";
    public static final String COMMISSION_SUCCESS_HOUSE_SEARCH = "commission_success_house_search";
    public static final String COMMISSION_SUCCESS_ALL = "commission_success_all";

    /**
     * Identifiers for meiqia clicks from the service tab, house detail and listing detail, plus an
     * _all variant.
     */
    public static final String CLICK_MEIQIA_TAB_SERVICE = "click_meiqia_tab_service";
    public static final String CLICK_MEIQIA_HOUSE_DETAIL = "click_meiqia_house_detail";
    public static final String CLICK_MEIQIA_LISTING_DETAIL = "click_meiqia_listing_detail";
    public static final String CLICK_MEIQIA_ALL = "click_meiqia_all";

    /**
     * Consultation-click identifiers for the house and listing pages, plus an _all variant.
     */
    public static final String CLICK_CONSULTATION_HOUSE = "click_consultation_house";
    public static final String CLICK_CONSULTATION_LISTING = "click_consultation_listing";
    public static final String CLICK_CONSULTATION_ALL = "click_consultation_all";


    /**
     * Hot-line click identifiers for house detail, listing detail and the service tab, plus an
     * _all variant.
     */
    public static final String CLICK_HOT_LINE_ALL = "click_hot_line_all";
    public static final String CLICK_HOT_LINE_HOUSE_DETAIL = "click_hot_line_house_detail";
    public static final String CLICK_HOT_LINE_LISTING_DETAIL = "click_hot_line_listing_detail";
    public static final String CLICK_HOT_LINE_TAB_SERVICE = "click_hot_line_tab_service";


    /**
     * Two advertisement identifiers: one for a click on the advertisement and one for ignoring it.
     */
    public static final String CLICK_ADVERTISEMENT = "click_advertisement";
    public static final String CLICK_ADVERTISEMENT_IGNORE = "click_advertisement_ignore";


}
