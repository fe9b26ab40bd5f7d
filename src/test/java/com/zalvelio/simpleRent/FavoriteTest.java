/*
 * Tests favourites and supplies helpers the other tests share. find walks the visible view tree by
 * type, and list picks a populated ListView by its adapter type. restartDatabase closes DdzDb's
 * database and clears its static instance, which simulates a restart. swipeDelete and dispatch
 * drive raw touch events. The UI test stores a building and a house from their detail screens,
 * reopens the database, finds both in Me → favourites, opens a row and swipes it away. The storage
 * test checks order, city and type separation, and keys directly through the services.
 */
package com.zalvelio.simpleRent;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuRecyclerView;
import com.zalvelio.control.FixedViewPager;
import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.simpleRent.adapter.HouseAdapter;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.dao.DdzDb;
import com.zalvelio.simpleRent.dao.model.FavoriteDataHouse;
import com.zalvelio.simpleRent.dao.model.FavoriteDataListing;
import com.zalvelio.simpleRent.dao.service.FavoriteHouseService;
import com.zalvelio.simpleRent.dao.service.FavoriteListingService;
import com.zalvelio.simpleRent.dao.service.FavoriteType;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.view.activity.favorite.adapter.RecyclerListAdapter;
import com.zalvelio.simpleRent.view.activity.favorite.favorite.FavoriteActivity;
import com.zalvelio.simpleRent.view.activity.favorite.favorite.FavoriteListFragment;
import com.calrerel.commonui.swiperecyclerview.SwipeMenuBridge;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: toggle on the detail screens, the Me tab's favourites list, and the storage rules under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavoriteTest extends AppRun {
    /** Each test runs as a fresh install: its own database file, the default city. */
    @org.junit.Before
    public void freshDatabase() throws Exception {
        // City first: favourites are stored and queried per city.
        CoreConfigure.getInstance().setCity(3);
        FavoriteTest.restartDatabase();
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with its whole subtree, so lists on hidden
        // tabs or pages are never returned.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Depth-first and pre-order: a parent comes before its children in the result.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The visible list on the main screen whose adapter is of the given type. */
    static ListView list(Activity main, Class<?> adapterType) {
        for (ListView lv : find(main.getWindow().getDecorView(), ListView.class)) {
            // The first visible list of that adapter type with at least one row wins. Null means
            // none has loaded yet, which lets callers poll.
            if (adapterType.isInstance(lv.getAdapter()) && lv.getAdapter().getCount() > 0) {
                return lv;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return AppRun.screenTexts(activity).contains(text);
    }

    /** The app closes and starts again: the database is opened anew from its file. */
    static void restartDatabase() throws Exception {
        // Precondition: DdzDb has a private static field named instance. The database is closed
        // and the field cleared by reflection, so the closed session is no longer cached.
        DdzDb.getInstance().getSession().getDatabase().close();
        Field f = DdzDb.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Left swipe on the row, then a tap on the delete button it uncovers. */
    static void swipeDelete(FavoriteListFragment fragment, SwipeMenuRecyclerView rv, int position) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The gesture starts at the row's vertical middle, 5 px inside its right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = row.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        dispatch(rv, t, MotionEvent.ACTION_DOWN, right, y);
        // Ten moves of 40 px, 10 ms apart, drag the finger 400 px to the left in 100 ms. The UP at
        // 120 ms ends at the same point, right − 400.
        for (int i = 1; i <= 10; i++) {
            dispatch(rv, t + i * 10, MotionEvent.ACTION_MOVE, right - i * 40, y);
        }
        dispatch(rv, t + 120, MotionEvent.ACTION_UP, right - 400, y);
        row.animate().cancel();
        AppRun.idle(300);
        // The row must rest 80 px to the left, the width of the delete button, before the tap on
        // that button is simulated.
        assertEquals("the row is pulled open by the delete button's width", -80f, row.getTranslationX(), 1f);
        // the delete button as the list's menu listener receives its tap
        fragment.onItemClick(new SwipeMenuBridge(rv, SwipeMenuBridge.RIGHT_DIRECTION, position, 0));
        AppRun.idle(300);
    }

    static void dispatch(View v, long time, int action, float x, float y) {
        // Meta state is 0. The event comes from the MotionEvent pool and is recycled after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void favouriteFromBuildingAndHouseDetailShowsInMeFavouritesSurvivesRestartAndSwipeDeletes() throws Exception {
        final List<FavoriteActionEvent> events = new ArrayList<>();
        // Every FavoriteActionEvent is recorded, so each heart tap can be checked to post exactly
        // one event.
        RxBus.getInstance().toObservable(FavoriteActionEvent.class).subscribe(e -> events.add((FavoriteActionEvent) e));

        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        assertNotNull(main);
        assertTrue("home building list", AppRun.idleUntil(() -> list(main, ListingAdapter.class) != null, 10000));

        // a building from the home list, the partner building 科技园创业大厦: the toolbar heart stores it
        ListView buildings = list(main, ListingAdapter.class);
        int at = 0;
        // This loop has no bound, so the named building must be among the home list's items.
        while (!((Listing) buildings.getAdapter().getItem(at)).getBuildingName().equals("科技园创业大厦")) {
            at++;
        }
        Listing listing = (Listing) buildings.getAdapter().getItem(at);
        buildings.performItemClick(buildings.getChildAt(at), at, 0);
        BuildingDetailActivity building = AppRun.follow(BuildingDetailActivity.class, 5000);
        assertNotNull(building);
        // The detail screen loads asynchronously, and the heart is tapped only after that.
        AppRun.idle(1000);
        assertFalse(FavoriteListingService.isFavorite(listing));
        // left_imageView is the toolbar heart. One tap stores the building and posts one event.
        building.findViewById(R.id.left_imageView).performClick();
        assertTrue(FavoriteListingService.isFavorite(listing));
        assertEquals(1, events.size());
        building.finish();

        // a house from the home house list
        assertTrue("home house list", AppRun.idleUntil(() -> list(main, HouseAdapter.class) != null, 10000));
        ListView houses = list(main, HouseAdapter.class);
        House house = (House) houses.getAdapter().getItem(0);
        houses.performItemClick(houses.getChildAt(0), 0, 0);
        HouseDetailActivity houseDetail = AppRun.follow(HouseDetailActivity.class, 5000);
        assertNotNull(houseDetail);
        AppRun.idle(1000);
        houseDetail.findViewById(R.id.left_imageView).performClick();
        assertTrue(FavoriteHouseService.isFavorite(house));
        assertEquals(2, events.size());
        houseDetail.finish();

        // The favourites screen is opened after the reopen, so what it lists must come from the
        // file.
        restartDatabase();

        // Me tab -> favourites: houses on the first tab, buildings on the second
        main.findViewById(R.id.service_layout).performClick();
        AppRun.idle(300);
        main.findViewById(R.id.fav_layout).performClick();
        FavoriteActivity favorites = AppRun.follow(FavoriteActivity.class, 5000);
        assertNotNull(favorites);
        assertTrue(shows(favorites, "我的收藏"));
        FixedViewPager pager = favorites.findViewById(R.id.view_pager);
        // The first page shows houses, found by their building title.
        assertTrue(house.getBuildingName() + " " + AppRun.screenTexts(favorites), shows(favorites, house.getBuildingTitle()));
        pager.setCurrentItem(1);
        AppRun.idle(300);
        assertTrue(AppRun.screenTexts(favorites).toString(), shows(favorites, listing.getBuildingName()));

        // a row opens its building
        SwipeMenuRecyclerView rv = null;
        // The last recycler view whose adapter is a RecyclerListAdapter is taken, which is the
        // buildings page after the switch above.
        for (SwipeMenuRecyclerView r : find(favorites.getWindow().getDecorView(), SwipeMenuRecyclerView.class)) {
            if (r.getAdapter() instanceof RecyclerListAdapter) {
                rv = r;
            }
        }
        assertNotNull(rv);
        // Queued started activities are cleared so the next one seen is the one this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View row = rv.getLayoutManager().findViewByPosition(0);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 20 ms apart at the same point make a tap rather than a swipe.
        dispatch(rv, t, MotionEvent.ACTION_DOWN, 50, row.getTop() + 10);
        dispatch(rv, t + 20, MotionEvent.ACTION_UP, 50, row.getTop() + 10);
        BuildingDetailActivity again = AppRun.follow(BuildingDetailActivity.class, 3000);
        assertNotNull("row opens the building", again);
        // The row must open the partner building with its own ids and houses, not a copy made from
        // the stored name.
        BuildingDetailTest.assertPartnerBuilding(again);
        again.finish();

        // swipe to delete
        FavoriteListFragment listFragment = null;
        // The favourites fragment's child fragments are searched for the one whose view holds this
        // same recycler view, since the swipe menu listener is that fragment.
        for (android.app.Fragment f : favorites.fragment.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.recycler_view) == rv) {
                listFragment = (FavoriteListFragment) f;
            }
        }
        swipeDelete(listFragment, rv, 0);
        assertFalse(FavoriteListingService.isFavorite(listing));
        // The deleted row is also gone from the list's adapter, not only from storage.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /**
     * Builds a Listing with only the fields used as storage keys, plus a name.
     */
    static Listing listing(int id, int projectId, int listingId, String name) {
        Listing l = new Listing();
        l.setId(id);
        l.setProjectId(projectId);
        l.setListingId(listingId);
        l.setBuildingName(name);
        return l;
    }

    static House house(int id, String name) {
        House h = new House();
        h.setId(id);
        h.setBuildingName(name);
        return h;
    }

    /**
     * Collects getUpdateTimeText of each row. In the favourite lists that is the stored name. In
     * the recently list the day-header rows give their day label, which is how BrowsedTest reads
     * both.
     */
    static List<String> names(List<? extends com.zalvelio.simpleRent.dao.model.BaseFavorite> rows) {
        List<String> out = new ArrayList<>();
        for (com.zalvelio.simpleRent.dao.model.BaseFavorite r : rows) {
            out.add(r.getUpdateTimeText());
        }
        return out;
    }

    @Test
    public void storedFavouritesAreKeptPerCityAndTypeNewestFirstAndDeletedByTheirKey() throws Exception {
        CoreConfigure.getInstance().setCity(3);
        Listing a = listing(1001, 0, 0, "A");
        Listing b = listing(1002, 0, 0, "B");
        Listing project = listing(7005, 7005, 1006, "P");
        FavoriteListingService.addFavorite(a, FavoriteType.TYPE_FAVORITE);
        // The 5 ms pauses give each row a distinct timestamp, so newest-first order is well
        // defined.
        Thread.sleep(5);
        FavoriteListingService.addFavorite(project, FavoriteType.TYPE_FAVORITE);
        Thread.sleep(5);
        FavoriteListingService.addFavorite(b, FavoriteType.TYPE_FAVORITE);
        // browsing a building is no favourite
        FavoriteListingService.addFavorite(listing(1003, 0, 0, "C"), FavoriteType.TYPE_RECENTLY);
        Thread.sleep(5);
        // adding again moves it to the top without a second row
        FavoriteListingService.addFavorite(a, FavoriteType.TYPE_FAVORITE);
        // A was stored again last, so it is first, followed by B and then P. C is a browse row and
        // is left out.
        assertEquals(java.util.Arrays.asList("A", "B", "P"), names(FavoriteListingService.getList(FavoriteType.TYPE_FAVORITE)));
        assertFalse(FavoriteListingService.isFavorite(listing(1003, 0, 0, "C")));
        // a project building is keyed by its listing id under the project
        assertTrue(FavoriteListingService.isFavorite(listing(7005, 7005, 1006, null)));
        // The listing id 1006 alone is not the key. Only the full id/project id/listing id
        // combination above matches P.
        assertFalse(FavoriteListingService.isFavorite(listing(1006, 0, 0, null)));

        FavoriteHouseService.addFavorite(house(5001, "H1"), FavoriteType.TYPE_FAVORITE);
        Thread.sleep(5);
        FavoriteHouseService.addFavorite(house(5002, "H2"), FavoriteType.TYPE_FAVORITE);
        assertEquals(java.util.Arrays.asList("H2", "H1"), names(FavoriteHouseService.getList(FavoriteType.TYPE_FAVORITE)));

        // another city has its own favourites
        CoreConfigure.getInstance().setCity(1);
        assertTrue(FavoriteListingService.getList(FavoriteType.TYPE_FAVORITE).isEmpty());
        assertFalse(FavoriteHouseService.isFavorite(house(5001, null)));
        // City 1 gets its own row for building 1001. Deleting a while in city 1 removes only that
        // row.
        FavoriteListingService.addFavorite(listing(1001, 0, 0, "A1"), FavoriteType.TYPE_FAVORITE);
        FavoriteListingService.deleteFavorite(a, FavoriteType.TYPE_FAVORITE);
        assertTrue(FavoriteListingService.getList(FavoriteType.TYPE_FAVORITE).isEmpty());
        CoreConfigure.getInstance().setCity(3);
        // City 3's row for the same building is untouched by the delete made in city 1.
        assertTrue(FavoriteListingService.isFavorite(a));

        // the list's rows delete their own entries (swipe to delete), project building included
        restartDatabase();
        // After the reopen, each row gives back its Listing through getListing. That Listing works
        // as the delete key for every row, the project building P included.
        for (FavoriteDataListing row : FavoriteListingService.getList(FavoriteType.TYPE_FAVORITE)) {
            FavoriteListingService.deleteFavorite(row.getListing(), FavoriteType.TYPE_FAVORITE);
        }
        assertTrue(FavoriteListingService.getList(FavoriteType.TYPE_FAVORITE).isEmpty());
        // The browse row for C survives deleting every favourite. The recently list is one day
        // header plus C, so size − 1 = 1.
        assertEquals(1, FavoriteListingService.getList(FavoriteType.TYPE_RECENTLY).size() - 1);
        for (FavoriteDataHouse row : FavoriteHouseService.getList(FavoriteType.TYPE_FAVORITE)) {
            FavoriteHouseService.deleteFavorite(row.getHouse(), FavoriteType.TYPE_FAVORITE);
        }
        assertTrue(FavoriteHouseService.getList(FavoriteType.TYPE_FAVORITE).isEmpty());
    }
}
