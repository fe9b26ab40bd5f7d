/*
 * Decodes the welcome advertisement response: after the parent's shared decoding runs, the data
 * object is mapped onto one AdvertisementEntry, which is kept in a public field.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.bean.AdvertisementEntry;
import com.zalvelio.simpleRent.util.JSONUtil;

public class AdvertisementResp extends Response {

    public AdvertisementEntry advertisement;

    @Override
    public void deCode() {
        super.deCode();
        advertisement = JSONUtil.decodeJSONObject(getData(), AdvertisementEntry.class);
    }

    public AdvertisementEntry getAdvertisement() {
        return advertisement;
    }
}
