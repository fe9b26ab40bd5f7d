/*
 * Shows the office building that a business listing belongs to: name, completion time, address, a
 * photo, an info list and a description clipped to five lines with a "more" control. Construction
 * inflates the layout, binds the child views, wires the adapter and sizes the right column to half
 * the screen width. updateData hides the whole block unless the listing is a business listing with
 * a parent listing. The description is first laid out in full, then a one-time layout listener
 * counts its lines and clamps it, and tapping "more" expands it again; tapping the title opens the
 * parent building's detail page.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.image.ImageLoader;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.HouseDescriptionAdapter;

/**
 * 说明：房源属于写字楼控件类
 */
public class BelongedListingLayout extends BuildingLayoutBase implements View.OnClickListener {

	private static final String TAG = BelongedListingLayout.class.getSimpleName();

	/**
	 * 房源所属写字楼的名称
	 */
	private TextView name;

	/**
	 * 房源所属写字楼的完工时间
	 */
	private TextView completionTime;

	/**
	 * 房源所属写字楼的地址
	 */
	private TextView location;

	/**
	 * 房源所属写字楼的描述布局
	 */
	private LimitLineTextView buildingDescription;

	/**
	 * 描述语展示更多时显示
	 */
	private TextView showMore;

	/**
	 * 房源所属写字楼的图片
	 */
	private ImageView buildingImage;

	/**
	 * main view 的右侧
	 */
	private ViewGroup rightLayout;

	private ImageView descentImage;

	private HouseInfoLayout buildingDetail;
	private HouseDescriptionAdapter mAdapter;

	private static final int MAX_DESC_LINES = 5;

	public BelongedListingLayout(Context context) {
		super(context);
		init();
	}

	public BelongedListingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BelongedListingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public BelongedListingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	protected void init() {
		// Inflated without attaching, then added by hand; if inflation gives null, initView is
		// skipped and the child fields stay null.
		View view = CommonUtil.inflateView(getContext(), R.layout.belonged_listing_layout, this, false);
		if (view != null) {
			addView(view);
			initView();
		}
	}

	protected void initView() {
		name = (TextView) findViewById(R.id.name);
		completionTime = (TextView) findViewById(R.id.completion_time);
		location = (TextView) findViewById(R.id.location);
		buildingImage = (ImageView) findViewById(R.id.image);
		showMore = (TextView) findViewById(R.id.more);
		descentImage = (ImageView)findViewById(R.id.descent_image);
		buildingDetail = (HouseInfoLayout) findViewById(R.id.house_info);
		buildingDescription = (LimitLineTextView) findViewById(R.id.description);
		mAdapter = new HouseDescriptionAdapter();
		buildingDetail.setAdapter(mAdapter);
		rightLayout = (ViewGroup) findViewById(R.id.right_layout);
		setRightLayoutWidth();
		findViewById(R.id.title_layout).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
	}

	@Override
	public void updateData(Listing listing) {
		super.updateData(listing);
		// A null listing changes nothing, leaving the previous visibility and contents in place.
		if(listing != null) {
			if(listing.isBusiness()) {
				setVisibility(View.VISIBLE);
				Listing belongedListing = listing.getParentListing();
				if (belongedListing == null) {
					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
					mAdapter.setEntryList(belongedListing.getBelongedListingInfo());
					mAdapter.notifyDataSetChanged();
					name.setText(belongedListing.getBuildingName());
					completionTime.setText(belongedListing.getCompleted());
					location.setText(belongedListing.getAddress());
					//更多描述语
					showDescriptionText(listing);
					String imageUrl = belongedListing.getMainPhotoUrl(1);
					ImageLoader.loadImage(buildingImage.getContext(), imageUrl, buildingImage, R.drawable.belonged_listing_default);
				}
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	private void showDescriptionText(Listing listing) {
		// Uses the parent's description when the listing has a positive parent id and the parent
		// object is present; otherwise the listing's own.
		String desc = listing.getDesc();
		if (listing.getParentId() > 0) {
			Listing belongdListing = listing.getParentListing();
			if (belongdListing != null) {
				desc = belongdListing.getDesc();
			}
		} else {
			desc = listing.getDesc();
		}
		if (Valid.isStringOk(desc)) {
			// 先恢复全部显示，以便测量实际行数
			if (buildingDescription.getMaxLines() < Integer.MAX_VALUE) {
				// Unclamped first so getLineCount reflects the full text rather than a limit left
				// by an earlier call.
				buildingDescription.setMaxLines(Integer.MAX_VALUE);
			}
			buildingDescription.setVisibility(View.VISIBLE);
			buildingDescription.setText(desc);
			buildingDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int lineCount = buildingDescription.getLineCount();
					LogUtil.i(TAG, "description line count: %d max count: %d", lineCount, MAX_DESC_LINES);
					// Example: a 7-line description exceeds 5, so "more" and its arrow are shown
					// and the text is cut to 5 lines; a 4-line text hides both.
					if (lineCount > MAX_DESC_LINES) {
						if(View.GONE == showMore.getVisibility()) {
							showMore.setVisibility(View.VISIBLE);
							descentImage.setVisibility(View.VISIBLE);
						}
						buildingDescription.setMaxLines(MAX_DESC_LINES);
					} else {
						descentImage.setVisibility(View.GONE);
						showMore.setVisibility(View.GONE);
					}
					// Removed after the first pass so later layouts do not re-clamp a description
					// the user has expanded.
					buildingDescription.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		} else {
			buildingDescription.setVisibility(View.GONE);
			// The arrow image is not touched here, so its visibility is whatever an earlier call
			// left.
			showMore.setVisibility(View.GONE);
		}
	}

	private void setRightLayoutWidth() {
		Point point = CommonUtil.getDisplaySize(rightLayout.getContext());
		// Example: a 1080-pixel-wide display gives a 540-pixel right column.
		int width = point.x / 2;
		// left padding / 2
		int left_margin = (int) CommonUtil.dip2Pixel(15, rightLayout.getContext()) / 2;
		rightLayout.getLayoutParams().width = width;
		// 右侧区域保留原有右边距
		rightLayout.setPadding(left_margin, rightLayout.getPaddingTop(), rightLayout.getPaddingRight(), rightLayout.getPaddingBottom());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_layout:
				if (getData() != null) {
					// Opens the parent listing's detail page only when the base class currently
					// holds listing data.
					BuildingDetailControl.startBuildingDetailActivity(getContext(), getData().getParentListing());
				}
				break;
			case R.id.more:
				onShowMore();
				break;
			default:
				break;
		}
	}

	private void onShowMore() {
		// Removes the five-line limit and hides both "more" controls, so the full description
		// stays shown until the next update.
		buildingDescription.setMaxLines(Integer.MAX_VALUE);
		descentImage.setVisibility(View.GONE);
		showMore.setVisibility(View.GONE);
	}
}
