/*
 * Hosts a FavoriteFragment of type 0 in R.id.content. onCreate sets the layout first so the
 * container exists, then the toolbar, then initView, which keeps a FavoriteFragment already in the
 * container instead of adding another.
 */
package com.zalvelio.simpleRent.view.activity.favorite.favorite;

import android.app.Fragment;
import android.os.Bundle;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

public class FavoriteActivity extends BaseFragmentActivity {

    public FavoriteFragment fragment;

    public void initView() {
        // After the activity is recreated the fragment manager may already hold the fragment here,
        // and adding again would stack a second one.
        Fragment existing = getFragmentManager().findFragmentById(R.id.content);
        if (existing instanceof FavoriteFragment) {
            fragment = (FavoriteFragment) existing;
            return;
        }
        fragment = (FavoriteFragment) FavoriteFragment.getInstance(0);
        getFragmentManager().beginTransaction()
                .add(R.id.content, fragment)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initToolbar();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
