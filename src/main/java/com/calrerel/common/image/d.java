package com.calrerel.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Short names of the ImageUtils loaders: a shows the picture with slightly rounded corners, b
 * shows it plainly.
 */
public class d {

    public static final int ROUND_RADIUS = 4;

    public static void a(Context context, String url, ImageView imageView, int placeholder) {
        a(context, url, imageView, RequestOptions.placeholderOf(placeholder).error(placeholder)
                .fallback(placeholder).centerCrop());
    }

    public static void a(Context context, String url, ImageView imageView, RequestOptions options) {
        ImageUtils.showRoundImage(context, url, imageView, ROUND_RADIUS, options);
    }

    public static void b(Context context, String url, ImageView imageView, int placeholder) {
        ImageUtils.showImage(context, url, imageView, placeholder);
    }

    public static void b(Context context, String url, ImageView imageView, RequestOptions options) {
        ImageUtils.showImage(context, url, imageView, options);
    }
}
