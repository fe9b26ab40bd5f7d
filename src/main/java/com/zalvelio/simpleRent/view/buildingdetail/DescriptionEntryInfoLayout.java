/*
 * A HouseInfoLayout subtype whose two overrides only call the parent. It behaves exactly as
 * HouseInfoLayout, while being its own class that provides all four standard view constructors.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.util.AttributeSet;

public class DescriptionEntryInfoLayout extends HouseInfoLayout {
    private static final String TAG = DescriptionEntryInfoLayout.class.getSimpleName();

    public DescriptionEntryInfoLayout(Context context) {
        super(context);
    }

    public DescriptionEntryInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DescriptionEntryInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DescriptionEntryInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDataSetChanged() {
        super.onDataSetChanged();
    }

    @Override
    protected void init() {
        super.init();
    }
}
