/*
 * Forwards listing data and filter text to this layout's first child, which must be a
 * BuildingAllHousesInfoLayout. init adds no children, so that child has to exist before any update
 * or getter call. updateData(listing, filterText) gives the child the filter first and then the
 * listing, so the filter is already in place when the child takes the new data. formatTitle builds
 * a building title with a coloured suffix.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;

public class BuildingHousesLayout extends LinearLayout{
    private static final String TAG = BuildingHousesLayout.class.getSimpleName();
    public BuildingHousesLayout(Context context) {
        super(context);
        init();
    }

    public BuildingHousesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingHousesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuildingHousesLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
    }
    public void setFilterText(String filterText) {

    }

    public void updateData(Listing listing, String filterText){
        // getChildAt returns null when there are no children, and the cast throws
        // ClassCastException if child 0 is some other view type.
        BuildingAllHousesInfoLayout buildingAllHousesInfoLayout = (BuildingAllHousesInfoLayout) getChildAt(0);
        // The filter is set before the listing is passed on, so the child's data refresh runs with
        // the new filter.
        buildingAllHousesInfoLayout.setFilterText(filterText);
        updateData(listing);
    }

    public BuildingAllHousesInfoLayout getAllHousesInfoLayout(){
        return (BuildingAllHousesInfoLayout) getChildAt(0);
    }

    private void updateData(Listing data){

        BuildingAllHousesInfoLayout buildingAllHousesInfoLayout = (BuildingAllHousesInfoLayout) getChildAt(0);

        buildingAllHousesInfoLayout.updateData(data);
    }

    /**
     * Returns null for a null or empty title. Otherwise it appends the fixed bracketed suffix and
     * colours only that suffix. Example: title "Tower A" has length 7, so start is 7 and the span
     * runs from 7 to the end, leaving the title itself in the default colour. EXCLUSIVE_EXCLUSIVE
     * keeps text inserted later at either edge uncoloured.
     */
    protected CharSequence formatTitle(String buildingTitle) {
        if(buildingTitle == null || buildingTitle.isEmpty()){
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(buildingTitle);
        int start = text.length();
        text.append(" (商务中心)");
        int end = text.length();
        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.standard_nav_color));
        text.setSpan(span, start,end , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return text;
    }
}
