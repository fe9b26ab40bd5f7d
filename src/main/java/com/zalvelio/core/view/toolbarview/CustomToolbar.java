/*
 * Toolbar subclass whose every constructor zeroes the content insets, so a view passed to
 * setCustomView fills the bar from edge to edge. setCustomView clears all children first, so each
 * call replaces the earlier content, and passing null leaves the toolbar empty.
 */
package com.zalvelio.core.view.toolbarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar that shows one custom view across its whole width instead of the standard title.
 */
public class CustomToolbar extends Toolbar {

    public CustomToolbar(Context context) {
        super(context);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without this the Toolbar keeps its default start inset, and the custom view would not
        // reach the left edge.
        setContentInsetsAbsolute(0, 0);
    }

    /**
     * Replaces whatever the toolbar showed with the view, which then is its first child.
     */
    public void setCustomView(View customView) {
        removeAllViews();
        if (customView != null) {
            addView(customView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
