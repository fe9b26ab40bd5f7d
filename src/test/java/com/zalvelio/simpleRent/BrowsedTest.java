/*
 * Robolectric tests of the recently-browsed record. Opening a building or house detail screen
 * stores a TYPE_RECENTLY row through the favourite services, and the browser screen shows those
 * rows under day headers. The first test drives the app from launch through AppRun and reopens the
 * database with FavoriteTest.restartDatabase to check that rows persist. The other tests seed rows
 * directly with browse, and age them with daysAgo.
 */
package com.zalvelio.simpleRent;

import android.widget.ListView;

import com.calrerel.commonui.swiperecyclerview.SwipeMenuRecyclerView;
import com.zalvelio.control.FixedViewPager;
import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.simpleRent.adapter.HouseAdapter;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.dao.DdzDb;
import com.zalvelio.simpleRent.dao.model.FavoriteDataListing;
import com.zalvelio.simpleRent.dao.model.FavoriteDataListingDao;
import com.zalvelio.simpleRent.dao.service.FavoriteHouseService;
import com.zalvelio.simpleRent.dao.service.FavoriteListingService;
import com.zalvelio.simpleRent.dao.service.FavoriteType;
import com.zalvelio.simpleRent.view.activity.favorite.browser.BrowserActivity;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Recently browsed: the detail screens record what was opened; Me tab -> browsed lists it by day, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BrowsedTest extends AppRun {
    /**
     * One day in milliseconds, 86,400,000. Being a long, it makes days * DAY in daysAgo a long
     * product.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Each test runs as a fresh install: its own database file, the default city. */
    @org.junit.Before
    public void freshDatabase() throws Exception {
        // Recent lists are kept per city; the last test finds city 1 empty after filling city 3.
        CoreConfigure.getInstance().setCity(3);
        FavoriteTest.restartDatabase();
    }

    @Test
    public void openedBuildingAndHouseAreListedUnderMeBrowsedAfterARestart() throws Exception {
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        assertNotNull(main);
        // Waits until both home lists have their adapters, since FavoriteTest.list returns null
        // before that.
        assertTrue(AppRun.idleUntil(() -> FavoriteTest.list(main, ListingAdapter.class) != null
                && FavoriteTest.list(main, HouseAdapter.class) != null, 10000));

        ListView buildings = FavoriteTest.list(main, ListingAdapter.class);
        Listing listing = (Listing) buildings.getAdapter().getItem(1);
        // Clicks child 1 as position 1, which holds only while the list is unscrolled so child
        // index equals adapter position.
        buildings.performItemClick(buildings.getChildAt(1), 1, 1);
        BuildingDetailActivity building = AppRun.follow(BuildingDetailActivity.class, 5000);
        assertNotNull(building);
        // Two entries means the "今天" day header plus the one building row.
        assertTrue("recorded once the building is loaded", AppRun.idleUntil(
                () -> FavoriteListingService.getList(FavoriteType.TYPE_RECENTLY).size() == 2, 5000));
        building.finish();

        ListView houses = FavoriteTest.list(main, HouseAdapter.class);
        House house = (House) houses.getAdapter().getItem(0);
        houses.performItemClick(houses.getChildAt(0), 0, 0);
        HouseDetailActivity houseDetail = AppRun.follow(HouseDetailActivity.class, 5000);
        assertNotNull(houseDetail);
        assertTrue("recorded once the house is loaded", AppRun.idleUntil(
                () -> FavoriteHouseService.getList(FavoriteType.TYPE_RECENTLY).size() == 2, 5000));
        houseDetail.finish();
        // browsing is no favourite
        assertFalse(FavoriteListingService.isFavorite(listing));
        assertFalse(FavoriteHouseService.isFavorite(house));

        // Reopens the database, so the lists below must come from stored rows.
        FavoriteTest.restartDatabase();

        main.findViewById(R.id.service_layout).performClick();
        // Lets the Me tab show before its browse entry is clicked.
        AppRun.idle(300);
        main.findViewById(R.id.browse_layout).performClick();
        BrowserActivity browser = AppRun.follow(BrowserActivity.class, 5000);
        assertNotNull(browser);
        List<String> texts = AppRun.screenTexts(browser);
        assertTrue(texts.toString(), texts.contains("浏览记录") && texts.contains("今天"));
        // Either the building name or its title is accepted for the house row.
        assertTrue(texts.toString(), texts.contains(house.getBuildingName()) || texts.contains(house.getBuildingTitle()));
        ((FixedViewPager) browser.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppRun.idle(300);
        texts = AppRun.screenTexts(browser);
        assertTrue(texts.toString(), texts.contains("今天") && texts.contains(listing.getBuildingName()));
    }

    @Test
    public void theBrowsedListsComeBackWhenTheScreenIsRecreated() {
        browse(7, "重建大厦");
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        AppRun.idle(300);
        // recreate destroys and rebuilds the set-up activity, so the buildings page must be
        // refilled from storage.
        controller.recreate();
        AppRun.idle(300);
        BrowserActivity browser = controller.get();
        ((FixedViewPager) browser.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppRun.idle(300);
        List<String> texts = AppRun.screenTexts(browser);
        assertTrue(texts.toString(), texts.contains("浏览记录") && texts.contains("重建大厦"));
    }

    /**
     * Writes a recent row without opening a detail screen; id is the key daysAgo later queries.
     */
    static void browse(int id, String name) {
        Listing l = new Listing();
        l.setId(id);
        l.setBuildingName(name);
        FavoriteListingService.addFavorite(l, FavoriteType.TYPE_RECENTLY);
    }

    /** Moves the stored visit back by the given number of days. */
    static void daysAgo(int id, int days) {
        FavoriteDataListingDao dao = DdzDb.getInstance().getSession().getFavoriteDataListingDao();
        // unique() relies on one recent row per listing id; a repeat browse updates that row
        // instead of adding one.
        FavoriteDataListing row = dao.queryBuilder().where(FavoriteDataListingDao.Properties.ListingId.eq(id),
                FavoriteDataListingDao.Properties.FavoriteType.eq(FavoriteType.TYPE_RECENTLY)).unique();
        // For example, days = 5 subtracts 432,000,000 ms from the stored visit time.
        row.setLastTimeStamp(row.getLastTimeStamp() - days * DAY);
        dao.update(row);
    }

    @Test
    public void browsedBuildingsAreGroupedByDayNewestFirstPerCityAndCappedAtFifty() throws Exception {
        CoreConfigure.getInstance().setCity(3);
        browse(1, "old");
        browse(2, "yesterday");
        browse(3, "five days");
        daysAgo(1, 5);
        daysAgo(2, 1);
        // a second visit moves the building up to today without a second row
        browse(1, "old again");
        // Days before yesterday are headed by a yyyy-MM-dd date, so the expected header is
        // computed the same way.
        String older = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - 5 * DAY));
        daysAgo(3, 5);
        // Row 1 sorts first under today, row 2 under yesterday, and row 3, moved back five days,
        // under the dated header.
        assertEquals(Arrays.asList("今天", "old again", "昨天", "yesterday", older, "five days"),
                FavoriteTest.names(FavoriteListingService.getList(FavoriteType.TYPE_RECENTLY)));
        // Recent rows do not appear among favourites.
        assertTrue(FavoriteListingService.getList(FavoriteType.TYPE_FAVORITE).isEmpty());

        CoreConfigure.getInstance().setCity(1);
        // City 1 sees none of city 3's rows.
        assertTrue(FavoriteListingService.getList(FavoriteType.TYPE_RECENTLY).isEmpty());
        for (int i = 1; i <= 55; i++) {
            browse(100 + i, "b" + i);
            // The 2 ms pause gives each row a distinct timestamp, so newest-first order is fixed:
            // of 55 rows the five oldest, b1 to b5, fall past the cap of fifty.
            Thread.sleep(2);
        }
        List<FavoriteDataListing> rows = FavoriteListingService.getList(FavoriteType.TYPE_RECENTLY);
        // one day header plus the fifty most recent
        assertEquals(51, rows.size());
        assertEquals("今天", rows.get(0).getUpdateTimeText());
        assertFalse(FavoriteTest.names(rows).contains("b5"));
        assertTrue(FavoriteTest.names(rows).contains("b6"));
    }
}
