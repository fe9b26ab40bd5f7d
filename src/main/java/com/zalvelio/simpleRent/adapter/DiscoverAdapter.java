/*
 * Shows discovery cards for Business entries: an image whose height is 10/16 of the screen width,
 * a title and a subtitle. Images load through Universal Image Loader, with memory and disk caching
 * and a default drawable while loading or on failure. The bottom line under each card is reset to
 * white on each bind and turns black once its image finishes loading. Hot type 2 cards use the
 * building and region names and prefer the first photo's URL; other cards use the business's own
 * title, subtitle and picture URL.
 */
package com.zalvelio.simpleRent.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Business;
import com.zalvelio.simpleRent.bean.Photo;

public class DiscoverAdapter extends ListAdapter {
    /**
     * Screen metrics are read once in the constructor, which casts the context to Activity, so the
     * context must be an Activity.
     */
    private DisplayMetrics dm;

    public DiscoverAdapter(Context mContext) {
        super();
        mInflater = (LayoutInflater) LayoutInflater.from(mContext);
        this.mContext = mContext;
        dm = new DisplayMetrics();
        ((Activity) this.mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DiscoverHolder holder = null;
        if (convertView == null) {
            holder = new DiscoverHolder();
            convertView = mInflater.inflate(R.layout.discovery_item, parent,
                    false);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            holder.textView = (TextView) convertView.findViewById(R.id.title);
            holder.subTextView = (TextView) convertView
                    .findViewById(R.id.subTitle);
            holder.bottomLineView = convertView
                    .findViewById(R.id.line_layout);
            holder.maskView = convertView.findViewById(R.id.mask_view);
            convertView.setTag(holder);
        } else {
            holder = (DiscoverHolder) convertView.getTag();
        }
        // Resetting to white on each bind stops a recycled row from keeping the black line from
        // its previous image before the new one loads.
        holder.bottomLineView.setBackgroundColor(mContext.getResources()
                .getColor(R.color.white));
        int itemWidth = dm.widthPixels;
        // For example, a 1080-pixel-wide screen gives 675-pixel-high images and masks.
        int itemHeight = itemWidth * 10 / 16;
        holder.imageView.getLayoutParams().height = itemHeight;
        holder.maskView.getLayoutParams().height = itemHeight;
        Business vo = (Business) mList.get(position);
        holder.display(vo, holder);

        return convertView;
    }

    public class DiscoverHolder {
        public ImageView imageView;
        public TextView textView;
        public TextView subTextView;
        public View bottomLineView;
        public View maskView;

        /**
         * Black marks a card whose image has loaded; white is the state before that.
         */
        public void changeBottomLineColor(boolean isBlack) {
            if (isBlack) {
                bottomLineView.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.black));
            } else {
                bottomLineView.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.white));
            }
        }

        public void display(Business vo, DiscoverHolder holder) {

            // Only a completed load changes anything; a failed or cancelled load leaves the line
            // white and the fail drawable shown.
            ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {

                }

                @Override
                public void onLoadingFailed(String url, View view,
                        FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String url, View view,
                        Bitmap bitmap) {
                    changeBottomLineColor(true);
                }

                @Override
                public void onLoadingCancelled(String url, View view) {

                }
            };
            // RGB_565 stores two bytes per pixel with no alpha channel; the options are rebuilt on
            // each bind.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.listing_default_cell)
                    .showImageOnFail(R.drawable.listing_default_cell).build();
            if (vo.getHotType() == 2) {
                String title = vo.getBuildingName();
                String subTitle = vo.getRegionName();
                String picUrl;
                // Takes the first photo's URL at size variant 1, and falls back to the business's
                // own picture URL when there is no photo.
                Photo photo = vo.getFirstPhoto();
                if (photo != null) {
                    picUrl = photo.getPictureURL(1);
                } else {
                    picUrl = vo.getPictureURL();
                }

                // Null title or subtitle values leave whatever text the view already holds.
                if (title != null) {
                    textView.setText(title);
                }
                if (subTitle != null) {
                    subTextView.setText(subTitle);
                }
                // Without a URL the default drawable is set directly, so no load completes and the
                // line stays white.
                if (picUrl != null) {
                    ImageLoader.getInstance().displayImage(picUrl,
                            new ImageViewAware(imageView), options,
                            imageLoadingListener);
                } else {
                    imageView.setImageResource(R.drawable.listing_default_cell);
                }
            } else {
                // Other hot types use the business's own title, subtitle and picture URL.
                String title = vo.getTitle();
                String subTitle = vo.getSubtitle();
                String picUrl = vo.getPictureURL();

                if (title != null) {
                    textView.setText(title);
                }
                if (subTitle != null) {
                    subTextView.setText(subTitle);
                }
                ImageLoader.getInstance().displayImage(picUrl,
                        new ImageViewAware(imageView), options,
                        imageLoadingListener);
            }
        }
    }
}
