/*
 * Tests the Map tab end to end: open it, answer the location permission, then check which markers
 * appear as the map moves between city, district, area and building levels. Marker contents are
 * read by reflection from the map's private marker list and compared as sorted label strings.
 * Every action that moves the map runs inside answeredAfterTheMove, which holds the lock on
 * AppRun.server's api so replies arrive only after the move animation has ended. Taps are real
 * touch events at a marker's screen point, and list rows are clicked by their text. Each test must
 * call openMapTab first, since it fills the three fields the helpers use.
 */
package com.zalvelio.simpleRent;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.house.ListingHouseListActivity;
import com.zalvelio.simpleRent.view.activity.map.MapLayout;
import com.zalvelio.simpleRent.view.activity.map.MapListing;
import com.zalvelio.simpleRent.view.activity.map.MapRegion;
import com.zalvelio.simpleRent.view.tab.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.db.UdeskDBManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Map tab: regions and buildings on the map, locate-me, place search, a building's houses, chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MapTest extends AppRun {
    /**
     * Set by openMapTab and read by every helper below.
     */
    private MainActivityEx main;
    private MapFragment fragment;
    private MapLayout layout;

    /** From the launcher to the Map tab; answers the location permission prompt. */
    private void openMapTab(boolean grant) {
        main = startMain();
        assertNotNull("main screen", main);
        main.findViewById(R.id.map_layout).performClick();
        AppRun.idle(300);
        // Picks the MapFragment out of the main activity's fragments. If none is attached,
        // fragment stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) {
                fragment = (MapFragment) f;
            }
        }
        layout = fragment.mMapLayout;
        // The tab must have asked for location. Its request code and permission list are reused to
        // answer the request.
        ShadowActivity.PermissionsRequest prompt = shadowOf(main).getLastRequestedPermission();
        assertNotNull("location permission asked", prompt);
        assertTrue(Arrays.asList(prompt.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Granting in the shadow application lets later permission checks pass, not only the
        // callback below.
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // 0 and -1 are PackageManager's granted and denied values. The array repeats the value
        // once per permission in the two-entry result.
        int result = grant ? 0 : -1;
        answeredAfterTheMove(() -> {
            main.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{result, result});
            ShadowLooper.idleMainLooper(); // the stand-in's position fix
        });
    }

    /**
     * Runs the action and the map's 300 ms move animation it starts while the stand-in server holds
     * its answers, as over a network slower than the animation. The app draws region markers only
     * above building level and building markers only at it, judged when the answer comes.
     */
    private static void answeredAfterTheMove(Runnable action) {
        Object api;
        try {
            // Reads the server's private api field by reflection. If that field is missing, the
            // test fails with an assertion error instead of running without the hold.
            Field f = AppRun.server.getClass().getDeclaredField("api");
            f.setAccessible(true);
            api = f.get(AppRun.server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // While this thread holds the lock, replies wait until the action and the 400 ms idle are
        // done. The idle covers the 300 ms animation with margin.
        synchronized (api) { // the server answers inside its synchronized dispatch
            action.run();
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Marker> markers() {
        try {
            Field f = BaiduMap.class.getDeclaredField("markers");
            f.setAccessible(true);
            // Copies the map's private marker list so later map changes don't alter the list being
            // iterated or compared.
            return new ArrayList<>((List<Marker>) f.get(layout.mBaiduMap));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the markers show: "region:count" for regions, the building name for buildings. */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        for (Marker m : markers()) {
            Bundle b = m.getExtraInfo();
            // Markers carry their data in a Bundle under MapLayout.Region_Info. Markers without a
            // region or listing there are skipped.
            Object o = b == null ? null : b.get(MapLayout.Region_Info);
            if (o instanceof MapRegion) {
                out.add(((MapRegion) o).getName() + ":" + ((MapRegion) o).getListingCount());
            } else if (o instanceof MapListing) {
                out.add(((MapListing) o).getListing().getBuildingName());
            }
        }
        // Sorting makes the comparison independent of the order in which markers were added.
        out.sort(null);
        return out;
    }

    private boolean shows(String... expected) {
        List<String> want = new ArrayList<>(Arrays.asList(expected));
        want.sort(null);
        return shown().equals(want);
    }

    private void awaitMarkers(String... expected) {
        // Waits up to 8 s for the exact marker set, then idles 300 ms and asserts again. A set
        // that shows only briefly, or gains extra markers afterwards, still fails.
        AppRun.idleUntil(() -> shows(expected), 8000);
        AppRun.idle(300);
        List<String> want = new ArrayList<>(Arrays.asList(expected));
        want.sort(null);
        assertEquals(want, shown());
    }

    /** A finger tap on the marker's icon (pinned by its bottom centre). */
    private void tapMarker(String name) {
        Marker target = null;
        for (Marker m : markers()) {
            Bundle b = m.getExtraInfo();
            Object o = b == null ? null : b.get(MapLayout.Region_Info);
            // If two markers share a name, the last one found is the one tapped.
            if ((o instanceof MapRegion && ((MapRegion) o).getName().equals(name))
                    || (o instanceof MapListing && ((MapListing) o).getListing().getBuildingName().equals(name))) {
                target = m;
            }
        }
        assertNotNull("marker " + name, target);
        // Projects the marker's position to screen pixels. The touch lands 4 px higher because the
        // icon sits above its anchored bottom centre.
        Point p = layout.mBaiduMap.getProjection().toScreenLocation(target.getPosition());
        long t = SystemClock.uptimeMillis();
        answeredAfterTheMove(() -> {
            // A down and an up 40 ms apart at the same point read as a tap, not a drag.
            layout.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
            layout.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        });
    }

    private static void clickRow(AdapterView<?> list, String text) {
        // Only rows currently laid out are searched. getPositionForView gives the adapter position
        // even when the list is scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (String.join(" ", AppRun.texts(row)).contains(text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // The message lists the visible texts and the total count, showing whether the row was
        // merely off screen.
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list) + " " + list.getCount());
    }

    private void assertCentre(double lat, double lng, float zoom) {
        MapStatus status = layout.mBaiduMap.getMapStatus();
        // The centre must match within 0.0005 degrees and the zoom within 0.01.
        assertEquals(lat, status.target.latitude, 0.0005);
        assertEquals(lng, status.target.longitude, 0.0005);
        assertEquals(zoom, status.zoom, 0.01);
    }

    /** The job: locate-me, buildings near, a building in the bottom list, its houses, a house's detail. */
    @Test
    public void locateMeShowsNearbyBuildingsAndABuildingOpensItsHouses() {
        // Sets the position the test environment reports, which the centre check below confirms.
        // The properties are cleared in finally so other tests don't inherit them.
        System.setProperty("stubs.location.lat", "22.5335");
        System.setProperty("stubs.location.lng", "114.0582");
        try {
            openMapTab(true);
            awaitMarkers("会展中心时代广场", "福田金融中心");
        } finally {
            System.clearProperty("stubs.location.lat");
            System.clearProperty("stubs.location.lng");
        }
        // Zoom 18.5 is building level, as the drill-down test also shows.
        assertCentre(22.5335, 114.0582, 18.5f); // building level, on the stand-in's position
        // The locate-me button shows as selected once the map centres on the reported position.
        assertTrue(layout.currentImageView.isSelected());

        tapMarker("会展中心时代广场");
        AppRun.idle(500);
        assertEquals(View.VISIBLE, layout.mItemView.getVisibility());
        List<String> row = AppRun.texts(layout.mItemView);
        // Tapping a building marker shows the item view with that building only.
        assertTrue(row.toString(), row.contains("会展中心时代广场") && !row.contains("福田金融中心"));

        clickRow(layout.mListView, "会展中心时代广场");
        ListingHouseListActivity houses = AppRun.follow(ListingHouseListActivity.class, 5000);
        assertNotNull(houses);
        ListView list = houses.mListView.getRefreshableView();
        // The houses load asynchronously, so the test waits until the 520m² house is listed.
        AppRun.idleUntil(() -> AppRun.texts(list).toString().contains("520m²"), 8000);
        String text = AppRun.screenTexts(houses).toString();
        assertTrue(text, text.contains("会展中心时代广场 180m²") && text.contains("会展中心时代广场 520m²"));
        // Both houses of the tapped building appear, and nothing from the other building does.
        assertFalse(text, text.contains("福田金融中心"));

        clickRow(list, "520m²");
        assertNotNull("house detail", AppRun.follow(HouseDetailActivity.class, 5000));
    }

    /** Without the permission: the city's regions with counts; the filter narrows them; a tap drills down. */
    @Test
    public void regionsDrillDownToBuildingsAndTheFilterNarrowsMarkersAndHouses() {
        openMapTab(false);
        // With permission denied, the map shows the city level with four district markers and
        // their counts.
        awaitMarkers("福田区:5", "南山区:4", "罗湖区:2", "宝安区:1");
        assertCentre(22.543, 114.058, 12f);

        // 装修 -> 精装修: only buildings with such a house count
        fragment.mFilterToolbar.button4.performClick();
        GridView grid = fragment.mFilterView.mDecorationView.mGridView;
        // The idle lets the grid lay out its rows so clickRow can find them.
        AppRun.idle(200);
        clickRow(grid, "精装修");
        // The decoration filter changes 福田区 from 5 to 3 and 罗湖区 from 2 to 1, and removes 宝安区
        // entirely.
        awaitMarkers("福田区:3", "南山区:4", "罗湖区:1");

        tapMarker("福田区");
        // Tapping a district zooms to 14.3 and shows its areas. Their filtered counts, 1 + 2, add
        // up to the district's 3.
        awaitMarkers("车公庙:1", "会展中心:2");
        assertEquals(14.3f, layout.mBaiduMap.getMapStatus().zoom, 0.01);

        tapMarker("会展中心");
        awaitMarkers("会展中心时代广场", "福田金融中心");
        // Tapping an area zooms to building level, where building markers replace region markers.
        assertEquals(18.5f, layout.mBaiduMap.getMapStatus().zoom, 0.01);

        tapMarker("会展中心时代广场");
        AppRun.idle(500);
        clickRow(layout.mListView, "会展中心时代广场");
        ListingHouseListActivity houses = AppRun.follow(ListingHouseListActivity.class, 5000);
        ListView list = houses.mListView.getRefreshableView();
        AppRun.idleUntil(() -> AppRun.texts(list).toString().contains("520m²"), 8000);
        String text = AppRun.texts(list).toString();
        assertTrue(text, text.contains("会展中心时代广场 520m²"));
        // The filter carries into the house list, so the 180m² house is left out.
        assertFalse("the 豪华装修 house is filtered out: " + text, text.contains("180m²"));
    }

    /** The place search finds places on the server and moves the map there; no match says so; chat opens. */
    @Test
    public void placeSearchMovesTheMapAndTheChatIconOpensChat() {
        openMapTab(true);
        // The idle lets the initial locate and marker drawing finish before searching.
        AppRun.idle(1500);
        ListView results = fragment.mMapSearchLayout.mListView;

        fragment.mToolbar.findViewById(R.id.mid_layout).performClick();
        assertEquals(View.VISIBLE, fragment.mMapSearchLayout.getVisibility());
        fragment.mToolbar.getBottomEditText().setText("火星基地");
        // IME_ACTION_SEARCH submits the query as the keyboard's search key would.
        fragment.mToolbar.getBottomEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil(() -> "搜索无结果".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("搜索无结果", ShadowToast.getTextOfLatestToast());
        // With no match, a toast appears and the result list stays empty.
        assertEquals(0, results.getCount());

        fragment.mToolbar.getBottomEditText().setText("科技园");
        fragment.mToolbar.getBottomEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil(() -> AppRun.texts(results).contains("南山区科技园"), 8000);
        assertTrue(AppRun.texts(results).toString(), AppRun.texts(results).contains("科技园创业大厦"));
        clickRow(results, "南山区科技园");
        // Choosing a place centres the map there at building zoom, hides the search layout and
        // keeps the query in the search box.
        awaitMarkers("科技园创业大厦", "科兴众创空间");
        assertCentre(22.541, 113.951, 18.5f);
        assertEquals(View.GONE, fragment.mMapSearchLayout.getVisibility());
        assertEquals("科技园", fragment.mSearchEditText.getText().toString());

        fragment.mToolbar.findViewById(R.id.message_layout).performClick();
        // The chat screen's start is recorded as an intent by the shadow application.
        Intent chat = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(UdeskChatActivity.class.getName(), chat.getComponent().getClassName());

        // two chat messages come in unread: the toolbar's badge shows them
        View badge = fragment.mToolbar.numberAnimaView.mRedLayout;
        assertEquals(View.GONE, badge.getVisibility());
        try {
            // Sets the chat database manager's private unread count by reflection so it agrees
            // with the count of 2 carried by the event.
            Field unread = UdeskDBManager.class.getDeclaredField("unReadMessageCount");
            unread.setAccessible(true);
            unread.setInt(UdeskDBManager.getInstance(), 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Posting the event on RxBus makes the toolbar show its red badge with the number.
        RxBus.send(new ChatMessageEvent(2));
        AppRun.idle(200);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(AppRun.texts(badge).contains("2"));
    }
}
