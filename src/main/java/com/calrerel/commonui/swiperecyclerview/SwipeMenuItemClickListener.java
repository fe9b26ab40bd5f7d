/*
 * Receives a new SwipeMenuBridge for each tap. The menu stays open unless closeMenu is called on
 * the bridge.
 */
package com.calrerel.commonui.swiperecyclerview;

/**
 * Told of a tap on a swipe menu button.
 */
public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
