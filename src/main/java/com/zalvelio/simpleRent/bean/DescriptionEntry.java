/*
 * A key/value pair that can also carry a list of integers and a listType, which starts at -1, the
 * same value as SERVICE_INVALID.
 */
package com.zalvelio.simpleRent.bean;

import java.util.List;

public class DescriptionEntry {

    public String key;
    public String value;
    public List<Integer> valueList;
    public int listType = -1;

    public static class ServiceType {
        public static final int SERVICE_INVALID = -1;
        public static final int SERVICE_SPECIAL = 0;
        public static final int SERVICE_INNOVATION = 1;
        public static final int SERVICE_ESSENTIAL = 2;
    }

    /**
     * False both when no list was set and when the set list is empty.
     */
    public boolean hasValueList() {
        return valueList != null && !valueList.isEmpty();
    }

    public DescriptionEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public DescriptionEntry() {
    }
}
