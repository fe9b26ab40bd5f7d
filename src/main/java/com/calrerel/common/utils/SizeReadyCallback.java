/*
 * Receives from SizeDeterminer a width and height in pixels, both above zero.
 */
package com.calrerel.common.utils;

/**
 * Told a view's size once it has been laid out.
 */
public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
