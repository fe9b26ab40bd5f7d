/*
 * Callback with one method, run when two taps come close together.
 */
package com.zalvelio.control;

/**
 * Told when the bar it is set on gets two taps close together.
 */
public interface DoubleClick {
    void doubleClick();
}
