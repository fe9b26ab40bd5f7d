/*
 * Shows a listing's surroundings as four category tiles plus a static map image, and opens
 * location pages in WebActivity on taps. initView binds the tiles and the map views and routes all
 * their clicks to onClick. updateData fills the tile counts and, when the listing has coordinates,
 * waits for the map container's first layout to request a map image sized to it. onClick maps each
 * tapped view to a location URL index through mapAtIndex, which reads the listing stored by
 * updateData.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.JZLocationConverter;
import com.zalvelio.simpleRent.view.base.WebActivity;

public class MapSurroundLayout extends BaseLinearLayout implements View.OnClickListener {

    public MapItemLayout mTrafficLayout;
    public MapItemLayout mFoodLayout;
    public MapItemLayout mBankLayout;
    public MapItemLayout mHotelLayout;
    public View mMapLayout;
    public ImageView mMapView;
    public TextView mTitleTextView;


    public MapSurroundLayout(Context context) {
        super(context);
    }

    public MapSurroundLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapSurroundLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapSurroundLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.name_text_view);
        mTrafficLayout = (MapItemLayout) view.findViewById(R.id.traffic_layout);
        mFoodLayout = (MapItemLayout) view.findViewById(R.id.food_layout);
        mBankLayout = (MapItemLayout) view.findViewById(R.id.bank_layout);
        mHotelLayout = (MapItemLayout) view.findViewById(R.id.hotel_layout);
        mMapView = (ImageView) view.findViewById(R.id.mapView);
        mMapLayout = view.findViewById(R.id.map_layout);

        mTrafficLayout.setOnClickListener(this);
        mFoodLayout.setOnClickListener(this);
        mBankLayout.setOnClickListener(this);
        mHotelLayout.setOnClickListener(this);
        view.findViewById(R.id.show_map).setOnClickListener(this);
        view.findViewById(R.id.map_content).setOnClickListener(this);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public int resourceName() {
        return R.layout.map_surround_layout;
    }

    @Override
    public void updateData(Object data) {
        // Returns before storing data when the map SDK privacy consent is not given, so the tiles
        // stay empty and taps use whatever listing was stored before, or none.
        if (!SDKInitializer.getAgreePrivacy()) {
            return;
        }
        this.data = data;
        Listing listing = (Listing)data;
        if (listing != null) {
            // The traffic tile shows bus and metro counts added together, for example 3 buses and
            // 2 metros give 5.
            mTrafficLayout.setSubText(String.format("约%d个站点", listing.getBusCount() + listing.getMetroCount()));
            mFoodLayout.setSubText(String.format("约%d家快餐", listing.getFoodCount()));
            mBankLayout.setSubText(String.format("约%d家银行", listing.getBankCount()));
            mHotelLayout.setSubText(String.format("约%d个酒店", listing.getHotelCount()));

            LatLng latLng = listing.getLatLng();
            if (latLng != null) {
                mMapLayout.setVisibility(VISIBLE);
                RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.map_container);
                // The container's size is only known after layout, so the image request runs in a
                // global layout callback; each updateData call with coordinates registers a new
                // callback.
                relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new
                   ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int width = relativeLayout.getWidth();
                            int height = relativeLayout.getHeight();
                            if (height > 0 && width > 0) {
                                JZLocationConverter.LatLng ll = JZLocationConverter.bd09ToGcj02(new JZLocationConverter.LatLng(latLng.latitude, latLng.longitude));
                                mTitleTextView.setText(listing.getBuildingName());

                                int zoomLevel = 14;
                                String key = "YOUR_AMAP_KEY";
                                int mapheight = 160;
                                // The requested image is always 160 high and as wide as the
                                // container's aspect ratio allows. Example: a 1080 by 480
                                // container gives ratio 2.25 and a size of 360*160, with scale=2
                                // in the request. The coordinates are first converted with
                                // bd09ToGcj02.
                                float ratio = (float)width / (float)height;
                                String okhttpUrl = String.format("https://restapi.amap.com/v3/staticmap?location=%f,%f&zoom=%d&size=%.0f*%d&key=%s&scale=2", ll.longitude, ll.latitude + 0.0015, zoomLevel, ratio * mapheight, mapheight, key);
                                ImageUtils.showImage(getContext(), okhttpUrl, mMapView,R.drawable.map_bg);
                            }
                            // The callback removes itself after its first run even if the size was
                            // still zero, and in that case no image is loaded.
                            relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            } else {
                mMapLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing until updateData has stored a listing; index picks which location URL from the
     * listing is opened.
     */
    private void mapAtIndex(int index) {
        if (data != null) {
            Listing listing = (Listing)data;
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("web_title", listing.getBuildingName());
                intent.putExtra("web_url", listing.getLocationUrl(index));
                context.startActivity(intent);
            }

        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The show-map button, the traffic tile and the map area all open index 0; food, bank and
        // hotel open indices 2, 3 and 4, and no tap opens index 1.
        if (R.id.show_map == id) {
            mapAtIndex(0);
        } else if (R.id.traffic_layout == id) {
            mapAtIndex(0);
        } else if (R.id.food_layout == id) {
            mapAtIndex(2);
        } else if (R.id.bank_layout == id) {
            mapAtIndex(3);
        } else if (R.id.hotel_layout == id) {
            mapAtIndex(4);
        }else if(R.id.map_content == id) {
            mapAtIndex(0);
        }
    }
}
