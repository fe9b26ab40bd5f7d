/*
 * Builds the rows of a plain adapter-backed house list, with alternating row backgrounds and no
 * divider under the last row. getView inflates house_info_item only when no recycled view is given
 * and keeps a ViewHolder in the view's tag. Each bind calls setBackgroundColor, then setHouseInfo,
 * which fills the three text slots and the badge in one of three ways (business seat, business
 * non-seat, or residential), and then reloadPhoto, which picks a single image source by priority.
 * The adapter owns houseList: addHouses appends to it and setHouses replaces it. Neither calls
 * notifyDataSetChanged, so the list redraws only when the caller triggers it.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.util.ListingUtil;
import com.zalvelio.simpleRent.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HouseInfoAdapter extends BaseAdapter {
    public final static String TAG = HouseInfoAdapter.class.getSimpleName();
    public Context mContext;
    /**
     * These are color resource ids, not color values, because setBackgroundResource consumes them;
     * position 0 takes EVEN_ITEM_BG_COLOR, so the first row is always the even color.
     */
    public static final int ODD_ITEM_BG_COLOR = R.color.black_2;
    public static final int EVEN_ITEM_BG_COLOR = R.color.white;

    /**
     * The single source for getCount, getItem and getView; positions index straight into it.
     */
    public List<House> houseList = new ArrayList<>();

    public HouseInfoAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null or empty collection is ignored, and duplicates are appended as they are, with no
     * check against existing entries.
     */
    public void addHouses(Collection<House> houses) {
        if (houses != null && !houses.isEmpty()) {
            this.houseList.addAll(houses);
        }
    }

    @Override
    public int getCount() {
        int size = houseList.size();
        LogUtil.i(TAG, "get count: %d", size);
        return size;
    }

    @Override
    public Object getItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside 0..size-1.
        return houseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row already carries its holder in the tag, so the findViewById calls run only
        // once per inflated row.
        if (convertView == null) {
            convertView = CommonUtil.inflateView(parent.getContext(), R.layout.house_info_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        House house = houseList.get(position);
        // Parity picks the color, for example position 3 gives 3 % 2 = 1, which is
        // ODD_ITEM_BG_COLOR.
        holder.setBackgroundColor(position % 2 == 0 ? EVEN_ITEM_BG_COLOR : ODD_ITEM_BG_COLOR);
        holder.setHouseInfo(house, mContext);
        // Both branches are needed because a recycled view may last have been the final row; with
        // 5 houses only position 4 hides house_cell_line.
        if ((houseList.size() - 1) == position) {
            holder.linearLayout.setVisibility(View.GONE);
        } else {
            holder.linearLayout.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    /**
     * Extends RecyclerView.ViewHolder for its itemView field, which init and setBackgroundColor
     * read; here it is stored in the row's tag rather than held by a RecyclerView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView leftTextView;
        public TextView middleTextView;
        public TextView rightTextView;
        public ImageView rightImageView;
        public ImageView houseImage;
        public ImageView defaultImageView;
        public TextView decorationText;
        public ImageView planImage;
        public ImageView videoImage;
        public LinearLayout linearLayout;
        /**
         * The URL most recently requested for this holder's image; only the photo-list branch of
         * reloadPhoto compares against it to skip a repeat load, and the other branches just
         * overwrite it.
         */
        public String lastUrl;

        public ViewHolder(View itemView) {
            super(itemView);
            // Runs after super so itemView is already set when the lookups happen.
            init();
            linearLayout = itemView.findViewById(R.id.house_cell_line);
        }

        private void init() {
            leftTextView = itemView.findViewById(R.id.left_textView);
            middleTextView = itemView.findViewById(R.id.middle_textView);
            rightTextView = itemView.findViewById(R.id.right_textView);
            rightImageView = itemView.findViewById(R.id.right_imageView);
            houseImage = itemView.findViewById(R.id.image);
            decorationText = itemView.findViewById(R.id.decoration);
            planImage = itemView.findViewById(R.id.plan_imageview);
            videoImage = itemView.findViewById(R.id.vr_imageview);
            defaultImageView = itemView.findViewById(R.id.house_default_img);
        }

        public void setBackgroundColor(int colorId) {
            itemView.setBackgroundResource(colorId);
        }

        public void setHouseInfo(House house, Context context) {
            // A null house returns before any view is touched, so a recycled row keeps the
            // previous house's content.
            if (house == null) {
                return;
            }

            if (!TextUtils.isEmpty(house.getVideoPictureURL())) {
                videoImage.setVisibility(View.VISIBLE);
            } else {
                videoImage.setVisibility(View.GONE);
            }

            // The plan icon uses INVISIBLE rather than GONE so it still takes its space in the
            // row, unlike the video icon.
            if (!TextUtils.isEmpty(house.getHousePlanUrl())) {
                planImage.setVisibility(View.VISIBLE);
            } else {
                planImage.setVisibility(View.INVISIBLE);
            }

            // Used only to pick font sizes from its length, not displayed directly.
            String areaText = StringUtil.getDigitText(house.getArea());
            if (house.isBusiness()) {
                rightImageView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                int areaTextSize = 17;
                // Areas whose digit text is longer than 5 characters drop from 17 to 12; a
                // 6-character text gives 12.
                if (areaText.length() > 5) {
                    areaTextSize = 12;
                }
                int priceSize = 17;
                // Price text longer than 4 characters drops the price size from 17 to 15.
                double price = ListingUtil.getTotalPrice(house.getTotalAmount());
                String priceText = StringUtil.getDigitText(price);
                if (priceText.length() > 4) {
                    priceSize = 15;
                }
                // Seat listings format a unit price, while other business listings format a total
                // price; both hide the decoration line but still set its text.
                if(house.isSeat()){
                    leftTextView.setText(house.getSuitableText());
                    middleTextView.setText(house.getFormatPriceText(priceSize, 12, new ForegroundColorSpan(0xFFCC2929), new ForegroundColorSpan(0xFF9B9B9B)));
                    rightTextView.setText(house.getFormatAreaText(areaTextSize, 14, new ForegroundColorSpan(0xFF9B9B9B), new ForegroundColorSpan(0xFF9B9B9B)));
                    decorationText.setVisibility(View.GONE);
                    decorationText.setText(house.getSuitableFromText());
                }else{
                    leftTextView.setText(house.getSuitableText());
                    middleTextView.setText(house.getFormatTotalPriceText(priceSize, 12, new ForegroundColorSpan(0xFFCC2929), new ForegroundColorSpan(0xFF9B9B9B)));
                    rightTextView.setText(house.getFormatAreaText(areaTextSize, 14, new ForegroundColorSpan(0xFF9B9B9B), new ForegroundColorSpan(0xFF9B9B9B)));
                    decorationText.setVisibility(View.GONE);
                    decorationText.setText(house.getSuitableFromText());
                }
            } else {
                // Residential rows use the badge image instead of the right text. A one-price
                // house takes precedence over a bottom-price one.
                rightTextView.setVisibility(View.GONE);
                if(house.isOnePriceHouse()){
                    rightImageView.setVisibility(View.VISIBLE);
                    rightImageView.setImageDrawable(context.getDrawable(R.drawable.house_list_one_price_small));
                }else if(house.getIsBottomPrice() > 0){
                    rightImageView.setVisibility(View.VISIBLE);
                    rightImageView.setImageDrawable(context.getDrawable(R.drawable.house_list_low_price_small));
                }else{
                    // INVISIBLE keeps the badge's slot, so the text columns do not shift between
                    // rows with and without a badge.
                    rightImageView.setVisibility(View.INVISIBLE);
                }
                int areaTextSize = 17;
                // The residential threshold differs from the business one: more than 6 characters
                // selects 13 instead of 17.
                if (areaText.length() > 6) {
                    areaTextSize = 13;
                }
                leftTextView.setText(house.getFormatAreaText(areaTextSize, 14, new ForegroundColorSpan(0xFF252525), new ForegroundColorSpan(0xFF252525)));

                // One-price houses show the variant that includes the origin price, which takes no
                // size or span arguments.
                if(house.isOnePriceHouse()){
                    middleTextView.setText(house.getFormatPriceTextWithOriginPrice());
                }else{
                    middleTextView.setText(house.getFormatPriceText(17, 12, new ForegroundColorSpan(0xFFCC2929), new ForegroundColorSpan(0xFF9B9B9B)));
                }
                decorationText.setVisibility(View.VISIBLE);
                decorationText.setText(house.getFloorAndDecoration());
            }

            // Applies after either branch, so a zero display flag clears the right text even for
            // business rows.
            if(house.getDisplayUpdated() == 0){
                rightTextView.setText("");
            }

            // The photo loads after the text so that the whole row is filled before the image
            // request starts.
            reloadPhoto(house);

        }

        /**
         * Sources are tried in this order: video picture, then VR picture, then the project
         * picture when projectId > 0, then the first photo or the house plan.
         */
        private void reloadPhoto(House house) {
            if (!TextUtils.isEmpty(house.getVideoPictureURL())) {
                RequestOptions options = RequestOptions
                        .placeholderOf(R.drawable.house_item_default)
                        .error(R.drawable.house_item_default)
                        .centerCrop();
                lastUrl = Photo.getVideoPictureURL(house.getVideoPictureURL(), 1);
                ImageUtils.showRoundImage(houseImage.getContext(), lastUrl, houseImage, 4, options);
                defaultImageView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(house.getVrPictureURL())) {
                RequestOptions options = RequestOptions
                        .placeholderOf(R.drawable.house_item_default)
                        .error(R.drawable.house_item_default)
                        .centerCrop();
                lastUrl = Photo.getSizeVRPictureURL(1, house.getVrPictureURL());
                ImageUtils.showRoundImage(houseImage.getContext(), lastUrl, houseImage, 4, options);
                defaultImageView.setVisibility(View.GONE);
            } else if (house.getProjectId() > 0) {
                // When the project picture is empty, only the default overlay is shown and no load
                // is made into houseImage.
                if (TextUtils.isEmpty(house.getPictureURL())) {
                    defaultImageView.setVisibility(View.VISIBLE);
                } else {
                    defaultImageView.setVisibility(View.GONE);
                    String url = Photo.getPictureURLBySize(house.getPictureURL(), 0, true);
                    lastUrl = url;
                    RequestOptions options = RequestOptions
                            .placeholderOf(R.drawable.house_item_error)
                            .error(R.drawable.house_item_error)
                            .centerCrop();
                    ImageUtils.showRoundImage(houseImage.getContext(), url, houseImage, 4, options);
                }
            } else {
                List<Photo> photos = house.getPhotos();
                // The default image shows only when the photo list is not usable and there is no
                // plan count; either one alone is enough to attempt a load.
                if (!Valid.isListOk(photos) && house.getHousePlanCnt() <= 0L) {
                    defaultImageView.setVisibility(View.VISIBLE);
                } else {
                    defaultImageView.setVisibility(View.GONE);
                    String url;
                    if (Valid.isListOk(photos)) {
                        // Only the first photo is used; its type decides which URL builder
                        // applies.
                        Photo photo = photos.get(0);
                        if (photo.getPhotoType() == 1) { //户型图
                            url = Photo.getPlanPictureURL(photo.getRealPictureURL(), 0);
                        } else {
                            url = Photo.getPictureURLBySize(photo.getRealPictureURL(), 0);
                        }
                    } else {
                        // This is reached when photos are unusable but getHousePlanCnt is
                        // positive, so the plan URL is the fallback.
                        url = Photo.getPlanPictureURL(house.getHousePlanUrl(), 0);
                    }
                    // A null URL or the same URL as the last request for this holder skips the
                    // load, which avoids reloading the same image when a row is rebound.
                    if (url != null && !url.equals(lastUrl)) {
                        lastUrl = url;
                        RequestOptions options = RequestOptions
                                .placeholderOf(R.drawable.house_item_error)
                                .error(R.drawable.house_item_error)
                                .centerCrop();
                        ImageUtils.showRoundImage(houseImage.getContext(), url, houseImage, 4, options);
                    }
                }
            }
        }
    }

    /**
     * A null argument leaves the list unchanged, while an empty collection clears it, unlike
     * addHouses, which ignores both.
     */
    public void setHouses(Collection<House> houses) {
        if (houses == null) {
            return;
        }
        houseList.clear();
        this.houseList.addAll(houses);
    }
}
