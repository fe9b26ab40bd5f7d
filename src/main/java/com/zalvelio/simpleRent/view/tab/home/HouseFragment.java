/*
 * Shows a fixed list of houses in a ListView above a "more" area. The list comes in through
 * getInstance and is given to the adapter once, when the view is built. Tapping a row opens the
 * detail screen with that house attached to the intent. Tapping the more area opens the full house
 * list screen.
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
import com.zalvelio.simpleRent.adapter.HouseAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.house.HouseListActivity;

import java.util.ArrayList;
import java.util.List;

public class HouseFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

    public ListView mListView;

    /**
     * The no-argument constructor keeps this empty list. The other constructor stores the caller's
     * list reference, which both the adapter and onItemClick read.
     */
    public List<House> mList = new ArrayList<>();
    public HouseAdapter mAdapter;

    public HouseFragment() {
    }

    public HouseFragment(List<House> data) {
        mList = data;
    }

    public static final Fragment getInstance(List<House> data) {
        return new HouseFragment(data);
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

    /**
     * The adapter gets the same list object, so a row position equals an mList index.
     */
    private void reloadData() {
        if (mAdapter == null) {
            mAdapter = new HouseAdapter(getContext());
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = getContext();
        // A tap that arrives after the fragment has been detached has no context and is ignored.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, HouseDetailActivity.class);

        // position indexes mList directly. This holds because no header views are added to
        // mListView and the adapter was given mList.
        House house = mList.get(position);
        // The house is wrapped in a DataWrapper and attached with Data.setDataIntent, for the
        // detail activity to read.
        Data.setDataIntent(intent, new DataWrapper<House>(house));


        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.more_layout == id) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, HouseListActivity.class);
                context.startActivity(intent);
            }
        }
    }
}
