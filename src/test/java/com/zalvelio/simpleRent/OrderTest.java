/*
 * Robolectric tests of the order list as the main screen's tab and as hosted by OrderActivity,
 * plus static helpers that other tests reuse. serverCall and placeOrder reach AppRun.server over
 * plain HTTP to set up orders outside the app. orders() fetches the list through the app's own
 * OkhttpUtil request for whatever login is stored, and orderTab, row and rows find the
 * OrderFragment and read its adapter. The tests place an order first, then drive the tab through
 * logged-out, login and logout states while watching noDataTipsLayout and the row count.
 */
package com.zalvelio.simpleRent;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.simpleRent.bean.Order;
import com.zalvelio.simpleRent.event.LoginLogoutEvent;
import com.zalvelio.simpleRent.http.msg.OrderReq;
import com.zalvelio.simpleRent.http.msg.OrderResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.view.activity.login.LoginActivity;
import com.zalvelio.simpleRent.view.tab.OrderFragment;
import com.zalvelio.simpleRent.view.tab.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Order tab (and OrderActivity hosting it) lists the user's orders with their steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OrderTest extends AppRun {
    /** Calls the stand-in server directly (test setup: orders another device placed), answering the body. */
    static String serverCall(String path, String... keyValues) {
        // keyValues alternate key and value, and each value is URL-encoded as UTF-8 while keys are
        // not. For example ("mobile","136","comment","a b") gives mobile=136&comment=a+b, and an
        // odd count throws ArrayIndexOutOfBoundsException on the missing value.
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            q.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            // A GET under the /app/ prefix of the server's base URL; the ? is appended even when
            // no pairs are given.
            HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server.getBaseUrl() + "/app/" + path + "?" + q)
                    .openConnection();
            // Reads the whole body as UTF-8. Any IOException, including an HTTP error status that
            // makes getInputStream throw, becomes an AssertionError so the calling test fails.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A find-a-space order for the mobile, placed with an SMS code as another device would; answers its id. */
    static long placeOrder(String mobile, String requirement) {
        // The SMS must be requested first so that the server records a code for this mobile;
        // lastSmsCode reads it back for book/add.
        serverCall("user/sendVerifySms", "mobile", mobile);
        String body = serverCall("book/add", "mobile", mobile, "verifyCode", AppRun.server.lastSmsCode(mobile),
                "comment", requirement);
        // The id is cut from the raw JSON body with a regex for "orderId": followed by digits; if
        // it is absent, the assert fails and shows the body.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"orderId\":(\\d+)").matcher(body);
        assertTrue(body, m.find());
        return Long.parseLong(m.group(1));
    }

    /** The orders the app fetches for the stored login (order/list through the app's request). */
    static List<Order> orders() {
        // A one-slot array carries the response out of the callback, because the anonymous class
        // can only capture effectively final locals.
        final OrderResp[] out = new OrderResp[1];
        OkhttpUtil.request(new OrderReq(), new OkhttpResponse(OrderResp.class) {
            @Override
            public void onSuccess(Response response) {
                out[0] = (OrderResp) response;
            }

            @Override
            public void onFailure(Request request, Exception e, int errorCode) {
                // A failure throws from the callback instead of leaving the slot empty.
                throw new AssertionError(e);
            }
        });
        // Waits up to 5000 ms for the callback, so a response that never arrives fails the assert
        // before out[0] is dereferenced.
        assertTrue(AppRun.idleUntil(() -> out[0] != null, 5000));
        return out[0].getOrderList();
    }

    /**
     * Returns the first OrderFragment among the main screen's attached fragments, or null when the
     * tab has not been created yet.
     */
    static OrderFragment orderTab(MainActivityEx main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                return (OrderFragment) f;
            }
        }
        return null;
    }

    /** What a row of the tab's list shows, drawn by the tab's adapter. */
    static List<String> row(OrderFragment tab, int position) {
        // Draws a fresh row with no convert view, using the list's inner view as parent, then
        // collects its texts; position must be below the adapter's count.
        return AppRun.texts(tab.orderAdapter.getView(position, null, tab.mListView.getRefreshableView()));
    }

    static boolean rows(OrderFragment tab, int count) {
        // True once the adapter exists and has exactly count rows within 5000 ms, so a count of 0
        // also waits for the adapter to be set.
        return AppRun.idleUntil(() -> tab.orderAdapter != null && tab.orderAdapter.getCount() == count, 5000);
    }

    @Test
    public void loggedOutTabOffersLoginThenListsTheOrdersWithTheirSteps() {
        String mobile = "13600136001";
        // The order is placed before launch and outside the app, so it exists on the server while
        // the logged-out tab must still show no rows.
        long id = placeOrder(mobile, "想在地铁口附近找100平的办公室");
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        main.findViewById(R.id.order_layout).performClick();
        AppRun.idle(300);
        OrderFragment tab = orderTab(main);
        assertNotNull(tab);
        assertTrue(rows(tab, 0));
        assertEquals(View.VISIBLE, tab.noDataTipsLayout.getVisibility());
        assertTrue(AppRun.texts(tab.noDataTipsLayout).contains("登录后可查看订单"));
        TextView button = tab.noDataTipsLayout.findViewById(R.id.btn_textview);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("立即登录", button.getText().toString());
        button.performClick();
        LoginActivity login = AppRun.follow(LoginActivity.class, 3000);
        LoginTest.logIn(login, mobile);

        // No extra click follows the login: the tab must reload on its own, with the placed order
        // as its single row.
        assertTrue("list refreshed after login", rows(tab, 1));
        assertEquals(View.GONE, tab.noDataTipsLayout.getVisibility());
        List<String> row = row(tab, 0);
        assertTrue(row.toString(), row.contains("已提交"));
        assertTrue(row.toString(), row.contains("委托找房：想在地铁口附近找100平的办公室"));

        // Moves the order to step 200 on the server; the test then switches to another tab and
        // back and waits for the row to show the later step.
        AppRun.server.setOrderStep(id, 200);
        main.findViewById(R.id.service_layout).performClick();
        AppRun.idle(200);
        main.findViewById(R.id.order_layout).performClick();
        assertTrue(AppRun.idleUntil(() -> row(tab, 0).contains("顾问跟进中"), 5000));
    }

    @Test
    public void hostedForAPushTheTabTellsNoOrdersFromLoggedOutAndCloses() {
        // Logs in with a mobile that has no orders, so the hosted tab shows the empty-list tip and
        // no login button.
        LoginTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13600136002");
        OrderActivity host = Robolectric.buildActivity(OrderActivity.class).setup().get();
        OrderFragment tab = host.fragment;
        assertTrue(rows(tab, 0));
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(tab.noDataTipsLayout).contains("您暂时还没有订单"), 5000));
        assertTrue(tab.noDataTipsLayout.findViewById(R.id.btn_textview).getVisibility() != View.VISIBLE);

        // logging out (as Settings does) turns the tip into the login offer
        LoginDataService.deleteLoginData();
        RxBus.send(new LoginLogoutEvent(false));
        AppRun.idle(100);
        assertTrue(AppRun.texts(tab.noDataTipsLayout).contains("登录后可查看订单"));
        assertEquals(View.VISIBLE, tab.noDataTipsLayout.findViewById(R.id.btn_textview).getVisibility());

        // When OrderActivity hosts the tab, its back view is visible, and clicking it finishes the
        // host.
        assertEquals(View.VISIBLE, tab.leftView.getVisibility());
        tab.leftView.performClick();
        assertTrue(host.isFinishing());
    }
}
