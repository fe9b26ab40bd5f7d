/*
 * Grows a zero-height header row as the finger drags the list down from its top; on release the
 * header either starts a refresh or collapses. A footer row is added once, with the first adapter.
 * It shows only while pull-load is on, and it starts a load on a tap or, with auto-load, when
 * onScroll reaches the last row. mPullRefreshing and mPullLoading make each request run once until
 * the caller ends it with stopRefresh or stopLoadMore. A load cannot start during a refresh.
 */
package com.telrara.pulltorefresh.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more at the bottom.
 * Pulling the list down from its top shows the header; letting go past its full height starts a
 * refresh (IXListViewListener.onRefresh) until stopRefresh. With pull-load on, a footer "查看更多"
 * ends the list: a tap on it, or (with auto-load on) scrolling to the end, starts a load
 * (onLoadMore) until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

    private IXListViewListener mListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    /**
     * Height in pixels past which a release starts a refresh, and the height held while
     * refreshing.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private TextView mFooterView;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mEnableAutoLoad = false;
    private boolean mFooterAdded = false;

    /**
     * -1 means no pointer is being tracked; it is set on down and cleared on any action other than
     * down and move.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderHeight = dp(60);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.parseColor("#999999"));
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderText.setText("下拉刷新");
        mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts at height 0, so the header row takes no space until a pull or refresh gives it
        // height.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.parseColor("#999999"));
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterView.setText("查看更多");
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        // The list listens to its own scroll events to drive auto-load; another listener set later
        // through setOnScrollListener takes this one's place.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, before the adapter, so it is always the last row
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
            mFooterView.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable)
            setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clearing the flag when pull-load is turned off lets a later re-enable start a new load;
        // the footer text goes back to its idle label.
        if (!enable)
            mPullLoading = false;
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    /**
     * Shows the header as refreshing and asks the listener for fresh data.
     */
    public void autoRefresh() {
        // Set before the listener is called, so a stopRefresh from inside onRefresh finds it and
        // collapses the header.
        mPullRefreshing = true;
        mHeaderText.setText("正在加载...");
        setHeaderHeight(mHeaderHeight);
        if (mListener != null)
            mListener.onRefresh();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderText.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    /**
     * Stops the refresh after delayMillis, so the header stays in sight a moment.
     */
    public void stopRefresh(long delayMillis) {
        // Runs on the view's UI thread after the delay; if the refresh has already stopped, it
        // does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, delayMillis);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // These guards make repeated onScroll calls at the end, or taps, start one load at a time,
        // and keep loads out while refreshing; a blocked call is dropped, not queued.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing)
            return;
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListener != null)
            mListener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0, which hides the header.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1)
                    mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Applies only while the first row is on screen. Once the header shows, upward
                // moves shrink it too, and while a refresh runs the list scrolls normally.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    mHeaderText.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned at its top and consumes the move, so the list does not
                    // scroll while the header grows.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Up, cancel and any other action: a header pulled past mHeaderHeight starts a
                // refresh and snaps to mHeaderHeight, and a shorter one collapses.
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        autoRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counts include the header and footer rows, so the condition holds once the footer
        // comes into view.
        if (mEnableAutoLoad && mEnablePullLoad && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
