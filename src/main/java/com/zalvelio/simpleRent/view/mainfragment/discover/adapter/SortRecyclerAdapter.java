/*
 * Binds banner items to cells of a RecyclerView laid out by a StaggeredGridLayoutManager, each
 * cell a cover image with a title, and posts the tapped item on RxBus. onBindViewHolder first
 * binds the item and then sets the cell's horizontal margins, so the first and last cells get
 * wider outer spacing. setItems replaces the list without any notify call.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover.adapter;

import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.rxandroid.RxBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.http.msg.HomePageResp;

import java.lang.ref.WeakReference;
import java.util.List;

public class SortRecyclerAdapter extends RecyclerView.Adapter<SortRecyclerAdapter.ViewHolder> {
    private static final String TAG = SortRecyclerAdapter.class.getSimpleName();
    private static final int LEFT_MARGIN = 5;
    private static final int RIGHT_MARGIN = 10;

    private List<HomePageResp.BannerItem> items;

    public void setItems(List<HomePageResp.BannerItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = CommonUtil.inflateView(parent.getContext(), R.layout
                .sort_recycler_cell);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // items must contain the bound position; there is no null or bounds check here.
        holder.setItem(items.get(position));
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager
                .LayoutParams) holder.itemView.getLayoutParams();
        // Falls back to content-sized staggered params when the cell has none yet; existing params
        // must be StaggeredGridLayoutManager params for the cast.
        if (null == layoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Every cell defaults to 5 dp left and 0 right. With three items, position 0 gets 10 dp
        // left, position 1 keeps 5 dp left, and position 2 gets 5 dp left and 10 dp right. A
        // single item is position 0 and so gets only the 10 dp left margin.
        layoutParams.leftMargin = (int) CommonUtil.dip2Pixel(LEFT_MARGIN,
                holder.itemView.getContext());
        layoutParams.rightMargin = 0;
        if (position == 0) {
            layoutParams.leftMargin = (int) CommonUtil.dip2Pixel(RIGHT_MARGIN,
                    holder.itemView.getContext());
        } else if (position == items.size() - 1) {
            layoutParams.rightMargin =
                    (int) CommonUtil.dip2Pixel(RIGHT_MARGIN, holder.itemView.getContext());
        }
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView bgImage;
        public TextView title;
        public View blackCover;

        /**
         * Held weakly, so the holder does not by itself keep a bound item alive.
         */
        private WeakReference<HomePageResp.BannerItem> item;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        @Override
        public void onClick(View v) {
            // item stays null until the first setItem call with a non-null value.
            if (null != item && RxBus.hasObservers()) {
                RxBus.send(item.get());
            }
        }

        public void setItem(HomePageResp.BannerItem item) {
            if (null != item) {
                // A null item keeps the previous binding, including its image and title.
                this.item = new WeakReference<>(item);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnFail(R.drawable.listing_default_cell)
                        .build();
                LogUtil.i(TAG, "setItem pic url: " + item.getPic());
                ImageLoader.getInstance().displayImage(item.getPic(),
                        new ImageViewAware(bgImage), options);
                blackCover.setVisibility(View.VISIBLE);
                title.setText(item.getTitle());
            }
        }

        private void initView(View root) {
            bgImage = (ImageView) root.findViewById(R.id.bg_image);
            title = (TextView) root.findViewById(R.id.title_text);
            // Only the image has this listener, so taps elsewhere in the cell do not reach
            // onClick.
            bgImage.setOnClickListener(this);
            blackCover = root.findViewById(R.id.black_cover);
        }

    }
}
