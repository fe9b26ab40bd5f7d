/*
 * Holds a city decoded from JSON. CityManager returns this type as the selected city, and
 * AroundTag uses its name as the search region.
 */
package com.zalvelio.simpleRent.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 城市: id, name, url (the city's API host) and hot (1 = shown among the hot cities).
 */
public class City implements Serializable, DecodeInterface {

    public static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String url;
    public int hot;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Missing keys read as 0 or an empty string, so a city without hot is not hot.
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
        hot = jsonObject.optInt("hot");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only the value 1 counts; 0, 2 or any other value reads as not hot.
     */
    public boolean isHot() {
        return hot == 1;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
