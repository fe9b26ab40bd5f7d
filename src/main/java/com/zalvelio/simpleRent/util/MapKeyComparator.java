/*
 * Orders Integer keys in ascending order, returning 0 for equal values.
 */
package com.zalvelio.simpleRent.util;

import java.util.Comparator;

public class MapKeyComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer o1, Integer o2) {
        return (o1 == o2 || o1.equals(o2)) ? 0 : o1 > o2 ? 1 : -1;
    }
}
