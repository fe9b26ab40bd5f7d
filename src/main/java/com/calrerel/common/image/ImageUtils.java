/*
 * Each entry point builds Glide RequestOptions from one placeholder resource, used for loading,
 * error and fallback. It then funnels into one of two loaders, which first check isGone and then
 * hand the url to Glide.with(context). The round variants clone the options and add centre-crop
 * plus rounded corners. The plan variant uses centre-inside, so the whole picture stays visible.
 */
package com.calrerel.common.image;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calrerel.common.utils.ComUtils;

/**
 * Loads a picture from a url into an ImageView (Glide). The placeholder shows while loading and
 * when the url is empty or fails. Nothing is loaded for an activity that is already gone.
 */
public class ImageUtils {

    /**
     * Given in dp; showRoundImage converts it to pixels for each screen.
     */
    public static final int ROUND_RADIUS = 4;

    public static void showImage(Context context, String url, ImageView imageView, int placeholder) {
        showImage(context, url, imageView, RequestOptions.placeholderOf(placeholder).error(placeholder)
                .fallback(placeholder).centerCrop());
    }

    public static void showImage(Context context, String url, ImageView imageView, RequestOptions options) {
        // Glide cannot start a load for a destroyed Activity, so such requests and a null context
        // return early without loading.
        if (isGone(context))
            return;
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Cropped to fill the view, with corners slightly rounded (ROUND_RADIUS dp).
     */
    public static void showRoundImage(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder options here already carry centerCrop; the transform set in the overload
        // below replaces it.
        showRoundImage(context, url, imageView, ROUND_RADIUS, RequestOptions.placeholderOf(placeholder).error(placeholder)
                .fallback(placeholder).centerCrop());
    }

    /**
     * Cropped to fill the view, with corners rounded by radius dp.
     */
    public static void showRoundImage(Context context, String url, ImageView imageView, int radius, RequestOptions options) {
        if (isGone(context))
            return;
        // For example, 4 dp at density 3.0 gives 12 px. The int cast truncates, so a small radius
        // on a low-density screen can become 0.
        int radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius,
                context.getResources().getDisplayMetrics());
        // clone leaves the caller's options untouched. CenterCrop runs first and RoundedCorners
        // then rounds the cropped bitmap. Math.max keeps the radius at least 1 px, because
        // RoundedCorners needs a radius above zero.
        RequestOptions roundOptions = options.clone().transform(new CenterCrop(), new RoundedCorners(Math.max(1, radiusPx)));
        Glide.with(context).load(url).apply(roundOptions).into(imageView);
    }

    /**
     * Floor plans are shown whole (scaled to fit inside the view), not cropped.
     */
    public static void showPlanImageCenterInside(Context context, String url, ImageView imageView, int placeholder) {
        showImage(context, url, imageView, RequestOptions.placeholderOf(placeholder).error(placeholder)
                .fallback(placeholder).centerInside());
    }

    private static boolean isGone(Context context) {
        // A context that is not an Activity, such as the application context, always counts as
        // alive.
        return context == null || (context instanceof Activity && ComUtils.isActivityDestroyed((Activity) context));
    }
}
