/*
 * Robolectric tests of the search screen reached from the building and house lists.
 * openFromBuildingList opens ListingListActivity with listingType 1, clicks the search icon and
 * waits for the hot words. position finds a hot word's index in an adapter whose items are Strings
 * or HotWords. The first test covers hot words, suggestions, a keyboard search and the history,
 * which is kept per city selected in CityManager and lasts until cleared. The second checks that a
 * hot word opens either a web page or house results.
 */
package com.zalvelio.simpleRent;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.view.activity.house.HouseListActivity;
import com.zalvelio.simpleRent.view.activity.listing.ListingListActivity;
import com.zalvelio.simpleRent.view.activity.search.HouseSearchResultActivity;
import com.zalvelio.simpleRent.view.activity.search.ListingSearchResultActivity;
import com.zalvelio.simpleRent.view.activity.search.SearchActivity;
import com.zalvelio.simpleRent.view.base.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: hot words, autocomplete, results, per-city history, hot-word pages, clearing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest extends AppRun {
    /**
     * Matches String items directly and HotWord items by keyword, skipping any other item type;
     * returns the first matching index, or -1 when nothing matches.
     */
    static int position(AdapterView<?> v, String text) {
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            Object item = v.getAdapter().getItem(i);
            String s = item instanceof String ? (String) item
                    : item instanceof com.zalvelio.simpleRent.bean.HotWord ? ((com.zalvelio.simpleRent.bean.HotWord) item).getKeyword() : null;
            if (text.equals(s)) {
                return i;
            }
        }
        return -1;
    }

    static SearchActivity openFromBuildingList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingListActivity.class);
        // listingType 1 makes this the building list, and the tests expect building results from
        // the search it opens.
        intent.putExtra("listingType", 1);
        ListingListActivity list = Robolectric.buildActivity(ListingListActivity.class, intent).setup().get();
        AppRun.idle(300);
        list.mRightLayout.getLeftImageView().performClick();
        SearchActivity s = AppRun.follow(SearchActivity.class, 3000);
        assertNotNull(s);
        // The wait's result is not checked, so a hot list still empty after 5000 ms shows up in
        // the callers' asserts instead.
        AppRun.idleUntil(() -> s.mSearchLayout.mHotList != null && s.mSearchLayout.mHotList.size() > 0, 5000);
        return s;
    }

    @Test
    public void aSearchShowsMatchingBuildingsAndIsKeptInThisCitysHistory() {
        SearchActivity s = openFromBuildingList();
        List<String> hot = AppRun.texts(s.mSearchLayout.mGridView);
        assertTrue(hot.toString(), hot.contains("科技园"));
        assertTrue(position(s.mSearchLayout.mGridView, "租房指南") >= 0);
        // every hot word is shown, not only the first row
        assertEquals(5, s.mSearchLayout.mHotList.size());
        assertEquals(5, hot.size());
        assertTrue(hot.toString(), hot.contains("租房指南"));
        assertEquals(View.GONE, s.mSearchLayout.mHistoryLayout.getVisibility());

        // typing asks for suggestions, shown in place of the history
        s.mEditText.setText("华强");
        AppRun.idleUntil(() -> s.mSearchLayout.mAutoCompletedList.getVisibility() == View.VISIBLE, 5000);
        AppRun.idle(200);
        List<String> suggested = AppRun.texts(s.mSearchLayout.mAutoCompletedList);
        assertTrue(suggested.toString(), suggested.size() > 0);
        for (String t : suggested) {
            assertTrue(t, t.contains("华强"));
        }
        assertEquals(View.GONE, s.mSearchLayout.mListView.getVisibility());

        // the keyboard's search key opens the building results for the keyword
        s.mEditText.setText("科技园");
        // IME_ACTION_SEARCH submits the keyword, and the search screen finishes itself as the
        // results open.
        s.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(s.isFinishing());
        ListingSearchResultActivity r = AppRun.follow(ListingSearchResultActivity.class, 3000);
        assertNotNull(r);
        ListingListTest.settle(r);
        // A count between 1 and 9 shows that the keyword filtered the list, and each building
        // matches on its name or its region name.
        assertTrue(r.mList.size() > 0 && r.mList.size() < 10);
        for (Listing l : r.mList) {
            assertTrue(l.getBuildingName(), (l.getBuildingName() + l.getRegionName()).contains("科技园"));
        }
        assertEquals("科技园", r.mSearchToolbar.mEditText.getText().toString());

        // the next search shows the keyword in history, for this city only
        SearchActivity again = openFromBuildingList();
        assertEquals(View.VISIBLE, again.mSearchLayout.mHistoryLayout.getVisibility());
        assertEquals(List.of("科技园"), again.mSearchLayout.mHistoryList);
        // The adapter count includes header views, so they are subtracted to leave exactly one
        // history row.
        assertEquals(1, again.mSearchLayout.mListView.getAdapter().getCount() - again.mSearchLayout.mListView.getHeaderViewsCount());
        again.finish();

        // another city has its own (empty) history
        CityManager cities = CityManager.shareInstance();
        City shenzhen = cities.getSelectedCity();
        cities.setSelectCity(cities.getCityWithId(1));
        try {
            SearchActivity beijing = openFromBuildingList();
            assertEquals(View.GONE, beijing.mSearchLayout.mHistoryLayout.getVisibility());
            beijing.finish();
        } finally {
            cities.setSelectCity(shenzhen);
        }

        // clearing empties this city's history for good
        SearchActivity back = openFromBuildingList();
        assertEquals(List.of("科技园"), back.mSearchLayout.mHistoryList);
        // Clearing hides the history at once, and a search screen opened afterwards still has
        // none, so the clear is stored.
        back.mSearchLayout.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, back.mSearchLayout.mHistoryLayout.getVisibility());
        back.finish();
        assertEquals(View.GONE, openFromBuildingList().mSearchLayout.mHistoryLayout.getVisibility());
    }

    @Test
    public void hotWordsOpenHouseResultsOrTheirPage() {
        HouseListActivity list = Robolectric.buildActivity(HouseListActivity.class).setup().get();
        AppRun.idle(300);
        list.mRightLayout.getLeftImageView().performClick();
        SearchActivity s = AppRun.follow(SearchActivity.class, 3000);
        AppRun.idleUntil(() -> s.mSearchLayout.mHotList != null && s.mSearchLayout.mHotList.size() > 0, 5000);

        // a hot word with a URL opens its page
        AdapterView<?> grid = s.mSearchLayout.mGridView;
        int guide = position(grid, "租房指南");
        // The guide is the last cell; it must be laid out and end within the grid's height, which
        // shows that every row is visible.
        assertEquals("the last hot word", grid.getCount() - 1, guide);
        View cell = grid.getChildAt(guide);
        assertNotNull("the last hot word is laid out", cell);
        assertTrue("and inside the grid", cell.getBottom() <= grid.getHeight());
        grid.performItemClick(cell, guide, 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("web_url").endsWith("/page/hot/guide"));
        // A hot word with a URL opens WebActivity on its page and leaves the search screen open,
        // unlike a keyword search.
        assertFalse(s.isFinishing());

        // a keyword hot word opens the house results for it
        int word = position(grid, "车公庙");
        // A keyword hot word acts as a search for it and, coming from HouseListActivity, opens
        // house results.
        grid.performItemClick(grid.getChildAt(word), word, 0);
        HouseSearchResultActivity r = AppRun.follow(HouseSearchResultActivity.class, 3000);
        assertNotNull(r);
        HouseListTest.settle(r.mListView);
        assertTrue(r.mList.size() > 0 && r.mList.size() < 10);
        for (House h : r.mList) {
            assertTrue(h.getBuildingName(), (h.getBuildingName() + h.getRegionName()).contains("车公庙"));
        }
    }
}
