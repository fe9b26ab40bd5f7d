/*
 * Builds the photo header of a listing detail page: a horizontally scrolling UltraViewPager of
 * listing photos with a "current / total" counter, a VR/photo segment switch and an animated VR
 * icon. initView looks up the child views, sets up paging and creates the DetailPhotoAdapter once
 * over the shared mPhotoList. updateData then refills that list from a Listing, refreshes the
 * pager and recomputes what is visible. When the Listing has a VR URL, page 0 is treated as the VR
 * entry: changeIndex runs on every scroll and after each update, and sets the VR icon, counter and
 * segment styling from the current page. Tapping a page, a segment label or the VR icon opens
 * either the VR web page or the photo viewer.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.listing.detail.adapter.DetailPhotoAdapter;
import com.zalvelio.simpleRent.view.activity.photo.PhotoActivity;
import com.zalvelio.simpleRent.view.base.WebActivity;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class BuildingHeaderLayout extends BaseLinearLayout implements DetailPhotoAdapter.DetailPhotoOnClickListener, View.OnClickListener {

    public TextView mCountTextView;
    public ImageView mPlayImageView;
    public UltraViewPager mViewPager;
    /**
     * Number of photos in the last Listing passed to updateData. It is the total shown in the
     * counter and decides whether the counter is visible, and it keeps its previous value when the
     * Listing has a null photo list.
     */
    public int count;
    public DetailPhotoAdapter mAdapter;
    public ImageView mVideoImageView;
    public TextView mVideoTextView;
    public TextView mPhotoTextView;
    /**
     * Gates the default image toggle in updateData: only while this is true does a zero photo
     * count show the default image and a positive one hide it.
     */
    public boolean updated;
    public ImageView mDefaultImageView;
    public View mVideoSegment;
    /**
     * The one list instance handed to the adapter; updateData clears and refills it in place
     * rather than replacing it.
     */
    public List<Photo> mPhotoList = new ArrayList<>();

    /**
     * Scrolls horizontally, stops at the last page instead of wrapping, and advances automatically
     * every 4000 ms.
     */
    private void initBanner() {
        //initialize UltraViewPager
        mViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        mViewPager.setInfiniteLoop(false);           //设置是否无限循环
        mViewPager.setAutoScroll(4000);             //自动切换间隔(毫秒)
    }

    public BuildingHeaderLayout(Context context) {
        super(context);
    }

    public BuildingHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public int resourceName() {
        return R.layout.building_header_layout;
    }

    @Override
    public void initView(View view) {
        mVideoSegment = view.findViewById(R.id.video_segment);
        mViewPager = view.findViewById(R.id.viewpager);
        // Registered before the counter view is looked up below; this works because the callbacks
        // only fire once paging starts, after initView has finished.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows the pager's zero-based current item plus one, so the third of five photos
                // reads "3 / 5", then reapplies the VR/photo state for that page.
                mCountTextView.setText(String.format("%d / %d", mViewPager.getCurrentItem() + 1, count));
                changeIndex();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initBanner();
        mPlayImageView = view.findViewById(R.id.play_imageView);
        mCountTextView = view.findViewById(R.id.photo_count);
        mVideoTextView = view.findViewById(R.id.video_textView);
        mPhotoTextView = view.findViewById(R.id.photo_textView);
        mVideoImageView = view.findViewById(R.id.video_imageView);
        mDefaultImageView = view.findViewById(R.id.default_imageView);
        mVideoTextView.setOnClickListener(this);
        mPhotoTextView.setOnClickListener(this);
        mVideoImageView.setOnClickListener(this);

        // Only the first initView creates and attaches the adapter; later calls keep it, so it
        // stays bound to mPhotoList.
        if (mAdapter == null) {
            mAdapter = new DetailPhotoAdapter(AppContext.getInstance().getApplicationContext());
            mAdapter.setList(mPhotoList);
            mViewPager.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }
    }

    @Override
    public void updateData(Object data) {
        this.data = data;

        Listing listing = (Listing) data;
        String vrURL = listing.getVrURL();
        List<Photo> mPhotos = listing.getPhotos();
        // The segment switch is hidden when there is no VR URL, or when the photo list passes
        // Valid.isListOk and holds at most one photo; otherwise it is shown.
        if (TextUtils.isEmpty(vrURL) || (Valid.isListOk(mPhotos) && mPhotos.size() <= 1)) {
            mVideoSegment.setVisibility(View.GONE);
        } else {
            mVideoSegment.setVisibility(View.VISIBLE);
        }
        // Refilled in place so the adapter, which holds this same list, sees the new photos; a
        // photo list rejected by Valid.isListOk leaves it empty.
        mPhotoList.clear();
        if (Valid.isListOk(mPhotos))
            mPhotoList.addAll(mPhotos);
        mAdapter.setList(mPhotoList);

        // Refreshes the UltraViewPager and notifies both its wrapping adapter and the inner
        // ViewPager's adapter, so the pages are rebuilt for the new list.
        mViewPager.refresh();
        mViewPager.getWrapAdapter().notifyDataSetChanged();
        mViewPager.getViewPager().getAdapter().notifyDataSetChanged();
        if (mPhotos != null)
            count = mPhotos.size();
        if (updated) {
            if (count > 0) {
                mDefaultImageView.setVisibility(GONE);
            } else
                mDefaultImageView.setVisibility(View.VISIBLE);
        }

        // Counter visibility is set here from the count, but changeIndex at the end may override
        // it when the listing has a VR URL.
        if (count > 1) {
            mCountTextView.setVisibility(View.VISIBLE);
        } else {
            mCountTextView.setVisibility(View.GONE);
        }
        // The counter restarts at 1 after every update, e.g. "1 / 4" for four photos, although the
        // pager's current item is not reset here.
        mCountTextView.setText(String.format("%d / %d", 1, count));
        // Each update reassigns the VR background, takes it as an AnimationDrawable and starts it
        // looping.
        mVideoImageView.setBackgroundResource(R.drawable.anima_vr);
        AnimationDrawable animationDrawable = (AnimationDrawable) mVideoImageView.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        changeIndex();
    }

    /**
     * True only when a data object is set and its Listing has a non-empty VR URL.
     */
    public boolean hasVideo() {
        if (data != null) {
            boolean hasVideo = !TextUtils.isEmpty(((Listing) data).getVrURL());
            return hasVideo;
        } else
            return false;
    }

    /**
     * With a VR URL, page 0 selects the video segment, shows the VR icon and hides the counter,
     * and any other page shows the counter, selects the photo segment and hides the icon. Without
     * a VR URL only the icon is hidden, and the counter keeps the visibility updateData gave it.
     */
    public void changeIndex() {
        if (hasVideo()) {
            if (mViewPager.getCurrentItem() == 0) {
                selectSegment(0);
                mVideoImageView.setVisibility(VISIBLE);
                mCountTextView.setVisibility(GONE);
            } else {
                mCountTextView.setVisibility(VISIBLE);
                selectSegment(1);
                mVideoImageView.setVisibility(GONE);
            }
        } else {
            mVideoImageView.setVisibility(GONE);
        }
    }

    /**
     * Index 0 bolds and highlights the video label and dims the photo label; any other index does
     * the reverse. Colors and drawables come from the application context. An exception while
     * styling is caught, and the labels keep whatever state they had reached.
     */
    public void selectSegment(int index) {
        Context mCtx = AppContext.getInstance().getApplicationContext();
        try {
            if (index == 0) {
                mVideoTextView.getPaint().setFakeBoldText(true);
                mPhotoTextView.getPaint().setFakeBoldText(false);
                mVideoTextView.setTextColor(mCtx.getColor(R.color.white));
                mPhotoTextView.setTextColor(mCtx.getColor(R.color.fp_color2));
                mVideoTextView.setBackground(mCtx.getDrawable(R.drawable.vr_select_bg));
                mPhotoTextView.setBackgroundColor(mCtx.getColor(R.color.transparent));
            } else {
                mVideoTextView.getPaint().setFakeBoldText(false);
                mPhotoTextView.getPaint().setFakeBoldText(true);
                mVideoTextView.setTextColor(mCtx.getColor(R.color.fp_color2));
                mPhotoTextView.setTextColor(mCtx.getColor(R.color.white));
                mPhotoTextView.setBackground(mCtx.getDrawable(R.drawable.vr_select_bg));
                mVideoTextView.setBackgroundColor(mCtx.getColor(R.color.transparent));
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void OnClickClick() {
        Context mCtx = getContext();
        if (mCtx != null && data != null) {
            Listing d = (Listing) data;
            if (hasVideo() && mViewPager.getCurrentItem() == 0) {
                StatisticUtil.event(getContext(), "vr_click", StatisticUtil.SourceType.DetailListing);
                Intent intent = new Intent(mCtx, WebActivity.class);
                intent.putExtra("web_title", d.getBuildingName());
                intent.putExtra("web_url", d.getVrURL());
                intent.putExtra("page_tag", "ListingVR");
                mCtx.startActivity(intent);
            } else {
                Intent intent = new Intent(mCtx, PhotoActivity.class);
                intent.putExtra("photoIndex", mViewPager.getCurrentItem());
                intent.putExtra("title", d.getBuildingName());
                ArrayList list = (ArrayList) d.getPhotos();
                intent.putParcelableArrayListExtra("photos", list);
                mCtx.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The two labels jump to page 0 and page 1, the same page numbers changeIndex uses to pick
        // a segment.
        if (R.id.video_textView == id) {
            mViewPager.setCurrentItem(0);
            selectSegment(0);
        } else if (R.id.photo_textView == id) {
            mViewPager.setCurrentItem(1);
            selectSegment(1);
        } else if (R.id.video_imageView == id) {
            Context mCtx = getContext();
            if (mCtx != null && data != null) {
                // The icon only opens the VR page while it is visible, which changeIndex allows
                // only on page 0 of a listing with a VR URL.
                if (mVideoImageView.getVisibility() == View.VISIBLE) {
                    Listing d = (Listing) data;
                    StatisticUtil.event(getContext(), "vr_click", StatisticUtil.SourceType.DetailListing);
                    Intent intent = new Intent(mCtx, WebActivity.class);
                    intent.putExtra("web_title", d.getBuildingName());
                    intent.putExtra("web_url", d.getVrURL());
                    intent.putExtra("page_tag", "ListingVR");
                    mCtx.startActivity(intent);
                }
            }
        }
    }
}
