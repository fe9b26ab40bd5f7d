/*
 * Integer codes for remind types: -1 invalid, 0 toast, 1 progress.
 */
package com.zalvelio.core.view;

public class ActivityConstant {
    public static class RemindType{
        public static final int TYPE_INVALID = -1;
        public static final int TYPE_TOAST = 0;
        public static final int TYPE_PROGRESS = 1;
    }
}
