/*
 * Loads area brackets from a bundled raw JSON resource, indexes them by key in a SparseArray and
 * answers which bracket an area falls into. The raw text must be an object whose "data" holds an
 * "items" array; each element is mapped to an AreaItem through JsonUtil, and parse failures are
 * printed and yield a null list. getAreaConfig(Context) builds the cache once under a lock; the
 * other lookups load it through AppMgrBase.getAppCore() before reading areaConfig.
 */
package com.zalvelio.simpleRent.configure;

import android.content.Context;
import android.util.SparseArray;

import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.AppMgrBase;
import com.zalvelio.simpleRent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaConfig extends BaseConfig {
    public static final String TAG = "AreaConfig";
    public static final int RAW_RES_ID = R.raw.area_type;

    public static class AreaItem {
        /**
         * 面积范围系数，对应area_type的key字段
         */
        public int key = -1;

        /**
         * 面积范围最小值
         */
        public float min = 0f;

        /**
         * 面积范围最大值
         */
        public float max = Float.MAX_VALUE;

        /**
         * 对应面积范围系数的面积档的描述，用于展示
         */
        public String value;

        /**
         * 该面积范围内的数量
         */
        public int count;
    }

    public SparseArray<AreaItem> areaConfig;

    /**
     * Returns null, not an empty list, when the text is null, fails to parse or has no "data" or
     * "items"; elements that JsonUtil cannot map are skipped.
     */
    private List<AreaItem> getAreaDicList(String json) {
        List<AreaItem> areaDicList = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    JSONArray itemArr = dataJson.optJSONArray("items");
                    if (itemArr != null) {
                        areaDicList = new ArrayList<>();
                        for (int i = 0; i < itemArr.length(); i++) {
                            String jsonStr = itemArr.getString(i);
                            if (jsonStr != null) {
                                AreaItem item = JsonUtil.toObject(jsonStr, AreaItem.class);
                                if (item != null) {
                                    areaDicList.add(item);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return areaDicList;
    }

    public SparseArray<AreaItem> getAreaConfig(Context context) {
        // Synchronizes on this so concurrent first calls parse the file once; areaConfig stays
        // null when the context is null or parsing yields no list, and the next call tries again.
        synchronized (this) {
            if (context != null) {
                if (areaConfig == null) {
                    List<AreaItem> areaDicList = getAreaDicList(CommonUtil.readRawFile(context, RAW_RES_ID));
                    if (areaDicList != null) {
                        areaConfig = new SparseArray<>();
                        for (int i = 0; i < areaDicList.size(); ++i) {
                            AreaItem  item = areaDicList.get(i);
                            // Items sharing a key replace each other, so the last one in the file
                            // wins.
                            areaConfig.put(item.key, item);
                        }
                    }
                }
            }
        }
        return areaConfig;
    }

    private SparseArray<AreaItem> getAreaConfig(){
        if(areaConfig == null){
            areaConfig = getAreaConfig(AppMgrBase.getAppCore());
        }
        return areaConfig;
    }

    /**
     * Non-positive areas always map to 1. Otherwise the loop probes keys 1 up to size-1 in order
     * and returns the first whose range [min, max) holds the area, e.g. 45 against key 2 spanning
     * 30 to 50 gives 2; with no match the result stays -1 and is logged.
     */
    public int getAreaIndex(float area) {
        if(areaConfig == null){
            areaConfig = getAreaConfig(AppMgrBase.getAppCore());
        }
        int index = -1;
        if (area <= 0) {
            return 1;
        } else {
            for(int i = 1;i < areaConfig.size();++i) {
                AreaItem item = areaConfig.get(i);
                if(area >= item.min && area < item.max) {
                    index = i;
                    break;
                }
            }
        }
        if (index <= 0) {
            LogUtil.e(TAG, "getAreaIndex get area index error! index = " + index);
        }
        return index;
    }
    public AreaItem getAreaItemByIndex(int index){
        getAreaConfig(AppMgrBase.getAppCore());
        // Looks up by key, not by position, and returns null when no item has that key.
        return areaConfig.get(index);
    }
    /**
     * Uses a range open at min and closed at max, (min, max], so a value equal to max is in the
     * type, e.g. 50 falls in a bracket spanning 30 to 50; an unknown type or an unloaded config
     * gives false.
     */
    public boolean isAreaInType(float value, int type){
        SparseArray<AreaItem> config = getAreaConfig();
        if(null != config){
            AreaItem item = config.get(type);
            if(null != item){
                return value > item.min && value <= item.max;
            }
        }
        return false;
    }

    @Override
    public void init(){

    }
}
