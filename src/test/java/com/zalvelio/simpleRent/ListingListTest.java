/*
 * Drives the building list screen under Robolectric against AppRun.server. One test reaches the
 * list from the home tab's building fragment and checks paging, pull-to-refresh and opening a
 * row's detail. The other test starts the list directly and applies price, metro, region,
 * decoration and area filters in turn. Filters build up in the activity's mFilterParams, so the
 * order of the second test's steps matters: each later count is compared with the one before it.
 * Every action that fires a request is followed by settle, so the assertions read the list only
 * after the answer has landed.
 */
package com.zalvelio.simpleRent;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Tree;
import com.zalvelio.simpleRent.view.activity.listing.ListingListActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.filter.view.RegionView;
import com.zalvelio.simpleRent.view.tab.HomeFragment;
import com.zalvelio.simpleRent.view.tab.home.ListingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Building list: paging, filters, empty result, row to detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListingListTest extends AppRun {
    /**
     * Clicks the row at adapter position pos and passes the child view at the same index. Child
     * index equals position only while the first visible position is 0, so callers use this only
     * on lists that are showing their first row.
     */
    static void click(AdapterView<?> v, int pos) {
        v.performItemClick(v.getChildAt(pos), pos, v.getItemIdAtPosition(pos));
    }

    /**
     * Collects the building names so that a failing size assertion prints which buildings were
     * left.
     */
    static List<String> names(List<Listing> list) {
        List<String> out = new ArrayList<>();
        for (Listing l : list) {
            out.add(l.getBuildingName());
        }
        return out;
    }

    /** Waits until a request started by a filter or refresh has come back into the list. */
    static void settle(ListingListActivity a) {
        // The first idle lets the click or refresh start its request and enter the refreshing
        // state. Without it, the wait below could pass before anything had begun.
        AppRun.idle(200);
        // Waits up to 5 s for the pull-to-refresh view to stop refreshing, which marks the answer
        // as handled.
        AppRun.idleUntil(() -> !a.mListView.isRefreshing(), 5000);
        // A short further idle lets the adapter redraw its rows from mList before callers read the
        // texts.
        AppRun.idle(100);
    }

    @Test
    public void moreOnHomeOpensTheListTenAPageAndARowOpensTheBuilding() {
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        HomeFragment home = HomeTest.home(main);
        // The home pager registers its fragments lazily. Waiting until index 1 exists keeps the
        // cast on the next line from receiving null.
        AppRun.idleUntil(() -> home.mHome != null && home.mListAdapter.getRegisteredFragment(1) != null, 5000);
        ListingFragment buildings = (ListingFragment) home.mListAdapter.getRegisteredFragment(1);
        // The fragment's more row opens the full building list.
        buildings.getView().findViewById(R.id.more_layout).performClick();
        ListingListActivity a = AppRun.follow(ListingListActivity.class, 3000);
        assertNotNull(a);
        settle(a);
        assertTrue(AppRun.screenTexts(a).contains("找楼盘"));
        assertEquals(10, a.mList.size());
        // The adapter holds one row beyond the ten listings, hence the minus one.
        assertEquals(10, a.mListView.getRefreshableView().getAdapter().getCount() - 1);
        assertTrue(AppRun.texts(a.mListView).contains(a.mList.get(0).getBuildingName()));
        assertEquals(View.GONE, a.mNoDataLayout.getVisibility());

        // the city has 10 buildings: page 2 brings none and keeps page 1
        a.onLoadMore();
        settle(a);
        assertEquals(10, a.mList.size());
        // The page counter still advances to 2 even though that page came back empty.
        assertEquals(2, a.mPage);
        // pull to refresh starts again at page 1
        a.mListView.setRefreshing();
        settle(a);
        assertEquals(1, a.mPage);
        assertEquals(10, a.mList.size());

        Listing third = a.mList.get(2);
        ListView rows = a.mListView.getRefreshableView();
        // List positions run one ahead of mList, so position 3 holds mList index 2, the third
        // building. The intent checked below proves this through the listing id.
        rows.performItemClick(null, 3, 0);
        // Robolectric records the started intent instead of launching it. The Listing travels
        // inside the intent through Data and is read back to compare ids.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuildingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(third.getId(), ((Listing) Data.retrieveData(next)).getId());
    }

    @Test
    public void eachFilterNarrowsTheListAndNothingFoundShowsNoData() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingListActivity.class);
        intent.putExtra("listingType", 1);
        // Builds the activity straight from an intent, skipping the home tab. setup brings it to
        // resumed, which fires the first page request.
        ListingListActivity a = Robolectric.buildActivity(ListingListActivity.class, intent).setup().get();
        settle(a);
        // The unfiltered count is the baseline that each filter must go below.
        int all = a.mList.size();
        RegionView region = a.mFilterView.regionView;

        // price: the cheapest band keeps fewer buildings; "不限" brings all back
        a.mFilterToolLayout.button3.performClick();
        // The price panel is opened first so its grid lays out child views for click. Position 0,
        // chosen again below, clears the band.
        click(a.mFilterView.mPriceView.mGridView, 1);
        settle(a);
        assertTrue(AppRun.texts(a.mFilterToolLayout).contains("1万元以下"));
        assertTrue(names(a.mList).toString(), a.mList.size() > 0 && a.mList.size() < all);
        a.mFilterToolLayout.button3.performClick();
        click(a.mFilterView.mPriceView.mGridView, 0);
        settle(a);
        assertEquals(all, a.mList.size());

        // metro: a line keeps only buildings near it
        a.mFilterToolLayout.button1.performClick();
        // Category 1 switches the region panel's left list to metro lines. settle lets that list
        // load before a line is picked.
        click(region.mCategoryListView, 1);
        settle(a);
        click(region.mLeftListView, 1);
        // The chosen line's name is read from the left adapter, and every remaining listing's
        // nearestMetro must carry that same name.
        String line = ((Tree) region.mLeftAdapter.getList().get(1)).getName();
        click(region.mRightListView, 0);
        settle(a);
        assertTrue(a.mFilterParams.containsKey("metroId"));
        assertTrue(a.mList.size() > 0 && a.mList.size() < all);
        for (Listing l : a.mList) {
            assertEquals(l.getBuildingName(), line, l.nearestMetro.lineName);
        }

        // region replaces metro: only the chosen district's buildings
        a.mFilterToolLayout.button1.performClick();
        // Switching back to category 0 and choosing a district removes metroId from mFilterParams,
        // as asserted below. The two filters therefore replace each other rather than combine.
        click(region.mCategoryListView, 0);
        click(region.mLeftListView, 1);
        String district = ((Tree) region.mLeftAdapter.getList().get(1)).getName();
        int districtId = ((Tree) region.mLeftAdapter.getList().get(1)).getId();
        click(region.mRightListView, 0);
        settle(a);
        assertTrue(AppRun.texts(a.mFilterToolLayout).contains(district));
        assertTrue(!a.mFilterParams.containsKey("metroId"));
        int inDistrict = a.mList.size();
        assertTrue(inDistrict > 0 && inDistrict < all);
        for (Listing l : a.mList) {
            // A listing's region code, divided by 100 in integers, must equal the district id. For
            // example, 30512 / 100 = 305 belongs to district 305.
            assertEquals(l.getBuildingName(), districtId, l.region / 100);
        }

        // decoration adds to the district: fewer buildings, each with a matching unit
        a.mFilterToolLayout.button4.performClick();
        click(a.mFilterView.mDecorationView.mGridView, 1);
        settle(a);
        assertTrue(AppRun.texts(a.mFilterToolLayout).contains("毛坯"));
        // The decoration value sits in mFilterParams next to the district, which shows that these
        // two filters build up together.
        assertEquals("1", a.mFilterParams.get("decoration"));
        assertEquals(String.valueOf(districtId), a.mFilterParams.get("region"));
        assertTrue(names(a.mList).toString(), a.mList.size() > 0 && a.mList.size() < inDistrict);
        assertEquals(View.GONE, a.mNoDataLayout.getVisibility());
        // a row counts the units that match: one bare unit of the building's two
        List<String> rows = AppRun.texts(a.mListView);
        // Each row states how many of its units match. Here that must be exactly one, never two.
        assertTrue(rows.toString(), rows.contains("1套户型符合") && !rows.contains("2套户型符合"));

        // area: no bare unit of the largest size -> the empty view
        a.mFilterToolLayout.button2.performClick();
        AdapterView<?> areas = a.mFilterView.mAreaView.mGridView;
        // The last grid entry is the largest size. Combined with the district and decoration
        // filters, it matches no building.
        click(areas, areas.getAdapter().getCount() - 1);
        settle(a);
        assertEquals(names(a.mList).toString(), 0, a.mList.size());
        // An empty result makes the no-data layout visible.
        assertEquals(View.VISIBLE, a.mNoDataLayout.getVisibility());
    }
}
