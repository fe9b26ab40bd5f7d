/*
 * Card for a house's plan that shows a user's rank, name and deal statistics beside a plan
 * picture. resourceName supplies the layout and initView binds its views; this must happen before
 * updateData(PlanInfo, House) fills them. updateData also stores the house, which the contact icon
 * later uses to open a chat carrying that house as a commodity and to report the event. Taps on
 * the plan image are forwarded to an optional listener.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.udesk.model.UdeskCommodityItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.control.CircleImageView;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.PlanInfo;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.engine.URLManager;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.control.PlanImageView;

public class HousePlanLayout extends BaseLinearLayout {

    public CircleImageView headerImageView;
    public TextView titleTextView;
    public TextView subTextView;
    public PlanImageView planImageView;
    public ImageView contactImageView;
    public LinearLayout coverLayout;
    /**
     * Optional; when it is null, a tap on the plan image does nothing.
     */
    public HousePlanLayoutListener listener;
    /**
     * Set by updateData; while it is null, the contact action records only its statistic and
     * stops.
     */
    public House mHouse;

    public interface HousePlanLayoutListener {
        void housePlanImageClick();
    }

    public HousePlanLayoutListener getListener() {
        return listener;
    }

    public void setListener(HousePlanLayoutListener listener) {
        this.listener = listener;
    }

    public HousePlanLayout(Context context) {
        super(context);
    }

    public HousePlanLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HousePlanLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HousePlanLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.house_plan_layout;
    }

    @Override
    public void initView(View rootView) {
        headerImageView = rootView.findViewById(R.id.header_image);
        titleTextView = rootView.findViewById(R.id.title_textView);
        subTextView = rootView.findViewById(R.id.subtitle_textView);
        planImageView = rootView.findViewById(R.id.plan_imageView);
        contactImageView = rootView.findViewById(R.id.contact_imageview);
        coverLayout = rootView.findViewById(R.id.cover_layout);

        // The contact icon opens the chat through deskAction; the plan image only notifies the
        // listener.
        contactImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deskAction();
            }
        });
        planImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.housePlanImageClick();
                }
            }
        });
    }

    @Override
    public void initView(View root, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object object) {

    }

    /**
     * planInfo must not be null. A missing user leaves the header, title and subtitle untouched,
     * and a missing housePlan leaves the cover untouched.
     */
    public void updateData(PlanInfo planInfo, House house) {
        mHouse = house;
        User user = planInfo.getUser();
        if (user != null) {
            titleTextView.setText(String.format("%s · %s", user.getRankText(), user.getRealName()));
            // Fills the three counts in the order orderTotal, signTotal, houseCount. For example,
            // 5, 12 and 30 fill the three slots of the text in that order.
            subTextView.setText(String.format("成交%s单，带看%s次，维护着%s套房源", planInfo.getOrderTotal(), planInfo.getSignTotal(), planInfo.getHouseCount()));

            Context context = AppContext.getInstance().getApplicationContext();
            // Any exception from the image load is swallowed, so a failed load leaves the header
            // view as it was.
            try {
                ImageUtils.showImage(context, user.getHeadURL(), headerImageView, R.drawable.default_header);
            } catch (Exception e) {
            }
        }
        PlanInfo.HousePlan housePlan = planInfo.getHousePlan();
        if (housePlan != null) {
            // An empty picture URL hides the whole cover area; otherwise the cover is shown before
            // the bitmap arrives.
            if (TextUtils.isEmpty(housePlan.getPictureURL())) {
                coverLayout.setVisibility(GONE);
            } else {
                coverLayout.setVisibility(VISIBLE);
                String listURL = Photo.getPlanPictureURL(housePlan.getPictureURL(), 1);
                Context context = AppContext.getInstance().getApplicationContext();
                try {
                    // The plan image becomes visible only when Glide delivers the bitmap. Until
                    // then it keeps whatever visibility it had.
                    Glide.with(context).asBitmap().load(listURL).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                planImageView.setImageBitmap(resource);
                                planImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    private void deskAction() {
        // The click statistic is sent even when no house has been set.
        StatisticUtil.event(getContext(), "im_click", StatisticUtil.SourceType.DetailHouse);
        if (mHouse == null) {
            return;
        }
        // Thumbnail URL is the base photo URL followed by "s_" and the house picture path.
        String listPhotoURL = URLManager.sharedInstance().getBasePhotoURL()
                + "s_" + mHouse.getPictureURL();
        UdeskCommodityItem item = new UdeskCommodityItem();
        item.setTitle(mHouse.getBuildingName());
        item.setSubTitle(mHouse.getFormatPriceText().toString());
        item.setThumbHttpUrl(listPhotoURL);
        item.setCommodityUrl(mHouse.getShareLink());

        UDeskManager.getInstance().chat(item);

        EventReportUtil.EventAction action = EventReportUtil.EventAction.EventActionIM;
        // A positive listing parent id reports the event against the business house detail page;
        // otherwise it uses the house detail page.
        if (mHouse.getListingParentId() > 0) {
            EventReportUtil.event(getContext(), action,
                    EventReportUtil.Page.PageBusinessHouseDetail, "咨询经纪人", mHouse.getListingId(), mHouse.getId());
        } else {
            EventReportUtil.event(getContext(), action,
                    EventReportUtil.Page.PageHouseDetail, "咨询经纪人", mHouse.getListingId(), mHouse.getId());
        }
    }
}
