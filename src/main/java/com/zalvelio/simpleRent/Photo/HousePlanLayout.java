/*
 * Shows an agent card beside a floor-plan image and forwards taps on either image to an external
 * listener. Every constructor runs init, which inflates the layout, attaches it and looks up the
 * child views. updateData then fills the texts, loads both images through Universal Image Loader
 * and shows the layout, or hides it when no data is given. The last user info and plan URL passed
 * to updateData are kept in fields so the click handlers can hand them to the listener.
 */
package com.zalvelio.simpleRent.Photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalvelio.control.CircleImageView;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.SignInfo;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingLayoutBase;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.ConsultationAdapter;

public class HousePlanLayout extends BuildingLayoutBase {

    public void setListener(ConsultationAdapter.ConsulationListener listener) {
        this.mListener = listener;
    }

    /**
     * Optional: both click handlers check it for null, so taps before setListener do nothing.
     */
    private ConsultationAdapter.ConsulationListener mListener;
    private TextView subTextView;
    private TextView contentTextView;
    private TextView titleTextView;
    private CircleImageView headerImageView;
    private ImageView planImageView, contactImageView;
    /**
     * Replaced on each updateData call with non-null data, possibly by null, and passed to
     * consulationClickAt on a contact tap.
     */
    private SignInfo.UserInfo mUserInfo;
    /**
     * Stored by updateData even when data is null, and passed to consulationClickPlan on a plan
     * tap.
     */
    private String mPlanImageUrl;

    public HousePlanLayout(Context context) {
        super(context);
        init();
    }

    public HousePlanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HousePlanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public HousePlanLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {

        View view = CommonUtil.inflateView(getContext(), R.layout.house_plan_layout, this, false);
        // Child views are only looked up when inflation returns a view; otherwise the fields stay
        // null.
        if (view != null) {
            addView(view);
            initView(view);
        }
    }

    private void initView(View view) {
        headerImageView = (CircleImageView) view.findViewById(R.id.header_image);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        subTextView = (TextView) view.findViewById(R.id.subtitle_textview);
        contentTextView = (TextView) view.findViewById(R.id.content_textview);
        planImageView = (ImageView) view.findViewById(R.id.plan_imageview);
        contactImageView = (ImageView) view.findViewById(R.id.contact_imageview);
        contactImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.consulationClickAt(mUserInfo);
                }
            }
        });
        planImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.consulationClickPlan(mPlanImageUrl);
                }
            }
        });
    }

    public void updateData(SignInfo.SignData data, String imageUrl) {

        mPlanImageUrl = imageUrl;
        if (null != data) {
            SignInfo.UserInfo userInfo = data.getUserInfo();
            mUserInfo = userInfo;
            if (null != userInfo) {
                // Both texts are skipped when the user info is null, so they keep whatever they
                // showed before.
                titleTextView.setText(String.format("%s · %s", userInfo.getRankText(), userInfo.getRealName()));
                subTextView.setText(String.format("成交%s单，带看%s次，维护着%s套房源", data.getOrderTotal(), data.getSignTotal(), data.getHouseCount()));
            }

            // Fades in over 200 ms, caches in memory and on disk, and decodes to RGB_565, which
            // uses 2 bytes per pixel and drops alpha.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new FadeInBitmapDisplayer(200))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // The plan image loads even without user info; only the avatar depends on it.
            String url = Photo.getPlanPictureURL(imageUrl, 1);
            ImageLoader.getInstance().displayImage(url, planImageView, options);
            if (null != userInfo) {
                // The "s_" prefix is added to the stored avatar value before User.getHeadURL
                // builds the address.
                String userHeadURL = User.getHeadURL("s_" + userInfo.getAvatarURL());
                ImageLoader.getInstance().displayImage(userHeadURL, headerImageView, options);
            }
            setVisibility(View.VISIBLE);
        } else {
            // With no data the whole layout is hidden, though the plan URL was still updated
            // above.
            setVisibility(View.GONE);
        }
    }
}
