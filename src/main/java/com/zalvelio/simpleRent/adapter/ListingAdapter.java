/*
 * Renders Listing items as list rows from list_listing_cell, reusing rows through a Holder kept in
 * each view's tag. getView binds the item at each position with Holder.updateView and hides the
 * bottom separator on the last row. updateView fills the name, region, metro, update text, price,
 * house count, VR and favourite badges, and loads the main photo. Whether the house-count line
 * shows is governed by the adapter-wide showHouseCount flag, which setShowHouseCount sets before
 * the rows bind.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerel.common.image.ImageUtils;
import com.jackandphantom.circularimageview.RoundedImage;
import com.zalvelio.control.TagLayout;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.dao.service.FavoriteListingService;

public class ListingAdapter extends BaseListAdapter<Listing> {
    public Context mContext = null;
    public TagLayout mTagLayout = null;
    /**
     * When true, every row shows the house-count text; when false, every row hides it.
     */
    public boolean showHouseCount = false;

    public ListingAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * Caches one row's views, created once per inflated row and reused on each bind.
     */
    public class Holder {
        public RoundedImage imageView = null;
        public TextView nameTextView = null;
        public TextView regionTextView = null;
        public TextView metroTextView = null;

        public TextView timeTextView = null;
        public ImageView vrImageView;
        public TextView priceTextView = null;
        public ImageView farivateImageView;
        public TextView houseCountTextView = null;
        public LinearLayout linearLayout = null;

        public Holder(View convertView) {
            mTagLayout = convertView.findViewById(R.id.tag_layout);
            imageView = convertView.findViewById(R.id.imageView);
            nameTextView = convertView.findViewById(R.id.name_textView);
            regionTextView = convertView.findViewById(R.id.region_textView);
            metroTextView = convertView.findViewById(R.id.metro_textView);
            timeTextView = convertView.findViewById(R.id.time_textView);
            priceTextView = convertView.findViewById(R.id.unit_price_textView);
            houseCountTextView = convertView.findViewById(R.id.house_count_textView);
            vrImageView = convertView.findViewById(R.id.vr_imageView);
            farivateImageView = convertView.findViewById(R.id.favorite_imageView);
            linearLayout = convertView.findViewById(R.id.bottom_line);
        }

        public void updateView(Listing listing) {
            nameTextView.setText(listing.getBuildingName());
            regionTextView.setText(listing.getRegionName());
            if (TextUtils.isEmpty(listing.getMetroText())) {
                metroTextView.setVisibility(View.GONE);
            }
            else {
                metroTextView.setVisibility(View.VISIBLE);
            }
            // The text is set even when empty, so a hidden metro view doesn't keep stale text from
            // a recycled row.
            metroTextView.setText(listing.getMetroText());
            timeTextView.setText(listing.getUpdateAndUVText());
            // The text always comes from getHouseCount, including 0; only its visibility depends
            // on the checks below.
            houseCountTextView.setText(String.format("%d套户型符合", listing.getHouseCount()));
            if (listing.getHouseCount() > 0) {
                houseCountTextView.setVisibility(View.VISIBLE);
            }
            else {
                houseCountTextView.setVisibility(View.GONE);
            }
            // This check runs last, so the flag decides the final visibility. With the flag false,
            // a row with a count of 5 ends up with the line hidden.
            if (showHouseCount == true) {
                houseCountTextView.setVisibility(View.VISIBLE);
            }
            else {
                houseCountTextView.setVisibility(View.GONE);
            }
            // Business listings show a total price; all others show the formatted price.
            if (listing.isBusiness()) {
                priceTextView.setText(listing.getTotalPriceText());
            }
            else {
                priceTextView.setText(listing.getFormatPriceText());
            }

            if (TextUtils.isEmpty(listing.getVrURL())) {
                vrImageView.setVisibility(View.GONE);
            }
            else {
                vrImageView.setVisibility(View.VISIBLE);
            }

            if (FavoriteListingService.isFavorite(listing) == true) {
                farivateImageView.setVisibility(View.VISIBLE);
            }
            else {
                farivateImageView.setVisibility(View.GONE);
            }

            // Listings with a project id above 0 build a sized URL from the main photo URL; others
            // ask the listing for its main photo URL directly. Both use default_bg as the
            // placeholder.
            if (listing.getProjectId() > 0) {
                String url = Photo.getPictureURLBySize(listing.getMainPhotoURL(), 0, true);
                ImageUtils.showImage(mContext, url, imageView, R.drawable.default_bg);
            }
            else{
                ImageUtils.showImage(mContext, listing.getMainPhotoUrl(0), imageView, R.drawable.default_bg);
            }

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.list_listing_cell, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder)convertView.getTag();
        }
        holder.updateView(mList.get(position));

        // Hides the separator only under the last row; showing it elsewhere restores it on views
        // recycled from the last position.
        if (position == this.mList.size() - 1) {
            holder.linearLayout.setVisibility(View.GONE);
        }
        else {
            holder.linearLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public boolean isShowHouseCount() {
        return showHouseCount;
    }

    public void setShowHouseCount(boolean showHouseCount) {
        this.showHouseCount = showHouseCount;
    }

}
