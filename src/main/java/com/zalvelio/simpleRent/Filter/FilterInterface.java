/*
 * Receives filter parameters, optionally with a sort order and direction, and dismissal.
 */
package com.zalvelio.simpleRent.Filter;

import java.util.Map;

public interface FilterInterface {
    public void filterWithParams(Map<String, String> mParams);
    public void filterWithParams(Map<String, String> mParams,String orderType, boolean mDesc);
    void filterDismiss();
}
