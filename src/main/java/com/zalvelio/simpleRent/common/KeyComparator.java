/*
 * Groups key comparators; LongKeyComparator orders Long keys ascending, giving 0 for equal values,
 * 1 when the left is larger and -1 otherwise.
 */
package com.zalvelio.simpleRent.common;

import java.util.Comparator;

public class KeyComparator {

    public static class LongKeyComparator implements Comparator<Long> {
        @Override
        public int compare(Long lhs, Long rhs) {
            int result = -1;
            if ( lhs == rhs || lhs.equals(rhs) ) {
                result = 0;
            } else if ( lhs > rhs ) {
                result = 1;
            }
            return result;
        }
    }

}
