/*
 * Adapts favorite houses to a RecyclerView whose rows are either house cells or time headers.
 * getItemViewType picks the row kind from the entry's house id, and onCreateViewHolder inflates
 * the matching layout and holder. onBindViewHolder hands each entry and a last-row flag to the
 * holder's updateView. HouseItemHolder picks one cover image by priority, fills the text from the
 * entry's House, and rebuilds the tag strip on every bind so recycled rows keep no old tags.
 */
package com.zalvelio.simpleRent.view.activity.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.lujun.androidtagview.TagContainerLayout;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseRecyclerAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.dao.model.BaseFavorite;
import com.zalvelio.simpleRent.dao.model.FavoriteDataHouse;

import java.util.ArrayList;
import java.util.List;

public class RecyclerHouseAdapter extends BaseRecyclerAdapter<RecycleHolder, FavoriteDataHouse>  {

    @Override
    public int getItemViewType(int position) {
        FavoriteDataHouse data = getItemAt(position);
        // Entries with a positive house id are house rows; an id of 0 or below marks a time
        // header, e.g. houseId 0 yields TYPE_HEADER.
        return data.getHouseId() > 0 ? RecycleHolder.TYPE_ITEM: RecycleHolder.TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleHolder holder, int position) {
        // True only for the final position, which the holder uses to hide its bottom divider.
        boolean lastItem = position == getItemCount() - 1;
        holder.updateView(getItemAt(position), lastItem);
    }

    @NonNull
    @Override
    public RecycleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == RecycleHolder.TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_house_cell, parent, false);
            // The holder keeps the parent's context to resolve tag colour resources.
            return new HouseItemHolder(parent.getContext(), itemView);
        } else {
            View timeStampView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_listing_cell_time, parent, false);
            return new TimeHeaderHolder(timeStampView);
        }
    }


    public class HouseItemHolder extends RecycleHolder {
        public Context context;
        public ViewGroup mainLayout;
        public ImageView imageView;
        public TextView nameTextView;
        public TextView regionTextView;
        public TextView metroTextView;
        public TextView timeTextView;
        public TextView unitPriceTextView;
        public TextView totalPriceTextView;
        public TagContainerLayout tagLayout;
        public View split;
        public ImageView mPlanImageView;
        public ImageView mVideoImageView;
        public ImageView mDefaultImageView;
        public LinearLayout mCoverImageView;

        public HouseItemHolder(Context ctx, @NonNull View itemView) {
            super(itemView);
            context = ctx;
            mainLayout = itemView.findViewById(R.id.list_item);
            imageView = itemView.findViewById(R.id.imageView);
            nameTextView = itemView.findViewById(R.id.name_textView);
            regionTextView = itemView.findViewById(R.id.region_textView);
            metroTextView = itemView.findViewById(R.id.metro_textView);
            timeTextView = itemView.findViewById(R.id.time_textView);
            unitPriceTextView = itemView.findViewById(R.id.unit_price_textView);
            totalPriceTextView = itemView.findViewById(R.id.total_price_textView);
            tagLayout = itemView.findViewById(R.id.tag_layout);
            split = itemView.findViewById(R.id.bottom_line);
            mPlanImageView = itemView.findViewById(R.id.plan_imageView);
            mVideoImageView = itemView.findViewById(R.id.video_imageview);
            mDefaultImageView = itemView.findViewById(R.id.cover_imageView);
            mCoverImageView = itemView.findViewById(R.id.cover_layout);
            // The cell layout also has original-price and low-price views; they are hidden once
            // here and never shown again by updateView.
            itemView.findViewById(R.id.original_unit_price_textView).setVisibility(View.GONE);
            itemView.findViewById(R.id.original_total_price_textView).setVisibility(View.GONE);
            itemView.findViewById(R.id.low_price_imageview).setVisibility(View.GONE);
        }

        @Override
        public void updateView(BaseFavorite data, boolean isLastItem) {
            FavoriteDataHouse favoriteHouse = (FavoriteDataHouse) data;
            House house = favoriteHouse.getHouse();

            // The cover layout starts hidden on every bind and is shown again only on the
            // plan-only path below.
            mCoverImageView.setVisibility(View.GONE);
            // The plan badge depends only on the plan URL, whichever image ends up displayed.
            if (!TextUtils.isEmpty(favoriteHouse.getHousePlanUrl())) {
                mPlanImageView.setVisibility(View.VISIBLE);
            } else {
                mPlanImageView.setVisibility(View.GONE);
            }

            // Image priority is video picture, then main photo, then plan picture, then the
            // placeholder view. E.g. an entry with no video but a main photo loads the photo and
            // hides the placeholder.
            if (!TextUtils.isEmpty(favoriteHouse.getVideoPictureURL())) {
                mVideoImageView.setVisibility(View.VISIBLE);
                String low = Photo.getVideoPictureURL(favoriteHouse.getVideoPictureURL(), 0);
                ImageUtils.showImage(itemView.getContext(), low, imageView, R.drawable.default_bg);
                mDefaultImageView.setVisibility(View.GONE);
            } else {
                mVideoImageView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(favoriteHouse.getMainPhotoUrl())) {
                    // The last argument is true when the entry has a positive project id, which
                    // selects a different URL form from Photo.
                    String low = Photo.getPictureURLBySize(favoriteHouse.getMainPhotoUrl(), 0, favoriteHouse.getProjectId() > 0);
                    ImageUtils.showImage(itemView.getContext(), low, imageView, R.drawable.default_bg);
                    mDefaultImageView.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(favoriteHouse.getHousePlanUrl())) {
                        mCoverImageView.setVisibility(View.VISIBLE);
                        mDefaultImageView.setVisibility(View.GONE);
                        String low = Photo.getPlanPictureURL(favoriteHouse.getHousePlanUrl(), 0);
                        ImageUtils.showImage(itemView.getContext(), low, imageView, R.drawable.default_bg);
                    } else {
                        mDefaultImageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            nameTextView.setText(house.getBuildingTitle());
            regionTextView.setText(house.getRegionName());
            totalPriceTextView.setText(house.getFormatTotalPriceText());
            unitPriceTextView.setText(house.getFormatPriceText().toString());
            metroTextView.setText(house.getMetroText());
            // The metro text is written even when empty, and the view is then hidden if there is
            // none.
            if (TextUtils.isEmpty(house.getMetroText())) {
                metroTextView.setVisibility(View.GONE);
            } else {
                metroTextView.setVisibility(View.VISIBLE);
            }
            timeTextView.setText(house.getUpdateAndUVText());
            // The divider is hidden on the last row only.
            split.setVisibility(isLastItem ? View.GONE:View.VISIBLE);
            // Cleared on every bind; when tagList returns null, the strip stays empty.
            tagLayout.removeAllTags();

            List<House.Tag> tags = favoriteHouse.tagList();
            if (tags != null) {
                List<String> tagNames = new ArrayList<>();
                List<int[]> colorList = new ArrayList<>();
                for (House.Tag tag : tags) {
                    // Only tags with a positive index are shown. Each colour array holds the tag
                    // colour in its first and last slots, 0 in the second, and the text colour in
                    // the third, all resolved from resource ids through context.
                    if (tag.getIndex() > 0) {
                        tagNames.add(tag.getName());
                        int color = context.getResources().getColor(tag.getColor());
                        colorList.add(new int[] { color, 0, context.getResources().getColor(tag.getTextColor()), color });
                    }
                }
                tagLayout.setTags(tagNames, colorList);
            }
        }
    }

}
