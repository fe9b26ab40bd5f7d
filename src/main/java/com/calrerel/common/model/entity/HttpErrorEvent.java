/*
 * Holds one integer error code, which callers read and write directly or through the getter and
 * setter.
 */
package com.calrerel.common.model.entity;

public class HttpErrorEvent {
    public int mErrorCode;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }
}
