/*
 * A RecyclerView subclass that only adds a TAG constant. Its constructors pass straight through,
 * so the scroll direction comes from whatever layout manager the caller sets.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Title: HorizontalListView <br>
 * Description: HorizontalListView<br>
 * Location: com.zalvelio.simpleRent.view.control.HorizontalListView.java<br>
 */

public class HorizontalListView extends RecyclerView {
    /**
     * Simple class name, available as a log tag.
     */
    public static final String TAG = HorizontalListView.class.getSimpleName();

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
