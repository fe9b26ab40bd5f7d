/*
 * Shows a listing's address and nearest-metro text with an icon and opens a web page for the
 * location when the content area is tapped. initView binds the child views and registers this
 * layout as the click handler. updateData stores the listing in the inherited data field, which
 * onClick later reads to build the intent.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.base.WebActivity;

public class MapInfoLayout extends BaseLinearLayout implements View.OnClickListener{

    public TextView mOneTextView;
    public TextView mTwoTextView;
    public ImageView mImageView;

    public MapInfoLayout(Context context) {
        super(context);
    }

    public MapInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view) {
        // These views must exist in the map_info_layout resource, because updateData writes to
        // them without null checks.
        mOneTextView =(TextView) view.findViewById(R.id.location);
        mTwoTextView = (TextView) view.findViewById(R.id.distance);
        mImageView = (ImageView) view.findViewById(R.id.map_icon);
        view.findViewById(R.id.map_info_content).setOnClickListener(this);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public int resourceName() {
        return R.layout.map_info_layout;
    }

    @Override
    public void updateData(Object data) {
        this.data = data;
        // Any non-null object that is not a Listing throws ClassCastException here; null leaves
        // the views unchanged.
        Listing listing = (Listing)data;
        if (listing != null) {
            mOneTextView.setText(listing.getMapAddressText());
            mTwoTextView.setText(listing.getMapNearestMetroText());
            // The icon is replaced only when there is no nearest metro; otherwise it keeps
            // whatever image it already shows.
            if (listing.getNearestMetro() == null) {
                Drawable drawable = getContext().getDrawable(R.drawable.house_location);
                mImageView.setImageDrawable(drawable);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens WebActivity with the building name as title and location URL 0 as address; nothing
        // happens before updateData has stored a listing.
        if (R.id.map_info_content == id) {
            if (data != null) {
                Listing listing = (Listing)data;
                Context context = getContext();
                if (context != null) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("web_title", listing.getBuildingName());
                    intent.putExtra("web_url", listing.getLocationUrl(0));
                    context.startActivity(intent);
                }

            }
        }
    }
}
