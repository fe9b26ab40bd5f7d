/*
 * Opens the house detail screen with the same Intent payload the home list builds, then checks
 * which request it sends and what it shows. record wraps the app's shared OkHttp client in an
 * interceptor that logs each outgoing call into sent. house fetches a real house through the app's
 * own request path, and open starts the activity and waits until it reports updated. Each test
 * calls record first, so the log holds only that test's calls and sentTo finds the earliest call
 * to each path.
 */
package com.zalvelio.simpleRent;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.msg.HouseListReq;
import com.zalvelio.simpleRent.http.msg.HouseListResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House detail, started with the Intent the home house list builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HouseDetailTest extends AppRun {
    /**
     * The interceptor adds from OkHttp's threads while the test thread reads. sentTo holds the
     * list's lock while it iterates, which a synchronized wrapper needs.
     */
    static final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /**
     * The client that record installed last. Comparing it with OkhttpUtil.mOkHttpClient avoids
     * wrapping the same client twice.
     */
    private static OkHttpClient recording;

    /** Keeps "path?query|form body" of every call the app sends. */
    static void record() {
        // The client is rebuilt only when the app's client is unset or is no longer the recording
        // one. Otherwise the existing interceptor stays in place and only the log is cleared.
        if (OkhttpUtil.mOkHttpClient == null || OkhttpUtil.mOkHttpClient != recording) {
            recording = OkhttpUtil.getOkHttpClient().newBuilder().addInterceptor(chain -> {
                okhttp3.Request r = chain.request();
                String body = "";
                if (r.body() != null) {
                    // The body is copied into a Buffer only for logging; chain.proceed below still
                    // sends the original request.
                    Buffer b = new Buffer();
                    r.body().writeTo(b);
                    // Form bodies are URL-encoded, so decoding them lets checks such as
                    // "houseId=5001" match plain text.
                    body = URLDecoder.decode(b.readUtf8(), StandardCharsets.UTF_8);
                }
                // Each entry has the form path?query|body. A form post with no query string logs
                // as, for example, "…/house/getHouse?null|houseId=5001", because query() returns
                // null and string concatenation prints it.
                sent.add(r.url().encodedPath() + "?" + r.url().query() + "|" + body);
                return chain.proceed(r);
            }).build();
            OkhttpUtil.mOkHttpClient = recording;
        }
        sent.clear();
    }

    /**
     * Returns the earliest logged call whose text contains path anywhere (path, query or body), or
     * null if there is none.
     */
    static String sentTo(String path) {
        synchronized (sent) {
            for (String s : sent) {
                if (s.contains(path)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The houses of the house list, as the app's list screens get them. */
    static House house(int id) {
        // The one-element array lets the anonymous callback hand its result back to the test
        // thread.
        final HouseListResp[] out = new HouseListResp[1];
        HouseListReq req = new HouseListReq();
        // A limit of 100 brings the whole list back in one page, so both 5001 and 5011 can be
        // found.
        req.setLimit(100);
        OkhttpUtil.request(req, new OkhttpResponse(HouseListResp.class) {
            @Override
            public void onSuccess(Response response) {
                out[0] = (HouseListResp) response;
            }

            @Override
            public void onFailure(Request request, Exception e, int errorCode) {
                throw new AssertionError(e);
            }
        });
        // Waits up to 10 s for onSuccess to fill out[0].
        AppRun.idleUntil(() -> out[0] != null, 10000);
        for (House h : out[0].getHouseList()) {
            if (h.getId() == id) {
                return h;
            }
        }
        throw new AssertionError("no house " + id);
    }

    /** As view/tab/home/HouseFragment starts the detail screen. */
    static HouseDetailActivity open(House house) {
        // Data.setDataIntent with a DataWrapper is how the list rows attach the house. setup runs
        // create, start and resume, and the extra 500 ms lets later posts, such as similar houses,
        // land.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity.class);
        Data.setDataIntent(intent, new DataWrapper<House>(house));
        HouseDetailActivity a = Robolectric.buildActivity(HouseDetailActivity.class, intent).setup().get();
        AppRun.idleUntil(() -> a.updated, 10000);
        AppRun.idle(500);
        return a;
    }

    static void clickSheetItem(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        // The sheet items must be direct children of the first view under the dialog's content
        // frame. Text must match exactly, and a miss throws with every text listed.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                AppRun.idle(200);
                return;
            }
        }
        throw new AssertionError("no sheet item " + text + " in " + AppRun.texts(root));
    }

    @Test
    public void ownHouseComesFromGetHouseWithPlanBuildingAndSimilarHousesAndOpensTheBuilding() {
        record();
        HouseDetailActivity a = open(house(5001));
        String call = sentTo("house/getHouse");
        assertNotNull(sent.toString(), call);
        assertTrue(call, call.contains("houseId=5001"));
        // An own house loads through getHouse only; the partner detail path must stay unused.
        assertTrue(sentTo("house/detail") == null);

        String all = String.join("|", AppRun.screenTexts(a));
        assertTrue(all, all.contains("车公庙创新大厦"));
        assertTrue(all, all.contains("68"));
        assertEquals(5001, a.mHouse.getId());
        // Listing 1001 is the building that house 5001 carries in the data.
        assertEquals(1001, a.mListing.getId());
        assertEquals(View.VISIBLE, a.mHousePlanLayout.getVisibility());
        assertEquals(View.VISIBLE, a.mHouseSimilarLayout.getVisibility());
        assertFalse(a.mSimilarHouseList.isEmpty());
        // The partner bottom bar stays hidden for an own house.
        assertEquals(View.GONE, a.mServiceYZBottomView.getVisibility());

        a.mBuildingInfoLayout.findViewById(R.id.top_title_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BuildingDetailActivity.class.getName(), next.getComponent().getClassName());
        // Reads the payload through the cell key the Intent carries under Data.DATA.
        assertEquals(1001, ((Listing) Data.getDataCell(next.getIntExtra(Data.DATA, 0)).retrieveData()).getId());
    }

    @Test
    public void partnerHouseComesFromHouseDetailAndTheCallSheetSendsAddAction() {
        record();
        House partner = house(5011);
        // The partner case needs a positive project id, and with 5011 the detail call goes under
        // the /partner/web/ prefix.
        assertTrue(partner.getProjectId() > 0);
        HouseDetailActivity a = open(partner);
        String call = sentTo("house/detail");
        assertNotNull(sent.toString(), call);
        assertTrue(call, call.startsWith("/partner/web/") && call.contains("id=5011"));
        assertTrue(sentTo("house/getHouse") == null);
        assertEquals(View.VISIBLE, a.mServiceYZBottomView.getVisibility());
        assertEquals(View.GONE, a.mOrderBottomLayout.getVisibility());

        // No addAction exists before the sheet is used, so the one found later can only come from
        // the tap.
        assertTrue(sentTo("house/addAction") == null);
        a.mServiceYZBottomView.findViewById(R.id.consult_layout).performClick();
        clickSheetItem("免费咨询");
        // addAction is sent asynchronously after the tap, hence the wait rather than a direct
        // check.
        AppRun.idleUntil(() -> sentTo("house/addAction") != null, 5000);
        assertTrue(sentTo("house/addAction").contains("houseId=5011"));
        // The sheet item's text and the dial URI carry the same number. ACTION_DIAL only opens the
        // dialer and places no call.
        clickSheetItem("呼叫 4000000000,7");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000,7", dial.getData().toString());

        // the building row opens 科技园创业大厦
        a.mBuildingInfoLayout.findViewById(R.id.top_title_layout).performClick();
        BuildingDetailTest.assertPartnerBuilding(BuildingDetailTest.open(shadowOf(a).getNextStartedActivity()));
    }
}
