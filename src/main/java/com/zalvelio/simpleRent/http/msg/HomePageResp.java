/*
 * Decodes the home page response: banner entries, themed groups of banner-style entries, and a hot
 * listing list, with image paths prefixed by the response's image prefix. deCode reads hash and
 * imagePrefix first, then hands each JSON array to its own decoder. The banner and theme decoders
 * read the imagePrefix field, so they must run after it is set. Each decoder leaves its list null
 * when the array is missing or empty, and it skips elements that are not JSON objects. BannerItem
 * is also used for the entries inside each ThemeItem.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.bean.BuildingInfoBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageResp extends Response {

    private static final String TAG = HomePageResp.class.getSimpleName();
    /**
     * Set from the "imagePrefix" key before any image path is rewritten; a missing key gives an
     * empty string, so paths stay as sent.
     */
    private String imagePrefix;//图片前缀

    /**
     * Null unless the response carried a non-empty "banner" array.
     */
    private List<BannerItem> banner;
    private List<BuildingInfoBase> hotListing;
    private List<ThemeItem> theme;

    private String hash;


    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getImagePrefix() {
        return imagePrefix;
    }

    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }

    public List<BannerItem> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerItem> banner) {
        this.banner = banner;
    }


    public List<BuildingInfoBase> getHotListing() {
        return hotListing;
    }

    public void setHotListing(List<BuildingInfoBase> hotListing) {
        this.hotListing = hotListing;
    }

    public List<ThemeItem> getTheme() {
        return theme;
    }

    public void setTheme(List<ThemeItem> theme) {
        this.theme = theme;
    }

    @Override
    protected void deCode() {
        // With no data object, every field keeps its default or earlier value.
        JSONObject data = getData();
        if (data != null) {
            hash = data.optString("hash");
            imagePrefix = data.optString("imagePrefix");

            LogUtil.i(TAG, "deCode imagePrefix: "+imagePrefix );

            // The banner and theme decoders below read imagePrefix, which is why it is assigned
            // above them.
            JSONArray bannerJA = data.optJSONArray("banner");
            decodeBanner(bannerJA);

            JSONArray themeJA = data.optJSONArray("theme");
            decodeTheme(themeJA);

            JSONArray hotListingJA = data.optJSONArray("hotListing");
            decodeHotListing(hotListingJA);
        }

    }

    /**
     * Builds the banner list and rewrites each pic as imagePrefix + pic; for example, prefix "P"
     * and pic "a.jpg" give "Pa.jpg".
     */
    private void decodeBanner(JSONArray bannerJA) {
        if (bannerJA != null && bannerJA.length() > 0) {
            StringBuilder sb = new StringBuilder();
            banner = new ArrayList<BannerItem>();
            for (int i = 0; i < bannerJA.length(); i++) {
                JSONObject bi = bannerJA.optJSONObject(i);
                if (bi != null) {
                    BannerItem item = new BannerItem(bi);
                    if (item.getPic() != null) {
                        // The builder is reused across items, so it is emptied before each path is
                        // built.
                        sb.delete(0, sb.length());
                        sb.append(imagePrefix);
                        sb.append(item.getPic());
                        item.setPic(sb.toString());
                    }
                    banner.add(item);
                }
            }
        }
    }

    /**
     * Builds theme groups and rewrites each inner item's pic as imagePrefix + "o_" + pic; for
     * example, prefix "P" and pic "a.jpg" give "Po_a.jpg", unlike the banner form.
     */
    private void decodeTheme(JSONArray themeJA) {
        if (themeJA != null && themeJA.length() > 0) {
            StringBuilder sb = new StringBuilder();
            theme = new ArrayList<ThemeItem>();
            for (int i = 0; i < themeJA.length(); i++) {
                JSONObject ti = themeJA.optJSONObject(i);
                if (ti != null) {
                    ThemeItem titem = new ThemeItem(ti);

                    // A theme whose "list" key is absent has a null list and is still added, with
                    // no paths rewritten.
                    List<BannerItem> listitem = titem.getList();
                    if (listitem != null && !listitem.isEmpty()) {
                        for (int j = 0; j < listitem.size(); j++) {
                            BannerItem bitem = listitem.get(j);
                            if (bitem.getPic() != null) {
                                sb.delete(0, sb.length());
                                sb.append(imagePrefix);
                                sb.append(("o_"+bitem.getPic()));
                                bitem.setPic(sb.toString());
                            }
                        }
                    }
                    theme.add(titem);
                }
            }
        }
    }

    /**
     * Hot listing entries are wrapped as BuildingInfoBase objects with no image prefixing here.
     */
    private void decodeHotListing(JSONArray hotListingJA) {
        if (hotListingJA != null && hotListingJA.length() > 0) {
            hotListing = new ArrayList<BuildingInfoBase>();
            for (int i = 0; i < hotListingJA.length(); i++) {
                JSONObject hi = hotListingJA.optJSONObject(i);
                if (hi != null) {
                    BuildingInfoBase hitem = new BuildingInfoBase(hi);
                    hotListing.add(hitem);
                }
            }
        }
    }

    /**
     * banner里面的item
     */
    public static class BannerItem implements Serializable {
        /**
         * Decoded with optString, so a missing key gives an empty string rather than null.
         */
        private String type;
        private int transparent;
        private String pic;

        private String title;
        private String subtitle;

        /**
         * Transient, so only the parsed Args below survives Java serialization of this item.
         */
        private transient JSONObject argsJson;
        private Args args;   //-----解析之后的args

        public JSONObject getArgsJson() {
            return argsJson;
        }

        public void setArgsJson(JSONObject argsJson) {
            this.argsJson = argsJson;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getTransparent() {
            return transparent;
        }

        public void setTransparent(int transparent) {
            this.transparent = transparent;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public Args getArgs() {
            return args;
        }

        public void setArgs(Args args) {
            this.args = args;
        }

        public BannerItem() {
        }

        public BannerItem(JSONObject object) {
            decode(object);
        }

        /**
         * The args object is parsed only when present; otherwise args and argsJson keep their
         * earlier values, null for a new item.
         */
        public void decode(JSONObject object) {
            if (object != null) {
                this.type = object.optString("type");
                this.transparent = object.optInt("transparent");
                this.pic = object.optString("pic");
                this.title = object.optString("title");
                this.subtitle = object.optString("subtitle");
                JSONObject args = object.optJSONObject("args");
                if (args != null) {
                    this.argsJson = args;
                    this.args = new Args(this.argsJson);
                }
            }
        }
    }

    /**
     * args里面是跳转
     */
    public static class Args implements Serializable {
        private String url;
        private int region;

        public int getRegion() {
            return region;
        }

        public void setRegion(int region) {
            this.region = region;
        }

        /**
         * A missing "url" decodes to an empty string, and a missing "region" decodes to 0.
         */
        public Args(JSONObject object) {
            decode(object);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void decode(JSONObject object) {
            if (object != null) {
                this.url = object.optString("url");
                this.region = object.optInt("region");
            }
        }
    }

    /**
     * 专题类theme里面的
     */
    public static class ThemeItem {
        private String name;
        private List<BannerItem> list;

        /**
         * Items here keep their raw pic values; the "o_" prefixing happens later in decodeTheme.
         */
        public ThemeItem(JSONObject object) {
            if (object != null) {
                this.name = object.optString("name");

                JSONArray listJA = object.optJSONArray("list");
                // An empty "list" array gives an empty list, but a missing one leaves the list
                // null.
                if (listJA != null) {
                    list = new ArrayList<BannerItem>();
                    for (int i = 0; i < listJA.length(); i++) {
                        JSONObject bi = listJA.optJSONObject(i);
                        if (bi != null) {
                            BannerItem item = new BannerItem(bi);
                            list.add(item);
                        }
                    }
                }
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<BannerItem> getList() {
            return list;
        }

        public void setList(List<BannerItem> list) {
            this.list = list;
        }
    }
}
