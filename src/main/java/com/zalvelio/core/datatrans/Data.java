/*
 * Passes objects between components without serializing them. The sender stores a DataWrapper in a
 * static map keyed by its hashCode and puts only that int into an Intent extra, and the receiver
 * looks the int up again. The DATA extra carries forward data and the RESULT_DATA extra carries
 * results, so requests and replies don't collide. A dataMap entry stays until a
 * retrieve-and-remove call or removeDataCell drops it, while keyMap entries are never removed by
 * this class.
 */
package com.zalvelio.core.datatrans;

import android.content.Intent;
import android.text.TextUtils;

import java.util.TreeMap;

public class Data {
    public static final String TAG = Data.class.getSimpleName();
    /**
     * The class name is the extra key for forward data; RESULT_DATA appends ".result" for replies.
     */
    public static final String DATA = Data.class.getName();
    public static final String DATA_CACHE = DATA + ".cache";
    public static final String RESULT_DATA = Data.class.getName() + ".result";

    /**
     * Keyed by DataWrapper.hashCode(); storing a second wrapper with the same hash replaces the
     * first.
     */
    public static TreeMap<Integer, DataWrapper> dataMap = new TreeMap<Integer, DataWrapper>();

    /**
     * 要在同一会话中有效存储的数据只能通过key来存, 否则不确定这些数据什么时候被清除
     */
    public static TreeMap<String, DataWrapper> keyMap = new TreeMap<String, DataWrapper>();

    public static DataWrapper getDataCell(int hashcode) {
        return dataMap.get(hashcode);
    }

    public static DataWrapper getIntentResultData(Intent intent) {
        if (intent == null) {
            return null;
        }

        // getIntExtra defaults to 0, so 0 is treated as "no data attached".
        int hashcode = intent.getIntExtra(RESULT_DATA, 0);
        if (hashcode == 0) {
            return null;
        }

        DataWrapper data = getDataCell(hashcode);
        // Result data is removed as soon as it is read, so a second call with the same intent
        // returns null.
        removeDataCell(hashcode);
        return data;
    }

    /**
     * 把需要传递的数据以key的形式存储
     * 需要注意的是，这个函数不像传递数据到intent那样，这个数据不会自动清除
     */
    public static void putData(String key, DataWrapper dataWrapper) {
        if (TextUtils.isEmpty(key) || dataWrapper == null) {
            return;
        }
        // A later put with the same key replaces the earlier wrapper.
        keyMap.put(key, dataWrapper);
    }

    public static void removeDataCell(int hashcode) {
        dataMap.remove(hashcode);
    }

    /**
     * 如果存在, 就取出它并且会删除这个数据
     * 但是有一个问题，这个函数是根据DATA在查找, 没有检查数据是否时DataWrapper类型
     *
     * @param intent intent可能为null
     */
    public static Object retrieveAndThenRemoveData(Intent intent) {
        if (intent == null) {
            return null;
        }

        int hashcode = intent.getIntExtra(DATA, 0);
        if (hashcode == 0) {
            return null;
        }

        DataWrapper dataWrapper = getDataCell(hashcode);
        if (dataWrapper == null) {
            return null;
        }

        Object object = dataWrapper.retrieveData();
        // The payload is read before removal, so the caller still gets it after the map entry is
        // gone.
        removeDataCell(dataWrapper);
        return object;
    }

    /**
     * 如果存在, 就取出它数据
     * 但是有一个问题，这个函数是根据DATA在查找, 没有检查数据是否时DataWrapper类型
     *
     * @param intent intent可能为null
     */
    public static Object retrieveData(Intent intent) {
        if (intent == null) {
            return null;
        }

        int hashcode = intent.getIntExtra(DATA, 0);
        if (hashcode == 0) {
            return null;
        }

        DataWrapper dataWrapper = getDataCell(hashcode);
        if (dataWrapper == null) {
            return null;
        }

        // Unlike retrieveAndThenRemoveData, the entry stays in dataMap, so repeated reads return
        // the same object.
        Object object = dataWrapper.retrieveData();
        return object;
    }

    /**
     * key在存入一个数据时指定的key
     */
    public static Object retrieveDataByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        DataWrapper dataWrapper = keyMap.get(key);
        if (dataWrapper == null) {
            return null;
        }

        Object object = dataWrapper.retrieveData();
        return object;
    }

    /**
     * 存在就取, 而且取之后会clear
     */
    public static Object retrieveResultData(Intent intent) {
        DataWrapper dataWrapper = getIntentResultData(intent);
        // Reading the result also clears it, through getIntentResultData.
        Object object = dataWrapper != null ? dataWrapper.retrieveData() : null;
        return object;
    }

    public static void setDataCell(DataWrapper dataCell) {
        // Has no null check of its own; setDataIntent and setIntentResultData check before calling
        // it.
        dataMap.put(dataCell.hashCode(), dataCell);
    }

    public static void setDataIntent(Intent intent, DataWrapper dataCell) {
        if (intent == null || dataCell == null) {
            return;
        }

        // The extra and the map entry must both be written before the intent is sent, or the
        // receiver finds nothing for the hash.
        intent.putExtra(DATA, dataCell.hashCode());
        setDataCell(dataCell);
    }

    public static void setIntentResultData(Intent intent, DataWrapper dataCell) {
        if (intent == null || dataCell == null) {
            return;
        }

        int hashcode = dataCell.hashCode();
        setDataCell(dataCell);
        intent.putExtra(RESULT_DATA, hashcode);
    }

    public static void removeDataCell(DataWrapper dataCell) {
        if (dataCell != null) {
            dataMap.remove(dataCell.hashCode());
        }
    }
}
