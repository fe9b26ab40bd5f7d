/*
 * Shows a swipeable full-screen gallery of the photos passed in the launching Intent, with an
 * optional strip of category tabs kept in step with the pager. onCreate reads the extras, initView
 * binds the views and the tab-selection callback, and reloadData builds the tabs and the adapter
 * and installs the page listener. Swiping a page moves the tab to that photo's category. Tapping a
 * tab jumps the pager to that category's first page. The shared change flag stops these two
 * callbacks from driving each other in a loop.
 */
package com.zalvelio.simpleRent.view.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabLayoutConfig;
import com.jaeger.library.StatusBarUtil;
import com.zalvelio.control.FixedViewPager;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.PlanInfo;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public class PhotoActivity extends BaseFragmentActivity {
    public final static String TAG = PhotoActivity.class.getSimpleName();

    /**
     * Replaced by the "photos" extra. If that extra yields null, onCreate stops before any view is
     * bound.
     */
    public List<Photo> photos = new ArrayList<>();
    /**
     * Each category gives, through getPIndex, the pager page to jump to when its tab is picked.
     * Each Photo points back to its tab through getcIndex.
     */
    public List<PlanInfo.Category> mCategoryList = new ArrayList<>();

    /**
     * Zero-based page shown first. It defaults to 0 when the extra is absent and is displayed as
     * index + 1.
     */
    public int mPhotoIndex;
    public int mCategoryIndex;
    public String mTitle;

    public TextView mPageTextView;
    /**
     * Set on the first toolbar back tap, so finish is requested only once even if the user taps
     * repeatedly.
     */
    public boolean exitPage = false;

    public PhotoAdapter mPhotoAdapter;

    /**
     * True only while onPageSelected is moving the tab. It tells the tab index callback not to
     * push the pager back to the category's first page.
     */
    public boolean change = false;

    public FixedViewPager mViewPager;

    public DslTabLayout mTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        initToolbar();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("photos")) {
                photos = intent.getParcelableArrayListExtra("photos");
            }
            if (intent.hasExtra("categories")) {
                mCategoryList = intent.getParcelableArrayListExtra("categories");
            }
            if (intent.hasExtra("categoryIndex")) {
                mCategoryIndex = intent.getIntExtra("categoryIndex", 0);
            }
            mPhotoIndex = intent.getIntExtra("photoIndex", 0);
            mTitle = intent.getStringExtra("title");
        }

        // Without photos there is nothing to page through, so the views and the toolbar styling
        // are never set up.
        if (photos == null) {
            return;
        }

        initView();
        initToolbarView();
    }

    private void initView() {

        mViewPager = (FixedViewPager) findViewById(R.id.view_pager);
        mTabLayout = (DslTabLayout) findViewById(R.id.tab_layout);
        mPageTextView = (TextView) findViewById(R.id.page_index);
        // For example, mPhotoIndex 2 with 10 photos shows "3/10".
        mPageTextView.setText(String.format("%d/%d", mPhotoIndex + 1, photos.size()));
        if (getToolbar() != null) {
            getToolbar().setTitleText(mTitle);
        }
        // Tab callbacks are configured only when categories exist; otherwise reloadData hides the
        // tab layout.
        if (mCategoryList != null && mCategoryList.size() > 0) {
            mTabLayout.setTabDefaultIndex(mCategoryIndex);
            mTabLayout.configTabLayoutConfig(new Function1<DslTabLayoutConfig, Unit>() {
                @Override
                public Unit invoke(DslTabLayoutConfig dslTabLayoutConfig) {
                    dslTabLayoutConfig.setOnSelectItemView(new Function4<View, Integer, Boolean, Boolean, Boolean>() {
                        @Override
                        public Boolean invoke(View view, Integer integer, Boolean aBoolean, Boolean aBoolean2) {
                            return false;
                        }
                    });
                    dslTabLayoutConfig.setOnSelectViewChange(new Function4<View, List<? extends View>, Boolean, Boolean, Unit>() {
                        @Override
                        public Unit invoke(View view, List<? extends View> views, Boolean aBoolean, Boolean aBoolean2) {
                            return null;
                        }
                    });
                    // Uses the first selected index to look up the category and smooth-scrolls to
                    // its page. For example, picking tab 1 whose category has getPIndex 5 shows
                    // the sixth photo.
                    dslTabLayoutConfig.setOnSelectIndexChange(new Function4<Integer, List<Integer>, Boolean, Boolean, Unit>() {
                        @Override
                        public Unit invoke(Integer integer, List<Integer> integers, Boolean aBoolean, Boolean aBoolean2) {
                            if (integers.size() > 0 && !change) {
                                int selectIndex = integers.get(0);
                                PlanInfo.Category category = mCategoryList.get(selectIndex);
                                mViewPager.setCurrentItem(category.getPIndex(),true);
                            }

                            return null;
                        }
                    });
                    return null;
                }
            });
        }

        // The adapter must be attached before setCurrentItem, or the pager would have no pages to
        // move to.
        reloadData();
        mViewPager.setCurrentItem(mPhotoIndex);
    }

    /**
     * Adds one tab per category on every call, labelled name plus count; a category "Kitchen" with
     * 4 photos reads "Kitchen(4)". The adapter is created only on the first call.
     */
    private void reloadData() {

        if (mCategoryList != null && mCategoryList.size() > 0) {
            for (PlanInfo.Category category : mCategoryList) {
                TextView dslTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.photo_tab_layout, null);
                dslTextView.setText(String.format("%s(%d)", category.getName(), category.getCount()));
                mTabLayout.addView(dslTextView);
            }
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        if (mPhotoAdapter == null) {
            mPhotoAdapter = new PhotoAdapter(getSupportFragmentManager(), photos);
            mViewPager.setAdapter(mPhotoAdapter);
        }

        // Because PhotoAdapter returns POSITION_NONE, this rebuilds every page fragment.
        mPhotoAdapter.notifyDataSetChanged();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Raised before the tab is moved and lowered afterwards, so the tab's own
                // index-change callback ignores this programmatic selection.
                change = true;
                if (position < photos.size()) {
                    Photo photo = photos.get(position);
                    // The tab is moved only when it is visible, which happens only when categories
                    // were supplied.
                    if (mTabLayout.getVisibility() == View.VISIBLE)
                        mTabLayout.setCurrentItem(photo.getcIndex(),true,false);
                    change = false;
                    mPageTextView.setText(String.format("%d/%d", position + 1, photos.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initToolbarView() {
        // Paints the status bar black and uses dark mode to match the gallery's dark background.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        StatusBarUtil.setDarkMode(this);
        if (getToolbar() != null) {
            getToolbar().darkMode();
            getToolbar().getLeftView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against repeated taps calling finish more than once.
                    if (!exitPage) {
                        exitPage = true;
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {

        super.finish();
    }
}
