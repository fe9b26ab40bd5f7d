// Stand-in for circularimageview's RoundedImage (com.jackandphantom), for running on the JVM
// without the library: an ImageView that clips its content to rounded corners of 4 dp.
package com.jackandphantom.circularimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class RoundedImage extends ImageView {

    public RoundedImage(Context context) {
        super(context);
        init();
    }

    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final float radius = 4 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
