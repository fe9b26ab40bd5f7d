/*
 * Carries what a share sends and builds the mini-program page path for it. The constructor sets
 * the texts, the link and the picture URL. The ids and city are set afterwards and only getPageUrl
 * reads them; it picks the house page when a house id is set and the listing page otherwise.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.simpleRent.R;

import java.io.Serializable;

/**
 * What a share sends: title, description, link and picture (a URL, else the picRes drawable),
 * plus the ids the mini-program page is opened with. type 1 marks a house with a video, 2 a
 * listing with VR; webEnable offers "open in browser".
 */
public class ShareData implements Serializable {

    public static final long serialVersionUID = 1L;

    private String sharetitle;
    private String shareDesp;
    private String url;
    private String pic;
    /**
     * Used when pic gives no picture; defaults to the app logo.
     */
    private int picRes = R.drawable.logo;
    private int type;
    /**
     * Defaults to true, so open in browser is offered unless it is turned off.
     */
    private boolean webEnable = true;
    private int listingId;
    private int houseId;
    private int projectId;
    private int city;
    private String cityName;

    public ShareData(String sharetitle, String shareDesp, String url, String pic) {
        this.sharetitle = sharetitle;
        this.shareDesp = shareDesp;
        this.url = url;
        this.pic = pic;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getShareDesp() {
        return shareDesp;
    }

    public void setShareDesp(String shareDesp) {
        this.shareDesp = shareDesp;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }

    public int getPicRes() {
        return picRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isWebEnable() {
        return webEnable;
    }

    public void setWebEnable(boolean webEnable) {
        this.webEnable = webEnable;
    }

    public void setListingId(int listingId) {
        this.listingId = listingId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * The mini-program page of the shared house or listing, with its ids and city as query.
     */
    public String getPageUrl() {
        // Example: houseId 5, listingId 2, projectId 0, city 1 and no cityName give
        // houseDetail?houseId=5&listingId=2&projectId=0&city=1&cityName= with an empty city name.
        if (houseId > 0) {
            return String.format("pages/houseDetail/houseDetail?houseId=%d&listingId=%d&projectId=%d&city=%d&cityName=%s",
                    houseId, listingId, projectId, city, cityName == null ? "" : cityName);
        }
        // A houseId of 0 or below lands here, so the house id is left out.
        return String.format("pages/listingDetail/listingDetail?listingId=%d&projectId=%d&city=%d&cityName=%s",
                listingId, projectId, city, cityName == null ? "" : cityName);
    }
}
