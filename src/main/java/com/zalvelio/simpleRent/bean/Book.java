/*
 * Decodes booking records from a server reply. listWithJSONArray creates a Book for each object in
 * the array and fills it through decode, the DecodeInterface method.
 */
package com.zalvelio.simpleRent.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约记录 in a "bookinfo" array: who booked (realName, mobile), the request text (comment), which
 * listing and house, and when (created, seconds).
 */
public class Book implements Serializable, DecodeInterface {

    public static final long serialVersionUID = 1L;

    public long id;
    public String realName;
    public String mobile;
    public String comment;
    public long listingId;
    public long houseId;
    public long created;

    /**
     * The object entries of the array as books; other entries are skipped.
     */
    public static List<Book> listWithJSONArray(JSONArray array) {
        List<Book> list = new ArrayList<Book>();
        // A null array gives an empty list, never null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (item != null) {
                Book book = new Book();
                book.decode(item);
                list.add(book);
            }
        }
        return list;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // A null object leaves every field at its default.
        if (jsonObject == null) {
            return;
        }
        // Missing keys read as 0 or an empty string through the opt methods.
        id = jsonObject.optLong("id");
        realName = jsonObject.optString("realName");
        mobile = jsonObject.optString("mobile");
        comment = jsonObject.optString("comment");
        listingId = jsonObject.optLong("listingId");
        houseId = jsonObject.optLong("houseId");
        created = jsonObject.optLong("created");
    }
}
