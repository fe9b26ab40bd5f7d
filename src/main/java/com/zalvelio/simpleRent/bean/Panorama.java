/*
 * Describes one panorama picture of a listing, filled from JSON by decode, which the JSONObject
 * constructor also calls, and Serializable alongside that decode contract. The stored pictureURL
 * is relative: getPanoramaURL prefixes it with the base panorama address from DomainManager to
 * give the full location.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.simpleRent.http.msg.DomainManager;

import java.io.Serializable;

import org.json.JSONObject;

public class Panorama implements DecodeInterface, Serializable {
    private long id;
    private int listingId;
    private String pictureURL;
    private String caption;                     // 描述
    private String thumbnailPictureURL;
    private int type;                           // 类型
    /**
     * decode never reads updated or created, so both stay 0 unless their setters are called.
     */
    private int updated;
    private int created;


    /**
     * Leaves every field at its default, for filling through the setters.
     */
    public Panorama() {

    }

    public Panorama(JSONObject object) {
        decode(object);
    }

    /**
     * A null object changes nothing. Missing keys give 0 for numbers and an empty string for text
     * fields.
     */
    @Override
    public void decode(JSONObject object) {
        if (object != null) {
            this.id = object.optLong("id");
            this.listingId = object.optInt("listingId");
            this.pictureURL = object.optString("pictureURL");
            this.caption = object.optString("caption");
            this.thumbnailPictureURL = object.optString("thumbnailPictureURL");
            this.type = object.optInt("type");

        }
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public String getThumbnailPictureURL() {
        return thumbnailPictureURL;
    }

    public void setThumbnailPictureURL(String thumbnailPictureURL) {
        this.thumbnailPictureURL = thumbnailPictureURL;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }


    public int getListingId() {
        return listingId;
    }

    public void setListingId(int listingId) {
        this.listingId = listingId;
    }


    /**
     * Plain string concatenation. A record decoded without pictureURL yields the base address
     * alone, while one never decoded or set ends in "null".
     */
    public String getPanoramaURL() {
        return DomainManager.sharedInstance().getBasePanoramaURL() + pictureURL;
    }

}
