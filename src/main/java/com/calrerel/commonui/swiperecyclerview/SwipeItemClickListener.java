/*
 * SwipeMenuRecyclerView.onTap calls this with the tapped row's view and its adapter position.
 */
package com.calrerel.commonui.swiperecyclerview;

import android.view.View;

/**
 * Told of a tap on a row (not on its swipe menu).
 */
public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
