/*
 * Shows a fixed list of listings in a ListView above a "more" area, in the same way as the house
 * tab. The list and a listing type come in through getInstance. Tapping a row opens the building
 * detail screen with that listing attached. Tapping the more area opens the listing list screen
 * and passes the type along as an intent extra.
 */
package com.zalvelio.simpleRent.view.tab.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.listing.ListingListActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ListingFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

    public ListView mListView;

    /**
     * The no-argument constructor keeps this empty list. The other constructor stores the caller's
     * list reference, which both the adapter and onItemClick read.
     */
    public List<Listing> mList = new ArrayList<>();
    public ListingAdapter mAdapter;

    // 传给列表页的房源类型
    public int type = 1;

    public ListingFragment() {
    }

    /**
     * Sets both the list and the type. The no-argument constructor keeps the empty list and type
     * 1.
     */
    public ListingFragment(List<Listing> data, int type) {
        mList = data;
        this.type = type;
    }

    public static final Fragment getInstance(List<Listing> data, int type) {
        return new ListingFragment(data, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view_more, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        view.findViewById(R.id.more_layout).setOnClickListener(this);;

        reloadData();
    }

    private void reloadData() {
        if (mAdapter == null) {
            mAdapter = new ListingAdapter(getContext());
            // House counts are turned off for these rows. This is set only once, when the adapter
            // is first created.
            mAdapter.setShowHouseCount(false);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap that arrives after the fragment has been detached has no context and is ignored.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, BuildingDetailActivity.class);

        // position indexes mList directly, because no header views are added and the adapter was
        // given the same list.
        Listing listing = mList.get(position);
        Data.setDataIntent(intent, new DataWrapper<Listing>(listing));

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.more_layout == id) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, ListingListActivity.class);
                // The type travels under the key "listingType". For example, a fragment built with
                // type 2 opens the list with 2, and the default constructor sends 1.
                intent.putExtra("listingType", type);
                context.startActivity(intent);
            }
        }
    }
}
