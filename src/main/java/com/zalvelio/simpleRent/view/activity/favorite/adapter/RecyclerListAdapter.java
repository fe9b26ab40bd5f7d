/*
 * Adapts favorite listings to a RecyclerView that mixes listing cells with time header rows.
 * getItemViewType chooses the row kind by listing id, and onCreateViewHolder inflates
 * list_listing_cell or the shared time header layout. onBindViewHolder passes each entry and a
 * last-row flag to updateView. ListingItemHolder loads one photo and fills the name, region, time,
 * metro and price text from the entry's Listing.
 */
package com.zalvelio.simpleRent.view.activity.favorite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseRecyclerAdapter;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.dao.model.BaseFavorite;
import com.zalvelio.simpleRent.dao.model.FavoriteDataListing;

public class RecyclerListAdapter extends BaseRecyclerAdapter<RecycleHolder, FavoriteDataListing> {

    @Override
    public int getItemViewType(int position) {
        FavoriteDataListing data = getItemAt(position);
        // A positive listing id marks a listing row; an id of 0 or below marks a header.
        return data.getListingId() > 0 ? RecycleHolder.TYPE_ITEM: RecycleHolder.TYPE_HEADER;
    }

    @Override
    public void onItemDeleted(int position) {
        super.onItemDeleted(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleHolder holder, int position) {
        // True only for the final position, so only that row drops its divider.
        boolean lastItem = position == getItemCount() - 1;
        holder.updateView(getItemAt(position), lastItem);
    }

    @NonNull
    @Override
    public RecycleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == RecycleHolder.TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_listing_cell, parent, false);
            return new ListingItemHolder(itemView);
        } else {
            View timeStampView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_listing_cell_time, parent, false);
            return new TimeHeaderHolder(timeStampView);
        }
    }


    public class ListingItemHolder extends RecycleHolder {
        public ViewGroup mainLayout;
        public ImageView imageView;
        public TextView nameTextView;
        public TextView regionTextView;
        public TextView metroTextView;
        public TextView timeTextView;
        public TextView unitPriceTextView;
        public View split;

        public ListingItemHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.list_item);
            imageView = itemView.findViewById(R.id.imageView);
            nameTextView = itemView.findViewById(R.id.name_textView);
            regionTextView = itemView.findViewById(R.id.region_textView);
            metroTextView = itemView.findViewById(R.id.metro_textView);
            timeTextView = itemView.findViewById(R.id.time_textView);
            unitPriceTextView = itemView.findViewById(R.id.unit_price_textView);
            split = itemView.findViewById(R.id.bottom_line);
        }

        @Override
        public void updateView(BaseFavorite data, boolean isLastItem) {
            FavoriteDataListing favoriteListing = (FavoriteDataListing) data;
            Listing listing = favoriteListing.getListing();

            // Both URLs come from the same main photo at size 0. A positive project id on the
            // listing switches to the three-argument form with true; otherwise the two-argument
            // URL is used.
            String low = Photo.getPictureURLBySize(favoriteListing.getMainPhotoUrl(), 0);
            String high = listing.getProjectId() > 0 ? Photo.getPictureURLBySize(favoriteListing.getMainPhotoUrl(), 0, true) : low;

            ImageUtils.showImage(imageView.getContext(), high, imageView, R.drawable.default_bg);
            nameTextView.setText(listing.getBuildingName());
            regionTextView.setText(listing.getRegionName());
            timeTextView.setText(listing.getUpdateAndUVText());
            split.setVisibility(isLastItem ? View.GONE:View.VISIBLE);
            // Metro text is written only when present; an empty value hides the view.
            if (TextUtils.isEmpty(listing.getMetroText())) {
                metroTextView.setVisibility(View.GONE);
            } else {
                metroTextView.setText(listing.getMetroText());
                metroTextView.setVisibility(View.VISIBLE);
            }
            // Business listings show the total price text in the unit-price view; other listings
            // show the formatted unit price.
            if (listing.isBusiness()) {
                unitPriceTextView.setText(listing.getTotalPriceText());
            } else {
                unitPriceTextView.setText(listing.getFormatPriceText());
            }
        }
    }
}
