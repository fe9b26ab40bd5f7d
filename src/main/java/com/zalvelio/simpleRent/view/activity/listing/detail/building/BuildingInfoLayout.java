/*
 * Shows a card for the building that a listing belongs to. The card holds its name, completion
 * time, address, photo, a collapsible description, and rows that HouseDescriptionAdapter feeds
 * into a BuildingInfoItemLayout. init inflates building_listing_layout, and initView looks up the
 * child views and wires the adapter and click handlers. updateData fills the card from the
 * listing's parent listing and hides the whole card for non-business listings or listings without
 * a parent. Tapping the title opens BuildingDetailActivity with the parent listing, and tapping
 * the more control expands the description.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.building;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingLayoutBase;
import com.zalvelio.simpleRent.view.activity.listing.detail.adapter.HouseDescriptionAdapter;
import com.zalvelio.simpleRent.view.control.LimitLineTextView;

public class BuildingInfoLayout extends BuildingLayoutBase implements View.OnClickListener{
    public static final String TAG = BuildingInfoLayout.class.getSimpleName();
    /**
     * Descriptions laid out with more lines than this are clipped to this many, and the more
     * control is shown.
     */
    public static final int MAX_DESC_LINES = 5;

    public TextView name;
    public TextView completionTime;
    public TextView location;
    public ImageView buildingImage;
    public LimitLineTextView buildingDescription;
    public TextView showMore;
    public ImageView descentImage;
    public HouseDescriptionAdapter mAdapter;
    public BuildingInfoItemLayout buildingDetail;
    public ViewGroup rightLayout;

    public BuildingInfoLayout(Context context) {
        super(context);
        init();
    }

    public BuildingInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BuildingInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The view is inflated without attaching and then added, and initView only runs when inflation
     * returns a view, so every view field stays null otherwise.
     */
    public void init() {
        View view =
                CommonUtil.inflateView(getContext(), R.layout.building_listing_layout, this, false);
        if (view != null) {
            addView(view);
            initView();
        }
    }

    public void initView() {
        name = (TextView) findViewById(R.id.name);
        completionTime = (TextView) findViewById(R.id.completion_time);
        location = (TextView) findViewById(R.id.location);
        buildingImage = (ImageView) findViewById(R.id.image);
        showMore = (TextView) findViewById(R.id.more);
        descentImage = (ImageView) findViewById(R.id.descent_image);
        buildingDetail = (BuildingInfoItemLayout) findViewById(R.id.house_info);
        buildingDescription = (LimitLineTextView) findViewById(R.id.description);

        // The adapter is created once here. updateData only swaps its entry list and notifies it,
        // which drives BuildingInfoItemLayout.onDataSetChanged.
        mAdapter = new HouseDescriptionAdapter();
        buildingDetail.setAdapter(mAdapter);

        rightLayout = (ViewGroup) findViewById(R.id.right_layout);
        // This must follow the rightLayout lookup because it changes that view's params and
        // padding.
        setRightLayoutWidth();
        findViewById(R.id.title_layout).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                onShowMore();
                break;
            case R.id.title_layout:
                // getData comes from the base class; when it is null there is no parent listing to
                // open.
                if (getData() == null ) {
                    return;
                }
                Listing house = getData().getParentListing();
                if (house != null) {
                    Context context = getContext();
                    if (context != null) {
                        Intent intent = new Intent(context, BuildingDetailActivity.class);
                        // The parent listing travels to BuildingDetailActivity wrapped in a
                        // DataWrapper and attached to the intent by Data.setDataIntent.
                        DataWrapper<Listing> wrapper = new DataWrapper<Listing>(house);
                        Data.setDataIntent(intent, wrapper);
                        context.startActivity(intent);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Expanding is one-way: the limit is lifted and both the more text and the arrow image are
     * hidden, and only a later showDescriptionText call can clip again.
     */
    private void onShowMore() {
        buildingDescription.setMaxLines(Integer.MAX_VALUE);
        descentImage.setVisibility(GONE);
        showMore.setVisibility(GONE);
    }

    /**
     * The width becomes half the display width. The left padding is half the pixel value that
     * CommonUtil.dip2Pixel returns for 15, using integer division, so 45 gives 22. Top, right and
     * bottom padding are kept.
     */
    private void setRightLayoutWidth() {
        Point displaySize = CommonUtil.getDisplaySize(rightLayout.getContext());
        int width = displaySize.x / 2;
        int padding = (int)CommonUtil.dip2Pixel(15, rightLayout.getContext()) / 2;
        rightLayout.getLayoutParams().width = width;
        rightLayout.setPadding(padding, rightLayout.getPaddingTop(), rightLayout.getPaddingRight(),
                rightLayout.getPaddingBottom());
    }

    @Override
    public void updateData(Listing info) {
        // The base class gets the listing before any of the checks below, even when it is null.
        super.updateData(info);
        if (info == null) {
            return;
        }

        // The card is visible only for a business listing that has a parent listing; every other
        // case hides it and stops here.
        if (info.isBusiness()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            return;
        }

        Listing building = info.getParentListing();
        if (building == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Notifying the adapter rebuilds the item rows in buildingDetail.
        mAdapter.setEntryList(building.getBelongedListingInfo());
        mAdapter.notifyDataSetChanged();

        // Formatting with %s shows a null building name as the text null.
        name.setText(String.format("%s", building.getBuildingName()));
        // A null or empty completion time or address is shown as a dash.
        if (TextUtils.isEmpty(building.getCompleted())) {
            completionTime.setText("-");
        } else {
            completionTime.setText(building.getCompleted());
        }

        if (TextUtils.isEmpty(building.getAddress())) {
            location.setText("-");
        } else {
            location.setText(building.getAddress());
        }

        // The full listing is passed on, because the description source depends on its parent id.
        showDescriptionText(info);

        String url = null;
        url = building.getMainPhotoUrl(1);
        // default_bg is the placeholder image passed to ImageUtils.showImage.
        ImageUtils.showImage(buildingImage.getContext(), url, buildingImage,
                R.drawable.default_bg);
    }

    /**
     * The parent's description is used when the parent id is above 0 and a parent listing exists;
     * otherwise the listing's own description is used.
     */
    private void showDescriptionText(final Listing info) {
        String desc = info.getDesc();
        if (info.getParentId() > 0) {
            Listing buildingInfo = info.getParentListing();
            if (buildingInfo != null) {
                desc = buildingInfo.getDesc();
            }
        } else {
            desc = info.getDesc();
        }
        if (Valid.isStringOk(desc)) {
            // The limit is lifted before the new text is set, so the view lays out the whole text
            // before the listener decides whether to clip it.
            if (buildingDescription.getMaxLines() < Integer.MAX_VALUE) {
                buildingDescription.setMaxLines(Integer.MAX_VALUE);
            }
            buildingDescription.setVisibility(View.VISIBLE);
            buildingDescription.setText(desc);
            // This is a one-shot check after layout. For example, 8 lines exceeds 5, so the view
            // is clipped to 5 lines and the more text and arrow appear; 3 lines hides both.
            buildingDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int count = buildingDescription.getLineCount();
                    LogUtil.i(TAG, "description line count: %d max count: %d", count, MAX_DESC_LINES);
                    if (count > MAX_DESC_LINES) {
                        if (View.GONE == showMore.getVisibility()) {
                            showMore.setVisibility(View.VISIBLE);
                            descentImage.setVisibility(View.VISIBLE);
                        }
                        buildingDescription.setMaxLines(MAX_DESC_LINES);
                    } else {
                        descentImage.setVisibility(View.GONE);
                        showMore.setVisibility(View.GONE);
                    }
                    // The listener removes itself, so later layout passes, including the one
                    // caused by setMaxLines, do not rerun the check.
                    buildingDescription.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            // With no usable description, the text and the more control are hidden.
            buildingDescription.setVisibility(GONE);
            showMore.setVisibility(GONE);
        }

    }


}
