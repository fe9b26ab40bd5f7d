/*
 * Drives the home tab of the main screen and checks what it shows and which screen each tap
 * starts. openHome launches the app through AppRun, follows it to MainActivityEx, finds the
 * HomeFragment and waits for its data. The tests then read the fragments' own lists and compare
 * them with the Intent that next takes from the application shadow. Each click is followed at once
 * by next, so every Intent is checked against the tap that started it.
 */
package com.zalvelio.simpleRent;

import android.content.Intent;
import android.view.View;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.house.HouseListActivity;
import com.zalvelio.simpleRent.view.activity.listing.ListingListActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.base.WebActivity;
import com.zalvelio.simpleRent.view.tab.HomeFragment;
import com.zalvelio.simpleRent.view.tab.home.HouseFragment;
import com.zalvelio.simpleRent.view.tab.home.ListingFragment;
import com.zalvelio.simpleRent.view.tab.home.ThemeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import androidx.fragment.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, from the launcher: banners, themes, featured lists and where each leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest extends AppRun {
    /**
     * Scans the main activity's fragment manager for the first HomeFragment. Returns null when the
     * tab has not been added, so callers assert on the result or idle until it is set.
     */
    static HomeFragment home(MainActivityEx main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        return null;
    }

    /**
     * Waits up to 15 s for the launch chain to reach MainActivityEx, then until mHome is set and
     * the list pager has registered page 1. Page 0 alone is not enough, because the building
     * checks read page 1. The idleUntil result is not asserted here, so a timeout shows up later
     * as a null page or an empty list.
     */
    static HomeFragment openHome() {
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        assertNotNull(main);
        HomeFragment home = home(main);
        assertNotNull(home);
        AppRun.idleUntil(() -> home.mHome != null && home.mListAdapter.getRegisteredFragment(1) != null, 5000);
        return home;
    }

    /**
     * Takes a started Intent off the application shadow's record, most recent first, as
     * LaunchTest's ad check relies on. Returns null when nothing was started, so the getComponent
     * calls that follow fail at once.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Two ThemeFragments sit under the home view, and they are told apart by tile count (5 and 3).
     * If both had the same size, whichever the manager lists first would be returned.
     */
    static ThemeFragment theme(HomeFragment home, int size) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof ThemeFragment && ((ThemeFragment) f).mList.size() == size) {
                return (ThemeFragment) f;
            }
        }
        return null;
    }

    @Test
    public void homeShowsBannersThemesAndListsAndRowsOpenTheirDetails() {
        HomeFragment home = openHome();
        List<String> texts = AppRun.texts(home.getView());
        assertEquals(View.VISIBLE, home.mBannerViewPager.getVisibility());
        assertEquals(3, home.mBannerAdapter.mList.size());
        // Passing texts.toString() as the message makes a failure print every text that was found.
        assertTrue(texts.toString(), texts.containsAll(List.of("精选主题", "热门推荐", "精装拎包入住", "选址攻略")));
        assertTrue(texts.containsAll(List.of("写字楼", "热门大厦", "联合办公", "查看更多")));

        // Pager pages are houses (0), buildings (1) and joint offices (2). The casts here and
        // below depend on that order.
        HouseFragment houses = (HouseFragment) home.mListAdapter.getRegisteredFragment(0);
        House house = houses.mList.get(0);
        assertTrue(texts.contains(house.getBuildingTitle()));
        // the row's photo (Glide, through the app's client) is answered by the stand-in server
        assertTrue(AppRun.idleUntil(() -> AppRun.server.imagePaths().stream()
                .anyMatch(p -> p.contains(house.getPictureURL())), 5000));
        // Here the click position equals the list index (0 gives mList.get(0)), unlike the house
        // list screen, where two headers shift it.
        houses.mListView.performItemClick(null, 0, 0);
        Intent i = next();
        assertEquals(HouseDetailActivity.class.getName(), i.getComponent().getClassName());
        // Data.retrieveData reads back the object the click attached to the Intent, so matching
        // ids ties the tapped row to its payload.
        assertEquals(house.getId(), ((House) Data.retrieveData(i)).getId());

        ListingFragment buildings = (ListingFragment) home.mListAdapter.getRegisteredFragment(1);
        Listing listing = buildings.mList.get(1);
        assertTrue(texts.contains(listing.getBuildingName()));
        buildings.mListView.performItemClick(null, 1, 0);
        i = next();
        assertEquals(BuildingDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(listing.getId(), ((Listing) Data.retrieveData(i)).getId());
        // The row is located by building name through ListingListTest.names, so the click does not
        // depend on where the partner building sorts.
        buildings.mListView.performItemClick(null, ListingListTest.names(buildings.mList).indexOf("科技园创业大厦"), 0);
        BuildingDetailTest.assertPartnerBuilding(BuildingDetailTest.open(next()));

        // "more" under the joint offices opens the list of that type
        home.mListViewPager.setCurrentItem(2);
        // The short idle lets the pager create page 2's fragment before getRegisteredFragment(2)
        // is read.
        AppRun.idle(300);
        ListingFragment business = (ListingFragment) home.mListAdapter.getRegisteredFragment(2);
        business.getView().findViewById(R.id.more_layout).performClick();
        ListingListActivity list = AppRun.follow(ListingListActivity.class, 3000);
        AppRun.idleUntil(() -> list.mList.size() > 0, 5000);
        assertTrue(AppRun.screenTexts(list).contains("联合办公"));
        // Fewer than 10 rows means the list is narrowed to one type and fits in one page.
        // Containing every name from the home page ties it to that same type.
        assertTrue(list.mList.size() < 10);
        assertTrue(ListingListTest.names(list.mList).containsAll(ListingListTest.names(business.mList)));
    }

    @Test
    public void themeTilesAndBannersOpenWhatTheirArgumentsSay() {
        HomeFragment home = openHome();
        ThemeFragment five = theme(home, 5);
        ThemeFragment three = theme(home, 3);
        assertNotNull(five);
        assertNotNull(three);

        // Each tile passes its argument in a different extra: a filter string under LIST_PARAM for
        // houses, an int LIST_TYPE for listings, and web_url for a page.
        five.twoImageView.performClick();
        Intent i = next();
        assertEquals(HouseListActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra(HouseListActivity.LIST_PARAM).contains("areaTo"));
        five.threeImageView.performClick();
        i = next();
        assertEquals(ListingListActivity.class.getName(), i.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing extra fails against 2 rather than passing.
        assertEquals(2, i.getIntExtra(ListingListActivity.LIST_TYPE, 0));
        five.fiveImageView.performClick();
        i = next();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("web_url").endsWith("/page/theme/guide"));

        three.sixImageView.performClick();
        i = next();
        assertEquals(BuildingDetailActivity.class.getName(), i.getComponent().getClassName());
        // Only a positive id is required, so any building the tile carries passes.
        assertTrue(((Listing) Data.retrieveData(i)).getId() > 0);
        three.sevenImageView.performClick();
        i = next();
        assertEquals(HouseDetailActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(((House) Data.retrieveData(i)).getId() > 0);

        // Selecting item 0 first puts the first banner on screen before its view is clicked.
        home.mBannerViewPager.setCurrentItem(0);
        home.mBannerViewPager.getChildAt(0).performClick();
        i = next();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("web_url").endsWith("/page/banner/1"));

        // the first tile's list opens with its filter in force
        five.oneImageView.performClick();
        ListingListActivity list = AppRun.follow(ListingListActivity.class, 3000);
        // Waits for refreshing to end as well as for rows to appear, so a load still in flight
        // cannot change the list after the checks.
        AppRun.idleUntil(() -> !list.mListView.isRefreshing() && list.mList.size() > 0, 5000);
        // The tile's filter must appear both in mFilterParams, stored as a string, and as a label
        // in the filter toolbar.
        assertEquals("3", list.mFilterParams.get("decoration"));
        assertTrue(AppRun.texts(list.mFilterToolLayout).contains("精装修"));
        assertTrue(list.mList.size() > 0 && list.mList.size() < 10);
    }
}
