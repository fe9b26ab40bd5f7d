// Stand-in for the Baidu Map SDK's BitmapDescriptor, for running on the JVM: a marker icon, held
// either as a bitmap or as a drawable resource that the map view decodes when it first draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Frees the bitmap. Markers already given this icon keep their own copy. */
    public void recycle() {
        Bitmap b = bitmap;
        bitmap = null;
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /** A copy for a marker to keep, so recycling this descriptor leaves the marker's icon alone. */
    BitmapDescriptor copy() {
        Bitmap b = bitmap;
        if (b != null && !b.isRecycled()) {
            Bitmap.Config config = b.getConfig() != null ? b.getConfig() : Bitmap.Config.ARGB_8888;
            return new BitmapDescriptor(b.copy(config, false), resourceId);
        }
        return new BitmapDescriptor(null, resourceId);
    }

    /** The icon's bitmap, decoding a resource icon with the map view's context; null if none. */
    Bitmap getBitmap(Context context) {
        if (bitmap == null && resourceId != 0 && context != null) {
            Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
            if (drawable != null) {
                int w = Math.max(1, drawable.getIntrinsicWidth());
                int h = Math.max(1, drawable.getIntrinsicHeight());
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(b));
                bitmap = b;
            }
        }
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }
}
