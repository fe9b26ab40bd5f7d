/*
 * A process-wide singleton map from string keys to arbitrary objects. It lets one caller put a
 * value that another caller later gets, or pops to read it and remove it in one step. The map is
 * not synchronized, although creating the instance is.
 */
package com.zalvelio.simpleRent.util;

import java.util.HashMap;

public class ParamTransfer {

    public static ParamTransfer instance = null;

    public static synchronized ParamTransfer sharedInstance() {
        if (instance == null) {
            instance = new ParamTransfer();
        }

        return instance;
    }

    public final HashMap<String, Object> mMap = new HashMap<>();

    public void put(String key, Object obj) {
        mMap.put(key, obj);
    }

    public Object get(String key){
        return mMap.get(key);
    }

    public Object pop(String key) {
        Object obj = mMap.get(key);
        mMap.remove(key);

        return obj;
    }

    /**
     * Returns true only when the key is absent. A key stored with a null value counts as present,
     * even though get returns null for it.
     */
    public boolean isNull(String key) {
        return !mMap.containsKey(key);
    }

    public void remove(String key) {
        mMap.remove(key);
    }

    public void clear() {
        mMap.clear();
    }
}
