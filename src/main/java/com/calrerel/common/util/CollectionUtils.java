/*
 * Same check as CollectionUtil: it forwards any Collection, not only lists, to
 * ComUtils.isListEmpty.
 */
package com.calrerel.common.util;

import com.calrerel.common.utils.ComUtils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * True for null or empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return ComUtils.isListEmpty(collection);
    }
}
