/*
 * SwipeMenuRecyclerView calls this once per view type. It calls it again for every type after a
 * new creator is set, because setting a creator clears the cached menus.
 */
package com.calrerel.commonui.swiperecyclerview;

/**
 * Fills the menus of a row the first time the row of that view type is swiped; an empty menu
 * means the row cannot be swiped that way.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
