/*
 * Renders a building's or business centre's introduction: a title, a list of description entries,
 * an optional list of business services, up to three photos and a text description that collapses
 * to five lines. updateData drives all of it. It hides the section when there are no entries,
 * picks the title by isBusiness, and fills the photo slots from getDescriptionPhoto. For business
 * listings it splits entries by listType, and it measures the text after layout to decide whether
 * to collapse it. Photo taps open PhotoActivity on the full list, rotated the same way as the
 * shown photos, so each slot's index points at the photo it shows. Taps on a service entry open a
 * ServiceDialog built through BuildingDetailControl.getIconList.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.calrerel.common.utils.ComUtils;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.Photo.PhotoActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.DescriptionEntry;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.Service;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.BusinessServiceAdapter;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.HouseDescriptionAdapter;
import com.zalvelio.simpleRent.view.buildingdetail.book.ServiceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 大厦简介
 */

public class BuildingDescriptionLayout extends BuildingLayoutBase implements View.OnClickListener {
    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static final String TAG = BuildingDescriptionLayout.class.getSimpleName();

    // 单图高度
    private static final int SINGLE_IMAGE_HEIGHT = 200;

    /**
     * Number of lines shown before the show-more control appears; longer text is cut to this.
     */
    private static final int MAX_DESC_LINES = 5;

    /**
     * With fewer photos than this, single-image mode is used and the count equals the list size.
     */
    private static final int MAX_IMAGE_CNT = 3;

    /**
     * Number of photos taken once MAX_IMAGE_CNT is reached, whatever the list size beyond that.
     */
    private static final int MAX_DESC_PHOTO_CNT = 3;

    /**
     * Shows entries with listType >= 0, and only for business listings; its item taps open the
     * service dialog.
     */
    private HouseInfoLayout businessServiceInfoLayout;

    /**
     * Shows entries with negative listType for business listings, or every entry for other
     * listings.
     */
    private HouseInfoLayout buildingDescriptionLayout;

    private BusinessServiceAdapter mBusinessServiceAdapter;

    private HouseDescriptionAdapter recyclerAdapter;

    private ImageView singleImage;

    private ImageView leftImageView;

    private ImageView bottomImageView;

    private ImageView upImageView;

    /**
     * Ordered big left, right top, right bottom; each index matches the photo index and the viewer
     * index used in onClick.
     */
    private List<ImageView> imageArr = new ArrayList<>();

    private View rightLayout;

    private View showMoreLayout;

    private ImageView descentImageView;

    /**
     * Reset to unlimited lines before each measurement and cut to MAX_DESC_LINES after layout when
     * longer.
     */
    private LimitLineTextView detailDescriptionText;

    private View imageLayout;

    private TextView titleText;

    public BuildingDescriptionLayout(Context context) {
        super(context);

        init();
    }

    public BuildingDescriptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BuildingDescriptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public BuildingDescriptionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * The layout is inflated without a parent and added with MATCH_PARENT width and WRAP_CONTENT
     * height.
     */
    private void init() {
        View view = CommonUtil.inflateView(getContext(), R.layout.building_description_layout);

        if (null == view)
            return;

        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initView(view);
    }

    /**
     * The single image and the big left image both open index 0, since either one shows photo 0.
     * The viewer gets the whole rotated list, not just the three shown, so the user can page past
     * them.
     */
    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);

        int id = v.getId();
        switch (id) {
            case R.id.left_big_image:
            case R.id.single_image:
            {
                Listing listing = getData();
                if(null != listing)
                {
                    List<Photo> photoList = getDescriptionPhotoForShow(listing.getPhotos());
                    showPhoto(photoList, 0);
                }
            }
                break;


            // Opens at index 1, which is the photo shown in this slot after rotation.
            case R.id.right_up_small_image:
            {
                Listing listing = getData();
                if(null != listing)
                {
                    List<Photo> photoList = getDescriptionPhotoForShow(listing.getPhotos());
                    showPhoto(photoList, 1);
                }
            }
                break;
            case R.id.right_bottom_small_image:
            {
                Listing listing = getData();
                if(null != listing)
                {
                    List<Photo> photoList = getDescriptionPhotoForShow(listing.getPhotos());
                    showPhoto(photoList, 2);
                }
            }
                break;
            case R.id.add_more_text:
                onShowMore();
                break;
        }
    }


    /**
     * The three entries of imageArr are the same views as leftImageView, upImageView and
     * bottomImageView. The adapters are bound last, once both HouseInfoLayouts have been found.
     */
    private void initView(View view) {
        buildingDescriptionLayout = (HouseInfoLayout) view.findViewById(R.id.description_detail_layout);
        businessServiceInfoLayout = (HouseInfoLayout) view.findViewById(R.id.business_service_layout);// 商务服务配置
        imageArr.add((ImageView) view.findViewById(R.id.left_big_image));
        imageArr.add((ImageView) view.findViewById(R.id.right_up_small_image));
        imageArr.add((ImageView) view.findViewById(R.id.right_bottom_small_image));

        detailDescriptionText = (LimitLineTextView) view.findViewById(R.id.building_description_text);
        leftImageView = (ImageView) view.findViewById(R.id.left_big_image);
        upImageView = (ImageView) view.findViewById(R.id.right_up_small_image);
        rightLayout = view.findViewById(R.id.right_layout);
        singleImage = (ImageView) view.findViewById(R.id.single_image);
        singleImage.setOnClickListener(this);
        bottomImageView = (ImageView) view.findViewById(R.id.right_bottom_small_image);
        view.findViewById(R.id.left_big_image).setOnClickListener(this);
        view.findViewById(R.id.right_up_small_image).setOnClickListener(this);
        view.findViewById(R.id.right_bottom_small_image).setOnClickListener(this);
        showMoreLayout = view.findViewById(R.id.add_more_layout);
        imageLayout = view.findViewById(R.id.image_layout);
        titleText = (TextView) view.findViewById(R.id.name);
        view.findViewById(R.id.add_more_text).setOnClickListener(this);
        descentImageView = (ImageView) view.findViewById(R.id.descent_image);
        initDescriptionLayout();
        initRecyclerView();
    }

    /**
     * Returns early without a context, with a null list, or when the index is past the end. For
     * example, slot 2 with only two photos opens nothing.
     */
    private void showPhoto(List<Photo> photoList, int position)
    {
        if(null == getContext() || null == photoList || position >= photoList.size())
            return;

        PhotoActivity.ExtraData extraData = new PhotoActivity.ExtraData();
        extraData.setPhotos(photoList);
        extraData.setCurrentIndex(position);
        extraData.setTabIndex(0);

        Intent intent = new Intent(getContext(), PhotoActivity.class);
        // The photos travel through the Data wrapper rather than as intent extras, opening on tab
        // 0 at the tapped index.
        Data.setDataIntent(intent, new DataWrapper<PhotoActivity.ExtraData>(extraData));

        getContext().startActivity(intent);
    }

    /**
     * Taps on service items open the dialog for the tapped position.
     */
    private void initDescriptionLayout() {
        businessServiceInfoLayout.setOnItemClickListener(new HouseInfoLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                LogUtil.i(TAG, "on item click pos: %d", pos);

                startServiceDialog(pos, 0);

            }
        });
    }

    private void initRecyclerView() {
        recyclerAdapter = new HouseDescriptionAdapter();
        buildingDescriptionLayout.setAdapter(recyclerAdapter);

        mBusinessServiceAdapter = new BusinessServiceAdapter();
        businessServiceInfoLayout.setAdapter(mBusinessServiceAdapter);
    }

    /**
     * Reads the tapped entry from the service adapter and turns its valueList into Service icons
     * by listType. A dialog titled with the entry key is shown only when that list is non-empty. A
     * listType outside 0 to 2 gives null from getIconList, so no dialog appears.
     */
    private void startServiceDialog(int pos, int tapType)
    {
        if (null != recyclerAdapter) {
            DescriptionEntry entry = mBusinessServiceAdapter.getItem(pos);

            if(null != entry)
            {
                List<Service> serviceList = BuildingDetailControl.getIconList(getContext(), entry.valueList, entry.listType);

                if (null != serviceList && !serviceList.isEmpty()) {
                    final ServiceDialog dlg = new ServiceDialog(getContext(), R.style.PopupDialog);
                    dlg.setList(serviceList);
                    dlg.setTitle(entry.key);
                    dlg.show();
                }
            }
        }
    }

    /**
     * Expands the text to every line and hides the arrow and the show-more row; the next
     * updateData measures again.
     */
    private void onShowMore() {
        detailDescriptionText.setMaxLines(Integer.MAX_VALUE);
        descentImageView.setVisibility(View.GONE);
        showMoreLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateData(Listing listing) {
        // The base call runs before the null check, so it also receives null listings.
        super.updateData(listing);

        if (null == listing)
            return;

        // With no description entries the whole section is hidden, even if photos or a text
        // description exist.
        if (ComUtils.isListEmpty(listing.getDescriptionEntries())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        if (listing.isBusiness()) {
            titleText.setText("商务中心简介");
            businessServiceInfoLayout.setVisibility(VISIBLE);
        } else {
            businessServiceInfoLayout.setVisibility(GONE);
            titleText.setText("大厦简介");
        }

        // Holds at most three photos, already rotated; null when the listing has none.
        List<Photo> photoList = getDescriptionPhoto(listing.getPhotos());
        if (!ComUtils.isListEmpty(photoList)) {
            if (View.GONE == imageLayout.getVisibility()) {
                imageLayout.setVisibility(VISIBLE);
            }

            int size = photoList.size();

            // 大于等于3个显示多图，否则显示单图
            if (size < 3) {
                // Single-image mode: the right column and the big left slot are hidden, and
                // singleImage alone shows photo 0. With two photos, only one is visible here.
                rightLayout.setVisibility(GONE);
                imageArr.get(0).setVisibility(GONE);
                singleImage.setVisibility(VISIBLE);
            } else {
                rightLayout.setVisibility(VISIBLE);
                imageArr.get(0).setVisibility(VISIBLE);
                singleImage.setVisibility(GONE);
            }

            LogUtil.i(TAG, "update data photos size: " + size);

            // Always true in this branch, since the list was checked to be non-empty above.
            if (size > 0) {
                ImageView headerImageView = imageArr.get(0);
                if(size < 3)
                {
                    headerImageView = singleImage;
                }
                // The header uses getPictureURL(1) with the big placeholders; the small slots
                // below use getPictureURL(0).
                String imageUrl = photoList.get(0).getPictureURL(1);
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_big_house)
                        .error(R.drawable.listing_desc_default_big).centerCrop();
                ImageUtils.showImage(getContext(), imageUrl, headerImageView, options);

            }

            if (size >= 3) {
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_small_house)
                        .error(R.drawable.listing_desc_default_small).centerCrop();
                // getDescriptionPhoto caps size at 3, so index runs over 1 and 2 and stays inside
                // imageArr.
                for (int index = 1; index < size; ++index) {
                    String imageUrl = photoList.get(index).getPictureURL(0);
                    ImageUtils.showImage(getContext(), imageUrl, imageArr.get(index), options);
                }
            }
        } else {
            // With no photos, the image block is hidden and the text gets a 15dp top padding in
            // its place.
            imageLayout.setVisibility(GONE);
            detailDescriptionText.setPadding(detailDescriptionText.getPaddingLeft(), (int) CommonUtil.dip2Pixel(15, getContext()), detailDescriptionText.getPaddingRight(), detailDescriptionText.getPaddingBottom());
        }

        // For example, listTypes -1, 0 and 2 give one description entry and two service entries.
        if (listing.isBusiness()) {
            List<DescriptionEntry> businessServiceList = new ArrayList<>();
            List<DescriptionEntry> buildingDescriptionList = new ArrayList<>();

            List<DescriptionEntry> list = listing.getDescriptionEntries();
            if (null != list) {
                for (DescriptionEntry entry : list) {
                    // 大厦简介
                    if (entry.listType < 0) {
                        buildingDescriptionList.add(entry);
                        // 商务服务
                    } else {
                        businessServiceList.add(entry);

                    }
                }
                mBusinessServiceAdapter.setList(businessServiceList);
                mBusinessServiceAdapter.notifyDataSetChanged();

                recyclerAdapter.setEntryList(buildingDescriptionList);
                recyclerAdapter.notifyDataSetChanged();
            }
        } else {
            recyclerAdapter.setEntryList(listing.getDescriptionEntries());
            recyclerAdapter.notifyDataSetChanged();
        }
        final String descString = listing.getDesc();
        if (Valid.isStringOk(descString)) {
            // Clearing an earlier collapse first lets getLineCount, read after layout, count the
            // full text.
            if (detailDescriptionText.getMaxLines() < Integer.MAX_VALUE) {
                detailDescriptionText.setMaxLines(Integer.MAX_VALUE);
            }
            detailDescriptionText.setVisibility(VISIBLE);

            detailDescriptionText.setText(descString);

            // The line count is only known after layout, so the check waits for the next global
            // layout pass.
            detailDescriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int lineCount = detailDescriptionText.getLineCount();
                    LogUtil.i(TAG, "description line count: %d max count: %d", lineCount, MAX_DESC_LINES);

                    // For example, 8 lines is more than 5, so the show-more row appears and the
                    // text is cut to 5 lines. With 5 lines the controls are hidden.
                    if (lineCount > MAX_DESC_LINES) {
                        // 设置展开view
                        if (View.GONE == showMoreLayout.getVisibility()) {
                            showMoreLayout.setVisibility(VISIBLE);
                            descentImageView.setVisibility(VISIBLE);
                        }
                        detailDescriptionText.setMaxLines(MAX_DESC_LINES);
                    } else {
                        descentImageView.setVisibility(GONE);
                        showMoreLayout.setVisibility(GONE);
                    }

                    // 移除监听
                    detailDescriptionText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

        } else {
            // Without description text, the show-more row is hidden too, since there is nothing to
            // expand.
            detailDescriptionText.setVisibility(GONE);
            showMoreLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it moves the first photo to the end and
     * keeps the first getDescriptionPhotoCnt photos, as a subList view of the copy. For example,
     * A,B,C,D becomes B,C,D,A and then B,C,D; A,B becomes B,A; A stays A.
     */
    private List<Photo> getDescriptionPhoto(List<Photo> photoList)
    {
        List<Photo> result = null;
        if(null == photoList || photoList.isEmpty())
            return result;

        // 移除首图并添加到末尾

        List<Photo> tmpList = new ArrayList<>();
        tmpList.addAll(photoList);
        tmpList.remove(0);

        tmpList.add(photoList.get(0));

        result = tmpList.subList(0, getDescriptionPhotoCnt(photoList));

        return result;
    }

    /**
     * Applies the same rotation without cutting the list, so indices 0 to 2 match the shown slots.
     * For example, A,B,C,D becomes B,C,D,A and slot 1 opens C.
     */
    private List<Photo> getDescriptionPhotoForShow(List<Photo> photoList)
    {
        List<Photo> result = null;

        if(null == photoList || photoList.isEmpty())
            return result;

        // 移除首图并添加到末尾

        List<Photo> tmpList = new ArrayList<>();
        tmpList.addAll(photoList);
        tmpList.remove(0);

        tmpList.add(photoList.get(0));

        result = tmpList;

        return result;
    }

    /**
     * Below MAX_IMAGE_CNT the count is the list size, and 0 for an empty list; from there on it is
     * MAX_DESC_PHOTO_CNT. So 2 photos give 2 and 7 give 3.
     */
    private int getDescriptionPhotoCnt(List<Photo> photoList)
    {
        int cnt = 0;
        int tmpCnt = photoList.size();
        if(tmpCnt < MAX_IMAGE_CNT)
        {
            if(tmpCnt > 0)
            {
                cnt = tmpCnt;
            }
        }
        else
        {
            cnt = MAX_DESC_PHOTO_CNT;
        }

        return cnt;
    }
}
