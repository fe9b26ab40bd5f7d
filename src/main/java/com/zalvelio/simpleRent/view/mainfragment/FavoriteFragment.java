/*
 * Shows the favorites tab: a tab strip above a pager whose pages come from a FavoritePagerAdapter
 * built on the child fragment manager. A tab tap reaches onTabSelected and moves the pager to the
 * same position. The cached toolbar view is put into the host's toolbar when the view is created
 * and again each time the tab is shown.
 */
package com.zalvelio.simpleRent.view.mainfragment;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrerel.commonui.view.CUTabSelectLayout;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.mainfragment.favorite.FavoritePagerAdapter;
import com.zalvelio.simpleRent.view.mainfragment.favorite.FavoriteViewPager;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;

public class FavoriteFragment extends BaseTabFragment implements CUTabSelectLayout.TabSelectedListener {
    private static final String TAG = FavoriteFragment.class.getSimpleName();
    CUTabSelectLayout tabSelectLayout;
    FavoritePagerAdapter adapter;
    FavoriteViewPager viewPager;
    View toolbar;

    public static final BaseTabFragment getInstance() {
        return new FavoriteFragment();
    }

    public FavoriteFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_favorite, container, false);
        initToolbar();
        initView(view);
        return view;
    }

    /**
     * The custom view is inflated once with no parent and then kept, so repeated calls only
     * reattach the same instance; each call also makes the host toolbar visible before handing it
     * the view.
     */
    protected void initToolbar() {
        if (toolbar == null) {
            toolbar = LayoutInflater.from(getActivity()).inflate(R.layout.favorite_toolbar, null);
        }
        CustomToolbar customToolbar = getToolbar();
        customToolbar.setVisibility(View.VISIBLE);
        customToolbar.setCustomView(toolbar);
    }

    protected void initView(View view) {
        // Both casts assume fragment_tab_favorite holds these ids with exactly these view types;
        // any other type throws ClassCastException here.
        viewPager = (FavoriteViewPager) view.findViewById(R.id.view_pager);
        tabSelectLayout = (CUTabSelectLayout) view.findViewById(R.id.tab_select);
        tabSelectLayout.setTabSelectedListener(this);
        initViewPager();
        ApplicationInfo appInfo = getActivity().getApplicationInfo();
        LogUtil.i(TAG, "initView dir: " + appInfo.sourceDir);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        initToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void initViewPager() {
        // Using the child fragment manager makes the page fragments belong to this fragment rather
        // than to the activity.
        adapter = new FavoritePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTabSelected(View view, int position) {
        // The tab index is used as the page index unchanged, so tab order has to match the
        // adapter's page order.
        viewPager.setCurrentItem(position);
    }
}
