/*
 * Shows House summaries as zebra-striped rows, each with area, price or floor text, a secondary
 * line, a floor-plan badge and a thumbnail. The adapter owns its houseList, filled by copying from
 * addHouses or setHouses. getView reuses a ViewHolder from the view tag, picks the background by
 * position parity, and hands the house to setHouseInfo, which chooses the texts and the image URL.
 * Images load through ImageUtils.showRoundImage with a placeholder and an error drawable.
 */
package com.zalvelio.simpleRent.view.buildingdetail.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Photo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HousePriceInfoAdapter extends BaseAdapter {
    private List<House> houseList = new ArrayList<House>();
    final private static String TAG;
    /**
     * These are background resource ids, not color values, because they are passed to
     * setBackgroundResource. Even positions (0, 2, …) get white and odd positions get black_2.
     */
    private final static int ODD_ITEM_BG_COLOR;
    private final static int EVEN_ITEM_BG_COLOR;

    static {
        TAG = HousePriceInfoAdapter.class.getSimpleName();
        ODD_ITEM_BG_COLOR = R.color.black_2;
        EVEN_ITEM_BG_COLOR = R.color.white;
    }

    /**
     * Copies the elements into the adapter's own list. Null or empty input changes nothing.
     */
    public void addHouses(Collection<House> list) {
        if (list != null) {
            if (!list.isEmpty())
                houseList.addAll(list);
        }
    }

    /**
     * Replaces the contents rather than the list object, so the caller's collection is not kept.
     * Null input keeps the old rows.
     */
    public void setHouses(Collection<House> list) {
        if (list != null) {
            houseList.clear();
            houseList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        int count = houseList.size();
        LogUtil.i(TAG, "get count: %d", count);
        return count;
    }

    @Override
    public Object getItem(int position) {
        return houseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = CommonUtil.inflateView(parent.getContext(), R.layout.house_info_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        House house = houseList.get(position);
        vh.setBackgroundColor(position % 2 == 0 ? EVEN_ITEM_BG_COLOR : ODD_ITEM_BG_COLOR);
        vh.setHouseInfo(house);
        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView areaText;
        private TextView priceText;
        private TextView decorationText;
        private TextView update;

        private ImageView houseImage;
        private ImageView planImage;
        /**
         * Remembers the URL last requested for this holder. A rebind with the same URL skips
         * reloading. The field is reset to null when the default drawable is shown, so a later
         * real URL always loads.
         */
        private String lastUrl;

        public ViewHolder(View itemView) {
            super(itemView);
            init();
        }

        private void init() {
            areaText = (TextView) itemView.findViewById(R.id.area);
            priceText = (TextView) itemView.findViewById(R.id.price);
            houseImage = (ImageView) itemView.findViewById(R.id.image);
            decorationText = (TextView) itemView.findViewById(R.id.decoration);
            update = (TextView) itemView.findViewById(R.id.update);
            planImage =(ImageView)itemView.findViewById(R.id.plan_imageview);
        }

        public void setBackgroundColor(int color) {
            itemView.setBackgroundResource(color);
        }

        public void setHouseInfo(House house) {
            if (house == null) {
                return;
            }
            areaText.setText(house.getFormatAreaText());
            house.getUnit();
            // A positive parent listing id switches the row to the suitable-from, floor and
            // total-price texts. Otherwise it shows floor-and-decoration, the formatted price and
            // the update time.
            if (house.getListingParentId() > 0) {
                decorationText.setText(house.getSuitableFromText());
                priceText.setText(house.getFloorText());
                update.setText(house.getTotalPriceSpannableString3());
            } else {
                decorationText.setText(house.getFloorAndDecoration());
                priceText.setText(house.getFormatPriceText());
                update.setText(house.getUpdateTimeString());
            }
            // Runs after the area text is set, so for a seat listing the literal label replaces
            // the formatted area.
            if (house.isSeat())
                areaText.setText("工位");
            // 判断是否有平面图
            if (house.getHousePlanCnt() > 0) {
                planImage.setVisibility(View.VISIBLE);
            } else {
                planImage.setVisibility(View.INVISIBLE);
            }

            // The default picture is used only when there are no photos and no floor plans. With
            // no photos but a positive plan count, the house's plan URL is used instead.
            List<Photo> photos = house.getPhotos();
            // 没有图片，直接使用默认的图片
            if (!Valid.isListOk(photos) && house.getHousePlanCnt() <= 0) {
                houseImage.setImageResource(R.drawable.default_small_house);
                lastUrl = null;
            } else {
                String url;
                if (Valid.isListOk(photos)) {
                    // Only the first photo is used. Type 1 goes through the plan-picture URL
                    // builder and other types through the size-based builder, both with size
                    // argument 0.
                    Photo photo = photos.get(0);
                    // 判断是否是平面图片
                    if (photo.getPhotoType() == 1) {
                        url = Photo.getPlanPictureURL(photo.getRealPictureURL(), 0);
                    } else {
                        url = Photo.getPictureURLBySize(photo.getRealPictureURL(), 0);
                    }
                } else {
                    url = Photo.getPlanPictureURL(house.getHousePlanUrl(), 0);
                }

                // Only a non-null URL that differs from lastUrl is loaded. When the URL repeats,
                // the ImageView keeps its current picture.
                if (url != null && !url.equals(lastUrl)) {
                    lastUrl = url;
                    RequestOptions options = RequestOptions.placeholderOf(R.drawable.house_item_error)
                            .error(R.drawable.house_item_error)
                            .centerCrop();
                    ImageUtils.showRoundImage(houseImage.getContext(), url, houseImage, ImageUtils.ROUND_RADIUS, options);
                }
            }

        }
    }
}
