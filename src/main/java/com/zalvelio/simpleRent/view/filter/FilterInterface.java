/*
 * Contract for receiving a filter parameter map, optionally with its summary text and a dismiss
 * flag.
 */
package com.zalvelio.simpleRent.view.filter;

import java.util.Map;

public interface FilterInterface {

    void filterWithParams(Map<String,String> params);

    void filterWithParams(Map<String,String> params, String filterText, boolean dismiss);

    void filterDismiss();


}
