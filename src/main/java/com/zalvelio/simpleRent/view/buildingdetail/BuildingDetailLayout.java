/*
 * A LinearLayout subclass whose four constructors only pass their arguments to the matching
 * platform constructors. It adds no layout, drawing or event behaviour of its own, so it behaves
 * like a plain LinearLayout.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BuildingDetailLayout extends LinearLayout {
    private static final String TAG = BuildingDetailLayout.class.getSimpleName();

    public BuildingDetailLayout(Context context) {
        super(context);
    }

    public BuildingDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
