/*
 * Callback AreaView uses to hand back itself, its parameter map, summary text and a dismiss flag.
 */
package com.zalvelio.simpleRent.view.filter;

import android.view.View;

import java.util.Map;

public interface FilterItemInterface {

    void filterItemWithParams(View view, Map<String,String> params, String filterText, boolean dismiss);

}
