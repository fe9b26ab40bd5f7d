/*
 * Holds the action strings for the app's internal broadcasts, each prefixed with the app package
 * name. A sender and its receivers must use the same constant, because a broadcast reaches only
 * receivers whose action string matches exactly.
 */
package com.zalvelio.simpleRent.staticValue;

/**
 * 注册通知广播名称
 */
public class BroadCastName {

    /**
     * 发布成功通知
     */
    public static final String PUBLISH_NOTIFACTION = "com.zalvelio.simpleRent.publish";

    /**
     * 关注成功通知
     */
    public static final String FOLLOW_NOTIFACTION = "com.zalvelio.simpleRent.follow";

    /**
     * 预约成功通知
     */
    public static final String BOOK_NOTIFACTION = "com.zalvelio.simpleRent.book";

    /**
     * 收藏成功通知
     */
    public static final String FAVORITE_NOTIFACTION = "com.zalvelio.simpleRent.favorite";

    /**
     * 城市切换成功通知
     */
    public static final String CITY_CHANGE_NOTIFACTION = "com.zalvelio.simpleRent.cityChange";

    /**
     * 清除历史记录通知
     */
    public static final String CLEAR_HISTORY_NOTIFACTION = "com.zalvelio.simpleRent.clearHistory";

    /**
     * Action for a logout broadcast.
     */
    public static final String LOGOUTACTION="com.zalvelio.simpleRent.logoutreceiver";

    /**
     * Action for a login broadcast.
     */
    public static final String LOGINACTION="com.zalvelio.simpleRent.loginreceiver";

    /**
     * Action for an update of the user summary.
     */
    public static final String USERSUMMARYUPDATE="com.zalvelio.simpleRent.usersummaryreceiver";

    /**
     * App new version found
     */
    public static final String NewVersionNotification = "com.zalvelio.simpleRent.checkAppNewVersion";

    /**
     * Action sent when a user permission request has finished.
     */
    public static final String UserPermissionRequestFinishNotification = "com.zalvelio.simpleRent.userPermissionFinishRequest";

    /**
     * Action for announcing a received push message.
     */
    public static final String RecievePushMessageNotification = "com.zalvelio.simpleRent.receivePushMessage";

    /**
     * Action that carries the result of fetching the unread message count.
     */
    public static final String FetchUnreadMessageCountNotification = "com.zalvelio.simpleRent.unreadMessageCount";

    /**
     * Action that carries the result of checking listings for updates.
     */
    public static final String ListingCheckUpdateResultNotification = "com.zalvelio.simpleRent.listingCheckUpdate";
}
