/*
 * Fills a building or office summary panel from a Listing and routes its taps. The constructors
 * inflate the layout and cache its child views. updateData stores the listing, picks the
 * whole-building block (parentId 0) or the single-office block (parentId > 0), and computes area
 * and price ranges from the houses. It then loads a static map thumbnail. onClick reads the stored
 * listing, so updateData must run first. Clicks that are not consumed here go on to the listener
 * given to setOnClickListener.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.MapActivity;
import com.zalvelio.simpleRent.Photo.PhotoActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 大楼摘要部分的view
 * <p/>
 */
public class BuildingAbstractLayout extends BuildingLayoutBase implements View.OnClickListener {

    /**
     * Last listing accepted by updateData; onClick and showPhotoAndPanorama read it.
     */
    private Listing listing;

    /**
     * Receives clicks that onClick does not consume; setOnClickListener stores it here instead of
     * registering it with View.
     */
    private View.OnClickListener listener;

    private ImageView mapImageView;

    private final static String TAG = BuildingAbstractLayout.class.getSimpleName();

    private LinearLayout buildingLayout;

    private TextView priceText, buildingNameText, locationText;

    private TextView distanceText, updateText;

    private TextView info1TextView, info2TextView, info3TextView;

    private TextView styleTextView, priceTextView, areaTextView, houseCountTextView;

    private LinearLayout parentLayout;

    public BuildingAbstractLayout(Context context) {
        super(context);
        init();
    }

    public BuildingAbstractLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuildingAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // If inflation returns null, no child views are looked up and every cached view field
        // stays null.
        View view = CommonUtil.inflateView(getContext(), R.layout.building_abstract_layout);
        if (view != null) {
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initView();
        }
    }

    private void initView() {
        buildingLayout = (LinearLayout) findViewById(R.id.building_layout);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);

        priceText = (TextView) findViewById(R.id.price);
        buildingNameText = (TextView) findViewById(R.id.name);
        locationText = (TextView) findViewById(R.id.location);
        distanceText = (TextView) findViewById(R.id.distance);
        updateText = (TextView) findViewById(R.id.update);
        mapImageView = (ImageView) findViewById(R.id.map);

        info1TextView = (TextView) findViewById(R.id.info_text1);
        info2TextView = (TextView) findViewById(R.id.info_text2);
        info3TextView = (TextView) findViewById(R.id.info_text3);

        styleTextView = (TextView) findViewById(R.id.style_textview);
        priceTextView = (TextView) findViewById(R.id.price_textview);
        areaTextView = (TextView) findViewById(R.id.area_textview);
        houseCountTextView = (TextView) findViewById(R.id.house_count_textview);

        // Only the map area is wired to this handler here.
        findViewById(R.id.map_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        LogUtil.i(TAG, "onClick view: " + view);

        // The top_layout branch calls listing.hasPhotos() directly, so it needs a listing already
        // stored by updateData.
        switch (viewId) {
            case R.id.top_layout:
                if (listing.hasPhotos()) {
                    MobclickAgent.onEvent(getContext(), "listing_detail_cover_click");
                    showPhotoAndPanorama(0);
                } else {
                    AlertUtil.showCustomToast(getContext(), "暂无房源图片");
                }
                // break rather than return, so a cover tap still reaches the outer listener below.
                break;
            case R.id.map_layout://小地图
                if (listing != null) {
                    String latitude = listing.getLatitude();
                    String longitude = listing.getLongitude();
                    // Both coordinates must be non-empty to open the map; otherwise only a toast
                    // is shown.
                    if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                        AlertUtil.showCustomToast(getContext(), "抱歉，暂无该大厦的位置信息。");
                    } else {
                        Intent intent = new Intent(getContext(), MapActivity.class);
                        Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
                        getContext().startActivity(intent);

                        MobclickAgent.onEvent(getContext(), "listing_detail_location_click");

                    }
                }
                // return, not break: map taps never reach the outer listener.
                return;
        }

        //通用处理
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Overrides View's method, so the listener is kept for forwarding from onClick and is not
        // attached to this view itself.
        this.listener = listener;
    }

    @Override
    public void updateData(Listing listing) {
        // A null listing or id 0 is ignored, leaving the previously shown content in place.
        if (listing == null || listing.getId() == 0) {
            return;
        }

        this.listing = listing;

        List<House> houseList = listing.getHouses();
        //当 houseList==null || houseList.size()==0，info_layout都是不显示
        if (houseList != null && houseList.size() > 0) {
            findViewById(R.id.info_layout).setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the block's space, unlike the GONE used for the other blocks.
            findViewById(R.id.info_layout).setVisibility(INVISIBLE);
        }
        //只有单独办公室显示
        if (listing.getParentId() > 0 && listing.separatedOffice()) {
            findViewById(R.id.building_info).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.building_info).setVisibility(GONE);
        }

        // Stay 0 when houseList is null or every house is skipped.
        double minArea = 0, maxArea = 0;
        float minAmount = 0;
        if (listing.getParentId() == 0) {
            if (listing.houses != null) {//文字信息块
                info1TextView.setText(listing.getFormatPrice());
                info2TextView.setText(listing.getAreaSpannableString2());
                info3TextView.setText(listing.getHouseCountSpannableString2());
            }
        } else {//单独办公室信息块
            if (houseList != null) {//文字信息块

                boolean setValue = true;
                // Houses with unit 4 are left out of the ranges. Example: areas 50, 120, 80 with
                // totals 9000, 20000, 12000 give minArea 50, maxArea 120, minAmount 9000.
                for (House houseInfo : houseList) {
                    if (houseInfo.getUnit() == 4) {
                        continue;
                    }
                    // Seeding from the first counted house stops the 0 defaults from winning the
                    // minimum comparisons.
                    if (setValue) {
                        minAmount = houseInfo.getTotalAmount();
                        minArea = maxArea = houseInfo.getArea();
                        setValue = false;
                    }
                    if (houseInfo.getArea() > maxArea) {
                        maxArea = houseInfo.getArea();
                    }
                    if (houseInfo.getArea() < minArea) {
                        minArea = houseInfo.getArea();
                    }
                    if (houseInfo.getTotalAmount() < minAmount) {
                        minAmount = houseInfo.getTotalAmount();
                    }
                }
            }
            //工位
            if (listing.hasSeat()) {
                findViewById(R.id.style_layout).setVisibility(VISIBLE);
                styleTextView.setText(listing.getCustomFormatPriceText(listing.getUnitPrice()));
            } else {
                findViewById(R.id.style_layout).setVisibility(GONE);
            }
            if (houseList != null) {//文字信息块
                priceTextView.setText(listing.getCustomFormatPriceText(minAmount));
                areaTextView.setText(listing.getAreaSpannableString3(minArea, maxArea));
                houseCountTextView.setText(listing.getHouseCountSpannableString2());
            }
        }

        // parentId decides which of the two blocks is visible; the other is GONE.
        if (listing.getParentId() > 0) {
            parentLayout.setVisibility(VISIBLE);
            buildingLayout.setVisibility(GONE);
        } else {
            parentLayout.setVisibility(GONE);
            buildingLayout.setVisibility(VISIBLE);

        }

        priceText.setText(listing.getFormatPriceText());
        buildingNameText.setText(listing.getBuildingName());
        locationText.setText(listing.getRegionName());

        String distanceString = listing.getDistanceString();
        if (!TextUtils.isEmpty(distanceString)) {
            distanceText.setVisibility(VISIBLE);
            distanceText.setText(distanceString);
        } else {
            distanceText.setVisibility(GONE);
        }

        // %d needs getListingUvDay30 to return an integral type; any other type throws when
        // formatted.
        String updateTextString = String.format("%s有户型更新 · 近30天内共有%d人预约", Listing.getListingUpdateString(listing.getUpdated_all()),
                listing.getListingUvDay30());
        updateText.setText(updateTextString);

        // Runs last so the thumbnail uses the stored listing's coordinates.
        loadThumbMapImage(listing);
    }

    /**
     * Photos and panoramas are passed only when present; the viewer opens on tabIndex at its first
     * image.
     */
    private void showPhotoAndPanorama(int tabIndex) {
        if (listing != null) {
            PhotoActivity.ExtraData data = new PhotoActivity.ExtraData();
            if (listing.hasPhotos()) {
                data.setPhotos(listing.getPhotos());
            }

            if (listing.hasPanoramas()) {
                data.setPanoramas(listing.getPanoramas());
            }
            data.setTabIndex(tabIndex);
            data.setCurrentIndex(0);

            Intent photoIntent = new Intent(getContext(), PhotoActivity.class);
            Data.setDataIntent(photoIntent, new DataWrapper<PhotoActivity.ExtraData>(data));
            if (getContext() != null) {
                getContext().startActivity(photoIntent);
            }
        }
    }

    /**
     * Non-positive heights are ignored; if the view has no layout params yet, match-parent params
     * are created to hold the height.
     */
    public void setCustomHeight(int height) {
        LogUtil.i(TAG, "set custom height: %d", height);
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * 获得缩略位置图像的url，使用百度地图
     *
     * @param listing
     * @param size
     * @return
     */
    private String getMapImageUrl(Listing listing, int size) {
        String url = null;

        // Returns null unless both coordinates are present.
        if (!TextUtils.isEmpty(listing.getLongitude()) && !TextUtils.isEmpty(listing.getLatitude())) {
            // Requests a Baidu static map at half of size per side with scale=2, markers given as
            // longitude,latitude. Example: size 300 gives width=150.000000, since %f prints six
            // decimals.
            url = String.format("http://api.map.baidu.com/staticimage?width=%f&height=%f&scale=" +
                    "2&zoom=15&dpiType=ph&markers=%s,%s&copyright=1&markerStyles=-1", size / 2.0, size / 2.0, listing.getLongitude(), listing.getLatitude());
        }

        return url;
    }

    private void loadThumbMapImage(Listing listing) {
        // Uses the declared layout height, not a measured one, so this works before layout has
        // run; it is skipped when the image view has no params.
        ViewGroup.LayoutParams layoutParams = mapImageView.getLayoutParams();
        if (layoutParams != null) {
            loadThumbMapImage(listing, layoutParams.height);
        }
    }

    private void loadThumbMapImage(Listing listing, int height) {
        LogUtil.i(TAG, "load thumb map image height:  %d", height);
        String mapImageUrlString = getMapImageUrl(listing, height);

        // The default map drawable is passed as the placeholder for this load.
        ImageUtils.showImage(getContext(), mapImageUrlString, mapImageView, R.drawable.listing_detail_map_default);
    }

    public interface OnGetTopViewHeightListener {
        void onGetTopViewHeight(int topHeight, int bottomHeight);
    }
}
