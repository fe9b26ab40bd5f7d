// Stand-in for the handmark pull-to-refresh library, written for running on the JVM. Own code on the
// platform's widgets, with only the members the app's code calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding the refreshable view made by createRefreshableView, plus a header
 * text that shows "下拉刷新" while the user pulls the view down from its top and "正在刷新..." while
 * a refresh runs. setRefreshing() (or a pull released far enough) shows the refreshing state and calls
 * the listener's onPullDownToRefresh; onRefreshComplete() hides it again. Subclasses may call
 * loadMore() to start an onPullUpToRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pull-down refresh (onPullDownToRefresh) and pull-up / load-more (onPullUpToRefresh). */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * The library calls this when the view is pulled up past its end in PULL_FROM_END or BOTH
         * mode; this stub has no modes and no pull from the end, so only loadMore calls it.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final FrameLayout mHeaderLayout;
    private final TextView mHeaderText;
    private final int mTouchSlop;
    private final int mReleaseDistance;

    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mBeingDragged;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = dp(48);

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        mHeaderLayout = new FrameLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(Color.parseColor("#999999"));
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderText.setPadding(0, dp(12), 0, dp(12));
        mHeaderText.setVisibility(View.GONE);
        mHeaderLayout.addView(mHeaderText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addHeaderLayout(mHeaderLayout);
    }

    /** Makes the view to refresh; the XML attributes of this view are passed on to it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull down starts a refresh. */
    protected abstract boolean isReadyForPullStart();

    /** Puts the header above the refreshable view; subclasses may place it inside it instead. */
    protected void addHeaderLayout(View headerLayout) {
        addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called when the refreshing state is shown; doScroll asks to bring the header into view. */
    protected void onRefreshingShown(boolean doScroll) {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * With this off the refreshable view shows no over-scroll edge effect of its own; refreshing is
     * still started by pulling down or by setRefreshing.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        // In the library this only keeps a flag for its own over-scroll pull handling and leaves
        // the view's over-scroll mode alone; this stub changes that mode instead.
        mRefreshableView.setOverScrollMode(enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
    }

    /** True from setRefreshing (or a started load-more) until onRefreshComplete. */
    public final boolean isRefreshing() {
        return mRefreshing || mLoadingMore;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Shows the refreshing header and calls onPullDownToRefresh. The state is set before the
     * listener runs, so an onRefreshComplete from inside the listener ends it.
     */
    public final void setRefreshing(boolean doScroll) {
        // The library's setRefreshing does nothing while a refresh is already running; this stub
        // runs every time, ending any load-more and calling onPullDownToRefresh again.
        mRefreshing = true;
        mLoadingMore = false;
        showHeader("正在刷新...", 0);
        onRefreshingShown(doScroll);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** Ends a refresh or load-more and hides the header. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mLoadingMore = false;
        mBeingDragged = false;
        hideHeader();
    }

    /** Calls onPullUpToRefresh once; nothing happens again until onRefreshComplete. */
    protected final boolean loadMore() {
        if (mRefreshing || mLoadingMore || mBeingDragged || mOnRefreshListener == null) {
            return false;
        }
        mLoadingMore = true;
        mOnRefreshListener.onPullUpToRefresh(this);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRefreshing() && isReadyForPullStart() && event.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return false;
        }
        int pulled = Math.max(0, Math.round((event.getY() - mInitialY) / FRICTION));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                showHeader(pulled >= mReleaseDistance ? "松开刷新" : "下拉刷新", pulled);
                return true;
            case MotionEvent.ACTION_UP:
                mBeingDragged = false;
                if (pulled >= mReleaseDistance) {
                    setRefreshing(false);
                } else {
                    hideHeader();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                hideHeader();
                return true;
            default:
                return true;
        }
    }

    private void showHeader(String text, int pulled) {
        mHeaderText.setText(text);
        mHeaderText.setVisibility(View.VISIBLE);
        mHeaderLayout.setPadding(0, pulled, 0, 0);
    }

    private void hideHeader() {
        mHeaderText.setVisibility(View.GONE);
        mHeaderLayout.setPadding(0, 0, 0, 0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
