/*
 * A keyword with a type string and a JSON args object. getResultType maps type through
 * Business.getHotType. The other helpers read args: getUrl takes its url entry, and getMap
 * flattens it into one string-to-string map.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWord {
    public String keyword;
    public String type;
    public JSONObject args;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getArgs() {
        return args;
    }

    public void setArgs(JSONObject args) {
        this.args = args;
    }

    /**
     * Merges every map from JSONUtil.getHashMap(args) in order, so a key in a later map overwrites
     * the same key from an earlier one. Keys and values then go through String.valueOf, so a null
     * value becomes the text "null".
     */
    public HashMap getMap(){
        List<Map<?, ?>> list = JSONUtil.getHashMap(args);
        HashMap result = new HashMap();
        if (list != null) {
            for (Map map : list) {
                result.putAll(map);
            }
        }
        HashMap map = new HashMap();
        for (Object key: result.keySet()) {
            map.put(String.valueOf(key), String.valueOf(result.get(key)));
        }

        return map;
    }

    public List<Map<?, ?>> getArgsMap(){
        return JSONUtil.getHashMap(args);
    }

    public int getResultType() {
        return Business.getHotType(type);
    }

    /**
     * getString throws JSONException when url is absent; the stack trace is printed and null is
     * returned.
     */
    public String getUrl() {
        try {
            return args.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
