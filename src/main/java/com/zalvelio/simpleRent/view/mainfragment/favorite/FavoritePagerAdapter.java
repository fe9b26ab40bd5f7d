/*
 * Supplies the two favorite pages: position 0 gets the listing favorites and every other position
 * gets the house favorites, each built through FavoriteListFragment.getInstance.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import android.app.Fragment;
import android.app.FragmentManager;
import androidx.legacy.app.FragmentStatePagerAdapter;

public class FavoritePagerAdapter extends FragmentStatePagerAdapter {
    private static final int TAB_COUNT = 2;

    public FavoritePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        int type = (position == 0) ? 0 : 1;

        return FavoriteListFragment.getInstance(type);
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
