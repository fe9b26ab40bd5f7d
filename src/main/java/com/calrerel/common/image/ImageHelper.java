/*
 * Forwards to ImageUtils.showImage unchanged, so the placeholder also stands in on failure and the
 * picture is centre-cropped.
 */
package com.calrerel.common.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a url into an ImageView; see ImageUtils.
 */
public class ImageHelper {

    public static void display(Context context, String url, ImageView imageView, int placeholder) {
        ImageUtils.showImage(context, url, imageView, placeholder);
    }
}
