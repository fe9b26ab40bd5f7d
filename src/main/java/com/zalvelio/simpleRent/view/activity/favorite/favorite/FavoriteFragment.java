/*
 * Shows two list pages in a ViewPager under a two-tab selector, both loaded with this fragment's
 * favoriteType. Tab taps move the pager through onTabSelected, and pager scrolling moves the tab
 * highlight back, so the two stay in step. onCreateView inflates the layout, sets the toolbar
 * title and wires the views in that order, and the title is set again each time the fragment is
 * shown. BrowserFragment changes only the title and the favoriteType.
 */
package com.zalvelio.simpleRent.view.activity.favorite.favorite;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrerel.commonui.view.TabSelectLayout;
import com.zalvelio.control.FixedViewPager;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.base.BaseTabFragment;

public class FavoriteFragment extends BaseTabFragment implements TabSelectLayout.OnTabSelectedListener {
    public static final String TAG = FavoriteFragment.class.getSimpleName();

    public FixedViewPager viewPager;
    public TabSelectLayout tabSelectLayout;
    public FavoritePagerAdapter adapter;
    public int favoriteType = 0;

    public static BaseTabFragment getInstance(int favoriteType) {
        return new FavoriteFragment(favoriteType);
    }

    public FavoriteFragment() {
    }

    public FavoriteFragment(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public void initToolbar() {
        getToolbar().setTitleText("我的收藏");
    }

    public void initView(View root) {
        viewPager = root.findViewById(R.id.view_pager);
        tabSelectLayout = root.findViewById(R.id.tab_select);
        tabSelectLayout.setTabSelectedListener(this);
        initViewPager();
    }

    public void initViewPager() {
        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        adapter = new FavoritePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Reads the pager's current item rather than the scrolled position: item 0
                // highlights tab 0, and any other item highlights tab 1, which covers both pages.
                if (viewPager.getCurrentItem() == 0) {
                    tabSelectLayout.tabSelected(0);
                } else {
                    tabSelectLayout.tabSelected(1);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        initToolbar();
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        initToolbar();
    }

    @Override
    public void onTabSelected(View view, int position) {
        // Tab index maps directly to page index.
        viewPager.setCurrentItem(position);
    }

    /**
     * Builds a new FavoriteListFragment each time a page is requested; a state pager adapter can
     * destroy off-screen pages and ask for them again.
     */
    public class FavoritePagerAdapter extends FragmentStatePagerAdapter {
        public static final int TAB_COUNT = 2;

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are swapped against data types: page 0 gets data type 1 (houses) and page 1
            // gets data type 0 (listings), each with this fragment's favoriteType.
            return FavoriteListFragment.getInstance(position == 0 ? 1 : 0, favoriteType);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }
}
