/*
 * Holds an order review decoded from JSON, including the advisers, which JSONUtil decodes into
 * User objects. getCreatedText hands created to DateUtils for display.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.simpleRent.util.DateUtils;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单点评: the customer's mobile, score (1, 2 or 3), text, the order's advisers and when it was
 * written (created, seconds).
 */
public class Comment implements Serializable, DecodeInterface {

    public static final long serialVersionUID = 1L;

    public long orderId;
    public String mobile;
    public int score;
    public String content;
    public long created;
    /**
     * Starts as an empty list, which decode keeps when the reply has no adviser array.
     */
    public List<User> adviserList = new ArrayList<User>();

    @Override
    public void decode(JSONObject jsonObject) {
        // A null object leaves every field unchanged.
        if (jsonObject == null) {
            return;
        }
        orderId = jsonObject.optLong("orderId");
        mobile = jsonObject.optString("mobile");
        score = jsonObject.optInt("score");
        content = jsonObject.optString("content");
        created = jsonObject.optLong("created");
        JSONArray advisers = jsonObject.optJSONArray("adviserList");
        if (advisers != null) {
            List<User> list = JSONUtil.decodeJSONArray(advisers, User.class);
            // A null result from JSONUtil keeps the current list instead of storing null.
            if (list != null) {
                adviserList = list;
            }
        }
    }

    public String getMobile() {
        return mobile;
    }

    public int getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public List<User> getAdviserList() {
        return adviserList;
    }

    public long getCreated() {
        return created;
    }

    public String getCreatedText() {
        return DateUtils.getCommonTimeStamp(created);
    }
}
