/*
 * Collects City beans from a city list response, either through deCode on the parsed data object
 * or through parseContent on a raw JSON string. Both paths append to the same mList rather than
 * replacing it, so decoding the same content twice duplicates the cities. setList swaps in a whole
 * new list.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityResp extends Response {
    public List<City> mList = new ArrayList<City>();

    /**
     * Returns early when items is absent or JSON null. Otherwise the decoded array is appended; a
     * JSONException is printed and leaves mList unchanged.
     */
    @Override
    public void deCode() {
        JSONObject data = getData();
        if (data.isNull("items")) {
            return;
        }

        //动态解析items的数据
        List<City> items = null;
        try {
            items = JSONUtil.decodeJSONArray(data.getJSONArray("items"), City.class);
            if (items != null) {
                mList.addAll(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<City> getList() {
        return mList;
    }

    public void setList(List<City> mList) {
        this.mList = mList;
    }

    /**
     * Expects an object whose data holds an items or an item array. When both keys exist, the item
     * array is decoded last and its result is the one appended. A null context or missing data
     * appends nothing, and a JSONException is printed before any non-null partial list is
     * appended.
     */
    public void parseContent(String context) {
        List<City> list = new ArrayList<>();
        try {
            if (null != context) {
                JSONObject context1 = new JSONObject(context);
                if (!context1.isNull("data")) {
                    JSONObject dataJson = context1.getJSONObject("data");
                    if (dataJson.has("items") || dataJson.has("item")) {
                        if (dataJson.has("items")) {
                            JSONArray arrayJson = dataJson.getJSONArray("items");
                            if (null == arrayJson) {
                                arrayJson = dataJson.getJSONArray("item");
                            }
                            list = JSONUtil.decodeJSONArray(arrayJson, City.class);
                        }
                        if (dataJson.has("item")) {
                            JSONArray arrayJson = dataJson.getJSONArray("item");
                            if (null == arrayJson) {
                                arrayJson = dataJson.getJSONArray("item");
                            }
                            list = JSONUtil.decodeJSONArray(arrayJson, City.class);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list != null) {
            mList.addAll(list);
        }
    }
}
