/*
 * The discover page's cover section: it shows a banner ViewPager with page-index dots and a
 * location/area choose strip. updateData rebuilds the pager adapter from the response's banners,
 * and with more than one banner it starts a CountDownTimer that moves to the next page every four
 * seconds. The fragment lifecycle hooks (onFragmentShown, onPause, onResume, onCityChanged) start
 * and stop that timer. Tapping the location or area text shows a matching indicator and animates
 * the choose strip from its laid-out geometry to a full-width strip; foldChooseLayout animates it
 * back. Child clicks are handled here first and then forwarded to one external listener.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrerel.commonui.view.CUPageChooseLayout;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.http.msg.HomePageResp;
import com.zalvelio.simpleRent.util.ScreenUtil;
import com.zalvelio.simpleRent.view.mainfragment.discover.adapter.BannerPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoverLayout extends BaseLayout implements View.OnClickListener {

    private static final String TAG = CoverLayout.class.getSimpleName();

    private TextView locationText;
    private TextView areaText;
    private View leftIndicator;
    private View rightIndicator;
    private ViewGroup chooseLayout;
    private ViewPager viewPager;
    private BannerPageAdapter pageAdapter;
    private CUPageChooseLayout pageChooseIndexLayout;

    /**
     * Used only when afterDimen is first built in initDimen, so this and bottomHeight must be set
     * before the first expansion; later changes are ignored.
     */
    private int wheelPickerHeight;
    private int bottomHeight;
    private int chooseLayoutTop;//ViewGroup的Top值，固定，
    /**
     * Guards expandLayout and foldLayout so that each runs only from the opposite state, and so a
     * fold before any expand does nothing.
     */
    private boolean expanded = false;

    /**
     * Snapshot of chooseLayout's geometry taken before the first expansion; afterDimen is the
     * expanded target. Both are built once in initDimen and reused by every animation.
     */
    private DimenInfo originDimen;
    private DimenInfo afterDimen;

    /**
     * Non-null only while auto-paging is running; stopTimeCount cancels it and clears it.
     */
    private TimerCount timerCount;
    /**
     * Seconds between automatic page changes, so the timer interval is 4000 ms.
     */
    private static final int PAGE_CHANGE_INTER = 4;
    private static final int ANIMATION_DURATION = 200;
    /**
     * Height of the expanded choose strip in dp, converted to pixels in initDimen.
     */
    private static final int LAYOUT_HEIGHT = 60;

    private FragmentManager fm;

    /**
     * Starts out true from initView and is updated by onFragmentShown; onResume restarts the timer
     * only while it is true.
     */
    private boolean shown = false;

    private View.OnClickListener listener;

    private View contentView;//内容
    private View noDataView;//无数据的时候显示

    public CoverLayout(Context context) {
        super(context);
        init(null);
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
        // The location and area texts are handled the same way apart from which indicator shows;
        // clicks on search_layout fall through to default and are only forwarded.
        switch (v.getId()) {
            case R.id.location_choose_text:
                leftIndicator.setVisibility(VISIBLE);
                rightIndicator.setVisibility(GONE);
                initDimen();
                expandLayout(chooseLayout, ANIMATION_DURATION);
                break;
            case R.id.area_choose_text:
                leftIndicator.setVisibility(GONE);
                rightIndicator.setVisibility(VISIBLE);
                initDimen();
                expandLayout(chooseLayout, ANIMATION_DURATION);
                break;
            default:
                break;
        }

        // Every click, including the two handled above, is passed on so the owner can react by
        // view id.
        if (listener != null)
            listener.onClick(v);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }

    private void init(AttributeSet attrs) {
        // Inflated with attachToRoot false, then added explicitly with MATCH_PARENT params after
        // initView has looked up the children.
        View view = CommonUtil.inflateView(getContext(), R.layout.discover_cover, this, false);
        initView(view);
        this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initData();
    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        chooseLayout = (ViewGroup) view.findViewById(R.id.choose_layout);
        leftIndicator = view.findViewById(R.id.left_indicator);
        rightIndicator = view.findViewById(R.id.right_indicator);
        locationText = (TextView) view.findViewById(R.id.location_choose_text);
        areaText = (TextView) view.findViewById(R.id.area_choose_text);
        contentView = view.findViewById(R.id.content_layout);
        noDataView = view.findViewById(R.id.no_data_layout);


        view.findViewById(R.id.search_layout).setOnClickListener(this);
        locationText.setOnClickListener(this);
        areaText.setOnClickListener(this);

        pageChooseIndexLayout = (CUPageChooseLayout) view.findViewById(R.id.page_index_layout);
        initViewPager();

        shown = true;
    }

    private void initViewPager() {
        // onPageSelected keeps the dots and the timer in step with manual swipes. For example, a
        // swipe to page 2 sets pageIndex to 2, so the next tick re-selects page 2 and moves
        // pageIndex on to 3.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.i(TAG, "onPageSelected position: " + position);
                pageChooseIndexLayout.setSelectedIndex(position);
                if (timerCount != null) {
                    timerCount.setPageIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Replaces this view's own layout params with a MATCH_PARENT width and the given height in
     * pixels.
     */
    public void setCustomHeight(int customHeight) {
        ViewGroup.LayoutParams layoutParams = CommonUtil.generateViewLayoutParams(this,
                ViewGroup.LayoutParams.MATCH_PARENT, customHeight);
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void updateData(HomePageResp data) {
        super.updateData(data);

        // data must not be null. A null or empty banner list is replaced by one empty BannerItem,
        // so the pager always has at least one page.
        List<HomePageResp.BannerItem> bannerItems = data.getBanner();
        if (bannerItems == null || bannerItems.isEmpty()) {
            bannerItems = new ArrayList<>();
            bannerItems.add(new HomePageResp.BannerItem());

            LogUtil.i(TAG, "updateData items is empty");
        }
        LogUtil.i(TAG, "updateData");

        // A new adapter is built on each update with whatever fm holds at that moment, so setFm
        // has to be called first.
        pageAdapter = new BannerPageAdapter(fm);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(2);

        int count = bannerItems.size();
        pageAdapter.setBannerItems(bannerItems);
        pageAdapter.notifyDataSetChanged();

        // For example, 3 banners give 3 dots with the first selected and start the timer or reset
        // its count. A single banner, including the placeholder, hides the dots and stops the
        // timer.
        if (count > 1) {//多余1个才显示
            pageChooseIndexLayout.setVisibility(VISIBLE);
            pageChooseIndexLayout.setPageSum(bannerItems.size());
            pageChooseIndexLayout.setSelectedIndex(0);

            initTimeCount();
        } else {
            pageChooseIndexLayout.setVisibility(GONE);
            stopTimeCount();
        }
    }


    /**
     * The top is cached only once it is positive. Before layout getTop gives 0, so calls keep
     * re-reading until a real value appears; it returns 0 when there is no chooseLayout.
     */
    public int getChooseLayoutTop() {
        if (chooseLayout == null) {
            return 0;
        } else {
            if (chooseLayoutTop > 0)
                return chooseLayoutTop;
            else
                chooseLayoutTop = chooseLayout.getTop();
            return chooseLayoutTop;
        }
    }

    /**
     * Must run before expandLayout, because the animations dereference both snapshots. Each
     * snapshot is filled only while it is still null, so it is captured once.
     */
    private void initDimen() {
        if (chooseLayout != null) {
            if (originDimen == null) {
                originDimen = new DimenInfo();
                originDimen.width = chooseLayout.getWidth();
                originDimen.height = chooseLayout.getHeight();
                // This cast requires chooseLayout's parent to be a RelativeLayout.
                originDimen.marginBottom = ((RelativeLayout.LayoutParams) chooseLayout.getLayoutParams()).bottomMargin;
                if (originDimen.paddingRc == null)
                    originDimen.paddingRc = new Rect();
                originDimen.paddingRc.left = chooseLayout.getPaddingLeft();
                originDimen.paddingRc.top = chooseLayout.getPaddingTop();
                originDimen.paddingRc.right = chooseLayout.getPaddingRight();
                originDimen.paddingRc.bottom = chooseLayout.getPaddingBottom();
            }

            if (afterDimen == null) {
                afterDimen = new DimenInfo();
                afterDimen.width = CommonUtil.getDisplaySize(getContext()).x;
                afterDimen.height = (int) CommonUtil.dip2Pixel(LAYOUT_HEIGHT, getContext());
                // The expanded bottom margin is the wheel picker height minus the bottom bar
                // height, less the notch height on notched screens. For example, 600 - 150 - 80 =
                // 370 px.
                int offset = wheelPickerHeight - bottomHeight;
                if (ScreenUtil.hasNotchScreen(getContext())) {
                    offset -= ScreenUtil.getNotchHeight(getContext());
                }
                afterDimen.marginBottom = offset;
                if (afterDimen.paddingRc == null)
                    afterDimen.paddingRc = new Rect();
                afterDimen.paddingRc.left = 0;
                afterDimen.paddingRc.top = 0;
                afterDimen.paddingRc.right = 0;
                afterDimen.paddingRc.bottom = 0;
            }
        }
    }

    private void initData() {

    }

    /**
     * Each animation frame interpolates width, height, bottom margin and left, right and bottom
     * padding linearly from originDimen to afterDimen, using interpolatedTime from 0 to 1.
     */
    private void expandLayout(final View view, int duration) {
        if (view == null || view.getLayoutParams() == null || expanded)
            return;

        expanded = true;
        LogUtil.i(TAG, "expandLayout");
        Animation animation = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    int widthOffset = afterDimen.width - originDimen.width;
                    int heightOffset = afterDimen.height - originDimen.height;
                    int marginBottomOffset = afterDimen.marginBottom - originDimen.marginBottom;
                    int leftPaddingOffset = afterDimen.paddingRc.left - originDimen.paddingRc.left;
                    int rightPaddingOffset = afterDimen.paddingRc.right - originDimen.paddingRc.right;
                    int bottomPaddingOffset = afterDimen.paddingRc.bottom - originDimen.paddingRc.bottom;

                    // The width is the linear width plus the amount the side padding has shrunk.
                    // For example, going from 300 px with 20 px padding per side to 1080 px with
                    // none gives 300 + 390 + 20 = 710 px at t = 0.5.
                    int viewWidth = (int) (widthOffset * interpolatedTime) + originDimen.width
                            //左右Padding值
                            - (int) ((leftPaddingOffset * interpolatedTime + rightPaddingOffset *
                            interpolatedTime));
                    int viewHeight = (int) (heightOffset * interpolatedTime) + originDimen.height;
                    int bottomMargin = (int) (marginBottomOffset * interpolatedTime)
                            + originDimen.marginBottom;

                    // The side margins are cleared on every frame, so the strip meets the parent's
                    // edges from the first frame.
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.height = viewHeight;
                    layoutParams.width = viewWidth;
                    layoutParams.bottomMargin = bottomMargin;
                    view.setPadding(originDimen.paddingRc.left
                                    + (int) (leftPaddingOffset * interpolatedTime),
                            0,//不处理Top
                            originDimen.paddingRc.right
                                    + (int) (rightPaddingOffset * interpolatedTime),
                            originDimen.paddingRc.bottom
                                    + (int) (bottomPaddingOffset * interpolatedTime));
                    // Without requestLayout the changed params would not take effect frame by
                    // frame.
                    view.requestLayout();
                }
            }
        };
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Mirrors expandLayout from afterDimen back to originDimen. The width has no padding term
     * here, and the side margins are not restored, so they stay as expansion left them.
     */
    private void foldLayout(final View view, int duration) {
        if (view == null || view.getLayoutParams() == null || !expanded)
            return;

        expanded = false;
        Animation animation = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    int widthOffset = originDimen.width - afterDimen.width;
                    int heightOffset = originDimen.height - afterDimen.height;
                    int marginBottomOffset = originDimen.marginBottom - afterDimen.marginBottom;
                    int leftPaddingOffset = originDimen.paddingRc.left - afterDimen.paddingRc.left;
                    int rightPaddingOffset = originDimen.paddingRc.right - afterDimen.paddingRc.right;
                    int bottomPaddingOffset = originDimen.paddingRc.bottom - afterDimen.paddingRc.bottom;

                    int viewWidth = (int) (widthOffset * interpolatedTime) + afterDimen.width;
                    int viewHeight = (int) (heightOffset * interpolatedTime) + afterDimen.height;
                    int bottomMargin = (int) (marginBottomOffset * interpolatedTime)
                            + afterDimen.marginBottom;

                    layoutParams.height = viewHeight;
                    layoutParams.width = viewWidth;
                    layoutParams.bottomMargin = bottomMargin;
                    view.setPadding(afterDimen.paddingRc.left
                                    + (int) (leftPaddingOffset * interpolatedTime),
                            0,//不处理Top
                            afterDimen.paddingRc.right
                                    + (int) (rightPaddingOffset * interpolatedTime),
                            afterDimen.paddingRc.bottom
                                    + (int) (bottomPaddingOffset * interpolatedTime));
                    view.requestLayout();
                }
            }
        };
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Public entry point for collapsing the strip: it hides both indicators before the fold; it
     * does nothing when the strip is not expanded.
     */
    public void foldChooseLayout() {
        leftIndicator.setVisibility(GONE);
        rightIndicator.setVisibility(GONE);
        foldLayout(chooseLayout, ANIMATION_DURATION);
    }

    public void setWheelPickerHeight(int height) {
        LogUtil.i(TAG, "setWheelPickerHeight height: %d", height);
        wheelPickerHeight = height;
    }

    public void setBottomHeight(int height) {
        LogUtil.i(TAG, "setBottomHeight height: %d", height);
        bottomHeight = height;
    }

    /**
     * Runs only when the current adapter has more than one page. The timer is created once, with
     * Long.MAX_VALUE as its total time and a 4000 ms interval, and every call refreshes its page
     * count.
     */
    private void initTimeCount() {
        if (pageAdapter != null && pageAdapter.getCount() > 1) {
            if (timerCount == null) {
                timerCount = new TimerCount(Long.MAX_VALUE, PAGE_CHANGE_INTER * 1000L);
                timerCount.start();
            }

            // setPageCnt also resets pageIndex to 0, so after a resume or an update the next tick
            // selects the first page.
            timerCount.setPageCnt(pageAdapter.getCount());
        }
    }

    /**
     * The timer is cancelled and cleared so that the next initTimeCount starts a fresh one.
     */
    private void stopTimeCount() {
        if (timerCount != null) {
            timerCount.cancel();
            timerCount = null;
        }
    }

    /**
     * Location text is regionName, then a newline and subRegionName, using only the parts
     * Valid.isStringOk accepts. For example, "A" with no sub-region shows "A", and with neither
     * part the text is set to null. A null chooseCode leaves both texts unchanged.
     */
    public void setChooseData(WheelPickLayout.ChooseCode chooseCode) {
        if (chooseCode != null) {
            StringBuilder s = new StringBuilder();
            if (Valid.isStringOk(chooseCode.regionName)) {
                s.append(chooseCode.regionName);
            }
            if (Valid.isStringOk(chooseCode.subRegionName)) {
                s.append("\n");
                s.append(chooseCode.subRegionName);
            }

            String locationString = null;
            if (s.length() > 0)
                locationString = s.toString();

            String areaString = null;
            if (Valid.isStringOk(chooseCode.areaString))
                areaString = chooseCode.areaString;

            locationText.setText(locationString);
            areaText.setText(areaString);
        }

    }

    /**
     * A mutable geometry record; paddingRc is allocated lazily in initDimen, and the animations
     * read only its left, right and bottom values.
     */
    private static class DimenInfo {
        public int width;
        public int height;
        public int marginBottom;

        public Rect paddingRc;
    }

    /**
     * Starts or stops paging with visibility and remembers the state, so onResume does not restart
     * paging for a hidden fragment.
     */
    @Override
    public void onFragmentShown(boolean shown) {
        LogUtil.i(TAG, "onFragmentShown shown: " + shown);
        if (shown) {
            initTimeCount();
        } else {
            stopTimeCount();
        }
        this.shown = shown;
    }

    @Override
    public void loadingData() {
        super.loadingData();
        // Loading and failure both show the no-data view in place of the content; only
        // loadingSuccess brings the content back.
        contentView.setVisibility(GONE);
        noDataView.setVisibility(VISIBLE);
    }

    @Override
    public void loadingSuccess() {
        super.loadingSuccess();
        contentView.setVisibility(VISIBLE);
        noDataView.setVisibility(GONE);
    }

    @Override
    public void loadingFailed() {
        super.loadingFailed();
        contentView.setVisibility(GONE);
        noDataView.setVisibility(VISIBLE);
    }

    /**
     * Stops paging and clears both choose texts; paging resumes only when initTimeCount runs
     * again, from updateData, onResume or onFragmentShown(true).
     */
    @Override
    public void onCityChanged() {
        super.onCityChanged();
        stopTimeCount();
        locationText.setText("");
        areaText.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paging stops on every pause whether or not the fragment is shown; onResume restarts it
        // only when shown is true.
        stopTimeCount();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shown) {
            initTimeCount();
        }
    }

    /**
     * A non-static inner class so that each tick can reach viewPager and pageAdapter. pageCnt
     * stays at -1 until setPageCnt is called, and ticks do nothing until then.
     */
    private class TimerCount extends CountDownTimer {

        private int pageCnt = -1;
        private int pageIndex = 0;

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setPageCnt(int pageCnt) {
            this.pageCnt = pageCnt;
            pageIndex = 0;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The bound check against the live adapter count skips a tick whose index no longer
            // fits the adapter, such as after a shorter banner list arrives.
            if (viewPager != null && pageCnt > 0 && pageIndex < pageAdapter.getCount()) {
                LogUtil.i(TAG, "onTick pageIndex: %d hashCode: %d millisUntilFinished: %s",
                        pageIndex, this.hashCode(), String.valueOf(millisUntilFinished));
                viewPager.setCurrentItem(pageIndex);
                // The index wraps around. With pageCnt 3, successive ticks select pages 0, 1, 2, 0
                // and so on.
                pageIndex = (pageIndex + 1) % pageCnt;
            }
        }

        @Override
        public void onFinish() {

        }
    }

}
