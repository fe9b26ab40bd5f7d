/*
 * A compound LinearLayout that inflates the popview layout in its constructor and holds it as its
 * only child, keeping references to the title text, the panorama image and the panorama container.
 */
package com.zalvelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

public class PopView extends LinearLayout {

    public TextView titleView;
    public ImageView panoramaImageView;
    public LinearLayout panoramaLayout;
    public LinearLayout mView;

    public PopView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        // Inflating with a null parent gives a detached tree, and addView below attaches it to
        // this view, so the lookups that follow search that tree.
        mView = (LinearLayout) LayoutInflater.from(paramContext).inflate(R.layout.popview, null);
        titleView = (TextView)mView.findViewById(R.id.titleView);
        panoramaImageView = (ImageView)mView.findViewById(R.id.panorama_imageview);
        panoramaLayout = (LinearLayout)mView.findViewById(R.id.panorama_layout);
        addView(this.mView);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public LinearLayout getPanoramaLayout() {return panoramaLayout;}

    /**
     * This swaps only the stored reference; the TextView shown on screen stays the one from the
     * inflated layout.
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }
}
