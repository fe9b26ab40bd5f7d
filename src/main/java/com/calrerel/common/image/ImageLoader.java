/*
 * Two static forwarders to ImageUtils.showImage. One passes a placeholder resource, which
 * ImageUtils turns into centre-cropped options; the other passes caller-built Glide RequestOptions
 * through as they are.
 */
package com.calrerel.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a url into an ImageView; see ImageUtils.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        ImageUtils.showImage(context, url, imageView, placeholder);
    }

    public static void loadImage(Context context, String url, ImageView imageView, RequestOptions options) {
        ImageUtils.showImage(context, url, imageView, options);
    }
}
