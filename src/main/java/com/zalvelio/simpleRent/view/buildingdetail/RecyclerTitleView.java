/*
 * Horizontal strip of area tabs that reports the tapped position to its listeners. init inflates
 * the strip layout and wires a single-row HorizontalRecyclerAdapter. setList replaces the data and
 * refreshes it, while the adapter keeps the selected index. A tab click sends an analytics event
 * with the tapped area's value, redraws the tabs, scrolls the tab to the middle when
 * enableAutoScrollCenter is set, and then calls each OnTabSelectedListener in the order added.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.configure.AreaConfig;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.HorizontalRecyclerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerTitleView extends FrameLayout {
	private static final String TAG = RecyclerTitleView.class.getSimpleName();
	private RecyclerView recyclerView;
	private boolean enableAutoScrollCenter = true;

	private HorizontalRecyclerAdapter adapter;
	private StaggeredGridLayoutManager manager;

	private List<OnTabSelectedListener> listener;

	public RecyclerTitleView(Context context) {
		super(context);
		init();
	}

	public RecyclerTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecyclerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// If inflation returns null, nothing is added and initView is skipped, leaving the
		// recycler view and adapter unset. Later calls rely on inflation having succeeded.
		View view = CommonUtil.inflateView(getContext(), R.layout.recycler_title_layout);
		if (view != null) {
			// The inflated layout fills this frame in both directions.
			addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			initView();
		}
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		initRecyclerView();
	}

	private void initRecyclerView() {
		adapter = new HorizontalRecyclerAdapter();
		// One span in horizontal orientation gives a single sideways-scrolling row.
		manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.setOnItemClickListener(new HorizontalRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				List<AreaConfig.AreaItem> list = adapter.getStringList();
				Context context = getContext();
				// The position indexes the adapter's current list.
				AreaConfig.AreaItem item = list.get(position);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("area", item.value);
				if (context != null) {
					// The event is sent only when a context is available, with the area value
					// under the "area" key.
					MobclickAgent.onEvent(context, "detail_area_filter_click", params);
				}

				LogUtil.i(TAG, "item click index = %d, childCount = %d", position, getChildCount());
				// Redraws every tab after the click.
				adapter.notifyDataSetChanged();
				if (enableAutoScrollCenter) {
					scrollToCenter(position, view);
				}
				// The list stays null until the first listener is added, so clicks before then
				// reach no one.
				if (listener != null) {
					for (int index = 0; index < listener.size(); index++) {
						listener.get(index).onTabSelected(position);
					}
				}
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// visible item position of each span, computed but not used further
				int[] positions = manager.findLastVisibleItemPositions(null);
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
		// Duplicates are allowed, so a listener added twice is called twice per click.
		this.listener.add(listener);
	}

	/**
	 * The selection lives in the adapter; this view keeps no index of its own.
	 */
	public int getCurrentSelectedIndex() {
		return adapter.getSelectedItemIndex();
	}

	public void setDefaultTabSelectedIndex(int index) {
		adapter.setDefaultSelectedItemIndex(index);
	}

	public void setSelected(int position) {
	}

	/**
	 * Replaces the adapter's data and redraws all tabs; unlike the header layout, no visibility
	 * changes here.
	 */
	public void setList(List<AreaConfig.AreaItem> list) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	private void scrollToCenter(int position, View view) {
		if (view != null) {
			int rWidth = recyclerView.getWidth();
			int vWidth = view.getWidth();
			int vLeft = view.getLeft() + vWidth / 2;
			int rLeft = recyclerView.getLeft();
			// Example: a strip with left 20 and width 600 has its center at 320. A tab with left
			// 400 and width 100 has its center at 450, so the offset is 130 and the strip scrolls
			// by 130 pixels. A tab left of center gives a negative offset.
			int offset = vLeft - (rLeft + rWidth / 2);
			LogUtil.i(TAG, "scroll to center offset: %d", offset);
			recyclerView.smoothScrollBy(offset, 0);
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
}
