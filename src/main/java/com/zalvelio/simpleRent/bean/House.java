/*
 * A listing model that decode fills from one JSON object. decode reads many keys and lets some
 * alternate keys overwrite earlier ones, so the order of its steps decides which value wins. It
 * also builds the tag list from parsed tags, an added owner tag and a labels array. Most other
 * methods turn the decoded numbers into Android spannable or plain text for prices, areas, units,
 * floors and share messages, and they substitute the one-price promotion values when promoType
 * selects that promotion. The two transient JSONObject fields travel through Java serialization as
 * strings through writeObject and readObject, reset copies another instance's state into this one,
 * and equals and hashCode cover nearly every field.
 */
package com.zalvelio.simpleRent.bean;

import app.text.format.util.RangeTextFormatter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.google.gson.Gson;
import com.calrerel.common.utils.ComUtils;
import com.zalvelio.core.util.RegUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.util.DateUtils;
import com.zalvelio.simpleRent.util.JSONUtil;
import com.zalvelio.simpleRent.util.ListingUtil;
import com.zalvelio.simpleRent.util.StringUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public mutable fields are read directly by the formatting methods below, and are filled either
 * by decode, by the setters, or by reset from another instance. DecodeInterface supplies the
 * decode(JSONObject) entry point that the nested Tag class also implements.
 */
public class House implements Serializable, DecodeInterface {

    public static final String TAG = "House";

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes. Changing the value makes readObject reject streams written with the old one.
     */
    public static final long serialVersionUID = -2241970242387592118L;

    public int id;
    public int uid;
    public int listingId;  //列表id

    public String title;
    public String label;

    /**
     * Square metres as a double. getAreaSpannableString truncates it to an int, the other area
     * texts format it through StringUtil.getDigitText, and getPunmText divides it to estimate a
     * seat count.
     */
    public double area;
    public int houseCount;
    /**
     * Price per unit of the listing. A value of -1 or less renders as 面议, any other value of 0 or
     * less renders as 免费, and a positive value renders as a number. When isOnePriceHouse() is
     * true, several formatters use onePrice in its place.
     */
    public float unitPrice;
    /**
     * Total amount, read with the same sign rules as unitPrice. Positive values go through
     * ListingUtil.getTotalPrice and getTotalUnit in the total-price formatters, but
     * getTotalPriceSpannableString3 and getTotalPriceForHouseDetail print the raw value.
     */
    public float totalAmount;
    public int indexArea; //面积指数
    public int indexUnitPrice; //单价指数

    public long created; //创建时间
    public long updated; //更新时间
    public int status; //上架状态
    /**
     * Compared against 1 by isHouseRented(); any other value, including the default 0, counts as
     * not rented.
     */
    public int rentFlg; // 是否已出租
    public int houseUv;//关注量
    public int houseUvDay30;//最近30天关注量
    public long distance;//距离

    public int suitable;   // 适合人数
    public String suitableName;
    public int decoration;

    public int isBusiness;
    public String seatNo; //工位号
    public String floorNo; //楼层编码
    public String roomNo; //房间号
    public String buildingName;
    public String name;

    public String manageFee;
    public String airConditioning;

    public String orientations;
    public String style; // pattern
    public String minRentPeriod;
    public String freePeriod;
    public String parkingFee;
    public String parkingInfo;
    public String floorHeight;
    public String floor;
    public String pictureURL;
    public String plotRate;
    /**
     * Only 1 selects 元/月 in getManageFeeUnitText; every other value, including the 0 left when
     * decode finds no manageUnit key, selects 元/m²/月.
     */
    public int manageUnit; //物管费单位，1为 元/月
    public int uidCurrent;
    public String regionName;

    /**
     * Greater than 0 makes isBusiness() return true and switches the getPunmText area divisor from
     * 5.5 to 10. decode only assigns it when the key is present.
     */
    public long listingParentId;
    public long housePlanCnt; //室内平面图数量
    public String housePlanUrl; //室内平面图列表详情页URL
    /**
     * Compared against 1 by isSeat() and getRentTypeText(); getSuitableText shows 工位 instead of a
     * head count when it is 1.
     */
    public int rentType; //1 开放工位，其他 独立办公
    /**
     * Kept as strings. getPunmText parses pNumFrom only after RegUtil.isNumeric accepts it, while
     * getSuitableText and getSuitableFromText insert the text as it is.
     */
    public String pNumFrom; //计算人数范围下限
    public String pNumTo; //计算人数范围上限
    public int pNumIndex;
    public int projectId;
    /**
     * Transient because JSONObject is not Serializable. writeObject writes userInfo and company as
     * JSON strings, and readObject parses them back, so both survive serialization without being
     * part of the default field stream.
     */
    public transient JSONObject userInfo;
    public transient JSONObject company;
    /**
     * Unit code compared against the House.Unit constants and passed to ConfigEngine.priceUnit for
     * the label printed after a price.
     */
    public int unit;

    /**
     * 一口价
     */
    public long isBottomPrice;
    /**
     * When it equals HousePromoType_ONEPRICE (2), isOnePriceHouse() is true and the price
     * formatters show onePrice and onePriceTotalAmount instead of unitPrice and totalAmount.
     */
    public int promoType;
    public float onePrice;
    public float onePriceTotalAmount;
    public String proprietorName;
    public String yizhaoUserName;
    /**
     * Passed to DateUtils.calculateRemainingDays by getOnePriceEndTimeText; decode reads it from
     * onePriceInfo.endTime as an int.
     */
    public int onePriceEndTime;
    /**
     * decode never sets this; it changes only through setFilterResult or reset, yet equals and
     * hashCode include it.
     */
    public int filterResult;

    /**
     * After decode this is never null: it holds the parsed tags, then any owner tag, then one tag
     * per entry of the labels array, in that order.
     */
    public List<Tag> tags;
    /**
     * Starts as an empty list, but decode replaces it with whatever JSONUtil.decodeJSONArray
     * returns when photos or photoList is present. getPhotos returns a fresh empty list when the
     * field is null.
     */
    public List<Photo> photos = new ArrayList<>();

    public User user;
    public List<User> userList;
    public String uidCurrentName;
    public Metro nearestMetro;

    //VR图片
    public String vrPictureURL;
    public String vrURL;

    //视频信息
    public String videoURL;
    public String videoPictureURL;

    /**
     * getBuildingTitle does not read this field; it builds its result from buildingName and
     * areaText(). The field is set only by setBuildingTitle and reset.
     */
    public String buildingTitle;
    public String buildingUrl;

    public House() {
        super();
    }

    /**
     * Delegates to decode. A null json returns at once and leaves every field at its default, with
     * photos as an empty list and tags null.
     */
    public House(JSONObject json) {
        decode(json);
    }

    /**
     * optInt and optLong yield 0 and optString yields an empty string for missing keys, so absent
     * scalars end up at those defaults rather than null. Several keys are read twice: the plain
     * key first, then an alternate key that overwrites it only when has() finds it. Moving an
     * alternate read before its plain read would flip which value wins.
     */
    @Override
    public void decode(JSONObject jobj) {
        if (null == jobj) {
            return;
        }
        this.id = jobj.optInt("id");
        this.listingId = jobj.optInt("listingId");
        this.title = jobj.optString("title");
        this.label = jobj.optString("label");
        this.area = jobj.optDouble("area");
        this.houseCount = jobj.optInt("houseCount");
        // unitPrice is the only price guarded by has(). When decode runs on an instance that
        // already has a price and the key is missing, the old price stays.
        if (jobj.has("unitPrice"))
            this.unitPrice = (float) jobj.optDouble("unitPrice");
        this.unit = jobj.optInt("unit");
        this.totalAmount = (float)jobj.optDouble("totalAmount");
        // These JSON keys are spelled indexarea and indexunitPrice, not the field names, so
        // renaming them on either side breaks the mapping.
        this.indexArea = jobj.optInt("indexarea");
        this.indexUnitPrice = jobj.optInt("indexunitPrice");
        this.uid = jobj.optInt("uid");
        this.suitable = jobj.optInt("suitable");
        this.created = jobj.optLong("created");
        this.updated = jobj.optLong("updated");
        this.status = jobj.optInt("status");
        this.rentFlg = jobj.optInt("rentFlg");
        this.decoration = jobj.optInt("decoration");
        this.suitableName = jobj.optString("suitableName");
        this.isBusiness = jobj.optInt("isBusiness");
        this.seatNo = jobj.optString("seatNo");
        this.floorNo = jobj.optString("floorNo");
        this.roomNo = jobj.optString("roomNo");
        this.buildingName = jobj.optString("buildingName");
        this.manageFee = jobj.optString("manageFee");
        this.airConditioning = jobj.optString("airConditioning");
        // airConditionFee wins over airConditioning whenever the key exists, even if its value is
        // an empty string. orientation over orientations and pattern over style follow the same
        // rule.
        if (jobj.has("airConditionFee"))
            this.airConditioning = jobj.optString("airConditionFee");
        this.orientations = jobj.optString("orientations");
        if (jobj.has("orientation"))
            this.orientations = jobj.optString("orientation");
        this.style = jobj.optString("style");
        if (jobj.has("pattern"))
            this.style = jobj.optString("pattern");
        this.minRentPeriod = jobj.optString("minRentPeriod");
        // The JSON key uses the snake_case form free_period, unlike most keys here.
        this.freePeriod = jobj.optString("free_period");
        this.distance = jobj.optLong("distance");
        // refreshTime, when present, overwrites displayUpdated. getUpdateTimeString later
        // multiplies this value by 1000 before formatting.
        this.displayUpdated = jobj.optLong("displayUpdated");
        if (jobj.has("refreshTime"))
            this.displayUpdated = jobj.optLong("refreshTime");
        // manageUnit is assigned only when the key exists. On a reused instance without the key it
        // keeps its previous unit and does not fall back to 0.
        if (jobj.has("manageUnit"))
            this.manageUnit = jobj.optInt("manageUnit");
        this.houseUvDay30 = jobj.optInt("houseUvDay30");
        this.pictureURL = jobj.optString("pictureURL");
        // pictureName, when present, replaces the value read from pictureURL.
        if (jobj.has("pictureName"))
            this.pictureURL = jobj.optString("pictureName");
        // The view count comes from the snake_case key house_uv; plotRate below likewise reads
        // plot_rate first and lets plotRate override it.
        this.houseUv = jobj.optInt("house_uv");
        this.plotRate = jobj.optString("plot_rate");
        if (jobj.has("plotRate"))
            this.plotRate = jobj.optString("plotRate");
        // The JSON keys spell these with a lower-case n (pnumFrom, pnumTo, pnumIndex), while the
        // fields use pNum.
        this.pNumFrom = jobj.optString("pnumFrom");
        this.pNumTo = jobj.optString("pnumTo");
        this.rentType = jobj.optInt("rentType");
        this.housePlanCnt = jobj.optLong("housePlanCnt");
        this.housePlanUrl = jobj.optString("housePlanUrl");
        this.pNumIndex = jobj.optInt("pnumIndex");
        this.parkingFee = jobj.optString("parkingFee");
        this.parkingInfo = jobj.optString("parkingInfo");
        this.floorHeight = jobj.optString("floorHeight");
        this.floor = jobj.optString("floor");
        this.uidCurrent = jobj.optInt("uidCurrent");
        this.regionName = jobj.optString("regionName");
        this.projectId = jobj.optInt("projectId");
        // optJSONObject yields null for a missing key or a non-object value, so these two
        // transient fields may stay null.
        this.userInfo = jobj.optJSONObject("userInfo");
        this.company = jobj.optJSONObject("company");
        this.isBottomPrice = jobj.optLong("isBottomPrice");

        //一口价字段
        this.promoType = jobj.optInt("promoType");
        // The one-price amounts are read unconditionally; whether they are shown depends only on
        // promoType through isOnePriceHouse().
        this.onePrice = (float)jobj.optDouble("onePrice");
        this.onePriceTotalAmount = (float)jobj.optDouble("onePriceTotalAmount");

        // The nested onePriceInfo object supplies the end time and two names: proprietorName from
        // proprietor.name and yizhaoUserName from user.name. Without onePriceInfo these fields
        // keep their earlier values.
        if(jobj.optJSONObject("onePriceInfo") != null) {
            JSONObject priceInfo = jobj.optJSONObject("onePriceInfo");
            this.onePriceEndTime = priceInfo.optInt("endTime");
            JSONObject proprietor = priceInfo.optJSONObject("proprietor");
            this.proprietorName = proprietor.optString("name");
            JSONObject user = priceInfo.optJSONObject("user");
            this.yizhaoUserName = user.optString("name");
        }

        // name must be read before the projectId block further down, which copies it into
        // buildingName.
        this.name = jobj.optString("name");

        // The top-level user object is decoded into a User through JSONUtil only when the key
        // exists; otherwise user keeps its earlier value.
        if(jobj.has("user")){
            this.user = JSONUtil.decodeJSONObject(jobj.optJSONObject("user"), User.class);
        }

        // VR and video data each come from a nested object, and each pair of URLs is assigned only
        // when that object is present.
        if(jobj.optJSONObject("vrInfo") != null) {
            JSONObject vrInfo = jobj.optJSONObject("vrInfo");
            vrPictureURL = vrInfo.optString("pictureURL");
            vrURL = vrInfo.optString("vrURL");
        }

        if(jobj.optJSONObject("videoInfo") != null) {
            JSONObject videoInfo = jobj.optJSONObject("videoInfo");
            videoPictureURL = videoInfo.optString("pictureURL");
            videoURL = videoInfo.optString("videoURL");
        }

        if(jobj.has("listingParentId")){
            this.listingParentId = jobj.optLong("listingParentId");
        }

        // Only realName is taken from uidCurrentData; the rest of that object is not kept.
        if(jobj.optJSONObject("uidCurrentData") != null) {
            this.uidCurrentName = jobj.optJSONObject("uidCurrentData").optString("realName");
        }

        if(jobj.has("nearestMetro")) {
            this.nearestMetro = JSONUtil.decodeJSONObject(jobj.optJSONObject("nearestMetro"),Metro.class);
        }

        // photos is read first and photoList second, so when both keys exist photoList wins. Only
        // photos built from photoList are marked with setIsYZ(1).
        if(jobj.has("photos")) {
            this.photos = JSONUtil.decodeJSONArray(jobj.optJSONArray("photos"),Photo.class);
        }
        if (jobj.has("userList")) {
            this.userList = JSONUtil.decodeJSONArray(jobj.optJSONArray("userList"), User.class);
        }
        if (jobj.has("photoList")) {
            this.photos = JSONUtil.decodeJSONArray(jobj.optJSONArray("photoList"),Photo.class);
            if(photos != null) {
                for (Photo p : photos) {
                    p.setIsYZ(1);
                }
            }
        }
        // Tag.parse sorts the tags by their numeric keys, then this loop sets every index to 2.
        // The key order survives, but each parsed tag ends up styled as a non-owner tag by
        // getColor and getTextColor.
        if(jobj.has("tags")) {
            this.tags = Tag.parse(jobj.optJSONObject("tags"));
            for(Tag t :tags){
                t.setIndex(2);
            }
        }
        // Guarantees a list for the add calls below and for readers of getTags, even when no tags
        // key is present.
        if(this.tags==null){
            this.tags = new ArrayList<>();
        }
        // A positive projectId makes name the displayed building name and appends an index-1 tag
        // reading 业主直租. Index 1 is the one case that gets fp_color42 with white text in Tag.
        if(projectId>0){
            this.buildingName = this.name;
            Tag tag = new Tag();
            tag.setIndex(1);
            tag.setName("业主直租");
            this.tags.add(tag);
        }
        // labels is a JSON array of strings turned into String[] through Gson. Each entry is
        // appended as an index-2 tag after the parsed tags and the owner tag.
        if(jobj.optJSONArray("labels") != null){
            String[] labels = new Gson().fromJson(jobj.optJSONArray("labels").toString(),String[].class);
            for (String lb :Arrays.asList(labels)){
                Tag tag = new Tag();
                tag.setIndex(2);
                tag.setName(lb);
                tags.add(tag);
            }
        }
    }
    /**
     * Values compared against promoType; only HousePromoType_ONEPRICE is checked in the shown
     * code, through isOnePriceHouse().
     */
    public static class HousePromoType {
        public static final int HousePromoType_RANKINDEX = 1;
        public static final int HousePromoType_ONEPRICE = 2;
    }
    /**
     * Looks the label up through the ConfigEngine singleton; callers below treat an empty result
     * as no decoration.
     */
    public static String decorationText(int decorationValue) {
        return  ConfigEngine.shareInstance().decorationForKey(decorationValue);
    }

    /**
     * Returns 0 for null, empty or non-integer text: "12" gives 12, but "B1" or "3.5" throw
     * NumberFormatException inside and give 0. A signed value such as "-1" parses to -1.
     */
    public static int getFloorNoInteger(String floorNo) {
        if (!TextUtils.isEmpty(floorNo)) {
            try {
                return Integer.valueOf(floorNo);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Floor bands: 3 or below gives 低层, 4 to 6 gives 中层, 7 to 9 gives 中高层, and 10 or above gives
     * 高层. Unparsable floors become 0 and so read as 低层. For example, floorNo "8" with decoration
     * text X yields 中高层 · X, and the separator appears only when the decoration text is non-empty.
     */
    public static String getFloorAndDecoration(String floorNo, int decoration) {
        StringBuilder sb = new StringBuilder();

        int floorNoInt = getFloorNoInteger(floorNo);
        if (floorNoInt <= 3) {
            sb.append("低层");
        } else if (floorNoInt <= 6) {
            sb.append("中层");
        } else if (floorNoInt <= 9) {
            sb.append("中高层");
        } else {
            sb.append("高层");
        }

        String decorationText = House.decorationText(decoration);
        if (!TextUtils.isEmpty(decorationText)) {
            sb.append(" · ");
            sb.append(decorationText);
        }

        return sb.toString();
    }

    /**
     * Uses the same bands as getFloorAndDecoration but starts from 中层. Text that RegUtil.isNumeric
     * rejects keeps 中层 instead of falling into the 低层 band through getFloorNoInteger's 0.
     */
    public static String getFloorText(String floorNo) {
        //楼层，floorNo
        boolean result = RegUtil.isNumeric(floorNo);
        String floorText = "中层";
        if (result) {
            StringBuilder sb = new StringBuilder();
            int floorNoInt = getFloorNoInteger(floorNo);
            if (floorNoInt <= 3) {
                sb.append("低层");
            } else if (floorNoInt <= 6) {
                sb.append("中层");
            } else if (floorNoInt <= 9) {
                sb.append("中高层");
            } else {
                sb.append("高层");
            }
            floorText = sb.toString();
        }

        return floorText;
    }

    /**
     * Returns the picture URL of the first photo for the given image type, or null if there are no photos.
     *
     * @param type image type
     * @return
     */
    public String getHousePhotoUrl(int type) {
        // Valid.isListOk decides emptiness. When it passes, the first photo chooses the URL for
        // the given type.
        if (!Valid.isListOk(photos)) {
            return null;
        }
        Photo firstPhoto = photos.get(0);
        return firstPhoto.getPictureURL(type);
    }

    /**
     * Total-price preset at 18 sp for the number and 11 sp for the unit, with separate colour
     * spans for each part. It inherits the one-price substitution of getFormatTotalPriceText.
     */
    public CharSequence getTotalPriceSpannableString2() {
        return getFormatTotalPriceText(18, 11,
                new ForegroundColorSpan(0xFFCC2929),
                new ForegroundColorSpan(0xFF9B9B9B));
    }

    /**
     * For a positive total the ¥ sign and number share one colour and bold span, and a 14 sp span
     * covers everything up to that point, so the trailing 元/月 keeps the view's default size. Zero
     * or negative totals yield plain 免费 or 面议 with no spans. The amount here is not passed through
     * ListingUtil.
     */
    public CharSequence getTotalPriceSpannableString3() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (totalAmount > 0) {
            int start = ssb.length();
            ssb.append("¥");
            ssb.append(getTotalAmountString(totalAmount));

            ssb.setSpan(new ForegroundColorSpan(0xFFFF8400), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(" 元/月");
        } else { //免费/面议
            ssb.append(getTotalAmountString(totalAmount));
        }
        return ssb;
    }

    /**
     * Static so callers can format any price with their own size and colour. Here appendSuffix
     * only adds a bold span; no suffix text is appended. Values of -1 or less print 面议, and values
     * above -1 up to 0 print 免费, so -0.5 reads 免费.
     */
    public static CharSequence getPriceString(
            double price,
            int sizeInSP,
            int colorInt,
            boolean appendSuffix) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (price <= 0) { //免费/面议
            ssb.append(price <= -1 ? "面议" : "免费");
            int length = ssb.length();
            ssb.setSpan(new AbsoluteSizeSpan(sizeInSP, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (appendSuffix) {
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ssb.setSpan(new ForegroundColorSpan(colorInt), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else { //数值
            ssb.append("¥");
            // DecimalFormat with at most two fraction digits and grouping size 0 prints 12345.678
            // as 12345.68 and 3.0 as 3, with no thousands separators. The digits and the decimal
            // mark follow the default locale.
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            String priceStr = df.format(price);
            // DecimalFormat.format returns a non-empty string for a number, so for a positive
            // price this branch always appends the digits and sets the spans.
            if (priceStr != null && !priceStr.isEmpty()) {
                ssb.append(priceStr);
                int length = ssb.length();

                ssb.setSpan(new AbsoluteSizeSpan(sizeInSP, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(colorInt), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (appendSuffix) {
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }

    /**
     * Returns an empty builder when ConfigEngine has no label for the unit code, which lets
     * getHousePriceForItem skip the separating space. When qi is true, 起 is appended before the
     * spans are applied, so it shares the unit's size, colour and weight.
     */
    public static CharSequence getUnitString(int unit, int sizeInSP, int colorInt,
                                             boolean bold, boolean qi) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String priceUnit = ConfigEngine.shareInstance().priceUnit(unit);
        if (!TextUtils.isEmpty(priceUnit)) {
            ssb.append(priceUnit);
            if (qi)
                ssb.append("起");

            int length = ssb.length();

            ssb.setSpan(new AbsoluteSizeSpan(sizeInSP, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(colorInt), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold)
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * Shares the free and negotiable thresholds of getPriceString but adds no ¥ sign and no spans,
     * so callers that embed it style it themselves.
     */
    public static CharSequence getTotalAmountString(double amount) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (amount <= 0) { //免费/面议
            ssb.append(amount <= -1 ? "面议" : "免费");
        } else { //数值
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            ssb.append(df.format(amount));
        }
        return ssb;
    }

    /**
     * Takes an int, so a fractional area must be rounded by the caller. The number and the " m²"
     * suffix get the same size span, and only the number can be bold. For example, 120 becomes 120
     * m².
     */
    public static CharSequence getFormatAreaText(int number, int textSize, int colorInt, boolean bold) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.valueOf(number));
        int pos = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(textSize, true), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (bold)
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(" m²");
        int tail = ssb.length();

        ssb.setSpan(new AbsoluteSizeSpan(textSize, true), pos, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public String getFloorText() {
        return getFloorText(floorNo);
    }

    public String getFloorAndDecoration() {
        return getFloorAndDecoration(floorNo, decoration);
    }

    public String getPlotRate() {
        return plotRate;
    }

    public void setPlotRate(String plotRate) {
        this.plotRate = plotRate;
    }

    /**
     * @return 物管费字符串
     */
    public String getManageFee() {
        return manageFee;
    }

    public void setManageFee(String manageFee) {
        this.manageFee = manageFee;
    }

    public String getAirConditioning() {
        return airConditioning;
    }

    public void setAirConditioning(String airConditioning) {
        this.airConditioning = airConditioning;
    }

    public String getOrientations() {
        return orientations;
    }

    public void setOrientations(String orientations) {
        this.orientations = orientations;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getMinRentPeriod() {
        return minRentPeriod;
    }

    public void setMinRentPeriod(String minRentPeriod) {
        this.minRentPeriod = minRentPeriod;
    }

    public String getFreePeriod() {
        return freePeriod;
    }

    public void setFreePeriod(String freePeriod) {
        this.freePeriod = freePeriod;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    public String getParkingInfo() {
        return parkingInfo;
    }

    public void setParkingInfo(String parkingInfo) {
        this.parkingInfo = parkingInfo;
    }

    public String getFloorHeight() {
        return floorHeight;
    }

    public void setFloorHeight(String floorHeight) {
        this.floorHeight = floorHeight;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     * Declared here, away from the other timestamps, but decode fills it from displayUpdated or
     * refreshTime, and reset, equals and hashCode all include it.
     */
    public long displayUpdated;
    public long getDisplayUpdated(){
        return this.displayUpdated;
    }

    public void setDisplayUpdated(long displayUpdated) {
        this.displayUpdated = displayUpdated;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public int getFilterResult() {
        return filterResult;
    }

    /**
     * Returns an empty string unless a nearest metro exists with a positive line id; Metro builds
     * the text itself.
     */
    public String getMetroText(){
        if(nearestMetro != null && nearestMetro.getLineId() > 0){
            return  nearestMetro.getMetroText();    
        }
        return "";
    }
    /**
     * displayUpdated is multiplied by 1000 before DateUtils formats it, so the stored value is one
     * thousandth of what the formatter receives.
     */
    public String getUpdateTimeString(){
        return DateUtils.getHouseUpdateTimeString(this.displayUpdated * 1000);
    }
    /**
     * The update-time text plus 更新 · 近30天内共有 is passed as a prefix to
     * RangeTextFormatter.appendToString with houseUv and 人关注. The count comes from houseUv, not
     * houseUvDay30.
     */
    public String getUpdateAndUVText(){
        return RangeTextFormatter.appendToString(new StringBuilder().append(getUpdateTimeString())
                .append("更新 · 近30天内共有"), houseUv, "人关注");
    }

    /**
     * Checks null and size directly instead of Valid.isListOk, and returns null rather than an
     * empty value when there are no photos.
     */
    public Photo getFirstPhoto() {
        if(photos != null && photos.size() > 0) {
            return photos.get(0);
        }
        return null;
    }

    /**
     * The cast truncates, so an area of 88.9 shows as 88. The number is 18 sp and the m² suffix,
     * with no space, is 12 sp.
     */
    public CharSequence getAreaSpannableString() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.valueOf((int)area));
        int pos = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(18, true), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append("m²");
        int tail = ssb.length();

        ssb.setSpan(new AbsoluteSizeSpan(12, true), pos, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * StringUtil.getDigitText formats the area, so decimals may survive here, unlike the
     * truncating getAreaSpannableString. The number is bold at 18 sp and the " m²" suffix is grey
     * at 11 sp.
     */
    public CharSequence getAreaSpannableString2() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtil.getDigitText(area));
        int pos = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(18, true), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(" m²");
        int tail = ssb.length();

        ssb.setSpan(new AbsoluteSizeSpan(11, true), pos, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFF9B9B9B), pos, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Reads unitPrice directly with no one-price substitution. A positive price becomes ¥, the
     * digits and a space at 18 sp, followed by the unit label at 11 sp when ConfigEngine returns
     * one. For example, 5.5 with label L gives ¥5.5 L.
     */
    public CharSequence getPriceSpannableString() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (unitPrice <= 0) { //免费/面议
            ssb.append(unitPrice <= -1 ? "面议" : "免费");
            int length = ssb.length();
            ssb.setSpan(new AbsoluteSizeSpan(18, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else { //数值
            ssb.append("¥");
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            String priceStr = df.format(unitPrice);
            if (priceStr != null && !priceStr.isEmpty()) {
                ssb.append(priceStr + " ");

                int pos = ssb.length();
                ssb.setSpan(new AbsoluteSizeSpan(18, true), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int unit = this.unit;
                String priceUnit = ConfigEngine.shareInstance().priceUnit(unit);
                if (priceUnit != null && !priceUnit.isEmpty()) {
                    ssb.append(priceUnit);
                    int end = ssb.length();
                    ssb.setSpan(new AbsoluteSizeSpan(11, true), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }

    /**
     * The 12 sp span is set last over the whole builder, so it covers both the free or negotiable
     * text and the 总价, amount, 元/月 sequence. Only the amount is coloured, and it is the raw
     * totalAmount, not a ListingUtil-converted value.
     */
    public CharSequence getTotalPriceForHouseDetail() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (totalAmount > 0) {
            //总价
            ssb.append("总价 ");

            int pos = ssb.length();
            ssb.append(getTotalAmountString(totalAmount));
            ssb.setSpan(new ForegroundColorSpan(0xFFFF8400), pos, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //元/月
            ssb.append(" 元/月");
        } else {
            ssb.append(getTotalAmountString(totalAmount));
        }
        ssb.setSpan(new AbsoluteSizeSpan(12, true), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Grey preset at 16 sp for the number and 12 sp for the unit, using two separate span objects.
     */
    public CharSequence getFormatAreaText() {
        return getFormatAreaText(16, 12, new ForegroundColorSpan(0xFF9B9B9B), new ForegroundColorSpan(0xFF9B9B9B));
    }

    /**
     * The builder starts empty, so digitText.length() equals pos and areaSpan covers exactly the
     * bold digits. A null areaSpan or unitSpan leaves that part without colour; only the sizes and
     * the bold weight are applied.
     */
    public CharSequence getFormatAreaText(int areaTextSize,
                                          int unitTextSize,
                                          ForegroundColorSpan areaSpan,
                                          ForegroundColorSpan unitSpan) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String digitText = StringUtil.getDigitText(area);
        ssb.append(digitText);
        int pos = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(areaTextSize, true), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (areaSpan != null) {
            ssb.setSpan(areaSpan, 0, digitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ssb.append(" m²");
        int tail = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(unitTextSize, true), pos, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (unitSpan != null) {
            ssb.setSpan(unitSpan, pos, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Each preset creates fresh ForegroundColorSpan objects, because one span instance can sit at
     * only one range of a Spannable; reusing a single object for both the price and the unit would
     * move it from one range to the other.
     */
    public CharSequence getFormatPriceText() {
        return getFormatPriceText(17, 11, new ForegroundColorSpan(0xFFCC2929), new ForegroundColorSpan(0xFFCC2929));
    }

    public CharSequence getFormatPriceTextWhite() {
        return getFormatPriceText(22, 12, new ForegroundColorSpan(0xFFFFFFFF), new ForegroundColorSpan(0xFFFFFFFF));
    }

    /**
     * Shows the promotion price next to a struck-out original, always reading onePrice and
     * unitPrice whatever the promoType. For example, onePrice 4.5, unitPrice 6 and label L give
     * 4.5 6L, with 4.5 bold at 17 sp and 6 struck through at 12 sp. No ¥ sign and no free or
     * negotiable handling apply here.
     */
    public CharSequence getFormatPriceTextWithOriginPrice() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ForegroundColorSpan priceSpan = new ForegroundColorSpan(0xFFCC2929);
        ForegroundColorSpan priceUnitSpan = new ForegroundColorSpan(0xFF9B9B9B);
        ForegroundColorSpan originPriceSpan = new ForegroundColorSpan(0xFF9B9B9B);

        int begin = ssb.length();

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        // priceStr always ends with a space, so the block below always runs and the space
        // separates the two prices.
        String priceStr = df.format(onePrice) + " ";
        if (priceStr != null && !priceStr.isEmpty()) {
            //金额
            ssb.append(priceStr);
            int endPrice = ssb.length();
            ssb.setSpan(new AbsoluteSizeSpan(17, true), 0, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(priceSpan, begin, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //原价
            ssb.append(df.format(unitPrice));
            int endOriginPrice = ssb.length();
            ssb.setSpan(new AbsoluteSizeSpan(12, true), endPrice, endOriginPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StrikethroughSpan(), endPrice, endOriginPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(originPriceSpan, endPrice, endOriginPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //价格单位
            int unit = this.unit;
            String unitStr = ConfigEngine.shareInstance().priceUnit(unit);
            if (unitStr != null && !unitStr.isEmpty()) {
                ssb.append(unitStr);
                int endUnit = ssb.length();
                ssb.setSpan(new AbsoluteSizeSpan(12, true), endOriginPrice, endUnit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(priceUnitSpan, endOriginPrice, endUnit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * When isOnePriceHouse() is true, onePrice replaces unitPrice before the sign test, so the
     * free and negotiable cases follow the promotion value. A positive price gets the size, bold
     * and colour spans, then a space plus the ConfigEngine unit label at priceUnitTextSize. For
     * example, a one-price house with onePrice 3.2 and label L renders 3.2 L.
     */
    public CharSequence getFormatPriceText(int priceTextSize,
                                           int priceUnitTextSize,
                                           ForegroundColorSpan priceSpan,
                                           ForegroundColorSpan unitSpan) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        float unitPrice = this.unitPrice;
        if(isOnePriceHouse()){
            unitPrice = this.onePrice;
        }
        if (unitPrice <= 0) { //免费/面议
            ssb.append(unitPrice <= -1 ? "面议" : "免费");
            int length = ssb.length();

            ssb.setSpan(new AbsoluteSizeSpan(priceTextSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (priceSpan != null) {
                ssb.setSpan(priceSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else { //数值
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            String priceStr = df.format(unitPrice);
            if (priceStr != null && !priceStr.isEmpty()) {
                ssb.append(priceStr);

                int end = ssb.length();
                ssb.setSpan(new AbsoluteSizeSpan(priceTextSize, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (priceSpan != null) {
                    ssb.setSpan(priceSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // RangeTextFormatter.newBuilder(" ") starts a StringBuilder with a space, so the
                // unit label is separated from the number without adding a space to the price
                // range.
                String unitStr = RangeTextFormatter.newBuilder(" ")
                        .append(ConfigEngine.shareInstance().priceUnit(unit)).toString();
                if (unitStr != null && !unitStr.isEmpty()) {
                    ssb.append(unitStr);

                    int unitEnd = ssb.length();
                    ssb.setSpan(new AbsoluteSizeSpan(priceUnitTextSize, true), end, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (unitSpan != null) {
                        ssb.setSpan(unitSpan, end, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return ssb;
    }

    public CharSequence getFormatTotalPriceText() {
        return getFormatTotalPriceText(17, 11,
                new ForegroundColorSpan(0xFFCC2929), new ForegroundColorSpan(0xFFCC2929));
    }

    public CharSequence getFormatTotalPriceTextWhite() {
        return getFormatTotalPriceText(22, 12,
                new ForegroundColorSpan(0xFFFFFFFF), new ForegroundColorSpan(0xFFFFFFFF));
    }

    /**
     * Mirrors getFormatPriceText for totals, switching to onePriceTotalAmount for one-price
     * houses. The sign test uses the unconverted amount, while the printed number and the unit
     * both come from ListingUtil applied to that same amount, which keeps the number and its unit
     * consistent.
     */
    public CharSequence getFormatTotalPriceText(int priceTextSize,
                                                int priceUnitTextSize,
                                                ForegroundColorSpan priceSpan,
                                                ForegroundColorSpan unitSpan) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        float totalAmount = this.totalAmount;
        if (isOnePriceHouse()) {
            totalAmount = this.onePriceTotalAmount;
        }

        if (totalAmount <= 0) { //免费/面议
            ssb.append(totalAmount <= -1 ? "面议" : "免费");
            int length = ssb.length();

            ssb.setSpan(new AbsoluteSizeSpan(priceTextSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (priceSpan != null) {
                ssb.setSpan(priceSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else { //数值
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            String priceStr = df.format(ListingUtil.getTotalPrice(totalAmount));
            if (priceStr != null && !priceStr.isEmpty()) {
                ssb.append(priceStr);
                int length = ssb.length();

                ssb.setSpan(new AbsoluteSizeSpan(priceTextSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (priceSpan != null) {
                    ssb.setSpan(priceSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The unit span starts at length, the end of the number, so the leading space is
                // sized and coloured with the unit text.
                ssb.append(RangeTextFormatter.newBuilder(" ").append(ListingUtil.getTotalUnit(totalAmount)).toString());

                int end = ssb.length();
                ssb.setSpan(new AbsoluteSizeSpan(priceUnitTextSize, true), length, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (unitSpan != null) {
                    ssb.setSpan(unitSpan, length, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }

    /**
     * Seat listings show 工位 in bold 16 sp. Other listings show pNumFrom in bold 16 sp followed by
     * " 人间" at 10 sp, and a null pNumFrom yields an empty result.
     */
    public CharSequence getSuitableText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (isSeat()) {
            ssb.append("工位");

            int pos = ssb.length();
            ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String suitable = pNumFrom;
            if (suitable != null) {
                ssb.append(String.format("%s", suitable));

                int pos = ssb.length();
                ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(" 人间");
                ssb.setSpan(new AbsoluteSizeSpan(10, true), pos, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    public String getAreaText() {
        return StringUtil.getDigitText(area);
    }

    /**
     * Combines getPriceString at 17 sp with bold and getUnitString at 12 sp without bold or 起. The
     * space is added only when a unit label exists. The price is onePrice for one-price houses and
     * unitPrice otherwise.
     */
    public CharSequence getHousePriceForItem() {
        float unitPrice = this.unitPrice;
        if (isOnePriceHouse())
            unitPrice = this.onePrice;

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        CharSequence priceText = getPriceString(unitPrice, 17,
                0xFFCC2929, true);
        if (priceText.length() > 0)
            ssb.append(priceText);

        CharSequence unitText = getUnitString(this.unit, 12,
                0xFF9B9B9B, false, false);
        if (unitText.length()>0) {
            ssb.append(" ");
            ssb.append(unitText);
        }

        return ssb;
    }

    /**
     * Uses the raw totalAmount without one-price substitution. A positive total shows its
     * converted number and a trailing space in bold, with a 17 sp span from the start, then
     * ListingUtil's unit at 12 sp in grey. Other totals show 免费 or 面议 at 17 sp.
     */
    public CharSequence getHouseTotalPriceForItem() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (totalAmount > 0) {
            int begin = ssb.length();
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            ssb.append(df.format(ListingUtil.getTotalPrice(totalAmount)) + " ");

            ssb.setSpan(new ForegroundColorSpan(0xFFCC2929), begin, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), begin, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.setSpan(new AbsoluteSizeSpan(17, true), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int pos = ssb.length();
            ssb.append(ListingUtil.getTotalUnit(totalAmount));
            ssb.setSpan(new AbsoluteSizeSpan(12, true), pos, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(0xFF9B9B9B), pos, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(getTotalAmountString(totalAmount));
            ssb.setSpan(new AbsoluteSizeSpan(17, true), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    /**
     * The area passes through StringUtil.getDigitText with an argument of 2 and is joined without
     * a space to m², then · and the building name.
     */
    public String getBuildingNameTitle() {
        String str = StringUtil.getDigitText(area, 2) + "m²" + " · " + buildingName;
        return str;
    }

    public int getDecoration() {
        return decoration;
    }

    public void setDecoration(int decoration) {
        this.decoration = decoration;
    }

    public String getDecorationText() {
        return decorationText(decoration);
    }
    public String getHousePlanUrl(){
        return housePlanUrl;
    }

    public long getCreated() {
        return created;
    }

    public int getHouseUv() {
        return houseUv;
    }

    public void setHouseUv(int houseUv) {
        this.houseUv = houseUv;
    }

    public int getHouseUvDay30() {
        return houseUvDay30;
    }

    public void setHouseUvDay30(int houseUvDay30) {
        this.houseUvDay30 = houseUvDay30;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsBusiness() {
        return isBusiness;
    }

    public void setIsBusiness(int isBusiness) {
        this.isBusiness = isBusiness;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public int getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(int houseCount) {
        this.houseCount = houseCount;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Plain-text counterpart of getFormatPriceText, with no ¥ and no space before the unit. For
     * example, a one-price house with onePrice 7.25 and label L gives 7.25L.
     */
    public String getUnitPriceText() {
        float unitPrice = this.unitPrice;
        if (isOnePriceHouse())
            unitPrice = this.onePrice;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        return df.format(unitPrice) + ConfigEngine.shareInstance().priceUnit(this.unit);
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Original means no one-price substitution: the raw totalAmount is converted and joined
     * directly to the ListingUtil unit, with no sign check, so zero or negative totals print as
     * numbers here.
     */
    public String getOriginalTotalPriceText() {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        return df.format(ListingUtil.getTotalPrice(totalAmount)) + ListingUtil.getTotalUnit(totalAmount);
    }

    /**
     * Same as getUnitPriceText except that it always uses unitPrice, even for one-price houses.
     */
    public String getOriginalUnitPriceText() {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        return df.format(unitPrice) + ConfigEngine.shareInstance().priceUnit(this.unit);
    }

    /**
     * Depends only on listingParentId being positive; the isBusiness int field read from JSON is
     * returned separately by getIsBusiness.
     */
    public boolean isBusiness() {
        return listingParentId>0 ;
    }

    /**
     * Always formats onePrice, whatever the promoType, as 一口价 ¥ followed by the number and the
     * unit label with no space between them.
     */
    public String getOnePriceText() {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        String unit = ConfigEngine.shareInstance().priceUnit(this.unit);
        float unitPrice = this.onePrice;
        return RangeTextFormatter.newBuilder("一口价 ¥")
                .append(df.format(unitPrice))
                .append(unit).toString();
    }

    /**
     * A null pNumFrom gives an empty string; otherwise the text is inserted as it is, so an empty
     * pNumFrom produces 约人.
     */
    public String getSuitableFromText() {
        String str = "";
        if (pNumFrom != null)
            str = String.format("约%s人",pNumFrom);
        return str;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Returns null instead of propagating when StringUtil.getDigitText throws; callers that
     * concatenate the result should expect that case.
     */
    public String areaText() {
        String strStr = null;
        try {
            strStr = StringUtil.getDigitText(area) + "m²";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strStr;
    }

    public int getRentType() {
        return rentType;
    }

    public void setRentType(int rentType) {
        this.rentType = rentType;
    }

    public String getRentTypeText() {
        if (rentType == 1) {
            return "开放工位";
        }
        return "独立办公";
    }

    public long getHousePlanCnt() {
        return housePlanCnt;
    }

    public void setHousePlanCnt(long housePlanCnt) {
        this.housePlanCnt = housePlanCnt;
    }

    public void setHousePlanUrl(String housePlanUrl) {
        this.housePlanUrl = housePlanUrl;
    }

    public String getPNumFrom() {
        return pNumFrom;
    }

    public void setPNumFrom(String pnumFrom) {
        this.pNumFrom = pnumFrom;
    }

    public String getPNumTo() {
        return pNumTo;
    }

    public void setPNumTo(String pnumTo) {
        this.pNumTo = pnumTo;
    }

    public int getPNumIndex() {
        return pNumIndex;
    }

    public void setPNumIndex(int pNumIndex) {
        this.pNumIndex = pNumIndex;
    }

    /**
     * A numeric pNumFrom above 0 is shown as it is. A numeric value of 0 or less falls back to an
     * estimate of area divided by 5.5, or by 10 when listingParentId is positive, floored. For
     * example, area 110 gives 20 seats, or 11 with a parent listing. A null or non-numeric
     * pNumFrom yields an empty string.
     */
    public String getPunmText() {
        String str = "";
        if (pNumFrom != null && RegUtil.isNumeric(pNumFrom)) {
            int number = Integer.parseInt(pNumFrom);
            if (number > 0)
                str = "约 " + number + " 个工位";
            else {
                // 无人数时按面积估算工位数
                float divisor = 5.5f;
                if (getListingParentId() > 0)
                    divisor = 10f;
                str = "约 " + (int)Math.floor(area / divisor) + " 个工位";
            }
        }

        return str;
    }

    public long getListingParentId() {
        return listingParentId;
    }

    public void setListingParentId(long listingParentId) {
        this.listingParentId = listingParentId;
    }

    public boolean isSeat() {
        return 1== rentType;
    }

    public boolean isHouseRented() {
        return 1 == rentFlg;
    }

    /**
     * Unit codes compared with the unit field: UnitSeat (4) and UnitTotal (1) drive the message
     * branches in getAppointmentContent and getCommissionContent, and getShareTitle compares
     * against the literal 4.
     */
    public static class Unit {
        public static final int UnitTotal = 1;
        public static final int UnitAreaMonth = 2;
        public static final int UnitAreaDay = 3;
        public static final int UnitSeat = 4;
    }

    public static class RentStatus {
        public static final int STATUS_INVALID = -1; //无效
        public static final int STATUS_RENTED = 1; //已出租
        public static final int STATUS_UNRENTED = 2; //未出租
    }

    public int getUidCurrent() {
        return uidCurrent;
    }

    public void setUidCurrent(int uidCurrent) {
        this.uidCurrent = uidCurrent;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRentFlg() {
        return rentFlg;
    }

    public void setRentFlg(int rentFlg) {
        this.rentFlg = rentFlg;
    }

    /**
     * Formats the raw suitable count with %d, so 0 prints as 0个; suitAbleNumText instead asks
     * ConfigEngine for a label.
     */
    public String suitableText(){
        return String.format("%d个",suitable);
    }

    public String suitAbleNumText() {
        return ConfigEngine.shareInstance().suitableText(suitable);
    }

    public String getSuitableName() {
        return suitableName;
    }

    public void setSuitableName(String suitableName) {
        this.suitableName = suitableName;
    }

    public int getSuitable() {
        return suitable;
    }

    public void setSuitable(int suitable) {
        this.suitable = suitable;
    }

    public int getIndexArea() {
        return indexArea;
    }

    public void setIndexArea(int indexArea) {
        this.indexArea = indexArea;
    }

    public int getIndexUnitPrice() {
        return indexUnitPrice;
    }

    public void setIndexUnitPrice(int indexUnitPrice) {
        this.indexUnitPrice = indexUnitPrice;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * The empty list handed out for a null field is not stored, so adding to it does not change
     * this house; use setPhotos for that.
     */
    public List<Photo> getPhotos() {
        return photos != null ? photos : new ArrayList<Photo>();
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public boolean hasPhotos(){
        return Valid.isListOk(photos);
    }

    /**
     * Seat units name only the building. Total-priced units add the total amount and other units
     * add the area, both through %.0f, which rounds to whole numbers: a total of 12500.6 prints as
     * 12501.
     */
    public String getAppointmentContent() {
        if (Unit.UnitSeat == unit)
            return String.format("我想看『%s』的工位，请帮我安排。",getBuildingName());
        else if (Unit.UnitTotal == unit)
            return String.format("我想看『%s』%.0f元的房源，请帮我安排。",getBuildingName(), getTotalAmount());
        else
            return String.format("我想看『%s』%.0f平米的房源，请帮我安排。",getBuildingName(),getArea());

    }

    /**
     * Same three-way branch on the unit code as getAppointmentContent, reading the unit through
     * getUnit; the numbers are again rounded to whole values by %.0f.
     */
    public String getCommissionContent() {
        if (Unit.UnitSeat == getUnit())
            return String.format("房源【%s】的工位户型已出租，我要委托星办公寻找该大厦未租房源。",getBuildingName());
        else if (Unit.UnitTotal == getUnit())
            return String.format("房源【%s】%.0f元的户型已出租，我要委托星办公寻找该大厦未租房源。", getBuildingName(),getTotalAmount());
        else
            return String.format("房源【%s】%.0f平米的户型已出租，我要委托星办公寻找该大厦未租房源。", getBuildingName(),getArea());

    }

    public int getListingId() {
        return listingId;
    }

    public void setListingId(int listingId) {
        this.listingId = listingId;
    }
    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    /**
     * desc must not be null, because replace is called on it. Every space in desc is removed, and
     * the decoration label is appended after one space only when ConfigEngine returns a non-empty
     * label.
     */
    public String getShareDesc(String desc) {
        StringBuilder rtfv = RangeTextFormatter.newBuilder("【星办公精选房源】");
        rtfv.append(desc.replace(" ", ""));

        if (!TextUtils.isEmpty(decorationText(decoration))) {
            rtfv.append(" ");
            rtfv.append(decorationText(decoration));
        }
        return rtfv.toString();
    }


    /**
     * Returns an empty string when CityManager has no selected city. Otherwise the URL carries the
     * listing id and city id, plus projectId when it is positive.
     */
    public String getShareLink() {
        City selectedCity = CityManager.shareInstance().getSelectedCity();
        if (selectedCity != null) {
            if (projectId > 0) {
                return String.format("http://m.office-rent.example/#/houseDetail?id=%d&city=%d&projectId=%d",
                        id, selectedCity.getId(), projectId);
            }
            return String.format("http://m.office-rent.example/#/houseDetail?id=%d&city=%d",
                    id, selectedCity.getId());
        }
        return "";
    }

    /**
     * Returns an empty string, not null, when Valid.isListOk rejects the photo list, and otherwise
     * the first photo's large picture URL.
     */
    public String getSharePhoto() {
        if (!Valid.isListOk(photos)) {
            return "";
        }
        return photos.get(0).getLargePictureURL();
    }

    /**
     * Unit code 4 is the same value as Unit.UnitSeat, so seat listings use 工位 in place of the area
     * text. The region follows the building name inside full-width parentheses.
     */
    public String getShareTitle() {
        StringBuilder titleSb = new StringBuilder();
        if(unit == 4){
            titleSb.append("工位");
        }else {
            titleSb.append(areaText());
        }
        titleSb.append(" · ").append(this.buildingName).append("（" + regionName + "）");
        return titleSb.toString();
    }

    public String getBuildingUrl() {
        return buildingUrl;
    }

    public void setBuildingUrl(String buildingUrl) {
        this.buildingUrl = buildingUrl;
    }

    public String getBuildingTitle() {
        return this.getBuildingName() + " " + areaText();
    }

    public void setBuildingTitle(String buildingTitle) {
        this.buildingTitle = buildingTitle;
    }

    /**
     * Uses ComUtils.isListEmpty rather than Valid.isListOk for the empty check, and returns the
     * first photo's real picture URL or an empty string.
     */
    public String getMainPhoto(){
        if (  ComUtils.isListEmpty(photos) ){
            return "" ;
        }
        return photos.get(0).getRealPictureURL();
    }


    public JSONObject getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
    }

    public JSONObject getCompany() {
        return company;
    }

    public void setCompany(JSONObject company) {
        this.company = company;
    }

    /**
     * defaultWriteObject writes every non-transient field. The two JSON objects follow as strings,
     * userInfo first and then company, with null written as null; readObject must read them back
     * in exactly this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(userInfo != null ? userInfo.toString() : null);
        out.writeObject(company != null ? company.toString() : null);
    }

    /**
     * Reads the default fields first, then the two strings in the order writeObject wrote them,
     * turning each back into a JSONObject or null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        userInfo = toJSONObject((String) in.readObject());
        company = toJSONObject((String) in.readObject());
    }

    /**
     * A null string maps to null. Text that no longer parses raises InvalidObjectException, an
     * IOException, so a failed parse aborts deserialization as a stream error instead of leaking
     * JSONException.
     */
    private static JSONObject toJSONObject(String text) throws IOException {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    public long getIsBottomPrice() {
        return isBottomPrice;
    }

    public void setIsBottomPrice(long isBottomPrice) {
        this.isBottomPrice = isBottomPrice;
    }

    public int getPromoType() {
        return promoType;
    }

    public void setPromoType(int promoType) {
        this.promoType = promoType;
    }

    public float getOnePrice() {
        return onePrice;
    }

    public void setOnePrice(float onePrice) {
        this.onePrice = onePrice;
    }

    public String getProprietorName() {
        return proprietorName;
    }

    public void setProprietorName(String proprietorName) {
        this.proprietorName = proprietorName;
    }

    public String getYizhaoUserName() {
        return yizhaoUserName;
    }

    public void setYizhaoUserName(String yizhaoUserName) {
        this.yizhaoUserName = yizhaoUserName;
    }

    public int getOnePriceEndTime() {
        return onePriceEndTime;
    }

    public void setOnePriceEndTime(int onePriceEndTime) {
        this.onePriceEndTime = onePriceEndTime;
    }

    public float getOnePriceTotalAmount() {
        return onePriceTotalAmount;
    }

    public void setOnePriceTotalAmount(float onePriceTotalAmount) {
        this.onePriceTotalAmount = onePriceTotalAmount;
    }

    /**
     * Both price substitution paths depend on this single check; a promoType of
     * HousePromoType_RANKINDEX or any other value keeps the normal prices.
     */
    public boolean isOnePriceHouse(){
        return  HousePromoType.HousePromoType_ONEPRICE == promoType;
    }

    /**
     * A positive remaining day count gives 距结束仅剩 plus the count and 天; zero or a negative count
     * gives 已过期.
     */
    public String getOnePriceEndTimeText() {
        long days = DateUtils.calculateRemainingDays(this.onePriceEndTime);
        if (days > 0)
            return "距结束仅剩" + days + "天";
        return "已过期";
    }

    /**
     * Only manageUnit 1 selects the monthly-total label; every other value selects the
     * per-square-metre label.
     */
    public String getManageFeeUnitText(){
        if (manageUnit == 1){
            return  "元/月";
        }else {
            return "元/m²/月";
        }
    }

    public void setManageUnit(int manageUnit) {
        this.manageUnit = manageUnit;
    }

    public int getManageUnit() {
        return manageUnit;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getVrPictureURL() {
        return vrPictureURL;
    }

    public void setVrPictureURL(String vrPictureURL) {
        this.vrPictureURL = vrPictureURL;
    }

    public String getVrURL() {
        return vrURL;
    }

    public void setVrURL(String vrURL) {
        this.vrURL = vrURL;
    }

    public String getUidCurrentName() {
        return uidCurrentName;
    }

    public void setUidCurrentName(String uidCurrentName) {
        this.uidCurrentName = uidCurrentName;
    }

    public Metro getNearestMetro() {
        return nearestMetro;
    }

    public void setNearestMetro(Metro nearestMetro) {
        this.nearestMetro = nearestMetro;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoPictureURL() {
        return videoPictureURL;
    }

    public void setVideoPictureURL(String videoPictureURL) {
        this.videoPictureURL = videoPictureURL;
    }

    public void setFilterResult(int filterResult) {
        this.filterResult = filterResult;
    }

    /**
     * 用另一个房源的数据覆盖当前房源；projectId 为 0 时才同时复制关注量
     */
    public void reset(House house) {
        // Fields are copied by reference, so the lists, user, metro and JSON objects end up shared
        // with the source house. name and rentFlg are not copied. The houseUv check runs after
        // projectId has already been overwritten, so it tests the incoming house's projectId.
        this.userList = house.userList;
        this.id = house.id;
        this.created = house.created;
        this.updated = house.updated;
        this.displayUpdated = house.displayUpdated;
        this.label = house.label;
        this.indexArea = house.indexArea;
        this.indexUnitPrice = house.indexUnitPrice;
        this.floorNo = house.floorNo;
        this.roomNo = house.roomNo;
        this.seatNo = house.seatNo;
        this.buildingName = house.buildingName;
        this.manageFee = house.manageFee;
        this.manageUnit = house.manageUnit;
        this.airConditioning = house.airConditioning;
        this.orientations = house.orientations;
        this.style = house.style;
        this.minRentPeriod = house.minRentPeriod;
        this.freePeriod = house.freePeriod;
        this.distance = house.distance;
        this.parkingFee = house.parkingFee;
        this.parkingInfo = house.parkingInfo;
        this.floorHeight = house.floorHeight;
        this.floor = house.floor;
        this.pictureURL = house.pictureURL;
        this.houseUvDay30 = house.houseUvDay30;
        this.listingParentId = house.listingParentId;
        this.housePlanCnt = house.housePlanCnt;
        this.housePlanUrl = house.housePlanUrl;
        this.plotRate = house.plotRate;
        this.regionName = house.regionName;
        this.pNumFrom = house.pNumFrom;
        this.pNumTo = house.pNumTo;
        this.pNumIndex = house.pNumIndex;
        this.projectId = house.projectId;
        this.uid = house.uid;
        this.uidCurrent = house.uidCurrent;
        this.uidCurrentName = house.uidCurrentName;
        this.vrPictureURL = house.vrPictureURL;
        this.vrURL = house.vrURL;
        this.listingId = house.listingId;
        this.rentType = house.rentType;
        this.title = house.title;
        this.area = house.area;
        this.houseCount = house.houseCount;
        this.unitPrice = house.unitPrice;
        this.totalAmount = house.totalAmount;
        this.suitableName = house.suitableName;
        this.unit = house.unit;
        this.decoration = house.decoration;
        this.isBusiness = house.isBusiness;
        this.suitable = house.suitable;
        this.status = house.status;
        this.filterResult = house.filterResult;
        this.buildingTitle = house.buildingTitle;
        this.buildingUrl = house.buildingUrl;
        this.photos = house.photos;
        this.tags = house.tags;
        this.nearestMetro = house.nearestMetro;
        this.userInfo = house.userInfo;
        this.company = house.company;
        this.videoURL = house.videoURL;
        this.videoPictureURL = house.videoPictureURL;
        this.isBottomPrice = house.isBottomPrice;
        this.promoType = house.promoType;
        this.onePrice = house.onePrice;
        this.onePriceTotalAmount = house.onePriceTotalAmount;
        this.onePriceEndTime = house.onePriceEndTime;
        this.proprietorName = house.proprietorName;
        this.yizhaoUserName = house.yizhaoUserName;
        this.user = house.user;
        if (projectId == 0) {
            this.houseUv = house.houseUv;
        }
    }

    /**
     * Prints only a subset of the fields; photos appear through the list's own toString.
     */
    @Override
    public String toString() {
        return RangeTextFormatter.newBuilder("House [id=")
                .append(id)
                .append(", uid=")
                .append(uid)
                .append(", listingId=")
                .append(listingId)
                .append(", title=")
                .append(title)
                .append(", area=")
                .append(area)
                .append(", houseCount=")
                .append(houseCount)
                .append(", unitPrice=")
                .append(unitPrice)
                .append(", created=")
                .append(created)
                .append(", updated=")
                .append(updated)
                .append(", status=")
                .append(status)
                .append(", photos=")
                .append(photos)
                .append("]")
                .toString();
    }

    /**
     * The checks cover almost every field, plus the computed getBuildingTitle in place of the
     * buildingTitle field. Float.compare and Double.compare treat NaN as equal to NaN but 0.0 as
     * different from -0.0. Because getPhotos turns null into an empty list, a null photo list
     * equals an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof House)) return false;
        House other = (House) o;
        // The canEqual call lets a subclass that overrides canEqual refuse equality with a plain
        // House, so equality stays symmetric across the type hierarchy.
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        if (this.getCreated() != other.getCreated()) return false;
        if (this.getUpdated() != other.getUpdated()) return false;
        if (this.getDisplayUpdated() != other.getDisplayUpdated()) return false;
        if (this.getIndexArea() != other.getIndexArea()) return false;
        if (this.getIndexUnitPrice() != other.getIndexUnitPrice()) return false;
        if (this.getManageUnit() != other.getManageUnit()) return false;
        if (this.getDistance() != other.getDistance()) return false;
        if (this.getHouseUvDay30() != other.getHouseUvDay30()) return false;
        if (this.getListingParentId() != other.getListingParentId()) return false;
        if (this.getHousePlanCnt() != other.getHousePlanCnt()) return false;
        if (this.getRentType() != other.getRentType()) return false;
        if (this.getPNumIndex() != other.getPNumIndex()) return false;
        if (this.getProjectId() != other.getProjectId()) return false;
        if (this.getUid() != other.getUid()) return false;
        if (this.getUidCurrent() != other.getUidCurrent()) return false;
        if (this.getIsBottomPrice() != other.getIsBottomPrice()) return false;
        if (this.getPromoType() != other.getPromoType()) return false;
        if (Float.compare(this.getOnePrice(), other.getOnePrice()) != 0) return false;
        if (Float.compare(this.getOnePriceTotalAmount(), other.getOnePriceTotalAmount()) != 0) return false;
        if (this.getOnePriceEndTime() != other.getOnePriceEndTime()) return false;
        if (this.getListingId() != other.getListingId()) return false;
        if (this.getRentFlg() != other.getRentFlg()) return false;
        if (Double.compare(this.getArea(), other.getArea()) != 0) return false;
        if (this.getHouseCount() != other.getHouseCount()) return false;
        if (Float.compare(this.getUnitPrice(), other.getUnitPrice()) != 0) return false;
        if (Float.compare(this.getTotalAmount(), other.getTotalAmount()) != 0) return false;
        if (this.getUnit() != other.getUnit()) return false;
        if (this.getDecoration() != other.getDecoration()) return false;
        if (this.getIsBusiness() != other.getIsBusiness()) return false;
        if (this.getSuitable() != other.getSuitable()) return false;
        if (this.getHouseUv() != other.getHouseUv()) return false;
        if (this.getStatus() != other.getStatus()) return false;
        if (this.getFilterResult() != other.getFilterResult()) return false;
        final Object this$label = this.getLabel();
        final Object other$label = other.getLabel();
        if (this$label == null ? other$label != null : !this$label.equals(other$label)) return false;
        final Object this$floorNo = this.getFloorNo();
        final Object other$floorNo = other.getFloorNo();
        if (this$floorNo == null ? other$floorNo != null : !this$floorNo.equals(other$floorNo))
            return false;
        final Object this$roomNo = this.getRoomNo();
        final Object other$roomNo = other.getRoomNo();
        if (this$roomNo == null ? other$roomNo != null : !this$roomNo.equals(other$roomNo))
            return false;
        final Object this$seatNo = this.getSeatNo();
        final Object other$seatNo = other.getSeatNo();
        if (this$seatNo == null ? other$seatNo != null : !this$seatNo.equals(other$seatNo))
            return false;
        final Object this$buildingName = this.getBuildingName();
        final Object other$buildingName = other.getBuildingName();
        if (this$buildingName == null ? other$buildingName != null : !this$buildingName.equals(other$buildingName))
            return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$manageFee = this.getManageFee();
        final Object other$manageFee = other.getManageFee();
        if (this$manageFee == null ? other$manageFee != null : !this$manageFee.equals(other$manageFee))
            return false;
        final Object this$airConditioning = this.getAirConditioning();
        final Object other$airConditioning = other.getAirConditioning();
        if (this$airConditioning == null ? other$airConditioning != null : !this$airConditioning.equals(other$airConditioning))
            return false;
        final Object this$orientations = this.getOrientations();
        final Object other$orientations = other.getOrientations();
        if (this$orientations == null ? other$orientations != null : !this$orientations.equals(other$orientations))
            return false;
        final Object this$style = this.getStyle();
        final Object other$style = other.getStyle();
        if (this$style == null ? other$style != null : !this$style.equals(other$style))
            return false;
        final Object this$minRentPeriod = this.getMinRentPeriod();
        final Object other$minRentPeriod = other.getMinRentPeriod();
        if (this$minRentPeriod == null ? other$minRentPeriod != null : !this$minRentPeriod.equals(other$minRentPeriod))
            return false;
        final Object this$freePeriod = this.getFreePeriod();
        final Object other$freePeriod = other.getFreePeriod();
        if (this$freePeriod == null ? other$freePeriod != null : !this$freePeriod.equals(other$freePeriod))
            return false;
        final Object this$parkingFee = this.getParkingFee();
        final Object other$parkingFee = other.getParkingFee();
        if (this$parkingFee == null ? other$parkingFee != null : !this$parkingFee.equals(other$parkingFee))
            return false;
        final Object this$parkingInfo = this.getParkingInfo();
        final Object other$parkingInfo = other.getParkingInfo();
        if (this$parkingInfo == null ? other$parkingInfo != null : !this$parkingInfo.equals(other$parkingInfo))
            return false;
        final Object this$floorHeight = this.getFloorHeight();
        final Object other$floorHeight = other.getFloorHeight();
        if (this$floorHeight == null ? other$floorHeight != null : !this$floorHeight.equals(other$floorHeight))
            return false;
        final Object this$floor = this.getFloor();
        final Object other$floor = other.getFloor();
        if (this$floor == null ? other$floor != null : !this$floor.equals(other$floor))
            return false;
        final Object this$pictureURL = this.getPictureURL();
        final Object other$pictureURL = other.getPictureURL();
        if (this$pictureURL == null ? other$pictureURL != null : !this$pictureURL.equals(other$pictureURL))
            return false;
        final Object this$housePlanUrl = this.getHousePlanUrl();
        final Object other$housePlanUrl = other.getHousePlanUrl();
        if (this$housePlanUrl == null ? other$housePlanUrl != null : !this$housePlanUrl.equals(other$housePlanUrl))
            return false;
        final Object this$plotRate = this.getPlotRate();
        final Object other$plotRate = other.getPlotRate();
        if (this$plotRate == null ? other$plotRate != null : !this$plotRate.equals(other$plotRate))
            return false;
        final Object this$regionName = this.getRegionName();
        final Object other$regionName = other.getRegionName();
        if (this$regionName == null ? other$regionName != null : !this$regionName.equals(other$regionName))
            return false;
        final Object this$pNumFrom = this.getPNumFrom();
        final Object other$pNumFrom = other.getPNumFrom();
        if (this$pNumFrom == null ? other$pNumFrom != null : !this$pNumFrom.equals(other$pNumFrom))
            return false;
        final Object this$pNumTo = this.getPNumTo();
        final Object other$pNumTo = other.getPNumTo();
        if (this$pNumTo == null ? other$pNumTo != null : !this$pNumTo.equals(other$pNumTo))
            return false;
        final Object this$uidCurrentName = this.getUidCurrentName();
        final Object other$uidCurrentName = other.getUidCurrentName();
        if (this$uidCurrentName == null ? other$uidCurrentName != null : !this$uidCurrentName.equals(other$uidCurrentName))
            return false;
        final Object this$vrPictureURL = this.getVrPictureURL();
        final Object other$vrPictureURL = other.getVrPictureURL();
        if (this$vrPictureURL == null ? other$vrPictureURL != null : !this$vrPictureURL.equals(other$vrPictureURL))
            return false;
        final Object this$videoPictureURL = this.getVideoPictureURL();
        final Object other$videoPictureURL = other.getVideoPictureURL();
        if (this$videoPictureURL == null ? other$videoPictureURL != null : !this$videoPictureURL.equals(other$videoPictureURL))
            return false;
        final Object this$videoURL = this.getVideoURL();
        final Object other$videoURL = other.getVideoURL();
        if (this$videoURL == null ? other$videoURL != null : !this$videoURL.equals(other$videoURL))
            return false;
        final Object this$vrURL = this.getVrURL();
        final Object other$vrURL = other.getVrURL();
        if (this$vrURL == null ? other$vrURL != null : !this$vrURL.equals(other$vrURL))
            return false;
        final Object this$proprietorName = this.getProprietorName();
        final Object other$proprietorName = other.getProprietorName();
        if (this$proprietorName == null ? other$proprietorName != null : !this$proprietorName.equals(other$proprietorName))
            return false;
        final Object this$yizhaoUserName = this.getYizhaoUserName();
        final Object other$yizhaoUserName = other.getYizhaoUserName();
        if (this$yizhaoUserName == null ? other$yizhaoUserName != null : !this$yizhaoUserName.equals(other$yizhaoUserName))
            return false;
        final Object this$user = this.getUser();
        final Object other$user = other.getUser();
        if (this$user == null ? other$user != null : !this$user.equals(other$user)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title))
            return false;
        final Object this$suitableName = this.getSuitableName();
        final Object other$suitableName = other.getSuitableName();
        if (this$suitableName == null ? other$suitableName != null : !this$suitableName.equals(other$suitableName))
            return false;
        final Object this$buildingTitle = this.getBuildingTitle();
        final Object other$buildingTitle = other.getBuildingTitle();
        if (this$buildingTitle == null ? other$buildingTitle != null : !this$buildingTitle.equals(other$buildingTitle))
            return false;
        final Object this$buildingUrl = this.getBuildingUrl();
        final Object other$buildingUrl = other.getBuildingUrl();
        if (this$buildingUrl == null ? other$buildingUrl != null : !this$buildingUrl.equals(other$buildingUrl))
            return false;
        final Object this$photos = this.getPhotos();
        final Object other$photos = other.getPhotos();
        if (this$photos == null ? other$photos != null : !this$photos.equals(other$photos))
            return false;
        final Object this$tags = this.getTags();
        final Object other$tags = other.getTags();
        if (this$tags == null ? other$tags != null : !this$tags.equals(other$tags)) return false;
        final Object this$nearestMetro = this.getNearestMetro();
        final Object other$nearestMetro = other.getNearestMetro();
        if (this$nearestMetro == null ? other$nearestMetro != null : !this$nearestMetro.equals(other$nearestMetro))
            return false;
        final Object this$userInfo = this.getUserInfo();
        final Object other$userInfo = other.getUserInfo();
        if (this$userInfo == null ? other$userInfo != null : !this$userInfo.equals(other$userInfo))
            return false;
        final Object this$company = this.getCompany();
        final Object other$company = other.getCompany();
        if (this$company == null ? other$company != null : !this$company.equals(other$company))
            return false;
        final Object this$userList = this.getUserList();
        final Object other$userList = other.getUserList();
        if (this$userList == null ? other$userList != null : !this$userList.equals(other$userList))
            return false;
        return true;
    }

    /**
     * Subclasses that add state should override this together with equals and hashCode.
     */
    public boolean canEqual(Object other) {
        return other instanceof House;
    }

    /**
     * Folds the same fields in the same order as equals, with prime 59 and 43 for nulls. Longs mix
     * their high and low halves, and floats and doubles use their bit patterns, matching the
     * Float.compare and Double.compare tests. Any field added to equals must be added here too.
     * Because the hash depends on mutable fields, a House must not be changed by decode, reset or
     * a setter while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getId();
        final long $created = this.getCreated();
        result = result * PRIME + (int) ($created >>> 32 ^ $created);
        final long $updated = this.getUpdated();
        result = result * PRIME + (int) ($updated >>> 32 ^ $updated);
        final long $displayUpdated = this.getDisplayUpdated();
        result = result * PRIME + (int) ($displayUpdated >>> 32 ^ $displayUpdated);
        result = result * PRIME + this.getIndexArea();
        result = result * PRIME + this.getIndexUnitPrice();
        result = result * PRIME + this.getManageUnit();
        final long $distance = this.getDistance();
        result = result * PRIME + (int) ($distance >>> 32 ^ $distance);
        result = result * PRIME + this.getHouseUvDay30();
        final long $listingParentId = this.getListingParentId();
        result = result * PRIME + (int) ($listingParentId >>> 32 ^ $listingParentId);
        final long $housePlanCnt = this.getHousePlanCnt();
        result = result * PRIME + (int) ($housePlanCnt >>> 32 ^ $housePlanCnt);
        result = result * PRIME + this.getRentType();
        result = result * PRIME + this.getPNumIndex();
        result = result * PRIME + this.getProjectId();
        result = result * PRIME + this.getUid();
        result = result * PRIME + this.getUidCurrent();
        final long $isBottomPrice = this.getIsBottomPrice();
        result = result * PRIME + (int) ($isBottomPrice >>> 32 ^ $isBottomPrice);
        result = result * PRIME + this.getPromoType();
        result = result * PRIME + Float.floatToIntBits(this.getOnePrice());
        result = result * PRIME + Float.floatToIntBits(this.getOnePriceTotalAmount());
        result = result * PRIME + this.getOnePriceEndTime();
        result = result * PRIME + this.getListingId();
        result = result * PRIME + this.getRentFlg();
        final long $area = Double.doubleToLongBits(this.getArea());
        result = result * PRIME + (int) ($area >>> 32 ^ $area);
        result = result * PRIME + this.getHouseCount();
        result = result * PRIME + Float.floatToIntBits(this.getUnitPrice());
        result = result * PRIME + Float.floatToIntBits(this.getTotalAmount());
        result = result * PRIME + this.getUnit();
        result = result * PRIME + this.getDecoration();
        result = result * PRIME + this.getIsBusiness();
        result = result * PRIME + this.getSuitable();
        result = result * PRIME + this.getHouseUv();
        result = result * PRIME + this.getStatus();
        result = result * PRIME + this.getFilterResult();
        final Object $label = this.getLabel();
        result = result * PRIME + ($label == null ? 43 : $label.hashCode());
        final Object $floorNo = this.getFloorNo();
        result = result * PRIME + ($floorNo == null ? 43 : $floorNo.hashCode());
        final Object $roomNo = this.getRoomNo();
        result = result * PRIME + ($roomNo == null ? 43 : $roomNo.hashCode());
        final Object $seatNo = this.getSeatNo();
        result = result * PRIME + ($seatNo == null ? 43 : $seatNo.hashCode());
        final Object $buildingName = this.getBuildingName();
        result = result * PRIME + ($buildingName == null ? 43 : $buildingName.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $manageFee = this.getManageFee();
        result = result * PRIME + ($manageFee == null ? 43 : $manageFee.hashCode());
        final Object $airConditioning = this.getAirConditioning();
        result = result * PRIME + ($airConditioning == null ? 43 : $airConditioning.hashCode());
        final Object $orientations = this.getOrientations();
        result = result * PRIME + ($orientations == null ? 43 : $orientations.hashCode());
        final Object $style = this.getStyle();
        result = result * PRIME + ($style == null ? 43 : $style.hashCode());
        final Object $minRentPeriod = this.getMinRentPeriod();
        result = result * PRIME + ($minRentPeriod == null ? 43 : $minRentPeriod.hashCode());
        final Object $freePeriod = this.getFreePeriod();
        result = result * PRIME + ($freePeriod == null ? 43 : $freePeriod.hashCode());
        final Object $parkingFee = this.getParkingFee();
        result = result * PRIME + ($parkingFee == null ? 43 : $parkingFee.hashCode());
        final Object $parkingInfo = this.getParkingInfo();
        result = result * PRIME + ($parkingInfo == null ? 43 : $parkingInfo.hashCode());
        final Object $floorHeight = this.getFloorHeight();
        result = result * PRIME + ($floorHeight == null ? 43 : $floorHeight.hashCode());
        final Object $floor = this.getFloor();
        result = result * PRIME + ($floor == null ? 43 : $floor.hashCode());
        final Object $pictureURL = this.getPictureURL();
        result = result * PRIME + ($pictureURL == null ? 43 : $pictureURL.hashCode());
        final Object $housePlanUrl = this.getHousePlanUrl();
        result = result * PRIME + ($housePlanUrl == null ? 43 : $housePlanUrl.hashCode());
        final Object $plotRate = this.getPlotRate();
        result = result * PRIME + ($plotRate == null ? 43 : $plotRate.hashCode());
        final Object $regionName = this.getRegionName();
        result = result * PRIME + ($regionName == null ? 43 : $regionName.hashCode());
        final Object $pNumFrom = this.getPNumFrom();
        result = result * PRIME + ($pNumFrom == null ? 43 : $pNumFrom.hashCode());
        final Object $pNumTo = this.getPNumTo();
        result = result * PRIME + ($pNumTo == null ? 43 : $pNumTo.hashCode());
        final Object $uidCurrentName = this.getUidCurrentName();
        result = result * PRIME + ($uidCurrentName == null ? 43 : $uidCurrentName.hashCode());
        final Object $vrPictureURL = this.getVrPictureURL();
        result = result * PRIME + ($vrPictureURL == null ? 43 : $vrPictureURL.hashCode());
        final Object $videoPictureURL = this.getVideoPictureURL();
        result = result * PRIME + ($videoPictureURL == null ? 43 : $videoPictureURL.hashCode());
        final Object $videoURL = this.getVideoURL();
        result = result * PRIME + ($videoURL == null ? 43 : $videoURL.hashCode());
        final Object $vrURL = this.getVrURL();
        result = result * PRIME + ($vrURL == null ? 43 : $vrURL.hashCode());
        final Object $proprietorName = this.getProprietorName();
        result = result * PRIME + ($proprietorName == null ? 43 : $proprietorName.hashCode());
        final Object $yizhaoUserName = this.getYizhaoUserName();
        result = result * PRIME + ($yizhaoUserName == null ? 43 : $yizhaoUserName.hashCode());
        final Object $user = this.getUser();
        result = result * PRIME + ($user == null ? 43 : $user.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $suitableName = this.getSuitableName();
        result = result * PRIME + ($suitableName == null ? 43 : $suitableName.hashCode());
        final Object $buildingTitle = this.getBuildingTitle();
        result = result * PRIME + ($buildingTitle == null ? 43 : $buildingTitle.hashCode());
        final Object $buildingUrl = this.getBuildingUrl();
        result = result * PRIME + ($buildingUrl == null ? 43 : $buildingUrl.hashCode());
        final Object $photos = this.getPhotos();
        result = result * PRIME + ($photos == null ? 43 : $photos.hashCode());
        final Object $tags = this.getTags();
        result = result * PRIME + ($tags == null ? 43 : $tags.hashCode());
        final Object $nearestMetro = this.getNearestMetro();
        result = result * PRIME + ($nearestMetro == null ? 43 : $nearestMetro.hashCode());
        final Object $userInfo = this.getUserInfo();
        result = result * PRIME + ($userInfo == null ? 43 : $userInfo.hashCode());
        final Object $company = this.getCompany();
        result = result * PRIME + ($company == null ? 43 : $company.hashCode());
        final Object $userList = this.getUserList();
        result = result * PRIME + ($userList == null ? 43 : $userList.hashCode());
        return result;
    }

    /**
     * A tag's index chooses its colours: 1 uses the highlighted pair and any other value uses the
     * default pair. House.decode overwrites parsed indices with 2 and uses 1 for the owner tag.
     */
    public static class Tag implements DecodeInterface {
        public int index;
        public String name;

        /**
         * 以数字键作为 index 解析标签，并按 index 升序排列
         */
        public static List<Tag> parse(JSONObject json) {
            // A null object gives an empty list. Every key must be an integer string, because
            // Integer.parseInt throws NumberFormatException for any other key and that exception
            // leaves House.decode unhandled.
            List<Tag> list = new ArrayList<>();
            if (json == null) {
                return list;
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Tag tag = new Tag();
                tag.index = Integer.parseInt(key);
                tag.name = json.optString(key);
                list.add(tag);
            }
            // Sorts in ascending numeric key order, so key "10" sorts after "2" rather than in
            // string order.
            Collections.sort(list, new Comparator<Tag>() {
                @Override
                public int compare(Tag lhs, Tag rhs) {
                    return lhs.index < rhs.index ? -1 : 1;
                }
            });
            return list;
        }

        /**
         * Reads index and name from an object shaped as {index, name}, unlike parse, which takes
         * the index from the key; a null argument leaves the tag unchanged.
         */
        @Override
        public void decode(JSONObject jobj) {
            if (jobj == null) {
                return;
            }
            this.index = jobj.optInt("index");
            this.name = jobj.optString("name");
        }

        /**
         * Returns a colour resource id, not an ARGB value, so callers must resolve it through the
         * Android resources before drawing.
         */
        public int getColor() {
            if (index == 1) {
                return R.color.fp_color42;
            }
            return R.color.fp_color40;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /**
         * Also a resource id: white text for index 1, and fp_color41 for every other index.
         */
        public int getTextColor() {
            if (index == 1) {
                return R.color.white;
            }
            return R.color.fp_color41;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
