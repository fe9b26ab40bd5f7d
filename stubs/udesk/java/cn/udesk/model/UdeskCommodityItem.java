// Stand-in for the Udesk chat commodity card (cn.udesk.model.UdeskCommodityItem): the listing shown in the chat.
package cn.udesk.model;

import java.io.Serializable;

public class UdeskCommodityItem implements Serializable {
    private String title;
    /**
     * Only the title can be read back here; Udesk's item has getters for its fields.
     */
    private String subTitle;
    private String thumbHttpUrl;
    private String commodityUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setThumbHttpUrl(String thumbHttpUrl) {
        this.thumbHttpUrl = thumbHttpUrl;
    }

    public void setCommodityUrl(String commodityUrl) {
        this.commodityUrl = commodityUrl;
    }
}
