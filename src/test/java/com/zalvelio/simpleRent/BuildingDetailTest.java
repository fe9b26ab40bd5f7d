/*
 * Tests BuildingDetailActivity started the way the app's list screens start it. The listings
 * helpers send a ListingListReq through OkhttpUtil and wait for the asynchronous answer. The open
 * helpers attach a Listing to the Intent through Data and then wait for the activity's updated
 * flag before any assertion reads the screen. The tests cover what is rendered from the server's
 * building, a completed booking counted as a showing, a recreated screen keeping its building, the
 * off-market alert for an unknown id, and a list filter that narrows the houses until closed.
 * assertPartnerBuilding is shared with FavoriteTest.
 */
package com.zalvelio.simpleRent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.calrerel.common.utils.JsonUtils;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.msg.ListingListReq;
import com.zalvelio.simpleRent.http.msg.ListingListResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.house.ListingHouseListActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Building detail, started with the Intent the home list builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BuildingDetailTest extends AppRun {
    /** The listings of the building list, as the app's list screens get them. */
    static List<Listing> listings() {
        // An empty filter asks for the unfiltered list.
        return listings(new HashMap<String, String>());
    }

    static List<Listing> listings(Map<String, String> filter) {
        // A one-element array lets the anonymous callback hand the response back, since a captured
        // local must be effectively final. The callback writes it and this thread reads it after
        // idleUntil.
        final ListingListResp[] out = new ListingListResp[1];
        ListingListReq req = new ListingListReq(filter);
        // A limit of 100 keeps every building in a single page, so listing(id) can find it by a
        // linear search.
        req.setLimit(100);
        OkhttpUtil.request(req, new OkhttpResponse(ListingListResp.class) {
            @Override
            public void onSuccess(Response response) {
                out[0] = (ListingListResp) response;
            }

            @Override
            public void onFailure(Request request, Exception e, int errorCode) {
                // A failed request fails the test at once instead of leaving out[0] null.
                throw new AssertionError(e);
            }
        });
        // The idleUntil result is not checked. If no answer arrives within 10 s, the next line
        // throws a NullPointerException.
        AppRun.idleUntil(() -> out[0] != null, 10000);
        return out[0].listings;
    }

    static Listing listing(int id) {
        return listing(id, new HashMap<String, String>());
    }

    static Listing listing(int id, Map<String, String> filter) {
        // Passing a filter that excludes the building ends in the AssertionError below rather than
        // in a null.
        for (Listing l : listings(filter)) {
            if (l.getId() == id) {
                return l;
            }
        }
        throw new AssertionError("no listing " + id);
    }

    /** As view/tab/home/ListingFragment starts the detail screen. */
    static BuildingDetailActivity open(Listing listing) {
        return open(new Intent(RuntimeEnvironment.getApplication(), BuildingDetailActivity.class), listing);
    }

    static BuildingDetailActivity open(Intent intent, Listing listing) {
        // The Listing goes into Data and the Intent carries only the key. The activity reads it
        // back from there, just as the next-screen Intent is read in the first test.
        Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
        return open(intent);
    }

    /** The screen from the Intent another screen started. */
    static BuildingDetailActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. The method then waits for
        // its updated flag, and the extra 500 ms lets the views that follow it settle.
        BuildingDetailActivity a = Robolectric.buildActivity(BuildingDetailActivity.class, intent).setup().get();
        AppRun.idleUntil(() -> a.updated, 10000);
        AppRun.idle(500);
        return a;
    }

    /** 科技园创业大厦, a partner building (its id is its project id), as the server answers it. */
    static void assertPartnerBuilding(BuildingDetailActivity a) {
        // This waits again because it may be given a screen it did not open, such as the one
        // FavoriteTest opens from a favourite row.
        AppRun.idleUntil(() -> a.updated, 10000);
        AppRun.idle(500);
        String all = String.join("|", AppRun.screenTexts(a));
        assertTrue(all, all.contains("科技园创业大厦位于科技园核心商务区") && !all.contains("该大厦已下架"));
        assertTrue("similar buildings: " + all, all.contains("周边楼盘"));
        // The partner building keeps its id (7005, also its project id) separate from its listing
        // id (1006). Both are checked so a mix-up between the two keys fails here.
        assertEquals(7005, a.mListing.getId());
        assertEquals(1006, a.mListing.getListingId());
        assertEquals(2, a.mListing.getHouses().size());
    }

    @Test
    public void detailShowsTheServersBuildingWithHousesSimilarBuildingsAndAdvisers() {
        BuildingDetailActivity a = open(listing(1001));
        List<String> texts = AppRun.screenTexts(a);
        String all = String.join("|", texts);
        assertTrue(all, all.contains("车公庙创新大厦"));
        assertTrue(all, all.contains("车公庙创新大厦位于车公庙核心商务区"));
        assertTrue(all, all.contains("¥4.7~5.7 元/m²·天"));
        assertTrue("three houses listed: " + all, all.contains("68 m²"));
        assertTrue("advisers: " + all, all.contains("王晓明"));
        // No showings are counted before the booking below, so both counters read 0.
        assertTrue("advisers count showings: " + all, all.contains("带看过该大厦0次，带看过") && all.contains("近30天带看0次，总带看0次"));
        assertTrue("similar buildings: " + all, all.contains("周边楼盘"));
        assertEquals(1001, a.mListing.getId());
        assertTrue(a.mListing.getHouses().size() == 3);

        // all houses -> the building's house list (the control is shown from 6 houses on; the data's
        // buildings have at most 3, so it is tapped directly)
        a.findViewById(R.id.house_list_layout).findViewById(R.id.add_more_text).performClick();
        // getNextStartedActivity returns the Intent without starting a screen. Its Listing is
        // looked up in Data by the int stored under Data.DATA.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ListingHouseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, ((Listing) Data.getDataCell(next.getIntExtra(Data.DATA, 0)).retrieveData()).getId());

        // a completed booking of unit 5001 is a showing by the building's first adviser
        String mobile = "13600136003";
        // The booking goes straight to the server API. A verification SMS is requested, and
        // book/add is called with the code the server recorded for that mobile.
        OrderTest.serverCall("user/sendVerifySms", "mobile", mobile);
        String booked = OrderTest.serverCall("book/add", "mobile", mobile, "verifyCode", AppRun.server.lastSmsCode(mobile),
                "listingId", "1001", "houseId", "5001");
        // The orderId is cut out of the JSON reply with a regex. Step 400 is the same step
        // CommentTest uses for a finished order, so it counts as a showing.
        AppRun.server.setOrderStep(Long.parseLong(booked.replaceAll(".*\"orderId\":(\\d+).*", "$1")), 400);
        // The detail screen is opened anew so it fetches the updated counts: 1 showing for the
        // building, 1 in the last 30 days and 1 in total.
        all = String.join("|", AppRun.screenTexts(open(listing(1001))));
        assertTrue(all, all.contains("带看过该大厦1次，今天带看过68m²") && all.contains("近30天带看1次，总带看1次"));
    }

    @Test
    public void detailKeepsItsBuildingWhenTheScreenIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildingDetailActivity.class);
        Data.setDataIntent(intent, new DataWrapper<Listing>(listing(1001)));
        // The controller is kept so the same activity can be recreated later.
        ActivityController<BuildingDetailActivity> controller = Robolectric.buildActivity(BuildingDetailActivity.class, intent).setup();
        AppRun.idle(500);
        // recreate() tears down the activity and builds a new one. mListing must be set right away
        // on the new instance, before any server answer comes back.
        controller.recreate();
        assertNotNull(controller.get().mListing);
        assertTrue(AppRun.idleUntil(() -> controller.get().updated, 10000));
        assertTrue(AppRun.screenTexts(controller.get()).contains("车公庙创新大厦"));
    }

    @Test
    public void unknownBuildingShowsTheOffMarketAlertWhichClosesTheScreen() {
        Listing gone = new Listing();
        // Id 999999 is absent from the server's buildings, so the detail request finds nothing and
        // the screen shows the off-market alert.
        gone.setId(999999);
        gone.setBuildingName("已下架大厦");
        BuildingDetailActivity a = open(gone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("该大厦已下架"));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(200);
        // The alert's positive button is the only way out here, and it finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFilterFromTheListKeepsOnlyTheMatchingHousesUntilItIsClosed() {
        Map<String, String> filter = new HashMap<>();
        filter.put("areaFrom", "50");
        filter.put("areaTo", "100");
        // With an area of 50 to 100 m², the list's answer carries only one of building 1001's
        // three houses.
        Listing listing = listing(1001, filter);
        assertEquals(1, listing.getHouses().size());
        // as ListingListActivity passes the list's filter on
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildingDetailActivity.class);
        // These are the two extras ListingListActivity passes on: filter_text is the label shown,
        // and filter_params is the filter as JSON.
        intent.putExtra("filter_text", "50-100m²");
        intent.putExtra("filter_params", JsonUtils.toJsonString(filter));
        BuildingDetailActivity a = open(intent, listing);
        // The detail screen loads all three houses itself. The filter is kept apart in
        // filterHouses, which holds only unit 5001 (68 m²).
        assertEquals(3, a.mListing.getHouses().size());
        assertEquals(1, a.mListing.getFilterHouses().size());
        assertEquals(5001, a.mListing.getFilterHouses().get(0).getId());
        List<String> shown = AppRun.texts(a.mHouseListLayout);
        assertTrue(shown.toString(), shown.contains("50-100m²") && shown.contains("68 m²") && !shown.contains("260 m²"));

        // close_image drops the filter, so all three houses show again.
        a.mHouseListLayout.findViewById(R.id.close_image).performClick();
        AppRun.idle(200);
        shown = AppRun.texts(a.mHouseListLayout);
        assertTrue(shown.toString(), shown.contains("68 m²") && shown.contains("260 m²") && shown.contains("860 m²"));
    }
}
