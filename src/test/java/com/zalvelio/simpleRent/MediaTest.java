/*
 * Robolectric tests that drive the media entry points of the two detail screens and follow each
 * started Intent into the screen it names. Each test opens a detail screen through
 * BuildingDetailTest or HouseDetailTest, clicks a header or title view, takes the started Intent
 * from the activity's shadow and checks its target and extras. It then builds that activity from
 * the same Intent to check what it shows. The price-history test calls HouseDetailTest.record()
 * before the screen opens so that the request it sends can be read back with sentTo, and
 * findWebView locates the WebView inside WebActivity.
 */
package com.zalvelio.simpleRent;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.view.activity.history.PriceHistoryActivity;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.activity.photo.PhotoActivity;
import com.zalvelio.simpleRent.view.activity.video.VideoPlayActivity;
import com.zalvelio.simpleRent.view.base.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos, video and VR from both detail screens; price history from the house title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaTest extends AppRun {
    @Test
    public void buildingHeaderOpensItsVrPageAndItsPhotos() {
        BuildingDetailActivity a = BuildingDetailTest.open(BuildingDetailTest.listing(1001));
        Listing listing = a.mListing;
        // The VR URL carries the listing id, so listing 1001 must end in /page/vr/listing/1001;
        // the extra check below compares against this same value.
        assertTrue(listing.getVrURL().endsWith("/page/vr/listing/1001"));

        // the VR badge on the first header page
        a.mBuildingHeaderLayout.findViewById(R.id.video_imageView).performClick();
        // getNextStartedActivity consumes the oldest unread Intent the activity started, so the
        // photo check further down reads only the Intent started after this one.
        Intent vr = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), vr.getComponent().getClassName());
        assertEquals(listing.getVrURL(), vr.getStringExtra("web_url"));
        assertEquals("ListingVR", vr.getStringExtra("page_tag"));
        // Building WebActivity from the very Intent the click produced shows that the extras alone
        // are enough to load the page; the WebView is found by walking the decor view, not by id.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, vr).setup().get();
        assertEquals(listing.getVrURL(), shadowOf((android.webkit.WebView) findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());

        // the photo segment, then a tap on the picture
        a.mBuildingHeaderLayout.findViewById(R.id.photo_textView).performClick();
        // OnClickClick runs only after the photo segment is picked, and the next started Intent
        // must then be PhotoActivity instead of the VR page.
        a.mBuildingHeaderLayout.OnClickClick();
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, photos).setup().get();
        assertEquals(listing.getPhotos().size(), p.mViewPager.getAdapter().getCount());
        // The building's photos come without category tabs, so the strip stays hidden while the
        // pager still holds one page per listing photo.
        assertEquals(View.GONE, p.mTabLayout.getVisibility());
        assertTrue(AppRun.screenTexts(p).contains("车公庙创新大厦"));
    }

    /**
     * Depth-first search of the view tree: returns v itself if it is a WebView, otherwise the
     * first WebView among a ViewGroup's children in child order, or null for a non-WebView leaf or
     * a tree with none.
     */
    private static View findWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findWebView(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void houseHeaderPlaysTheVideoAndPhotosGoByCategoryTabs() {
        HouseDetailActivity a = HouseDetailTest.open(HouseDetailTest.house(5013));
        // Premise check: house 5013 must carry a non-empty video URL for page 0 of the header to
        // be the video cover.
        assertTrue(a.mHouse.getVideoURL() != null && a.mHouse.getVideoURL().length() > 0);

        // page 0 of the header is the video cover
        a.mHeaderLayout.OnClickClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The extra holds the house URL passed through Photo.getVideoURL, not the raw value, so
        // the expected value applies the same conversion.
        assertEquals(Photo.getVideoURL(a.mHouse.getVideoURL()), video.getStringExtra("video_url"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
        // Idling lets the player's posted start-up work run; the test only asserts that the
        // activity was created.
        AppRun.idle(500);
        assertNotNull(player);

        // photos by category
        a.findViewById(R.id.top_head).performClick();
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, photos).setup().get();
        AppRun.idle(200);
        List<com.zalvelio.simpleRent.bean.PlanInfo.Category> categories = p.mCategoryList;
        assertTrue(categories.size() > 1);
        assertEquals(View.VISIBLE, p.mTabLayout.getVisibility());
        // One tab child per category, while the pager still holds every photo of the house across
        // all categories.
        assertEquals(categories.size(), p.mTabLayout.getChildCount());
        assertEquals(a.mHouse.getPhotos().size(), p.mViewPager.getAdapter().getCount());
        // picking the 户型图 tab moves to the floor plan, the category's first photo, and the tab stays picked
        int plan = 1;
        assertEquals("户型图", categories.get(plan).getName());
        p.mTabLayout.getChildAt(plan).performClick();
        AppRun.idle(300);
        // getPIndex is the pager index of the category's first photo, so after the tab click the
        // current item must equal it and that photo's type must be 1. The page counter is 1-based:
        // a PIndex of 3 among 10 photos reads 4/10.
        assertEquals(1, p.photos.get(p.mViewPager.getCurrentItem()).getPhotoType());
        assertTrue(p.mTabLayout.getChildAt(plan).isSelected());
        assertEquals(categories.get(plan).getPIndex(), p.mViewPager.getCurrentItem());
        assertEquals(String.format("%d/%d", categories.get(plan).getPIndex() + 1, a.mHouse.getPhotos().size()),
                ((TextView) p.findViewById(R.id.page_index)).getText().toString());
    }

    @Test
    public void priceHistoryListsTheHousesPriceRecordsTwentyAPage() {
        // record() must run before the screen opens so that the priceHistory request is captured
        // for sentTo to return.
        HouseDetailTest.record();
        HouseDetailActivity a = HouseDetailTest.open(HouseDetailTest.house(5001));
        a.mTitleLayout.findViewById(R.id.low_price_layout).performClick();
        // follow waits up to 5000 ms for the click to start PriceHistoryActivity.
        PriceHistoryActivity h = AppRun.follow(PriceHistoryActivity.class, 5000);
        assertNotNull(h);
        AppRun.idleUntil(() -> h.mList.size() > 0, 5000);
        String call = HouseDetailTest.sentTo("house/priceHistory");
        // The query must name house 5001, a page size of 20 and page 1; the three records that
        // come back fit within that first page.
        assertTrue(call, call.contains("houseId=5001") && call.contains("limit=20") && call.contains("p=1"));
        assertEquals(3, h.mList.size());
        String all = String.join("|", AppRun.screenTexts(h));
        assertTrue(all, all.contains("历史价格"));
        // The joined screen text must include the title and two of the prices from house 5001's
        // records.
        assertTrue(all, all.contains("5.3") && all.contains("4.7"));
    }
}
