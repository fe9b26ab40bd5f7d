/*
 * Exercises the house list screen, both as reached from the home page's more link and as started
 * directly: paging, pull to refresh, row and header clicks, and tag and filter combinations.
 * settle waits out each load by idling, waiting until the pull-to-refresh view stops refreshing,
 * then idling again, so each assertion sees the list after the response is applied. The counts
 * follow the app's data: 22 houses in the city, served 10 per page.
 */
package com.zalvelio.simpleRent;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.house.HouseListActivity;
import com.zalvelio.simpleRent.view.activity.house.OnePriceHouseListActivity;
import com.zalvelio.simpleRent.view.tab.HomeFragment;
import com.zalvelio.simpleRent.view.tab.home.HouseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House list: paging by server offsets, filters with the VR and owner tags, one-price header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HouseListTest extends AppRun {
    /**
     * Passes the child view, position and id the AdapterView reports, as a real tap would.
     * getChildAt counts visible children, so it matches pos only while the list is at the top.
     */
    static void click(AdapterView<?> v, int pos) {
        v.performItemClick(v.getChildAt(pos), pos, v.getItemIdAtPosition(pos));
    }

    static List<Integer> ids(List<House> list) {
        List<Integer> out = new ArrayList<>();
        for (House h : list) {
            out.add(h.getId());
        }
        return out;
    }

    /**
     * The first idle lets a just-started load mark the view as refreshing; without it, idleUntil
     * could pass before the request begins. The last idle lets the adapter apply the rows.
     */
    static void settle(com.handmark.pulltorefresh.library.PullToRefreshListView list) {
        AppRun.idle(200);
        AppRun.idleUntil(() -> !list.isRefreshing(), 5000);
        AppRun.idle(100);
    }

    @Test
    public void moreOnHomeOpensTheHouseListPagedAndRowsAndHeaderOpenTheirScreens() {
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        HomeFragment home = HomeTest.home(main);
        AppRun.idleUntil(() -> home.mHome != null && home.mListAdapter.getRegisteredFragment(0) != null, 5000);
        HouseFragment houses = (HouseFragment) home.mListAdapter.getRegisteredFragment(0);
        houses.getView().findViewById(R.id.more_layout).performClick();
        HouseListActivity a = AppRun.follow(HouseListActivity.class, 3000);
        assertNotNull(a);
        settle(a.mListView);
        assertTrue(AppRun.screenTexts(a).contains("写字楼"));
        // The first page holds 10 rows.
        assertEquals(10, a.mList.size());
        assertTrue(AppRun.texts(a.mListView).contains(a.mList.get(0).getBuildingTitle()));
        // the newest house (5010) shows its followers from the data (70)
        assertEquals(5010, a.mList.get(0).getId());
        assertTrue(String.join("|", AppRun.texts(a.mListView)).contains("近30天内共有70人关注"));

        // the city has 22 houses: pages of 10, 10 and 2, none repeated
        a.onLoadMore();
        settle(a.mListView);
        // Each onLoadMore asks for the next server offset: 10 + 10 + 2 = 22. The HashSet size of
        // 22 shows no house came twice across pages.
        assertEquals(20, a.mList.size());
        a.onLoadMore();
        settle(a.mListView);
        assertEquals(22, a.mList.size());
        assertEquals(22, new HashSet<>(ids(a.mList)).size());
        a.mListView.setRefreshing();
        settle(a.mListView);
        // A refresh drops the loaded pages and reloads from offset 0, so the count returns to 10.
        assertEquals(10, a.mList.size());

        // a row (below the refresh and one-price headers) opens that house
        House second = a.mList.get(1);
        // List position 3 is mList index 1, because positions 0 and 1 are the refresh and
        // one-price headers (index = position − 2).
        a.mListView.getRefreshableView().performItemClick(null, 3, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second.getId(), ((House) Data.retrieveData(next)).getId());

        // the header opens the one-price houses
        a.listHeaderView.performClick();
        OnePriceHouseListActivity one = AppRun.follow(OnePriceHouseListActivity.class, 3000);
        assertNotNull(one);
        settle(one.mListView);
        assertTrue(AppRun.screenTexts(one).contains("一口价房源"));
        // Between 1 and 21 rows shows the one-price list is a strict subset, and every row must
        // have promo type 2.
        assertTrue(one.mList.size() > 0 && one.mList.size() < 22);
        for (House h : one.mList) {
            assertEquals(h.getTitle(), 2, h.getPromoType());
        }
    }

    @Test
    public void tagsAndFiltersNarrowTheHousesTogether() {
        // Started directly with no extras, so the first load is unfiltered and gives the baseline
        // count all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseListActivity.class);
        HouseListActivity a = Robolectric.buildActivity(HouseListActivity.class, intent).setup().get();
        settle(a.mListView);
        int all = a.mList.size();

        // VR tag: only houses with a VR tour
        a.mTagVRTextView.performClick();
        settle(a.mListView);
        int vr = a.mList.size();
        assertTrue(vr > 0 && vr < all);
        for (House h : a.mList) {
            assertTrue(h.getTitle(), h.getVrURL() != null && h.getVrURL().length() > 0);
        }
        // owner tag on top of VR: fewer still
        a.mTagProprietorTextView.performClick();
        settle(a.mListView);
        List<Integer> both = ids(a.mList);
        // Tags combine: the owner tag narrows within the VR results rather than replacing them.
        assertTrue(both.size() < vr);

        // a filter from the panel keeps both tags in force
        a.mFilterToolLayout.button4.performClick();
        // button4 opens the decoration panel, and tapping grid item 0 applies that filter. The
        // params then show both tag flags still present, and equal ids mean the set stays the same
        // as with the tags alone.
        click(a.mFilterView.mDecorationView.mGridView, 0);
        settle(a.mListView);
        assertEquals("1", a.mFilterParams.get("houseVrFlg"));
        assertEquals("3", a.mFilterParams.get("proprietorTypeFlg"));
        assertEquals(both, ids(a.mList));

        // turning the VR tag off widens the list again
        a.mTagVRTextView.performClick();
        settle(a.mListView);
        // Turning a tag off removes its key from mFilterParams instead of storing another value.
        assertFalse(a.mFilterParams.containsKey("houseVrFlg"));
        assertTrue(a.mList.size() > both.size());

        // the largest area holds none of the owner's houses -> the empty view
        a.mFilterToolLayout.button2.performClick();
        AdapterView<?> areas = a.mFilterView.mAreaView.mGridView;
        // The last grid entry is the largest area, and the owner tag is still on, so no house
        // matches.
        click(areas, areas.getAdapter().getCount() - 1);
        settle(a.mListView);
        assertEquals(0, a.mList.size());
        assertEquals(View.VISIBLE, a.mNoDataLayout.getVisibility());
    }
}
