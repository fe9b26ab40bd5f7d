/*
 * Shows recently browsed entries in a swipe-capable RecyclerView backed by a
 * RecentlyBrowsedAdapter. A RecentlyBrowsedPresenter is created and subscribed in onViewCreated,
 * and it reports back through onFavoriteListingRetrieved. An empty result swaps the list for a
 * text view that says there are no records. Tapping an entry with a positive listingId opens
 * BuildingDetailActivity for that listing. When that screen returns, the presenter subscribes
 * again and the host activity's result is set to RESULT_OK.
 */
package com.zalvelio.simpleRent.view.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrerel.common.util.CollectionUtil;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuRecyclerView;
import com.calrerel.commonui.swiperecyclerview.SwipeItemClickListener;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.contact.RecentlyBrowsedContact;
import com.zalvelio.simpleRent.presenter.RecentlyBrowsedPresenter;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.common.BaseFragment;

import java.util.List;

public class RecentlyBrowsedFragment extends BaseFragment implements SwipeItemClickListener, RecentlyBrowsedContact.View {

    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int REQUEST_LIST = 2;

    /**
     * Returns a new instance with no arguments on every call.
     */
    public static RecentlyBrowsedFragment getInstance() {
        RecentlyBrowsedFragment fragment = new RecentlyBrowsedFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected View noFavorite;
    protected RecentlyBrowsedAdapter adapter;
    protected SwipeMenuRecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initRecyclerView, because initRecyclerView uses the
        // recyclerView field that initView looks up.
        View v = inflater.inflate(R.layout.favorite_list_layout, container, false);
        initView(v);
        initRecyclerView();
        return v;
    }

    RecentlyBrowsedPresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here rather than through setPresenter, which is left empty. It
        // stays subscribed until onDestroy unsubscribes it.
        presenter = new RecentlyBrowsedPresenter(this);
        presenter.subscribe();
    }

    void initView(View view) {
        noFavorite = view.findViewById(R.id.no_favorite);
        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_view);
    }

    @Override
    public void setPresenter(RecentlyBrowsedPresenter presenter) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) noFavorite).setText("暂无浏览记录");
        // The list starts hidden and becomes visible only when onFavoriteListingRetrieved calls
        // showRecycler(true).
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onFavoriteListingRetrieved(List<FavoriteListing> list) {
        // A null or empty list hides the recycler and shows the empty view. In that case the
        // adapter keeps whatever data it held before.
        if (CollectionUtil.isEmpty(list)) {
            showRecycler(false);
        } else {
            showRecycler(true);
            // The adapter takes the new list, then notifyDataSetChanged rebinds every row.
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
        }

    }

    protected void initRecyclerView() {
        adapter = new RecentlyBrowsedAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setSwipeItemClickListener(this);
    }

    void showRecycler(boolean show) {
        int recycleVisibility = show ? View.VISIBLE : View.GONE;
        // The recycler and the empty view always get opposite visibilities.
        int emptyViewVisibility = !show ? View.VISIBLE : View.GONE;
        recyclerView.setVisibility(recycleVisibility);
        noFavorite.setVisibility(emptyViewVisibility);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is assigned in onViewCreated, so this call expects the view to have been
        // created.
        presenter.unSubscribe();
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos indexes the adapter's list directly, and that list includes interval entries. Those
        // entries fail the listingId check below and are ignored.
        FavoriteListing browsedListing = adapter.getList().get(pos);
        if (browsedListing != null && browsedListing.listingId > 0) {
            Intent intent = new Intent(getActivity(), BuildingDetailActivity.class);
            Listing listing = new Listing();
            // Only the id is set on the new Listing, and the listingId is cast to int.
            listing.setId((int) browsedListing.listingId);
            Data.setDataIntent(intent, new DataWrapper<>(listing));
            startActivityForResult(intent, REQUEST_LIST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for REQUEST_LIST, a cancel included, makes the presenter subscribe again
        // and marks the host activity's result as RESULT_OK.
        switch (requestCode) {
            case REQUEST_LIST:
                presenter.subscribe();
                getActivity().setResult(Activity.RESULT_OK);
                break;
        }
    }
}
