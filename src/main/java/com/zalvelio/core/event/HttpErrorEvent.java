/*
 * Mutable holder for a single integer HTTP error code.
 */
package com.zalvelio.core.event;

public class HttpErrorEvent {
    private int mErrorCode;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }
}
