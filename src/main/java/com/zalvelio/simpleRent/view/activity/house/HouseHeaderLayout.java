/*
 * Shows a house's photos in a swiping pager, with an optional video cover placed first as page 0.
 * updateData(Object, PlanInfo) builds the page list, sets the page counter and sets whether the
 * video/photo segment is visible. It also stores the plan info. After that, each scroll callback
 * refreshes the counter and runs changeIndex to switch between the video and photo segment states.
 * A tap on a page runs OnClickClick. It opens the video player for the cover page, or the photo
 * viewer at the matching photo index. All of this relies on data holding a House, because it is
 * cast without a check.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.PlanInfo;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingHeaderLayout;
import com.zalvelio.simpleRent.view.activity.listing.detail.adapter.DetailPhotoAdapter;
import com.zalvelio.simpleRent.view.activity.photo.PhotoActivity;
import com.zalvelio.simpleRent.view.activity.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class HouseHeaderLayout extends BuildingHeaderLayout {
    /**
     * Set by updateData(Object, PlanInfo). When it is null, the photo viewer gets no "categories"
     * extra.
     */
    public PlanInfo mPlanInfo;

    public HouseHeaderLayout(Context context) {
        super(context);
    }

    public HouseHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HouseHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null data returns at once and changes nothing. Any other value must be a House.
     */
    public void updateData(Object data, PlanInfo info){
        if(data == null)
            return;

        this.data = data;
        House house = (House)data;

        // The pager works on a new list, so inserting the video cover at index 0 leaves the
        // house's own photo list unchanged.
        List<Photo> photoList = new ArrayList<>();
        List<Photo> photoes = house.getPhotos();
        if (photoes != null) {
            photoList.addAll(photoes);
        }
        // count holds only real photos, never the video cover. If the house has no photo list,
        // count keeps the value it had before.
        if (photoes != null) {
            count = photoes.size();
        }
        if (!TextUtils.isEmpty(house.getVideoPictureURL())) {
            Photo photo = new Photo();
            photo.setPictureURL(house.getVideoPictureURL());
            // 3 marks the video cover entry
            photo.setPhotoType(3);
            // Page 0 is the cover, so each photo sits one page later. The counter, changeIndex and
            // OnClickClick all allow for this offset.
            photoList.add(0, photo);
        }
        // The segment shows only when there is a video cover and the list fails Valid.isListOk or
        // has more than one entry, for example a cover plus one photo.
        if (!TextUtils.isEmpty(house.getVideoPictureURL())
                && (!Valid.isListOk(photoList) || photoList.size() > 1)) {
            mVideoSegment.setVisibility(VISIBLE);
        } else {
            mVideoSegment.setVisibility(GONE);
        }
        mPlanInfo = info;

        DetailPhotoAdapter detailPhotoAdapter = new DetailPhotoAdapter(getContext());
        detailPhotoAdapter.setList(photoList);
        detailPhotoAdapter.setListener(this);
        // The default image is toggled only once the inherited updated flag is set. Otherwise its
        // visibility is left as it was.
        if(updated) {
            if (photoList.size() > 0) {
                mDefaultImageView.setVisibility(GONE);
            } else {
                mDefaultImageView.setVisibility(VISIBLE);
            }
        }

        // With zero or one photo the counter is hidden, though its text is still set to "1 /
        // count".
        if (count > 1) {
            mCountTextView.setVisibility(VISIBLE);
        } else {
            mCountTextView.setVisibility(GONE);
        }
        mCountTextView.setText(String.format("%d / %d", 1, count));
        mViewPager.setAdapter(detailPhotoAdapter);
        // Looping turns on for two or more pages and is never turned off here.
        if (photoList.size() > 1) {
            mViewPager.setInfiniteLoop(true);
        }
    }

    @Override
    public void updateData(Object data) {

    }

    @Override
    public void OnClickClick() {
        Context context = getContext();
        if(context != null && data != null) {
            House house = (House) data;

            if (hasVideo() && mViewPager.getCurrentItem() == 0) {
                StatisticUtil.event(getContext(), "video_click", StatisticUtil.SourceType.DetailHouse);
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("video_url", Photo.getVideoURL(house.getVideoURL()));
                intent.putExtra("video_title", house.getBuildingName());
                context.startActivity(intent);

            } else {
                Intent intent = new Intent(context, PhotoActivity.class);
                // The cover takes page 0, so the viewer index is one less than the page: page 3
                // opens photo 2.
                if (hasVideo()) {
                    intent.putExtra("photoIndex", mViewPager.getCurrentItem() - 1);
                } else {
                    intent.putExtra("photoIndex", mViewPager.getCurrentItem());
                }
                intent.putExtra("title", house.getBuildingNameTitle());
                // The house's own list is passed, without the cover, which is why the index above
                // is shifted. The cast needs that list to be an ArrayList.
                intent.putParcelableArrayListExtra("photos", (ArrayList<? extends Parcelable>) house.getPhotos());
                if(mPlanInfo != null) {
                    intent.putParcelableArrayListExtra("categories", (ArrayList<? extends Parcelable>)
                            mPlanInfo.getCategories());
                }
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void changeIndex() {
        if(hasVideo()){
            if(mViewPager.getCurrentItem() == 0){
                selectSegment(0);
                mVideoImageView.setVisibility(VISIBLE);
                mCountTextView.setVisibility(GONE);
                mPlayImageView.setVisibility(VISIBLE);
            }else{
                mCountTextView.setVisibility(VISIBLE);
                selectSegment(1);
                mVideoImageView.setVisibility(GONE);
                mPlayImageView.setVisibility(GONE);
            }
        }else{
            mVideoImageView.setVisibility(GONE);
            mPlayImageView.setVisibility(GONE);
        }
    }

    @Override
    public boolean hasVideo(){
        // Keys on the video cover picture URL, the same test updateData uses to insert the cover.
        return data != null && !TextUtils.isEmpty(((House)data).getVideoPictureURL());
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mVideoTextView.setText("视频");
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { //滑动时回调
                if(hasVideo()){
                    // With a cover, the page number already equals the photo number: page 2 shows
                    // "2 / count". Without a cover, 1 is added.
                    mCountTextView.setText(String.format("%d / %d", mViewPager.getCurrentItem(), count));
                }else{
                    mCountTextView.setText(String.format("%d / %d", mViewPager.getCurrentItem() + 1, count));
                }
                // Runs on each scroll callback, so the segment state follows the current page.
                changeIndex();
            }

            @Override
            public void onPageSelected(int i) { //选中候回调
            }

            @Override
            public void onPageScrollStateChanged(int i) { //滑动状态改变时回调
            }
        });

        mVideoSegment.setVisibility(VISIBLE);

        mDefaultImageView.setBackground(getContext().getResources().getDrawable(R.drawable.house_detail_default));
    }
}
