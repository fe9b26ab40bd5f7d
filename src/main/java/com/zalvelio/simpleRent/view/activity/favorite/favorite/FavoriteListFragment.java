/*
 * Shows one stored list, either listings or houses as chosen by dataType, read through the
 * matching favorite service for a given favoriteType; FavoriteActivity's pages use 0 and
 * BrowserActivity's use 1. onCreate reads both types from the arguments that getInstance stores.
 * onCreateView then finds the views, loads the data, attaches the adapter and, for type 0 only,
 * subscribes to FavoriteActionEvent so that each event reloads the list. Tapping a row opens the
 * detail screen for that listing or house, and swiping a type 0 row offers a delete action.
 */
package com.zalvelio.simpleRent.view.activity.favorite.favorite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.utils.ComUtils;
import com.calrerel.commonui.swiperecyclerview.SwipeItemClickListener;
import com.calrerel.commonui.swiperecyclerview.SwipeMenu;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuBridge;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuCreator;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuItem;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuItemClickListener;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuRecyclerView;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseRecyclerAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.dao.model.FavoriteDataHouse;
import com.zalvelio.simpleRent.dao.model.FavoriteDataListing;
import com.zalvelio.simpleRent.dao.service.FavoriteHouseService;
import com.zalvelio.simpleRent.dao.service.FavoriteListingService;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.view.activity.favorite.adapter.RecycleHolder;
import com.zalvelio.simpleRent.view.activity.favorite.adapter.RecyclerHouseAdapter;
import com.zalvelio.simpleRent.view.activity.favorite.adapter.RecyclerListAdapter;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.base.BaseFragment;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class FavoriteListFragment extends BaseFragment implements SwipeMenuCreator, SwipeMenuItemClickListener
        , SwipeItemClickListener {
    /**
     * Argument keys written by getInstance and read back in onCreate, so both types survive the
     * system recreating the fragment.
     */
    public static final String FAVORITE_KEY = "favorite_type";
    public static final String DATA_KEY = "data_type";
    public static final int REQUEST_LIST = 2;
    public static final int TYPE_LISTING = 0;
    public static final int TYPE_HOUSE = 1;
    public static final String TAG = FavoriteListFragment.class.getSimpleName();
    /**
     * 0 or 1; decides the empty-state text, whether events trigger reloads, and whether rows get a
     * delete menu.
     */
    public int favoriteType;
    /**
     * TYPE_LISTING or TYPE_HOUSE; any other value leaves the adapter null.
     */
    public int dataType;
    public SwipeMenuRecyclerView recyclerView;
    public BaseRecyclerAdapter adapter;
    public View noFavorite;
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public static FavoriteListFragment getInstance(int dataType, int favoriteType) {
        LogUtil.i(TAG, "getInstance type: " + dataType);
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_KEY, dataType);
        bundle.putInt(FAVORITE_KEY, favoriteType);
        FavoriteListFragment fragment = new FavoriteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the whole list fresh from storage on each call and reuses the adapter if one exists,
     * so reloads from the event bus update the adapter already attached to the recycler view. An
     * empty list shows the no-data view instead of the list, so initView must have run first.
     */
    private void initAdapter() {
        if (dataType == TYPE_LISTING) {
            List<FavoriteDataListing> list = FavoriteListingService.getList(favoriteType);
            if (adapter == null) {
                adapter = new RecyclerListAdapter();
            }
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
            showNoData(list.size() <= 0);
        } else if (dataType == TYPE_HOUSE) {
            List<FavoriteDataHouse> list = FavoriteHouseService.getList(favoriteType);
            if (adapter == null) {
                adapter = new RecyclerHouseAdapter();
            }
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
            showNoData(list.size() <= 0);
        }
    }

    private void initEvent() {
        // Only the type 0 list listens; for other types the data is read again only when the view
        // is next created.
        if (favoriteType == 0) {
            Subscription subscribe = RxBus.getInstance().toObservable(FavoriteActionEvent.class)
                    .subscribe(new Action1<FavoriteActionEvent>() {
                        @Override
                        public void call(FavoriteActionEvent event) {
                            if (adapter != null) {
                                initAdapter();
                            }
                        }
                    });
            subscriptions.add(subscribe);
        }
    }

    private void initView(View root) {
        noFavorite = root.findViewById(R.id.no_favorite);
        // The empty-state text depends on favoriteType, and the view is cast, so the layout must
        // provide no_favorite as a TextView.
        if (favoriteType == 0) {
            ((TextView) noFavorite).setText("暂无收藏");
        } else {
            ((TextView) noFavorite).setText("暂无浏览记录");
        }
        recyclerView = root.findViewById(R.id.recycler_view);
        // Hidden until showNoData finds the list non-empty.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Needs initAdapter to have created the adapter first, since it is attached here and the final
     * notifyDataSetChanged calls it directly.
     */
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());// 布局管理器。
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);// 设置布局管理器。
        recyclerView.setAdapter(adapter);

        // The fragment itself supplies menus, menu taps and row taps through the three interfaces
        // it implements.
        recyclerView.setSwipeMenuCreator(this);//设置Menu item

        // 监听菜单点击。
        recyclerView.setSwipeMenuItemClickListener(this);//菜单点击监听

        //监听点击事件
        recyclerView.setSwipeItemClickListener(this);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment falls back to a listing list of type 0.
        dataType = getArguments() != null ? getArguments().getInt(DATA_KEY) : TYPE_LISTING;
        favoriteType = getArguments() != null ? getArguments().getInt(FAVORITE_KEY) : 0;
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // Without an activity there is no context for the menu item or for its width in pixels, so
        // no menu is added.
        if (getActivity() == null) {
            return;
        }
        // Only the type 0 list gets a delete item, and only when the passed value is 0; otherwise
        // the right menu is left empty.
        if (favoriteType == 0 && position == 0) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundColorResource(R.color.red_bg) // 背景色。
                    .setText("删除") // 标题。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(ComUtils.dip2Pixel(getActivity(), 80.0F))    // 宽度。
                    .setHeight(LinearLayout.LayoutParams.MATCH_PARENT); // 高。
            rightMenu.addMenuItem(deleteItem);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_list_layout, container, false);
        initView(view);
        initAdapter();
        initRecyclerView();
        // Order matters: views come before data because initAdapter toggles them, the adapter
        // comes before the recycler view that attaches it, and the subscription comes last because
        // its reloads expect the adapter.
        initEvent();
        LogUtil.i(TAG, "onCreateView view: " + view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event subscription so that events arriving after destruction no longer reload
        // this fragment's views.
        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (dataType == TYPE_LISTING) {
            // History lists ignore taps on their day header rows.
            if (favoriteType == 1 && adapter.getItemViewType(position) == RecycleHolder.TYPE_HEADER) {
                return;
            }
            FavoriteDataListing data = (FavoriteDataListing) adapter.getList().get(position);
            // A null entry at the tapped position is ignored rather than opened.
            if (data == null) {
                return;
            }
            Listing listing = new Listing();
            // With a positive project id, the detail screen gets the project id as its id plus the
            // listing id; otherwise the listing id becomes the id. For example, project 12 with
            // listing 5 gives id 12, project 12, listing 5, while project 0 with listing 5 gives
            // id 5, project 0.
            if (data.getProjectId() > 0) {
                listing.setId(data.getProjectId());
                listing.setProjectId(data.getProjectId());
                listing.setListingId((int) data.getListingId());
            } else {
                listing.setId((int) data.getListingId());
                listing.setProjectId(data.getProjectId());
            }
            Intent intent = new Intent(getActivity(), BuildingDetailActivity.class);
            Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
            // Started for a result with REQUEST_LIST; onActivityResult here only hands results on
            // to the parent class.
            startActivityForResult(intent, REQUEST_LIST);
        } else if (dataType == TYPE_HOUSE) {
            if (favoriteType == 1 && adapter.getItemViewType(position) == RecycleHolder.TYPE_HEADER) {
                return;
            }
            FavoriteDataHouse data = (FavoriteDataHouse) adapter.getList().get(position);
            if (data == null) {
                return;
            }
            // Copies the ids and the HouseUv and DisplayUpdated fields into a new House for
            // HouseDetailActivity.
            House house = new House();
            house.setId((int) data.getHouseId());
            house.setListingId((int) data.getListingId());
            house.setProjectId(data.getProjectId());
            house.setHouseUv(data.getHouseUv());
            house.setDisplayUpdated(data.getDisplayUpdated());
            Intent intent = new Intent(getContext(), HouseDetailActivity.class);
            Data.setDataIntent(intent, new DataWrapper<House>(house));
            // Started through the context with no result, unlike the listing branch.
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
    }

    /**
     * Makes exactly one of the empty-state view and the list visible: true shows the empty view,
     * and false shows the list.
     */
    public void showNoData(boolean show) {
        int noDataVisible = show ? View.VISIBLE : View.GONE;
        int resVisible = !show ? View.VISIBLE : View.GONE;
        noFavorite.setVisibility(noDataVisible);
        recyclerView.setVisibility(resVisible);
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) {
        menuBridge.closeMenu();

        int position = menuBridge.getAdapterPosition();
        LogUtil.i(TAG, "onMenuItemClick position: " + position);

        // Deletes through the service that matches dataType, passing favoriteType along with the
        // stored item.
        if (dataType == TYPE_LISTING) {
            FavoriteDataListing data = (FavoriteDataListing) adapter.getList().get(position);
            if (data != null) {
                FavoriteListingService.deleteFavorite(data.getListing(), favoriteType);
            }
        } else {
            FavoriteDataHouse data = (FavoriteDataHouse) adapter.getList().get(position);
            if (data != null) {
                FavoriteHouseService.deleteFavorite(data.getHouse(), favoriteType);
            }
        }
        // Runs even when the entry was null, so the adapter drops the row at that position either
        // way.
        adapter.onItemDeleted(position);
    }
}
