/*
 * Opens the phone dialer for a number and loads avatar images with Universal Image Loader, drawing
 * them with round corners. A positive resource id is used as the placeholder while loading, on
 * failure, and when there is no path.
 */
package com.zalvelio.simpleRent.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ViewHelper {
    public static final String TAG = "ViewHelper";

    public static void phoneCall(Context context, String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user must still
            // place the call. Only SecurityException is caught here, so other exceptions from
            // startActivity reach the caller.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (SecurityException e) {
            // 无权限时忽略
        }
    }

    public static void showCircleAvatar(final Context context, final String imagePath, final ImageView imageView,
                                 final int resourceId) {
        // Needs both a context and a non-empty path before any load starts; otherwise the
        // placeholder resource is shown directly.
        if (context != null && !TextUtils.isEmpty(imagePath)) {
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    // RGB_565 drops alpha to cut bitmap memory. The corner radius of 360 rounds
                    // images into circles when their sides are at most about 720 pixels.
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new RoundedBitmapDisplayer(360));

                    // Zero or a negative id means no placeholder is set, so the view keeps
                    // whatever it showed before.
                    if (resourceId > 0) {
                        builder.showImageOnFail(resourceId);
                        builder.showImageForEmptyUri(resourceId);
                        builder.showImageOnLoading(resourceId);
                    }
                    DisplayImageOptions options = builder.build();
                    // The load runs asynchronously, and the loader updates the image view through
                    // the ImageViewAware wrapper.
                    ImageLoader.getInstance().displayImage(imagePath, new ImageViewAware(imageView), options);
                } catch (Exception e) {
                    // Any exception thrown while building the options or starting the load falls
                    // back to the placeholder.
                    if (resourceId > 0) {
                        imageView.setImageResource(resourceId);
                    }
                }
            } else if (resourceId > 0) {
                imageView.setImageResource(resourceId);
            }
        } else {
            if (imageView != null && resourceId > 0) {
                imageView.setImageResource(resourceId);
            }
        }
    }
}
