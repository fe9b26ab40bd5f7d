/*
 * The url is set once in the constructor, and no method changes it afterwards.
 */
package com.zalvelio.core.event;

/**
 * Posted when the server asks for an app upgrade; holds the download url (may be empty).
 */
public class AppUpgradeEvent {
    private String mUrl;

    public AppUpgradeEvent(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
