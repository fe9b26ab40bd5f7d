/*
 * Carries a map of string keys to string values inside a DataWrapper, typed as a raw Map.
 */
package com.zalvelio.simpleRent.view.event;

import com.zalvelio.core.datatrans.DataWrapper;

import java.util.Map;

public class SearchSpecificEvent extends DataWrapper<Map> {

    public SearchSpecificEvent(Map<String, String> data) {
        super(data);
    }

}
