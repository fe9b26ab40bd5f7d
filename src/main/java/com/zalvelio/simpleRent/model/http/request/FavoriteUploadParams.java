/*
 * Request parameters for uploading a favorite: listing id, house id and a cancel flag that is
 * stored as an int, with the boolean setter mapping true to 1 and false to 0.
 */
package com.zalvelio.simpleRent.model.http.request;

import com.calrerel.common.model.http.RequestParams;

public class FavoriteUploadParams extends RequestParams
{
    /**
     * 1 means cancel, 0 means add, when set through the boolean overload.
     */
    int cancel;
    long houseId;
    long listingId;

    public long getListingId() {
        return listingId;
    }

    public void setListingId(long value) {
        this.listingId = value;
    }

    public long getHouseId() {
        return houseId;
    }

    public void setHouseId(long value) {
        this.houseId = value;
    }

    public int getCancel() {
        return cancel;
    }

    public void setCancel(int value) {
        this.cancel = value;
    }

    public void setCancel(boolean value) {
        this.cancel = value ? 1 : 0;
    }
}
