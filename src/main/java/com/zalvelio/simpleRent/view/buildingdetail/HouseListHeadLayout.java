/*
 * Header for a house list that shows either a title bar with a close image or a horizontal strip
 * of area tabs. setTitleText, setList and showHeadList switch between the two by setting one
 * visible and the other gone. The strip is a single-row horizontal RecyclerView backed by
 * HorizontalRecyclerAdapter, which also holds the selected index. A tab click sends an analytics
 * event with the area value, refreshes the adapter, optionally scrolls the tapped tab to the
 * middle, and passes the position to each registered OnTabSelectedListener in the order they were
 * added.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.configure.AreaConfig;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.HorizontalRecyclerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseListHeadLayout extends FrameLayout {
    private static final String TAG = HouseListHeadLayout.class.getSimpleName();
    private RecyclerView mHeadList;
    private ViewGroup mFilterLayout;
    private TextView mTitleText;
    private ImageView mCloseImage;
    /**
     * Defaults to true, so tapped tabs are centered unless this is turned off.
     */
    private boolean enableAutoScrollCenter = true;

    private HorizontalRecyclerAdapter adapter;
    private StaggeredGridLayoutManager manager;

    /**
     * Created on the first add and null until then.
     */
    private List<OnTabSelectedListener> listener;

    public HouseListHeadLayout(Context context) {
        super(context);
        init(null);
    }

    public HouseListHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HouseListHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HouseListHeadLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // Inflating with attach set to true makes this FrameLayout the parent, so initView can
        // find the parts with findViewById on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.house_items_header, this, true);
        initView();
    }

    protected void initView() {
        mFilterLayout = (ViewGroup) findViewById(R.id.title_layout);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mCloseImage = (ImageView) findViewById(R.id.close_image);
        mHeadList = (RecyclerView) findViewById(R.id.recycler_view);
        initRecyclerView();
    }

    /**
     * Callers attach their own click handling to the close image; this class sets none.
     */
    public ImageView getCloseImage() {
        return mCloseImage;
    }

    /**
     * Setting a title switches the header to title mode and hides the tab strip.
     */
    public void setTitleText(CharSequence text) {
        mFilterLayout.setVisibility(VISIBLE);
        mHeadList.setVisibility(GONE);

        mTitleText.setText(text);
    }

    public void showHeadList(boolean show) {
        int headList = show ? VISIBLE : GONE;
        int filterLayout = show ? GONE : VISIBLE;

        mHeadList.setVisibility(headList);
        mFilterLayout.setVisibility(filterLayout);
    }

    private void initRecyclerView() {
        adapter = new HorizontalRecyclerAdapter();
        // One span in horizontal orientation gives a single row that scrolls sideways.
        manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mHeadList.setLayoutManager(manager);
        mHeadList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new HorizontalRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                List<AreaConfig.AreaItem> list = adapter.getStringList();
                Context context = getContext();
                // The position comes from the adapter and indexes the adapter's current list.
                AreaConfig.AreaItem item = list.get(position);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("area", item.value);
                if (context != null) {
                    // The event is sent only when a context is available, with the area value
                    // under the "area" key.
                    MobclickAgent.onEvent(context, "detail_area_filter_click", params);
                }

                LogUtil.i(TAG, "item click index = %d, childCount = %d", position, getChildCount());
                // The full refresh redraws every tab after a click, not only the tapped one.
                adapter.notifyDataSetChanged();
                if (enableAutoScrollCenter) {
                    scrollToCenter(position, view);
                }
                // Listeners run in the order they were added, and each receives the same position.
                if (listener != null) {
                    for (int index = 0; index < listener.size(); index++) {
                        listener.get(index).onTabSelected(position);
                    }
                }
            }
        });
        mHeadList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setEnableAutoScrollCenter(boolean enableAutoScrollCenter) {
        this.enableAutoScrollCenter = enableAutoScrollCenter;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (this.listener == null) {
            this.listener = new ArrayList<>();
        }
        // Duplicates are not filtered, so a listener added twice is called twice per click.
        this.listener.add(listener);
    }

    public int getCurrentSelectedIndex() {
        return adapter.getSelectedItemIndex();
    }

    public void setDefaultTabSelectedIndex(int index) {
        adapter.setDefaultSelectedItemIndex(index);
    }

    public void setSelected(int position) {
    }

    /**
     * Passing a list switches the header to tab mode and hides the title bar.
     */
    public void setList(List<AreaConfig.AreaItem> list) {
        mHeadList.setVisibility(View.VISIBLE);
        mFilterLayout.setVisibility(View.GONE);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    private void scrollToCenter(int position, View view) {
        // Nothing scrolls when no view is passed.
        if (view != null) {
            int rWidth = mHeadList.getWidth();
            int vWidth = view.getWidth();
            int vLeft = view.getLeft() + vWidth / 2;
            int rLeft = mHeadList.getLeft();
            // The offset is the distance from the tab's center to the strip's center. Example: a
            // strip with left 0 and width 1000, and a tab with left 700 and width 200, give a tab
            // center of 800 and an offset of 300, so the strip scrolls by 300 pixels. A tab left
            // of center gives a negative offset and scrolls the other way.
            int offset = vLeft - (rLeft + rWidth / 2);
            LogUtil.i(TAG, "scroll to center offset: %d", offset);
            mHeadList.smoothScrollBy(offset, 0);
        }


    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
