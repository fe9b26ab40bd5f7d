/*
 * Orders Integer keys ascending, returning 0 for equal values, 1 when the left is larger and -1
 * otherwise.
 */
package com.zalvelio.simpleRent.buildingdetail;

import java.util.Comparator;

public class MapKeyComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer lhs, Integer rhs) {
        int result = -1;
        if ( lhs == rhs || lhs.equals(rhs) ) {
            result = 0;
        } else if ( lhs > rhs ) {
            result = 1;
        }
        return result;
    }
}
