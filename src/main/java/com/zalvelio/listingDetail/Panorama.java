package com.zalvelio.listingDetail;

import java.io.Serializable;

/**
 * 街景: the street view found near a listing (the "detail" of the street-view lookup, mapped by
 * Gson). id is the panorama id the street-view page is opened with.
 */
public class Panorama implements Serializable {

    public static final long serialVersionUID = 1L;

    private String id;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
