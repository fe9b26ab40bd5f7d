/*
 * Binds one rental listing to a row view whose child views are found once, by id, in the
 * constructor. updateView fills the photo, building name, region, price and an info line. The info
 * line is either a walk-to-metro hint or an update-time line, each with its own left icon.
 * showSplit shows or hides an optional divider. Callers build one holder per inflated row and call
 * updateView on each bind.
 */
package com.zalvelio.simpleRent.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Metro;

public class ListingHolder
{
    private static final String TAG = "ListingHolder";

    public ViewGroup itemView;

    public ImageView image;
    public ImageView icon;
    public TextView name;

    public TextView location;
    public TextView price;

    public TextView distance;
    public View split;
    public int unit;

    /**
     * The row must be a ViewGroup or the cast throws ClassCastException, and every child lookup
     * below searches only this row.
     */
    public ListingHolder(View view)
    {
        itemView = (ViewGroup)view;
        initView();
    }

    public void initView()
    {
        this.image = (ImageView) itemView.findViewById(R.id.image);
        this.icon = (ImageView) itemView.findViewById(R.id.collect_icon);
        this.name = (TextView) itemView.findViewById(R.id.name);
        this.location = (TextView) itemView.findViewById(R.id.location);
        this.price = (TextView) itemView.findViewById(R.id.price);
        this.distance = (TextView) itemView.findViewById(R.id.distance);

        this.split = itemView.findViewById(R.id.split);
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void updateView(Listing listing)
    {
        // A null listing changes nothing, so a recycled row would keep showing the previous
        // listing's content.
        if (listing != null)
        {
            String url = listing.getMainPhotoUrl(1);
            LogUtil.i(TAG, "bindView url: " + url);

            ImageUtils.showImage(image.getContext(), url,
                    image, R.drawable.listing_default_cell);

            showDistanceInfo(distance, listing);
            this.name.setText(listing.getBuildingName());
            this.location.setText(listing.getRegionName());
            // Listings with a positive parent id show a ready-made total price text. Others build
            // a spannable price from unit price, unit and house count, with the fixed 0.7 and the
            // opaque gray 0xFF9B9B9B passed through.
            if(listing.getParentId()>0){
                this.price.setText(listing.getTotalPriceText());
            } else {
                this.price.setText(Listing.getPriceSpannableString(listing.getUnitPrice(), listing.getUnit(), listing.getHouseCount(), 0.7, 0xFF9B9B9B));
            }
        }
    }

    public void showSplit(boolean show)
    {
        // The layout may have no split view, in which case findViewById returned null and the call
        // is skipped.
        if (split != null)
        {
            // GONE also drops the divider's space from layout, unlike INVISIBLE.
            int flag = show ? View.VISIBLE : View.GONE;
            split.setVisibility(flag);
        }
    }

    /**
     * A metro with a positive line id gives the metro icon and "walk N minutes to line-station". A
     * metro with line id 0 or below is treated the same as no metro: the update icon plus update
     * time and 30-day count.
     */
    protected void showDistanceInfo(TextView textView, Listing listing)
    {
        String text = "";
        int iconId = R.drawable.house_update_icon;

        Metro nearestMetro = listing.getNearestMetro();
        if (nearestMetro != null)
        {
            if (nearestMetro.getLineId() > 0)
            {
                iconId = R.drawable.house_metro_icon;
                text = String.format("步行%d分钟到「%s-%s站」", nearestMetro.getGotoTime(), nearestMetro.getLineName(), nearestMetro.getStationName());
            }
            else
            {
                text = String.format("%s更新 · 最近有%d人预约", listing.getUpdateTimeString(), listing.getListingUvDay30());
            }
        }
        else
        {
            text = String.format("%s更新 · 最近有%d人预约", listing.getUpdateTimeString(), listing.getListingUvDay30());
        }

        textView.setText(text);
        // Setting the left drawable each time replaces the icon left by an earlier bind of a
        // recycled row.
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }
}
