/*
 * Shows one page of favorites, either listings (type 0) or houses (type 1), with an empty-state
 * text when there is nothing to show. The type arrives in the fragment arguments, is read in
 * onCreate and picks the adapter in initRecyclerView; onViewCreated then builds the presenter and
 * subscribes it for that type. The presenter reports a full list, single additions and single
 * removals through the contract callbacks, which update the adapter and switch between the list
 * and the empty view. Rows open a detail screen on tap and offer a swipe delete item, and a
 * city-change broadcast reloads the adapter and resubscribes.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrerel.common.util.CommonUtils;
import com.calrerel.commonui.swiperecyclerview.SwipeItemClickListener;
import com.calrerel.commonui.swiperecyclerview.SwipeMenu;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuBridge;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuCreator;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuItem;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuItemClickListener;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuRecyclerView;
import com.calrerel.ddzdb.model.db.FavoriteHouse;
import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.Photo.HousePhotoActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.contact.FavoriteFragmentContract;
import com.zalvelio.simpleRent.presenter.FavoriteFragmentPresenter;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.common.BaseFragment;

import java.util.List;

public class FavoriteListFragment extends BaseFragment implements SwipeItemClickListener, SwipeMenuCreator, SwipeMenuItemClickListener,
        FavoriteFragmentContract.View {
    private static final String TAG = FavoriteListFragment.class.getSimpleName();

    /**
     * Arguments key under which getInstance stores the favorite type.
     */
    private static final String EXTRA_KEY = "favorite_type";
    /**
     * Request code for the listing detail screen; onActivityResult only forwards results to the
     * base class.
     */
    private static final int REQUEST_LIST = 2;

    /**
     * 0 selects listing favorites and 1 selects house favorites, in both initRecyclerView and
     * onItemClick.
     */
    protected int favoriteType;
    protected FavoriteAdapter adapter;

    protected View noFavorite;
    protected SwipeMenuRecyclerView recyclerView;
    /**
     * Reacts only to the city-change action. The adapter reloads, the empty state is requested
     * again and the presenter created in onViewCreated is subscribed anew for the same type.
     */
    private BroadcastReceiver dynamicReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context c,Intent i){
            if(i.getAction().equals("com.zalvelio.simpleRent.cityChange")){
                adapter.reloadList();
                showRecycler(false);
                ((FavoriteFragmentPresenter) presenter).subscribe(favoriteType);
            }
        }
    };

    private FavoriteFragmentContract.Presenter presenter;


    /**
     * Passes the type through the arguments Bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static FavoriteListFragment getInstance(int favoriteType) {
        LogUtil.i(TAG, "getInstance type: " + favoriteType);
        Bundle b = new Bundle();
        b.putInt(EXTRA_KEY, favoriteType);

        FavoriteListFragment fragment = new FavoriteListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the page falls back to type 0, the listing favorites.
        favoriteType = getArguments() != null ? getArguments().getInt(EXTRA_KEY) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.favorite_list_layout, container, false);

        // Order matters: initRecyclerView uses the recyclerView that initView looks up.
        initView(mainView);
        initRecyclerView();

        LogUtil.i(TAG, "onCreateView view: " + mainView);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built after the views exist, since its callbacks change the adapter and the views'
        // visibility.
        presenter = new FavoriteFragmentPresenter(this);

        ((FavoriteFragmentPresenter) presenter).subscribe(favoriteType);
    }

    private void initView(View mainView) {
        noFavorite = mainView.findViewById(R.id.no_favorite);
        ((TextView) noFavorite).setText("暂无收藏");
        recyclerView = (SwipeMenuRecyclerView) mainView.findViewById(R.id.recycler_view);

        // The list starts hidden; showRecycler(true) reveals it when favorites arrive.
        recyclerView.setVisibility(View.GONE);
    }

    private void registerBroadCastReceiver(){
        Context owner=getActivity();
        IntentFilter ita = new IntentFilter();
        ita.addAction("com.zalvelio.simpleRent.cityChange");
        // Registered on the host activity; onDestroy unregisters it there.
        owner.registerReceiver(dynamicReceiver,ita);
    }

    @Override
    public void onFavoriteItemRetrieved(List<? extends FavoriteItem> favorites) {
        LogUtil.i(TAG, "onFavoriteItemRetrieved favorites: " + favorites);

        // A null or empty result changes nothing, so the page keeps its current state. The
        // subclasses' setFavoriteList appends to the items the adapter already holds.
        if (!CommonUtils.isEmpty(favorites)) {
            showRecycler(true);
            adapter.setFavoriteList(favorites);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavoriteEntryAdd(FavoriteItem item) {
        showRecycler(true);
        adapter.addFavorite(item);
    }

    @Override
    public void onFavoriteEntryDel(FavoriteItem item) {
        adapter.deleteFavorite(item);
        // After the last favorite is removed the count is 0, so the empty view replaces the list.
        showRecycler(adapter.getItemCount() > 0 ? true : false);
    }

    void showRecycler(boolean flag) {
        int recyclerViewVisibility = flag ? View.VISIBLE : View.GONE;
        int noFavoriteViewVisibility = flag ? View.GONE : View.VISIBLE;

        // Both views change only when the list's visibility actually differs. With the list GONE
        // at start, showRecycler(false) leaves the empty view at whatever visibility the layout
        // gave it.
        if (recyclerViewVisibility != recyclerView.getVisibility()) {
            noFavorite.setVisibility(noFavoriteViewVisibility);
            recyclerView.setVisibility(recyclerViewVisibility);
        }
    }

    protected void initRecyclerView() {
        // Type 0 binds ItemHolder rows and type 1 binds HouseItemHolder rows.
        if (favoriteType == 0) {
            adapter = new RecyclerListAdapter();
        } else if (favoriteType == 1) {
            adapter = new RecyclerHouseAdapter();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The fragment itself builds each row's swipe menu and handles taps on menu items and on
        // rows.
        recyclerView.setSwipeMenuCreator(this);
        recyclerView.setSwipeMenuItemClickListener(this);
        recyclerView.setSwipeItemClickListener(this);

        adapter.notifyDataSetChanged();

        // The city-change receiver is registered here, once the adapter it calls exists.
        registerBroadCastReceiver();
    }

    /**
     * Maps a tapped row to a detail screen using the adapter's list at that position. Listings
     * open BuildingDetailActivity for a result, with a Listing that carries only the id. Houses
     * open HousePhotoActivity without a result, with a House that carries the house and listing
     * ids.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        if (favoriteType == 0) {
            FavoriteListing favoriteListing = (FavoriteListing) adapter.getList().get(position);

            if (favoriteListing != null) {
                Listing listing = new Listing();
                listing.setId((int) favoriteListing.listingId);

                Intent intent = new Intent(getActivity(), BuildingDetailActivity.class);
                Data.setDataIntent(intent, new DataWrapper<Listing>(listing));

                startActivityForResult(intent, REQUEST_LIST);
            }
        } else if (favoriteType == 1) {
            FavoriteHouse favoriteHouse = (FavoriteHouse) adapter.getList().get(position);

            if (favoriteHouse!=null){
                House house = new House();
                house.setId((int) favoriteHouse.houseId);
                house.setListingId((int) favoriteHouse.listingId);

                Intent intent = new Intent(getContext(), HousePhotoActivity.class);
                Data.setDataIntent(intent, new DataWrapper<House>(house));

                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) {
        // Closes the swiped-open menu before the row it belongs to is removed.
        menuBridge.menuController.closeMenu();

        int position = menuBridge.position;
        LogUtil.i(TAG, "onMenuItemClick position: " + position);

        // The only menu item is delete, so any menu tap deletes the row; the adapter removes it
        // from the repository and from the list.
        adapter.onItemDeleted(position);
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Without an activity no item is added, and the row gets no swipe menu.
        if (getActivity() != null) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());

            int colorDrawableResId = R.color.red_bg;
            int colorDrawableRGB = ContextCompat.getColor(deleteItem.context, colorDrawableResId);
            deleteItem.background = new ColorDrawable(colorDrawableRGB);
            deleteItem.title = "删除";
            deleteItem.titleColor = ColorStateList.valueOf(Color.WHITE);
            // 80dp converted to pixels for the current display; the height fills the row.
            deleteItem.width = CommonUtils.dpToPx(getActivity(), 80f);
            deleteItem.height = ViewGroup.LayoutParams.MATCH_PARENT;

            rightMenu.menuItems.add(deleteItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when the fragment is already detached from its activity.
        if (getActivity()!=null){
            getActivity().unregisterReceiver(dynamicReceiver);
        }
    }
}
