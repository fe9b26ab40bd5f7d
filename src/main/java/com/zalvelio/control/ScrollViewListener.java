/*
 * Callback for scroll position changes that passes four integer values.
 */
package com.zalvelio.control;

public interface ScrollViewListener {
    void onScrollChanged(int i, int j, int k, int l);
}
