/*
 * Filled by decode from a JSON object. A null object leaves every field at its default, and absent
 * keys become empty strings or 0 through the opt methods.
 */
package com.zalvelio.simpleRent.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 启动页广告: src (image name), url (page opened on tap), showTime (seconds on screen), isGif
 * (1 = animated) and downloadUrl (where the image is loaded from).
 */
public class AdvertisementEntry implements Serializable, DecodeInterface {

    public static final long serialVersionUID = 1L;

    public String src;
    public String url;
    public int showTime;
    public int isGif;
    public String downloadUrl;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        src = jsonObject.optString("src");
        url = jsonObject.optString("url");
        showTime = jsonObject.optInt("showTime");
        isGif = jsonObject.optInt("isGif");
        downloadUrl = jsonObject.optString("downloadUrl");
    }

    /**
     * Any value other than exactly 1, including a missing key decoded as 0, counts as not
     * animated.
     */
    public boolean isGif() {
        return isGif == 1;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
