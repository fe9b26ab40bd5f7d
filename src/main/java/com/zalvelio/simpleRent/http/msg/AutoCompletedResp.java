/*
 * Turns an autocomplete response into a plain list of building names. It decodes the data object's
 * items array into Listing beans and keeps each bean's building name, in the same order.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AutoCompletedResp extends Response {
    public List<String> nameList = new ArrayList<String>();

    /**
     * Unlike AdvertisementResp, this does not call super.deCode. If data is missing or items
     * decodes to no usable list, nameList keeps its earlier value, which is the empty list at
     * first.
     */
    @Override
    public void deCode() {
        JSONObject data = getData();
        if (null == data) {
            return;
        }

        List<Listing> listings = JSONUtil.decodeJSONArray(data.optJSONArray("items"), Listing.class);
        if (!Valid.isListOk(listings)) {
            return;
        }
        // The list is replaced rather than appended to, so decoding twice does not duplicate
        // names.
        nameList = new ArrayList<>(listings.size());
        for (Listing listing : listings) {
            nameList.add(listing.getBuildingName());
        }
    }

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }
}
