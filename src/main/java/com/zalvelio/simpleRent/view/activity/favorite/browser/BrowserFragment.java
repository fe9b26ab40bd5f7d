/*
 * A FavoriteFragment with a different toolbar title; getInstance passes the favorite type to the
 * parent constructor, so the pager's list pages load with that type.
 */
package com.zalvelio.simpleRent.view.activity.favorite.browser;

import com.zalvelio.simpleRent.view.activity.favorite.favorite.FavoriteFragment;
import com.zalvelio.simpleRent.view.base.BaseTabFragment;

public class BrowserFragment extends FavoriteFragment {

    public static BaseTabFragment getInstance(int favoriteType) {
        return new BrowserFragment(favoriteType);
    }

    public BrowserFragment() {
    }

    public BrowserFragment(int favoriteType) {
        super(favoriteType);
    }

    @Override
    public void initToolbar() {
        getToolbar().setTitleText("浏览记录");
    }
}
