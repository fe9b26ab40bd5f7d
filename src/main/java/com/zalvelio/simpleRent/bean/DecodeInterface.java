/*
 * Lets beans that implement decode fill themselves from JSON reply objects.
 */
package com.zalvelio.simpleRent.bean;

import org.json.JSONObject;

/**
 * A bean that fills itself from one JSON object of a server reply (JSONUtil.decodeJSONObject /
 * decodeJSONArray create it with its no-arg constructor and call decode).
 */
public interface DecodeInterface {
    /**
     * The implementations in this package return without changes when given null.
     */
    void decode(JSONObject jsonObject);
}
