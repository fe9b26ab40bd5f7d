// Stand-in for the handmark pull-to-refresh library, written for running on the JVM. Own code on the
// platform's widgets, with only the members the app's code calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView made from this view's XML attributes (divider and the like). The
 * refresh header is the list's first header row, so item positions start after it. With auto
 * load-more on, showing the last row calls onPullUpToRefresh once until onRefreshComplete.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private boolean mAutoLoadMoreEnabled;
    /** Item count when load-more last started; the same count starts no second load until the user scrolls. */
    private int mLoadMoreTotal = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    mLoadMoreTotal = -1;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The XML id stays on this view, which is what findViewById returns.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addHeaderLayout(View headerLayout) {
        getRefreshableView().addHeaderView(headerLayout, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected void onRefreshingShown(boolean doScroll) {
        mLoadMoreTotal = -1;
        if (doScroll) {
            getRefreshableView().setSelection(0);
        }
    }

    public void setAutoLoadMoreEnabled(boolean enabled) {
        mAutoLoadMoreEnabled = enabled;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    private void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView listView = getRefreshableView();
        int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        if (!mAutoLoadMoreEnabled || rows <= 0 || totalItemCount == mLoadMoreTotal) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount && loadMore()) {
            mLoadMoreTotal = totalItemCount;
        }
    }
}
