/*
 * Renders House items as list rows from list_house_cell. getView reuses recycled rows through a
 * Holder kept in the view tag. It calls Holder.updateView to fill the row from one House, then
 * hides the bottom separator on the last row. updateView sets or resets each badge, tag strip,
 * price block and cover on every call, because a reused row still shows whatever the previous
 * house left there. The row image comes from the first available of video picture, VR picture,
 * plan or main picture, with a default cover when none exists.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.calrerel.common.image.ImageUtils;
import com.jackandphantom.circularimageview.RoundedImage;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.dao.service.FavoriteHouseService;

import java.util.ArrayList;
import java.util.List;

public class HouseAdapter extends BaseListAdapter<House> {
    public Context mContext = null;

    public HouseAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * Caches a row's child views once per inflation, so updateView doesn't search the view
     * hierarchy on each bind.
     */
    public class Holder {
        public TagContainerLayout tagLayout = null;
        public RoundedImage imageView = null;
        public ImageView lowPriceImageView;
        public ImageView mVideoImageView;
        public ImageView farivateImageView;
        public TextView nameTextView = null;
        public TextView regionTextView = null;
        public TextView metroTextView = null;
        public TextView timeTextView = null;
        public TextView totalPriceTextView = null;
        public TextView unitPriceTextView = null;
        public ImageView mPlanImageView;
        public ImageView mVRImageView;

        public LinearLayout originalLayout;
        public TextView originalTotalPriceTextView;
        public TextView originalUnitPriceTextView;

        public LinearLayout linearLayout = null;
        public LinearLayout coverLayout;
        public ImageView mDefaultImageView;

        public Holder(View convertView) {
            imageView = convertView.findViewById(R.id.imageView);
            lowPriceImageView = convertView.findViewById(R.id.low_price_imageview);
            mVideoImageView = convertView.findViewById(R.id.video_imageview);
            mPlanImageView = convertView.findViewById(R.id.plan_imageView);
            mVRImageView = convertView.findViewById(R.id.vr_imageview);
            nameTextView = convertView.findViewById(R.id.name_textView);
            regionTextView = convertView.findViewById(R.id.region_textView);
            metroTextView = convertView.findViewById(R.id.metro_textView);
            timeTextView = convertView.findViewById(R.id.time_textView);
            totalPriceTextView = convertView.findViewById(R.id.total_price_textView);
            unitPriceTextView = convertView.findViewById(R.id.unit_price_textView);

            originalLayout = convertView.findViewById(R.id.original_layout);
            originalTotalPriceTextView = convertView.findViewById(R.id.original_total_price_textView);
            // The strike-through flag is set once per row and survives reuse, because updateView
            // changes only the text.
            originalTotalPriceTextView.setPaintFlags(originalTotalPriceTextView.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG );
            originalUnitPriceTextView = convertView.findViewById(R.id.original_unit_price_textView);
            originalUnitPriceTextView.setPaintFlags(originalUnitPriceTextView.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG );

            tagLayout = convertView.findViewById(R.id.tag_layout);

            farivateImageView = convertView.findViewById(R.id.favorite_imageView);
            linearLayout = convertView.findViewById(R.id.bottom_line);
            coverLayout = convertView.findViewById(R.id.cover_layout);
            mDefaultImageView = convertView.findViewById(R.id.cover_imageView);
        }

        /**
         * Keeps the low 24 bits as red, green and blue and rebuilds an opaque colour, dropping any
         * alpha. For 0x80FF8800, red is 255, green 136 and blue 0, which gives opaque 0xFFFF8800.
         */
        public int getColor(int color) {
            int red = (color & 0xFF0000) >> 16;
            int green = (color & 0x00FF00) >> 8;
            int blue = (color & 0x0000FF);
            return Color.rgb(red, green, blue);
        }

        public void updateView(House house) {
            // Cleared first because the name is set only when a building name exists; otherwise a
            // reused row would keep the previous house's name.
            nameTextView.setText("");

            // Tags are removed up front so a reused row never keeps tags from the previous house.
            tagLayout.removeAllTags();

            // A one-price house gets the one-price badge even if it is also marked bottom-price.
            // The low-price badge shows only when getIsBottomPrice is positive.
            if (house.isOnePriceHouse()) {
                lowPriceImageView.setVisibility(View.VISIBLE);
                lowPriceImageView.setImageDrawable(mContext.getDrawable(R.drawable.house_list_one_price));
            }
            else if (house.getIsBottomPrice() > 0) {
                lowPriceImageView.setVisibility(View.VISIBLE);
                lowPriceImageView.setImageDrawable(mContext.getDrawable(R.drawable.house_list_low_price));
            }
            else {
                lowPriceImageView.setVisibility(View.GONE);
            }

            List<House.Tag> tags = house.getTags();
            // A non-null but empty tag list still shows an empty tag strip; only null hides it.
            if (tags != null) {
                tagLayout.setVisibility(View.VISIBLE);
                List<String> strings = new ArrayList<>();
                List<int[]> tags2 = new ArrayList<>();
                for (House.Tag tag : tags) {
                    // Only tags with a positive index are shown. tag.getColor and getTextColor are
                    // colour resource ids, resolved here.
                    if (tag.getIndex() > 0) {
                        strings.add(tag.getName());
                        int color = mContext.getResources().getColor(tag.getColor());
                        // Each entry holds the tag colour, 0, the text colour and the tag colour
                        // again. It lines up by position with the name added to strings, so both
                        // lists must grow together.
                        tags2.add(new int[]{color, 0, mContext.getResources().getColor(tag.getTextColor()), color});
                    }
                }

                tagLayout.setTags(strings,tags2);
            }
            else {
                tagLayout.setVisibility(View.GONE);
            }

            if (house.getBuildingName() != null) {
                // The check is on the building name, but the text shown is the building title.
                nameTextView.setText(house.getBuildingTitle());
            }

            if (house.getRegionName() != null) {
                regionTextView.setText(house.getRegionName());
                regionTextView.setVisibility(View.VISIBLE);
            }
            else {
                regionTextView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(house.getVrPictureURL())) {
                mVRImageView.setVisibility(View.VISIBLE);
            }
            else {
                mVRImageView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(house.getVideoPictureURL())) {
                mVideoImageView.setVisibility(View.VISIBLE);
            }
            else {
                mVideoImageView.setVisibility(View.GONE);
            }

            // Only one-price houses show the original prices, struck through, next to the current
            // ones.
            if (house.isOnePriceHouse()) {
                originalLayout.setVisibility(View.VISIBLE);
                originalTotalPriceTextView.setText(house.getOriginalTotalPriceText());
                originalUnitPriceTextView.setText(house.getOriginalUnitPriceText());
            }
            else {
                originalLayout.setVisibility(View.GONE);
            }

            totalPriceTextView.setText(house.getFormatTotalPriceText());
            unitPriceTextView.setText(house.getFormatPriceText());

            if (TextUtils.isEmpty(house.getMetroText())) {
                metroTextView.setVisibility(View.GONE);
            }
            else {
                metroTextView.setVisibility(View.VISIBLE);
            }
            // The text is set even when empty, so a hidden metro view doesn't hold the previous
            // row's text.
            metroTextView.setText(house.getMetroText());

            timeTextView.setText(house.getUpdateAndUVText());

            if (FavoriteHouseService.isFavorite(house) == true) {
                farivateImageView.setVisibility(View.VISIBLE);
            }
            else {
                farivateImageView.setVisibility(View.GONE);
            }

            // Both views are reset first because the no-picture branch below may hide imageView,
            // and a reused row would otherwise stay hidden.
            mPlanImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(house.getHousePlanUrl())) {
                mPlanImageView.setVisibility(View.VISIBLE);
            }


            // Covers are chosen by priority: video picture, then VR picture, then plan or default
            // cover when there is no main picture, then the main picture. For a house with both a
            // VR picture and a main picture, only the VR picture loads.
            if (!TextUtils.isEmpty(house.getVideoPictureURL())) {
                String url = Photo.getVideoPictureURL(house.getVideoPictureURL(), 0);
                ImageUtils.showImage(mContext, url, imageView, R.drawable.default_bg);
                mDefaultImageView.setVisibility(View.GONE);
                coverLayout.setVisibility(View.GONE);
            }
            else if (!TextUtils.isEmpty(house.getVrPictureURL())) {
                String url = Photo.getSizeVRPictureURL(0, house.getVrPictureURL());
                ImageUtils.showImage(mContext, url, imageView, R.drawable.default_bg);
                mDefaultImageView.setVisibility(View.GONE);
                coverLayout.setVisibility(View.GONE);
            }
            else if (TextUtils.isEmpty(house.getPictureURL())) {
                coverLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(house.getHousePlanUrl())) {
                    imageView.setVisibility(View.GONE);
                    mDefaultImageView.setVisibility(View.VISIBLE);
                }
                else {
                    mDefaultImageView.setVisibility(View.GONE);
                    String url = Photo.getPlanPictureURL(house.getHousePlanUrl(), 0);
                    ImageUtils.showImage(mContext, url, imageView, R.drawable.default_bg);
                }

            }
            else {
                mDefaultImageView.setVisibility(View.GONE);
                coverLayout.setVisibility(View.GONE);
                // The last argument tells the URL builder whether the house has a project id above
                // 0.
                String url = Photo.getPictureURL(0, house.getPictureURL(), house.getProjectId() > 0);
                ImageUtils.showImage(mContext, url, imageView, R.drawable.default_bg);
            }

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.list_house_cell, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder)convertView.getTag();
        }
        holder.updateView((House)mList.get(position));

        // The last row hides its bottom separator and every other row shows it, which also
        // restores the separator on a view recycled from the last position.
        if (position == this.mList.size() - 1) {
            holder.linearLayout.setVisibility(View.GONE);
        }
        else {
            holder.linearLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
