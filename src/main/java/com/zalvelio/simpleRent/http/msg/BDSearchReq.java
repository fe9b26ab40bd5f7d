/*
 * Its public fields form the query: output starts as json so the reply comes back as JSON, and q
 * and region stay null until set.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 地点检索 (GET place/v2/search): keyword q within region (a city name). Sent through
 * HttpService.request(Object, url, handler), which adds sig; the reply is read by BDSearchResp.
 */
public class BDSearchReq {
    public String q;
    public String region;
    public String output = "json";

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
