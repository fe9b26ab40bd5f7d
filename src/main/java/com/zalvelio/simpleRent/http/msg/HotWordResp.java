/*
 * Turns the "items" array of the response data into HotWord beans collected in mList, which
 * getList returns.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.bean.HotWord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordResp extends Response {
    public List<HotWord> mList;

    public HotWordResp() {
        mList = new ArrayList<HotWord>();
    }

    @Override
    public void deCode() {
        JSONObject object = getData();
        if (object == null || object.equals("")) {
            return;
        }

        try {
            JSONArray items = object.getJSONArray("items");
            int len = items.length();

            for (int i=0; i<len; i++) {
                JSONObject item = (JSONObject) items.get(i);
                HotWord hw = JsonUtil.toObject(item.toString(), HotWord.class);
                // Each bean comes from JsonUtil on the item's JSON text, and setArgs then attaches
                // the item's "args" object. getJSONObject throws when "args" is missing, which
                // ends the loop with only the earlier items in mList.
                hw.setArgs((JSONObject) item.getJSONObject("args"));
                mList.add(hw);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public List<HotWord> getList() {
        return mList;
    }
}
