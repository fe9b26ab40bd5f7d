/*
 * Static drawing helpers that always paint into new ARGB_8888 bitmaps and never recycle their
 * input. resizeImage stretches a source into a bitmap of the given size, and doReflection stacks
 * an image over its flipped, fading lower part. The last two methods read the app's placeholder
 * resource and a context's display metrics.
 */
package com.zalvelio.simpleRent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.R;

/**
 * Bitmap helpers: scaling, a mirrored reflection below an image, the default image and the screen
 * metrics.
 */
public class BitmapUtil {

    /**
     * The bitmap scaled to width x height, always as a new bitmap, so the caller may recycle the
     * source. Null when the source or the size is not usable.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        // The source is stretched to fill the target rather than cropped, so its aspect ratio
        // changes when the target proportions differ; FILTER_BITMAP_FLAG smooths the scaled
        // pixels.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * A new bitmap of the image's width and the given total height: the image at the top and,
     * below it, its mirror image fading out. Null when the image is not usable.
     */
    public static Bitmap doReflection(Context context, Bitmap bitmap, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        // Example: a 100 px high image with height 160 gives a total of 160 and a 60 px
        // reflection. With height 300 the reflection stops at 100 px and the last 100 rows stay
        // transparent. With height 80 the result is only a copy of the image.
        int totalHeight = Math.max(height, imageHeight);
        int reflectionHeight = Math.min(totalHeight - imageHeight, imageHeight);

        Bitmap result = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (reflectionHeight > 0) {
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            // Takes the bottom reflectionHeight rows and flips them vertically, so the image's
            // last row appears first, directly beneath it.
            Bitmap reflection = Bitmap.createBitmap(bitmap, 0, imageHeight - reflectionHeight,
                    width, reflectionHeight, matrix, false);
            canvas.drawBitmap(reflection, 0, imageHeight, null);
            // Recycles only a bitmap that createBitmap made separately, never the caller's source.
            if (reflection != bitmap) {
                reflection.recycle();
            }

            Paint paint = new Paint();
            paint.setShader(new LinearGradient(0, imageHeight, 0, imageHeight + reflectionHeight,
                    0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
            // DST_IN keeps the reflection's pixels scaled by the gradient's alpha, which fades
            // from 0x70 at the image edge to fully transparent at the bottom.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, imageHeight, width, imageHeight + reflectionHeight, paint);
        }
        return result;
    }

    /**
     * The placeholder shown while a photo loads.
     */
    public static Bitmap decodeDefaultBmp() {
        return BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.drawable.default_bmp);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
