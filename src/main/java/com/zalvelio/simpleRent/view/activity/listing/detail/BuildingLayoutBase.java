/*
 * Base FrameLayout for listing detail sections that holds the current Listing only through a
 * WeakReference, so this layout does not by itself keep the Listing reachable. getData returns
 * null both before any setData or updateData call and after the Listing has been collected.
 * setData and updateData each replace the reference.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalvelio.simpleRent.bean.Listing;

import java.lang.ref.WeakReference;

public class BuildingLayoutBase extends FrameLayout {
    public static final String TAG = BuildingLayoutBase.class.getSimpleName();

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

    /**
     * Null until setData or updateData is first called.
     */
    public WeakReference<Listing> listingWeakRef;

    public Listing getData() {
        if (listingWeakRef == null)
            return null;
        return listingWeakRef.get();
    }

    public void setData(Listing listing) {
        listingWeakRef = new WeakReference<Listing>(listing);
    }

    public void updateData(Listing data) {
        listingWeakRef = new WeakReference<Listing>(data);
    }
}
