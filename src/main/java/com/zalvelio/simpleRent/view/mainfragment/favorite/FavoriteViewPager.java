/*
 * Makes the ViewPager ignore touch entirely. Refusing to intercept lets taps reach the pages'
 * children, and returning false from onTouchEvent stops drag handling, so pages change only
 * through setCurrentItem.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the favorite pages. Pages change only through the tab strip, which calls
 * setCurrentItem; swiping is off, so the selected tab always matches the page shown.
 */
public class FavoriteViewPager extends ViewPager {

    public FavoriteViewPager(Context context) {
        super(context);
    }

    public FavoriteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
