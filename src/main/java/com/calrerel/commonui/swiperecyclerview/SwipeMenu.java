/*
 * Ordered list of SwipeMenuItems for one side of a row. SwipeMenuRecyclerView caches one menu per
 * view type and reads its width to limit how far a row can be pulled.
 */
package com.calrerel.commonui.swiperecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a swiped row shows on one side, in order from the row's edge outwards.
 */
public class SwipeMenu {

    public List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    /**
     * The width of all buttons together, in pixels.
     */
    public int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : menuItems) {
            // A negative width, such as SwipeMenuItem's WRAP_CONTENT default, counts as 0 here.
            width += Math.max(0, item.width);
        }
        return width;
    }
}
