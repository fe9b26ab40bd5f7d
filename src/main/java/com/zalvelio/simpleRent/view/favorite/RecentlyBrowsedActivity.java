/*
 * Hosts the recently browsed screen. onCreate sets the layout, sets up the toolbar and gives it a
 * title, then places a new RecentlyBrowsedFragment in the content container, and that fragment
 * loads and shows the entries.
 */
package com.zalvelio.simpleRent.view.favorite;

import android.os.Bundle;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;

public class RecentlyBrowsedActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recently_browsed);
        initToolbar();
        initToolbarView();
        initView();
        initData();
    }

    void initToolbarView() {
        getToolbar().setTitleText("最近浏览");
    }

    void initView() {
        RecentlyBrowsedFragment fragment = RecentlyBrowsedFragment.getInstance();
        // replace swaps out any fragment already in R.id.content, and commit runs asynchronously,
        // so the fragment attaches after onCreate returns.
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
