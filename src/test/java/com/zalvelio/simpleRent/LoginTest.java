/*
 * Covers SMS-code login and the account actions in Settings, driving real screens under
 * Robolectric and reading codes and tokens from AppRun.server. requestCode and logIn repeat what a
 * user does: type the number, tap send, wait for a new code on the server, type it, tick the
 * agreement, then tap login. Success is judged by LoginDataService holding login data. The
 * Settings test logs in afresh for each button because both logout and cancel clear that data.
 * Error paths are checked by reading back toast texts and progress dialog texts.
 */
package com.zalvelio.simpleRent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.event.LoginLogoutEvent;
import com.zalvelio.simpleRent.view.activity.login.LoginActivity;
import com.zalvelio.simpleRent.view.activity.me.SettingActivity;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.tab.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by SMS code from the Me tab; wrong codes and bad numbers; log out and cancel the account in Settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginTest extends AppRun {
    /**
     * Returns the latest toast's texts joined by spaces, or null when no toast has shown. An
     * expected message therefore also fails clearly when no toast appeared.
     */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join(" ", AppRun.texts(toast.getView()));
    }

    /** Waits until the screen's progress dialog shows the text (cancelProgress shows the outcome for a moment). */
    static boolean progressShows(BaseFragmentActivity activity, String text) {
        // Polls for up to 5 s because the dialog and its text only appear after the server
        // answers. A null progressDialog means the dialog has not been made yet.
        return AppRun.idleUntil(() -> activity.progressDialog != null
                && AppRun.texts(activity.progressDialog.getWindow().getDecorView()).contains(text), 5000);
    }

    /**
     * setText fires the field's text watchers just as typing would, so checks that depend on the
     * typed text run.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Asks for a code for the mobile on the login screen and returns the code the server sent for this request:
     * a code sent to the number before is replaced by it (only when the new code happens to be the same does this
     * wait out the time).
     */
    static String requestCode(LoginActivity login, String mobile) {
        // Reads the previous code first so the wait below can tell a fresh code from one left by
        // an earlier request or test.
        String before = AppRun.server.lastSmsCode(mobile);
        type(login.getWindow().getDecorView(), R.id.phone_editText, mobile);
        login.findViewById(R.id.send_code_textview).performClick();
        // Waits for the server's last code for the number to change. If the new code equals the
        // old one, the wait runs the full 5 s and then carries on.
        AppRun.idleUntil(() -> !java.util.Objects.equals(AppRun.server.lastSmsCode(mobile), before), 5000);
        // A null here means no send request reached the server.
        assertNotNull("code sent", AppRun.server.lastSmsCode(mobile));
        return AppRun.server.lastSmsCode(mobile);
    }

    /** Logs in through the login screen as a person would; leaves the stored login behind. */
    static void logIn(LoginActivity login, String mobile) {
        String code = requestCode(login, mobile);
        type(login.getWindow().getDecorView(), R.id.code_editText, code);
        // Ticks the agreement; without it, login is refused with a toast, as the second test
        // shows.
        login.findViewById(R.id.commission_layout).performClick();
        login.findViewById(R.id.login_layout).performClick();
        // Stored login data is the sign of success. The login activity's finishing is not waited
        // for here.
        assertTrue("logged in", AppRun.idleUntil(() -> LoginDataService.getLoginData() != null, 5000));
    }

    /** Asks the stand-in server whether it still takes the token (user/checkLogin). */
    static boolean serverKnows(String token) {
        try {
            // Calls checkLogin directly over HTTP. Trailing slashes are trimmed from the base URL
            // so the path joins with exactly one slash.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    AppRun.server.getBaseUrl().replaceAll("/+$", "") + "/api/user/checkLogin?token=" + token).openConnection();
            String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // A body containing a mobile field means the token still maps to a user.
            return body.contains("\"mobile\"");
        } catch (java.io.IOException e) {
            // An I/O failure fails the test instead of being taken as a false answer.
            throw new AssertionError(e);
        }
    }

    @Test
    public void logInFromTheMeTabStoresTheLoginAndShowsTheNumber() {
        List<LoginLogoutEvent> events = new ArrayList<>();
        // Subscribes before launching so the login event posted on RxBus is caught. The list lets
        // the test prove that exactly one event was sent.
        Subscription sub = RxBus.getInstance().toObservable(LoginLogoutEvent.class).subscribe(e -> events.add((LoginLogoutEvent) e));
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        // The tap and the idle bring up the view that holds my_phone_textView.
        main.findViewById(R.id.service_layout).performClick();
        AppRun.idle(300);
        TextView me = main.findViewById(R.id.my_phone_textView);
        assertEquals("立即登录", me.getText().toString());
        main.findViewById(R.id.my_layout).performClick();
        LoginActivity login = AppRun.follow(LoginActivity.class, 3000);
        assertNotNull(login);

        String code = requestCode(login, "13800138000");
        TextView send = login.findViewById(R.id.send_code_textview);
        // Robolectric's CountDownTimer ticks only when told to.
        assertTrue(AppRun.idleUntil(() -> login.countDownTimer != null, 3000));
        assertTrue(shadowOf(login.countDownTimer).hasStarted());
        // A tick with 45300 ms left shows 45, so the label counts whole seconds. The button stays
        // unselected while the countdown runs.
        shadowOf(login.countDownTimer).invokeTick(45300);
        assertEquals("45s后重新获取", send.getText().toString());
        assertFalse(send.isSelected());
        type(login.getWindow().getDecorView(), R.id.code_editText, code);
        login.findViewById(R.id.commission_layout).performClick();
        login.findViewById(R.id.login_layout).performClick();
        // The login screen finishing marks a completed login. Unsubscribing right after keeps
        // later events out of the list.
        assertTrue(AppRun.idleUntil(login::isFinishing, 5000));
        sub.unsubscribe();

        LoginData data = LoginDataService.getLoginData();
        assertEquals("13800138000", data.getMobile());
        assertTrue(data.getToken().length() > 0);
        assertEquals(1, events.size());
        assertTrue(events.get(0).isLogin);
        AppRun.idle(200);
        // The phone row masks the middle four digits, so 13800138000 shows as 138****8000.
        assertEquals("138****8000", me.getText().toString());
    }

    @Test
    public void loginRefusesBadInputAndShowsTheServersMessageForAWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        TextView send = login.findViewById(R.id.send_code_textview);
        type(root, R.id.phone_editText, "1380013");
        // A 7-digit number leaves send-code unclickable, and tapping login is refused with a
        // toast.
        assertFalse("send code off for a short number", send.isClickable());
        login.findViewById(R.id.login_layout).performClick();
        assertEquals("请输入正确手机号码", toastText());

        // A real code is requested so the final failure comes from a wrong code, not from no code
        // having been sent.
        String code = requestCode(login, "13900139000");
        login.findViewById(R.id.login_layout).performClick();
        assertEquals("请输入验证码", toastText());
        type(root, R.id.code_editText, "12a4");
        login.findViewById(R.id.login_layout).performClick();
        assertEquals("验证码为4为数字", toastText());
        // Picks whichever of two four-digit codes differs from the real one, so the wrong code can
        // never match by chance.
        String wrong = code.equals("1111") ? "2222" : "1111";
        type(root, R.id.code_editText, wrong);
        login.findViewById(R.id.login_layout).performClick();
        // The checks run in this order: number, empty code, code format, agreement, and only then
        // the server. A well-formed code is still refused before the agreement is ticked.
        assertEquals("请阅读并勾选同意协议", toastText());
        login.findViewById(R.id.commission_layout).performClick();
        login.findViewById(R.id.login_layout).performClick();
        // The server's error text appears in the progress dialog, the screen stays open and no
        // login is stored.
        assertTrue(progressShows(login, "验证码错误"));
        assertFalse(login.isFinishing());
        assertNull(LoginDataService.getLoginData());
    }

    @Test
    public void settingsOffersLogoutAndCancelOnlyWhenLoggedInAndBothClearTheLogin() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // When logged out, both account buttons are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.logout_button).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.unregister_button).getVisibility());
        settings.finish();

        // Each pass logs in again, because each button clears the stored login.
        for (int button : new int[]{R.id.logout_button, R.id.unregister_button}) {
            logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13700137000");
            String token = LoginDataService.getLoginData().getToken();
            settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            View b = settings.findViewById(button);
            assertEquals(View.VISIBLE, b.getVisibility());
            b.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppRun.idleUntil(() -> LoginDataService.getLoginData() == null, 5000));
            assertEquals(View.GONE, b.getVisibility());
            // The old token is refused by the server, so the action reached the server as well as
            // clearing local data.
            assertFalse("token no longer accepted", serverKnows(token));
            // A new OrderReq carries no token once the login is cleared.
            assertNull("later requests carry no token", new com.zalvelio.simpleRent.http.msg.OrderReq().token);
            settings.finish();
        }
    }
}
