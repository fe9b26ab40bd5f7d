/*
 * A frame layout base for building-detail sections that holds the current Listing only through a
 * weak reference. Once nothing else holds the listing strongly, getData can return null.
 * Subclasses call super.updateData or setData to record the listing and read it back with getData.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalvelio.simpleRent.bean.Listing;

import java.lang.ref.WeakReference;

public class BuildingLayoutBase extends FrameLayout{
    private static final String TAG = BuildingLayoutBase.class.getSimpleName();

    /**
     * Stays null until updateData or setData runs; afterwards it can still yield null once the
     * listing is collected.
     */
    protected WeakReference<Listing> listingWeakRef;

    public BuildingLayoutBase(Context context) {
        super(context);
    }

    public BuildingLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingLayoutBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void updateData(Listing listing){
        listingWeakRef = new WeakReference<>(listing);
    }

    protected void setData(Listing listing){
        listingWeakRef = new WeakReference<>(listing);
    }

    /**
     * Covers both cases: nothing recorded yet, and a listing that has already been collected.
     */
    protected Listing getData(){
        return listingWeakRef == null ? null : listingWeakRef.get();
    }
}
