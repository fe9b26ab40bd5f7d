/*
 * An ImageView that loads a URL through Universal Image Loader's shared instance, showing
 * default_bmp while loading and on failure.
 */
package com.zalvelio.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zalvelio.simpleRent.R;

public class URLImageView extends ImageView {

    private Context mContext;

    public URLImageView(Context context) {
        super(context);
        mContext = context;
    }

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public URLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setImageWithURL(String url) {

        // New options are built on every call: memory and disk caching, and RGB_565 bitmaps, which
        // use 2 bytes per pixel instead of the 4 that ARGB_8888 uses.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_bmp)
                .showImageOnFail(R.drawable.default_bmp)
                .build();
        // The shared ImageLoader has to be initialised before this call. ImageViewAware wraps this
        // view as the display target.
        ImageLoader.getInstance().displayImage(
                url, new ImageViewAware(this),
                options);

    }

}
