/*
 * Draws a group header pinned over the top of an expandable list and updates it as the list
 * scrolls. On each measure the header view is measured and its size kept. On each layout and
 * scroll the first visible row is split into a group and child position, getHeaderState turns that
 * into gone, visible or pushed up, and configureHeaderView positions the header and asks
 * headerDataListener to fill it when the group changes. dispatchDraw paints the header over the
 * rows, and a tap inside it expands or collapses that group.
 */
package com.handmark.pulltorefresh.library.expandablelistview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public class PinnedExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor, AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
    public static final String TAG = PinnedExpandableListView.class.getSimpleName();

    /**
     * Header states returned by getHeaderState: hidden, drawn at the top, or shifted up so its
     * bottom follows the first visible row.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public OnPullToRefreshListener mPullToRefreshListener;
    public View mHeaderView;
    public boolean mHeaderViewVisible;
    public int mHeaderViewWidth;
    public int mHeaderViewHeight;
    public OnScrollListener mScrollListener;
    public OnGroupClickListener mGroupClickListener;
    public OnSetHeaderDataListener headerDataListener;
    /**
     * Group whose data was last pushed to the header; -1 means none yet, so the first valid group
     * always triggers onSetHeaderData.
     */
    public int mLastPosition = -1;
    public float mDownX;
    public float mDownY;
    /**
     * Per-group toggle state set by header taps: 1 after the header expanded the group, 0 after it
     * collapsed it; groups never tapped read as 0.
     */
    public SparseIntArray groupStatusMap = new SparseIntArray();

    public interface OnPullToRefreshListener {
        void onSetEmptyView(View emptyView);

        void onOverScrollBy(int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent);
    }

    public interface OnSetHeaderDataListener {
        void onSetHeaderData(View headerView, int groupPosition);
    }

    public PinnedExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public PinnedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PinnedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The list registers itself through super because the overridden setters below only store the
     * caller's listeners; its own onScroll and onGroupClick then forward to them.
     */
    private void init() {
        setGroupIndicator(null);
        super.setOnScrollListener(this);
        super.setOnGroupClickListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Calls the listener only when the group changes, so scrolling within one group does not
     * rebind the header view; negative positions are ignored.
     */
    public void setHeaderData(int groupPosition) {
        if (groupPosition < 0) {
            return;
        }

        if (groupPosition == mLastPosition) {
            return;
        }

        mLastPosition = groupPosition;
        if (headerDataListener != null) {
            headerDataListener.onSetHeaderData(mHeaderView, groupPosition);
        }
    }

    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    public int getGroupClickStatus(int groupPosition) {
        if (groupPosition >= 0 && groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * The header must be set before measuring, since onMeasure, onLayout and configureHeaderView
     * skip all header work while it is null.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Runs on every scroll and layout; it returns early without an adapter, header or groups, and
     * relays out the header only when its top differs from the wanted offset.
     */
    public void configureHeaderView(int groupPosition, int childPosition) {
        final ExpandableListAdapter adapter = getExpandableListAdapter();
        if ((mHeaderView == null) || (adapter == null) || (adapter.getGroupCount() == 0)) {
            return;
        }
        int state = getHeaderState(groupPosition, childPosition);
        setHeaderData(groupPosition);
        switch (state) {
            case PINNED_HEADER_GONE: {
                mHeaderViewVisible = false;
                break;
            }
            case PINNED_HEADER_VISIBLE: {
                mHeaderViewVisible = true;
                String message = "configureHeaderView header view top: " + mHeaderView.getTop();
                if (mHeaderView.getTop() != 0) {
                    layoutHeaderView(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                break;
            }
            case PINNED_HEADER_PUSHED_UP: {
                mHeaderViewVisible = true;
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y;
                // For example, with a 60-pixel header and the first row ending at 40, y is -20 and
                // the header spans -20 to its height minus 20, so its bottom edge meets the row's
                // bottom and it slides out as that row does.
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                } else {
                    y = 0;
                }
                String message = "configureHeaderView header view Top: " + mHeaderView.getTop() + " y: " + y + " firstView bottom: " + bottom + " header height: " + headerHeight;
                if (mHeaderView.getTop() != y) {
                    layoutHeaderView(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }

                break;
            }
        }
    }

    private boolean scrolledTop() {
        int flattedPos = getFirstVisiblePosition();

        int headerViewsCount = getHeaderViewsCount();

        return false;
    }

    /**
     * Worked cases for a group with 3 children: first visible row is child 2 gives pushed up;
     * child 0 gives visible; the row of a collapsed group (child -1) gives gone, while an expanded
     * group's own row gives visible.
     */
    public int getHeaderState(int groupPosition, int childPosition) {
        if (groupPosition < 0) {
            return PINNED_HEADER_GONE;
        }
        final int childCount = getExpandableListAdapter().getChildrenCount(groupPosition);
        int state;
        // A group with no children has childCount - 1 equal to -1, so its own row also matches
        // here and yields pushed up.
        if (childPosition == childCount - 1) {
            state = PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1 && !isGroupExpanded(groupPosition)) {
            state = PINNED_HEADER_GONE;
        } else {
            state = PINNED_HEADER_VISIBLE;
        }
        String message = "getHeaderState childPosition: " + childPosition + " childCount: " + childCount + " headerState: " + state;
        return state;
    }

    /**
     * The header is first reset to the top, then configureHeaderView may shift or hide it for the
     * current first row.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        long flatPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(flatPosition);
        int childPos = ExpandableListView.getPackedPositionChild(flatPosition);
        String message = "onLayout flatPosition: " + flatPosition + " groupPos: " + groupPos + " childPos: " + childPos;

        if ((mHeaderView != null) && (getExpandableListAdapter() != null)) {
            layoutHeaderView(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }
        configureHeaderView(groupPos, childPos);
    }

    /**
     * The header is measured here with the list's own specs, and its measured size is kept for
     * layout and for the hit test in onTouchEvent.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
            String message = "onMeasure width:" + mHeaderViewWidth;
        }

    }

    private void layoutHeaderView(int x, int y, int right, int bottom) {
        if (mHeaderView == null) {
            return;
        }
        String message = "layoutHeaderView x: " + x + " y: " + y + " width: " + right + " height: " + bottom;
        mHeaderView.layout(x, y, right, bottom);
    }

    /**
     * Stores the caller's listener instead of replacing this view's own registration from init;
     * onScroll and onScrollStateChanged forward to it first.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (mGroupClickListener != null) {
            mGroupClickListener.onGroupClick(parent, v, groupPosition, id);
        }
        return true;
    }

    /**
     * Drawn after the rows so the pinned header covers whatever row lies beneath it;
     * mHeaderViewVisible is set by configureHeaderView.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            String message = "dispatchDraw grawing time: " + getDrawingTime();
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // firstVisibleItem is a flat position; the packed value splits into a group index and a
        // child index, with child -1 when the row is a group row.
        long flatPos = getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
        String message = "onScroll groupPosition: " + groupPosition + " childPosition: " + childPosition;
        configureHeaderView(groupPosition, childPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    /**
     * Taps are checked only while the header is shown; other touches, and all touches while it is
     * hidden, go to the list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float deltaX, deltaY;
        if (mHeaderViewVisible) {
            // ACTION_DOWN is not consumed, so the list still receives the start of the gesture;
            // only a matching ACTION_UP is swallowed.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    deltaX = Math.abs(x - mDownX);
                    deltaY = Math.abs(y - mDownY);
                    // A tap inside the pinned header toggles its group
                    if ((x <= mHeaderViewWidth) && (y <= mHeaderViewHeight)
                            && (deltaX <= mHeaderViewWidth) && (deltaY <= mHeaderViewHeight)) {
                        if (mHeaderView != null) {
                            headerViewClick();
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Toggles the group under the header using groupStatusMap rather than the list's expansion
     * state, then selects that group so the list moves to its row.
     */
    private void headerViewClick() {
        int groupPosition = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        if (getGroupClickStatus(groupPosition) == 1) {
            collapseGroup(groupPosition);
            setGroupClickStatus(groupPosition, 0);
        } else {
            expandGroup(groupPosition);
            setGroupClickStatus(groupPosition, 1);
        }
        setSelectedGroup(groupPosition);
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        mGroupClickListener = onGroupClickListener;
    }

    /**
     * Empty views are handed to the pull-to-refresh listener, which can place them and call
     * setEmptyViewInternal; with no listener set the call does nothing.
     */
    @Override
    public void setEmptyView(View emptyView) {
        if (mPullToRefreshListener != null) {
            mPullToRefreshListener.onSetEmptyView(emptyView);
        }
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        super.setEmptyView(emptyView);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        mPullToRefreshListener = listener;
    }

    public void setOnHeaderDataListener(OnSetHeaderDataListener convertView) {
        headerDataListener = convertView;
    }

    /**
     * The base result is computed first and returned unchanged; the listener only observes the
     * values, which it receives ordered as deltaX, scrollX, deltaY, scrollY.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (mPullToRefreshListener != null) {
            mPullToRefreshListener.onOverScrollBy(deltaX, scrollX, deltaY, scrollY, isTouchEvent);
        }

        return returnValue;
    }
}
