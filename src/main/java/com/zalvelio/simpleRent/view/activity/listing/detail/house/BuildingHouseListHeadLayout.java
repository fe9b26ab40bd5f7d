/*
 * Head bar of the house list section. It shows either a one-row horizontal tab strip or a filter
 * title with a close image, and setList, setTitleText and showHeadList switch between the two.
 * Every constructor inflates house_items_header and binds the views and adapter, which all other
 * methods rely on. Tapping a tab refreshes the adapter and, if enabled, scrolls the tapped tab
 * toward the centre. It then calls every registered OnTabSelectedListener in the order added,
 * passing the tab position.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.house;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.configure.AreaConfig.AreaItem;
import com.zalvelio.simpleRent.view.activity.listing.detail.adapter.HorizontalRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuildingHouseListHeadLayout extends FrameLayout  {

  public static final String TAG = BuildingHouseListHeadLayout.class.getSimpleName();
  public HorizontalRecyclerAdapter adapter;
  public StaggeredGridLayoutManager manager;

  public RecyclerView mHeadList;
  public ViewGroup mFilterLayout;
  public TextView mTitleText;
  public ImageView mCloseImage;
  /**
   * When false, tapping a tab leaves the strip's scroll position unchanged.
   */
  public boolean enableAutoScrollCenter = true;

  /**
   * Created on the first addOnTabSelectedListener call; while it is null, taps notify no one.
   */
  public List<OnTabSelectedListener> listener;

  public BuildingHouseListHeadLayout(Context context) {
    super(context);
    init(null);
  }

  public BuildingHouseListHeadLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public BuildingHouseListHeadLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  @TargetApi(21)
  public BuildingHouseListHeadLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs);
  }

  private void initRecyclerView() {
    adapter = new HorizontalRecyclerAdapter();
    // A staggered grid with one span, laid out horizontally, makes a single scrolling row of tabs.
    manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

    mHeadList.setLayoutManager(manager);
    mHeadList.setAdapter(adapter);
    adapter.notifyDataSetChanged();

    adapter.setOnItemClickListener(new HorizontalRecyclerAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position, View view) {

        List<AreaItem> housesList = adapter.getStringList();

        AreaItem areaItem = housesList.get(position);

        // notifyDataSetChanged rebinds every item, so the adapter can redraw the selection before
        // listeners react.
        adapter.notifyDataSetChanged();

        if (enableAutoScrollCenter) {
          scrollToCenter(position, view);
        }
        if (listener != null) {
          for (int i = 0; i < listener.size(); i++) {
            listener.get(i).onTabSelected(position);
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

  /**
   * Scrolls by the gap between the tab's centre and the strip's centre. Example: a strip at left 0
   * with width 1000 has centre 500. A tab at left 700 with width 200 has centre 800, so the offset
   * is 300 and the strip scrolls 300 px to the right. A negative offset scrolls left.
   */
  private void scrollToCenter(int position, View view) {
    if (view == null) {
      return;
    }
    // goto center
    int rvWidth = mHeadList.getWidth();
    int left = view.getLeft();
    int width = view.getWidth();
    int viewCenter = left + width / 2;
    int rvLeft = mHeadList.getLeft();
    int rvCenter = rvLeft + (rvWidth / 2);
    int offset = viewCenter - rvCenter;
    LogUtil.i(TAG, "scroll to center offset: %d", offset);
    mHeadList.smoothScrollBy(offset, 0);
  }

  /**
   * The same listener can be added more than once, and is then called once for each time it was
   * added.
   */
  public void addOnTabSelectedListener(OnTabSelectedListener listener) {
    if (this.listener == null) {
      this.listener = new ArrayList<>();
    }
    this.listener.add(listener);
  }

  public ImageView getCloseImage() {
    return mCloseImage;
  }

  public int getCurrentSelectedIndex() {
    return adapter.getSelectedItemIndex();
  }

  public void init(AttributeSet attrs) {
    // Inflating with attachToRoot true makes this FrameLayout the parent, so findViewById in
    // initView can find the children.
    LayoutInflater.from(getContext()).inflate(R.layout.house_items_header, this, true);
    initView();
  }

  public void initView() {
    mFilterLayout = (ViewGroup) findViewById(R.id.title_layout);
    mTitleText = (TextView) findViewById(R.id.title_text);
    mCloseImage = (ImageView) findViewById(R.id.close_image);
    mHeadList = (RecyclerView) findViewById(R.id.recycler_view);

    initRecyclerView();
  }
  /**
   * 设置默认选中的tab
   */
  public void setDefaultTabSelectedIndex(int index) {
    adapter.setDefaultSelectedItemIndex(index);
  }

  public void setEnableAutoScrollCenter(boolean enableAutoScrollCenter) {
    this.enableAutoScrollCenter = enableAutoScrollCenter;
  }

  /**
   * Showing tabs always hides the filter title bar.
   */
  public void setList(List<AreaItem> houses) {
    mHeadList.setVisibility(VISIBLE);
    mFilterLayout.setVisibility(GONE);

    adapter.setList(houses);
    adapter.notifyDataSetChanged();
  }

  public void setSelected(int type) {

  }

  /**
   * Showing a title hides the tab strip; showHeadList(true) brings it back.
   */
  public void setTitleText(CharSequence text) {
    mFilterLayout.setVisibility(View.VISIBLE);
    mHeadList.setVisibility(View.GONE);

    mTitleText.setText(text);
  }

  public void showHeadList(boolean isShow) {
    int listVisibility = isShow ? View.VISIBLE : View.GONE;
    int filterVisibility = isShow ? View.GONE : View.VISIBLE;

    mHeadList.setVisibility(listVisibility);
    mFilterLayout.setVisibility(filterVisibility);
  }

  public interface OnTabSelectedListener {
    void onTabSelected(int index);
  }
}
