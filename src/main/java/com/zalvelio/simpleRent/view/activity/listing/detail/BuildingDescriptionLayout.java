/*
 * Shows the introduction block of a listing's detail screen: a title, optional business service
 * sections, up to three photos and a description that collapses when long. updateData(Listing) is
 * the entry point. It stores the listing, switches the business parts on or off, fills the service
 * sections, then calls updatePhotos and updateDescription. The photo helpers copy the listing's
 * photos and move the first one to the end. Both the thumbnails and onClick use that same order,
 * so a tapped slot maps to the same index that is handed to PhotoActivity. initView(View) binds
 * every child view that the later methods use.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrerel.common.image.ImageUtils;
import com.calrerel.common.utils.ComUtils;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.Service;
import com.zalvelio.simpleRent.util.ServiceEngine;
import com.zalvelio.simpleRent.view.activity.listing.detail.business.BuildingIntroLayout;
import com.zalvelio.simpleRent.view.activity.listing.detail.business.BusinessServiceLayout;
import com.zalvelio.simpleRent.view.activity.photo.PhotoActivity;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.control.LimitLineTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * file: BuildingDescriptionLayout
 * description:描述部分
 */

public class BuildingDescriptionLayout extends BaseLinearLayout implements View.OnClickListener {

    public static final String TAG = BuildingDescriptionLayout.class.getSimpleName();

    public static final int SINGLE_IMAGE_HEIGHT = 200;
    public static final int MAX_DESC_PHOTO_CNT = 3;
    /**
     * Upper bound on how many photos getDescriptionPhoto returns, and so on how many image slots
     * are filled.
     */
    public static final int MAX_IMAGE_CNT = 3;
    /**
     * Line count above which the description is cut to this many lines and the expand controls are
     * shown.
     */
    public static final int MAX_DESC_LINES = 5;

    /**
     * Listing from the last updateData(Listing) call, assigned even when null. onClick reads it to
     * rebuild the photo list, and showAction reads it for the photo screen title.
     */
    public Listing mListing;
    //区域
    public View rightLayout;
    public ImageView leftImageView;
    public ImageView singleImage;
    public ImageView upImageView;
    public ImageView bottomImageView;

    // 详细描述
    public LimitLineTextView detailDescriptionText;
    //添加更多图标
    public View showMoreLayout;
    //展开图标
    public ImageView descentImageView;
    public View imageLayout;
    //标题
    public TextView titleText;
    public LinearLayout mBusinessLayout;
    public BuildingIntroLayout mBuildingIntroLayout;
    public BusinessServiceLayout mBuildingCharacteristicLayout;
    public BusinessServiceLayout mBuildingEstablishLayout;
    public BusinessServiceLayout mBuildingBaseLayout;

    public TextView mTitleTextView;


    public BuildingDescriptionLayout(Context context) {
        super(context);
    }

    public BuildingDescriptionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingDescriptionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingDescriptionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Copies the photos, moves the first one to the end and keeps at most MAX_IMAGE_CNT from the
     * front. For example, [A,B,C,D] becomes [B,C,D,A] and then [B,C,D], while [A] stays [A].
     * Returns null for null or empty input. The result is a subList view over the new copy.
     */
    private List<Photo> getDescriptionPhoto(List<Photo> photos) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        List<Photo> descPhotos = new ArrayList<>();
        descPhotos.addAll(photos);
        descPhotos.remove(0);
        descPhotos.add(photos.get(0));
        return descPhotos.subList(0, getDescriptionPhotoCnt(photos));
    }

    /**
     * Clamps the count into 0..MAX_IMAGE_CNT: 5 gives 3 and 2 gives 2. It is only called with a
     * non-empty list, so in practice the result is at least 1.
     */
    private int getDescriptionPhotoCnt(List<Photo> photos) {
        int cnt = photos.size();
        if (cnt >= MAX_IMAGE_CNT) {
            cnt = MAX_IMAGE_CNT;
        } else if (cnt < 1) {
            cnt = 0;
        }
        return cnt;
    }


    /**
     * Applies the same rotation as getDescriptionPhoto but keeps every photo, so [A,B] becomes
     * [B,A].
     */
    private List<Photo> getDescriptionPhotoForShow(List<Photo> photos) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        List<Photo> descPhotos = new ArrayList<>();
        descPhotos.addAll(photos);
        descPhotos.remove(0);
        descPhotos.add(photos.get(0));
        return descPhotos;
    }


    /**
     * Full rotated list used by onClick. Because it uses the same rotation as getDescriptionPhoto,
     * indexes 0..2 here match the thumbnail slots filled by updatePhotos.
     */
    private List<Photo> getDescriptionPhotoList(List<Photo> photos) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        List<Photo> descPhotos = new ArrayList<>();
        descPhotos.addAll(photos);
        descPhotos.remove(0);
        descPhotos.add(photos.get(0));
        return descPhotos;
    }

    /**
     * Opens PhotoActivity with the whole photo list, the start index and the listing's building
     * name as title. Returns without acting when there is no context, the list is null or position
     * is greater than the list size.
     */
    private void showAction(List<Photo> photos, int position) {
        if (null == getContext()) {
            return;
        }
        if (null == photos || position > photos.size()) {
            return;
        }
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
        ArrayList<Photo> copy = new ArrayList<>();
        copy.addAll(photos);
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("photoIndex", position);
            intent.putExtra("title", mListing.getBuildingName());
            intent.putParcelableArrayListExtra("photos", copy);
            context.startActivity(intent);
        }
    }


    /**
     * Handler for the expand text. It lifts the line cap and hides both expand controls. The cap
     * stays off until the next updateDescription call, because the layout listener that applies it
     * removes itself after one run.
     */
    private void showDesMoreAction() {
        detailDescriptionText.setMaxLines(Integer.MAX_VALUE);
        descentImageView.setVisibility(GONE);
        showMoreLayout.setVisibility(GONE);
    }

    @Override
    public int resourceName() {
        // Layout resource whose child ids initView(View) looks up.
        return R.layout.building_description_layout;
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }


    /**
     * Binds the child views and registers this layout as click listener for the single image, the
     * three thumbnail slots and the expand text. It also sets fixed titles on the three service
     * sections.
     */
    @Override
    public void initView(View mRoot) {
        mTitleTextView = mRoot.findViewById(R.id.title_textView);
        mBusinessLayout = mRoot.findViewById(R.id.business_layout);
        mBuildingIntroLayout = mRoot.findViewById(R.id.intro_layout);
        mBuildingCharacteristicLayout = mRoot.findViewById(R.id.business_characteristic_layout);
        mBuildingEstablishLayout = mRoot.findViewById(R.id.business_establish_layout);
        mBuildingBaseLayout = mRoot.findViewById(R.id.business_base_layout);
        //描述
        leftImageView = mRoot.findViewById(R.id.left_big_image);
        upImageView = mRoot.findViewById(R.id.right_up_small_image);
        bottomImageView = mRoot.findViewById(R.id.right_bottom_small_image);
        //描述详细
        detailDescriptionText = mRoot.findViewById(R.id.building_description_text);
        //图片
        rightLayout = mRoot.findViewById(R.id.right_layout);
        leftImageView = mRoot.findViewById(R.id.left_big_image);
        upImageView = mRoot.findViewById(R.id.right_up_small_image);
        singleImage = mRoot.findViewById(R.id.single_image);
        bottomImageView = mRoot.findViewById(R.id.right_bottom_small_image);
        //展开更多
        showMoreLayout = mRoot.findViewById(R.id.add_more_layout);
        imageLayout = mRoot.findViewById(R.id.image_layout);
        titleText = mRoot.findViewById(R.id.name);
        //展开图标
        descentImageView = mRoot.findViewById(R.id.descent_image);
        //设置点击事件
        singleImage.setOnClickListener(this);
        mRoot.findViewById(R.id.left_big_image).setOnClickListener(this);
        mRoot.findViewById(R.id.right_up_small_image).setOnClickListener(this);
        mRoot.findViewById(R.id.right_bottom_small_image).setOnClickListener(this);
        mRoot.findViewById(R.id.add_more_text).setOnClickListener(this);

        // Section titles for featured, startup and basic services.
        mBuildingCharacteristicLayout.setTitle("特色服务");
        mBuildingEstablishLayout.setTitle("创业服务");
        mBuildingBaseLayout.setTitle("基础服务");

    }


    /**
     * Shows the description and decides after layout whether to collapse it. The cap is lifted
     * first so the TextView lays out every line, and the global layout listener then reads the
     * real line count. With 8 lines, 8 > 5, so the text is limited to 5 lines and the expand
     * controls appear. With 3 lines, both controls are hidden.
     */
    private void updateDescription(final Listing buildingObject) {
        String descption = buildingObject.getDesc();
        if (Valid.isStringOk(descption)) {
            if (detailDescriptionText.getMaxLines() < Integer.MAX_VALUE) {
                detailDescriptionText.setMaxLines(Integer.MAX_VALUE);
            }
            detailDescriptionText.setVisibility(VISIBLE);
            detailDescriptionText.setText(descption);
            ViewTreeObserver viewTreeObserver = detailDescriptionText.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int linesCount = detailDescriptionText.getLineCount();
                    LogUtil.i(TAG, "description line count: %d max count: %d", linesCount, MAX_DESC_LINES);
                    if (linesCount > MAX_DESC_LINES) {
                        if (GONE == showMoreLayout.getVisibility()) {
                            showMoreLayout.setVisibility(VISIBLE);
                            descentImageView.setVisibility(VISIBLE);
                        }
                        detailDescriptionText.setMaxLines(MAX_DESC_LINES);
                    } else {
                        descentImageView.setVisibility(GONE);
                        showMoreLayout.setVisibility(GONE);
                    }
                    // The listener unregisters itself, so it runs only on the first layout pass
                    // after this update. Later relayouts therefore do not re-collapse a text the
                    // user has expanded.
                    ViewTreeObserver viewTreeObserver = detailDescriptionText.getViewTreeObserver();
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            // Without a usable description, the text and the expand container are both hidden.
            detailDescriptionText.setVisibility(GONE);
            showMoreLayout.setVisibility(GONE);
        }
    }


    /**
     * Empty; the Listing overload below does the binding.
     */
    @Override
    public void updateData(Object object) {

    }

    /**
     * Fills the image area from the rotated, truncated photo list. One or two photos use the
     * single large image. Three photos use the left image plus the two right-hand slots.
     */
    private void updatePhotos(Listing info) {
        List<Photo> photos = getDescriptionPhoto(info.getPhotos());
        if (!ComUtils.isListEmpty(photos)) {
            if (GONE == imageLayout.getVisibility()) {
                imageLayout.setVisibility(VISIBLE);
            }
            int photoSize = photos.size();
            if (photoSize < 3) {
                rightLayout.setVisibility(GONE);
                leftImageView.setVisibility(GONE);
                singleImage.setVisibility(VISIBLE);
            } else {
                rightLayout.setVisibility(VISIBLE);
                leftImageView.setVisibility(VISIBLE);
                singleImage.setVisibility(GONE);
            }
            LogUtil.i(TAG, "update data photos size: " + photoSize);
            // The first photo goes to the single image when fewer than three exist, otherwise to
            // the left image, and is requested with getPictureURL(1).
            if (photoSize >= 1) {
                ImageView leftImage = leftImageView;
                if (photoSize < 3) {
                    leftImage = singleImage;
                }
                String url = photos.get(0).getPictureURL(1);
                ImageUtils.showImage(getContext(), url, leftImage, R.drawable.default_bg);

            }
            // With three photos, the left slot is loaded again with getPictureURL(0), replacing
            // the request above. Slots 1 and 2 fill the upper and lower right images. photoSize is
            // at most 3 here, so all three inner checks hold.
            if (photoSize >= 3) {
                if (photoSize > 0) {
                    String url = photos.get(0).getPictureURL(0);
                    ImageUtils.showImage(getContext(), url, leftImageView, R.drawable.default_bg);
                }

                if (photoSize > 1) {
                    String url = photos.get(1).getPictureURL(0);
                    ImageUtils.showImage(getContext(), url, upImageView, R.drawable.default_bg);
                }

                if (photoSize > 2) {
                    String url = photos.get(2).getPictureURL(0);
                    ImageUtils.showImage(getContext(), url, bottomImageView, R.drawable.default_bg);
                }

            }
        } else {
            // With no photos, the image area is hidden and the description gets a top padding of
            // 15 dp converted to pixels. Left, right and bottom padding are kept.
            imageLayout.setVisibility(GONE);
            detailDescriptionText.setPadding(detailDescriptionText.getPaddingLeft(), (int) CommonUtil.dip2Pixel(15, getContext()),
                    detailDescriptionText.getPaddingRight(), detailDescriptionText.getPaddingBottom());

        }
    }


    /**
     * Maps each thumbnail to its index in the rotated full list: the left or single image opens at
     * 0, the upper right at 1 and the lower right at 2, matching the order updatePhotos used. The
     * expand text lifts the description's line cap.
     */
    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
        switch (v.getId()) {
            case R.id.left_big_image:
            case R.id.single_image:
                List<Photo> photos = getDescriptionPhotoList(mListing.getPhotos());
                Photo photo = photos.get(0);
                showAction(photos, 0);
                break;
            case R.id.right_up_small_image:
                List<Photo> photos1 = getDescriptionPhotoList(mListing.getPhotos());
                Photo photo1 = photos1.get(1);
                showAction(photos1, 1);
                break;
            case R.id.right_bottom_small_image:
                List<Photo> photos2 = getDescriptionPhotoList(mListing.getPhotos());
                Photo photo2 = photos2.get(2);
                showAction(photos2, 2);
                break;
            case R.id.add_more_text:
                showDesMoreAction();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the listing, then sets up the title, business container, intro, services, photos and
     * description, in that order. A null listing is stored and nothing else changes.
     */
    public void updateData(Listing listing) {
        mListing = listing;
        if (null == listing) {
            return;
        }

        // A business center gets its own title and shows the business container. Any other listing
        // gets the building title and hides the container.
        if (listing.isBusiness()) {
            mTitleTextView.setText("商务中心简介");
            mBusinessLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setText("大厦简介");
            mBusinessLayout.setVisibility(View.GONE);
        }
        if (ComUtils.isListEmpty(listing.getDescriptionEntries())) {
            mBuildingIntroLayout.setVisibility(GONE);
        } else {
            mBuildingIntroLayout.setVisibility(VISIBLE);
        }
        // The intro layout receives the listing even when it was just hidden.
        mBuildingIntroLayout.updateData(listing);


        // Service lists are resolved from the listing's business fields through the shared
        // ServiceEngine. Each section is shown and filled only when its list is non-empty.
        List<Service> featureServiceList = ServiceEngine.shareInstance().getFeatureServiceList(getContext(), listing.getBusinessCharacteristic());
        List<Service> baseServiceList = ServiceEngine.shareInstance().getBaseServiceList(getContext(), listing.getBusinessBase());
        List<Service> establishServiceList = ServiceEngine.shareInstance().getEstablishServiceList(getContext(), listing.getBusinessEstablish());


        if (ComUtils.isListEmpty(featureServiceList)) {
            mBuildingCharacteristicLayout.setVisibility(GONE);
        } else {
            mBuildingCharacteristicLayout.setVisibility(VISIBLE);
            mBuildingCharacteristicLayout.updateData(featureServiceList);
        }
        if (ComUtils.isListEmpty(establishServiceList)) {
            mBuildingEstablishLayout.setVisibility(GONE);
        } else {
            mBuildingEstablishLayout.setVisibility(VISIBLE);
            mBuildingEstablishLayout.updateData(establishServiceList);
        }
        if (ComUtils.isListEmpty(baseServiceList)) {
            mBuildingBaseLayout.setVisibility(GONE);
        } else {
            mBuildingBaseLayout.setVisibility(VISIBLE);
            mBuildingBaseLayout.updateData(baseServiceList);
        }

        // Photos are handled before the description, so the extra top padding set when there are
        // no photos is already in place when the description text is set.
        updatePhotos(listing);
        updateDescription(listing);
    }

}
