/*
 * Gathers the WeChat API key, Baidu Map key, QQ Connect app ID and Tencent Map key in one place,
 * each as a compile-time string constant.
 */
package com.zalvelio.simpleRent.staticValue;

public class StaticValue {

    /**
     * 微信ApiKey
     */
    public static final String WX_API_KEY = "YOUR_WX_API_KEY";

    /**
     * 百度地图AppKey
     */
    public static final String BD_MAP_KEY = "YOUR_BD_MAP_KEY";

    /**
     * QQ互联 AppId
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * 腾讯地图AppKey
     */
    public static final String QQ_MAP_KEY = "YOUR_QQ_MAP_KEY";

}
