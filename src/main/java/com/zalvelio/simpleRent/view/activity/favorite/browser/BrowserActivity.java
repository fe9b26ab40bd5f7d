/*
 * Reuses the favorites activity's setup but puts a BrowserFragment with favorite type 1 into the
 * content container, replacing any fragment already there, so the history variant is shown.
 */
package com.zalvelio.simpleRent.view.activity.favorite.browser;

import android.os.Bundle;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.activity.favorite.favorite.FavoriteActivity;
import com.zalvelio.simpleRent.view.base.BaseTabFragment;

public class BrowserActivity extends FavoriteActivity {

    @Override
    public void initView() {
        BaseTabFragment fragment = BrowserFragment.getInstance(1);
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
