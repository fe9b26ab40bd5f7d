/*
 * Shows recommended buildings in a list, each row a cover image with the building's name and
 * description. getView inflates a row only when no recycled view is given, gives it a 10 dp bottom
 * margin (none at the last position) and stores a ViewHolder of its views as the tag. Each call
 * then rebinds that holder to the item at its position. setItemList swaps the list without
 * notifying.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.BuildingInfoBase;
import com.zalvelio.simpleRent.http.msg.DomainManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecommendBuildingAdapter extends BaseAdapter {
    private static final String TAG = RecommendBuildingAdapter.class.getSimpleName();
    private static final int MARGIN_BOTTOM = 10;

    private List<BuildingInfoBase> itemList;

    public void setItemList(List<BuildingInfoBase> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return null != itemList ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check, so callers must pass positions below getCount.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = CommonUtil.inflateView(parent.getContext(), R.layout
                    .recommend_building_cell);
            // Reuses the inflated layout params when present, which must then be LinearLayout
            // params; otherwise it uses full width and content height.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) convertView
                    .getLayoutParams();
            if (null == layoutParams) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.bottomMargin = (int) CommonUtil.dip2Pixel(MARGIN_BOTTOM,
                    parent.getContext());
            // With three items, positions 0 and 1 get the 10 dp margin and position 2 gets 0.
            if (position == itemList.size() - 1) {
                layoutParams.bottomMargin = 0;
            }
            convertView.setLayoutParams(layoutParams);
            convertView.setTag(new ViewHolder(convertView));
        }

        // Rebinding happens on every call, whether the row is new or recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null != holder) {
            holder.setItem(itemList.get(position));
        }

        return convertView;
    }


    public static class ViewHolder {
        private ImageView bgImage;
        private TextView titleText;
        private TextView subText;
        private View blackCover;

        public WeakReference<View> itemView;

        public ViewHolder(View item) {
            itemView = new WeakReference<View>(item);
            initView(item);
        }

        private void initView(View root) {
            bgImage = (ImageView) root.findViewById(R.id.bg_image);
            titleText = (TextView) root.findViewById(R.id.title_text);
            subText = (TextView) root.findViewById(R.id.sub_title_text);
            blackCover = root.findViewById(R.id.black_cover);

        }

        public void setItem(BuildingInfoBase building) {
            // A null building leaves the row showing whatever it was bound to before.
            if (null != building) {
                // The item's photo path is appended to the shared base photo URL with no separator
                // added.
                String url = DomainManager.sharedInstance().getBasePhotoURL()
                        + building.getMainPhotoURL();
                // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha,
                // and failed loads show the default cell image.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnFail(R.drawable.listing_default_cell)
                        .build();
                LogUtil.i(TAG, "setItem pic url: " + url);
                ImageLoader.getInstance().displayImage(url,
                        new ImageViewAware(bgImage), options);
                blackCover.setVisibility(View.VISIBLE);
                titleText.setText(building.getBuildingName());
                subText.setText(building.getDescription());
            }
        }

    }
}
