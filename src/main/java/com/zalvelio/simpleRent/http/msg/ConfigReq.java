/*
 * Request for one city's configuration; it sets no URL itself and adds only the cached-config hash
 * to the common fields.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 城市配置。The caller sets the url (the city's host + "/config/index"); hash is the md5 of the
 * cached config, so the server can tell whether it changed.
 */
public class ConfigReq extends BaseReq {
    public String hash;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
