/*
 * Describes one entry of the discovery list as Gson maps it. Its type text decides what a tap
 * opens, and its picture fields decide which image to show. getHotType turns the type into 1
 * (list), 2 (building) or 3 (web page). getPictureURL joins imagePrefix with the picture name, and
 * getFirstPhoto wraps the main photo in a Photo.
 */
package com.zalvelio.simpleRent.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 发现页条目 (mapped by Gson from a business/list item or a hot listing): what it shows and what
 * a tap opens, told by getHotType(): 1 a list, 2 a building, 3 a web page.
 */
public class Business implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * The values getHotType returns for the known kinds; 0 means the kind could not be read.
     */
    public static final int HOT_TYPE_LIST = 1;
    public static final int HOT_TYPE_LISTING = 2;
    public static final int HOT_TYPE_WEB = 3;

    private int id;
    private String title;
    private String subtitle;
    private String pic;
    private String pictureURL;
    private String mainPhotoURL;
    private String buildingName;
    private String regionName;
    private String type;
    private String argsData;
    private String imagePrefix;

    /**
     * The kind of a hot word or entry: a number as text, or "list" (1), "listing"/"hotListing"
     * (2), "web"/"url" (3); 0 when unknown.
     */
    public static int getHotType(String type) {
        if (type == null) {
            return 0;
        }
        // Word forms are checked before the numeric form, so list gives 1 without any parsing.
        if ("list".equals(type)) {
            return HOT_TYPE_LIST;
        }
        if ("listing".equals(type) || "hotListing".equals(type)) {
            return HOT_TYPE_LISTING;
        }
        if ("web".equals(type) || "url".equals(type)) {
            return HOT_TYPE_WEB;
        }
        // Numeric text is returned as it is after trimming: " 3 " gives 3, and a number outside 1
        // to 3 such as 7 is returned unchanged rather than 0. Text that is neither a known word
        // nor a number gives 0.
        try {
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getHotType() {
        return getHotType(type);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArgsData() {
        return argsData;
    }

    public void setArgsData(String argsData) {
        this.argsData = argsData;
    }

    public String getImagePrefix() {
        return imagePrefix;
    }

    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }

    /**
     * The entry's picture: the image prefix followed by its pic; a full URL is returned as it is.
     */
    public String getPictureURL() {
        // pic wins when both are set; pictureURL is used only when pic is null or empty.
        String name = !TextUtils.isEmpty(pic) ? pic : pictureURL;
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // A name that is already an absolute http or https address, or a missing prefix, returns
        // the name untouched. Otherwise prefix img/ and pic a.jpg give img/a.jpg.
        if (name.startsWith("http://") || name.startsWith("https://") || imagePrefix == null) {
            return name;
        }
        return imagePrefix + name;
    }

    /**
     * The main photo of a hot building, or null when it has none.
     */
    public Photo getFirstPhoto() {
        // Only mainPhotoURL is read; a null or empty one gives no Photo.
        if (TextUtils.isEmpty(mainPhotoURL)) {
            return null;
        }
        Photo photo = new Photo();
        photo.pictureURL = mainPhotoURL;
        return photo;
    }
}
