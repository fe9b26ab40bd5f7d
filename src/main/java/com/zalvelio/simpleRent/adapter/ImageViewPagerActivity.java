/*
 * Shows every stored Listing in a swipeable image viewer: onCreate builds an ImageViewPagerAdapter
 * from all listings and the screen's display metrics and attaches it to the layout's ViewPager. A
 * configuration change to portrait closes the viewer.
 */
package com.zalvelio.simpleRent.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.BitmapUtil;

import java.util.List;

public class ImageViewPagerActivity extends Activity {

    private DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);

        // The metrics are read before the adapter is built because its constructor takes them.
        dm = BitmapUtil.getDisplayMetrics(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.img_view_pager);
        List<Listing> mListingList = new Listing().getAll();
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(mListingList, this, dm);

        viewPager.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // close the viewer when turned back to portrait
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait ends the viewer, landscape keeps it open unchanged, and super is called
            // afterwards in either case.
            finish();
        }
        super.onConfigurationChanged(newConfig);
    }

}
