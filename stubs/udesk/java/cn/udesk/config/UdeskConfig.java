// Stand-in for the Udesk chat session settings (cn.udesk.config.UdeskConfig): the customer's info and the commodity
// card, set through the Builder the app uses.
package cn.udesk.config;

import java.util.Map;

import cn.udesk.model.UdeskCommodityItem;

public class UdeskConfig {
    public final Map<String, String> defaultUserInfo;
    public final UdeskCommodityItem commodity;

    private UdeskConfig(Builder builder) {
        defaultUserInfo = builder.defaultUserInfo;
        commodity = builder.commodity;
    }

    /**
     * Whether chat messages reach the device as pushes while the chat is closed.
     */
    public static class UdeskPushFlag {
        public static final String ON = "on";
        public static final String OFF = "off";
    }

    public static class Builder {
        private Map<String, String> defaultUserInfo;
        private UdeskCommodityItem commodity;

        public Builder setDefaultUserInfo(Map<String, String> defaultUserInfo) {
            this.defaultUserInfo = defaultUserInfo;
            return this;
        }

        public Builder setCommodity(UdeskCommodityItem commodity) {
            this.commodity = commodity;
            return this;
        }

        /**
         * Only the user info and commodity are carried over; the Udesk Builder holds many more
         * session settings.
         */
        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
