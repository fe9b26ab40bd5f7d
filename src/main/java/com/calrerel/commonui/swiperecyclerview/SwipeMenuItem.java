/*
 * Mutable description of one button, filled in through chained setters that each return this. The
 * recycler view's decoration draws the background and then the title inside a rectangle that is
 * width pixels wide and height pixels tall. A positive pixel width is what gives the button room;
 * the WRAP_CONTENT default counts as zero in SwipeMenu.getWidth.
 */
package com.calrerel.commonui.swiperecyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * One button of a swipe menu: background, title and its colour, width in pixels and height
 * (MATCH_PARENT fills the row).
 */
public class SwipeMenuItem {

    public Context context;
    public Drawable background;
    public String title;
    public ColorStateList titleColor;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColorResource(int colorRes) {
        // Takes a colour resource id and resolves it at once through the stored context.
        background = new ColorDrawable(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public SwipeMenuItem setText(String title) {
        this.title = title;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        // Only the list's default colour is used when the title is drawn.
        titleColor = ColorStateList.valueOf(color);
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        // MATCH_PARENT, or any value not above zero, fills the row's height. A positive value
        // means that many pixels down from the row's top.
        this.height = height;
        return this;
    }
}
