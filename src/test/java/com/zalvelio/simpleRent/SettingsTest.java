/*
 * Robolectric tests that click through the Me tab and the settings screen, then check the intents,
 * dialogs, screen texts and cache rows that the clicks produce. Each test calls startMeTab and
 * then openSettings, in that order, because the settings cell is reached from the Me tab. Pages
 * started by a plain intent are read back through nextStarted in the same order as the clicks. One
 * test writes the static Build.BRAND through reflection, and forget runs after every test,
 * whichever brand was left.
 */
package com.zalvelio.simpleRent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.calrerel.common.model.db.DbCache;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.view.activity.city.CityActivity;
import com.zalvelio.simpleRent.view.activity.me.AboutActivity;
import com.zalvelio.simpleRent.view.activity.me.SettingActivity;
import com.zalvelio.simpleRent.view.base.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gift pack on the Me tab and settings (about, clear cache, rate the app, policy and terms pages). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest extends AppRun {
    /** The rate-the-app test changes the phone's brand; put it back. */
    @After
    public void forget() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "robolectric");
    }

    /**
     * Starts the main screen, switches to the Me tab through service_layout and idles 300 ms
     * before handing back the activity.
     */
    private static MainActivityEx startMeTab() {
        MainActivityEx main = startMain();
        main.findViewById(R.id.service_layout).performClick();
        AppRun.idle(300);
        return main;
    }

    /**
     * follow has up to 3000 ms to hand back the SettingActivity. A null result fails here, during
     * setup, rather than at some later click.
     */
    private static SettingActivity openSettings(MainActivityEx main) {
        main.findViewById(R.id.setting_cell).performClick();
        SettingActivity settings = AppRun.follow(SettingActivity.class, 3000);
        assertNotNull("settings", settings);
        return settings;
    }

    /**
     * Takes the next intent from the application's queue of started activities, so each call gives
     * a different intent and the calls must follow the click order. It gives null once the queue
     * is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void giftRowAppearsOnceTheCityConfigHasAGiftUrlAndOpensThatPage() {
        MainActivityEx main = startMeTab();
        // The config packed with the app has no gift URL.
        assertEquals(View.GONE, main.findViewById(R.id.gift_layout).getVisibility());

        // Choosing a city loads its config from the server, which has one.
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.row1_layout).performClick();
        CityActivity cities = AppRun.follow(CityActivity.class, 3000);
        GridView hot = cities.mHotGridView;
        // Idles until the hot-city grid holds exactly three cities. After 5000 ms, or with any
        // other count from the server, the test fails here.
        assertTrue(AppRun.idleUntil(() -> hot.getAdapter().getCount() == 3, 5000));
        // beijing stays -1 unless an item's City.getName is 北京, and otherwise ends as the index of
        // the last such item.
        int beijing = -1;
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            if ("北京".equals(((City) hot.getAdapter().getItem(i)).getName())) {
                beijing = i;
            }
        }
        // No view is passed and the index serves as both position and id, so the city list's click
        // handling must work from the position alone.
        hot.performItemClick(null, beijing, beijing);
        assertTrue(AppRun.idleUntil(cities::isFinishing, 5000));

        assertEquals(View.VISIBLE, main.findViewById(R.id.gift_layout).getVisibility());
        main.findViewById(R.id.gift_cell).performClick();
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("企业大礼包", page.getStringExtra("web_title"));
        // replaceAll removes one trailing slash from the server's base URL. A base ending in "/"
        // and one without it therefore both give ".../page/gift" with a single slash.
        assertEquals(AppRun.server.getBaseUrl().replaceAll("/$", "") + "/page/gift", page.getStringExtra("web_url"));
    }

    @Test
    public void settingsOpenAboutPolicyTermsAndTheMarketAndClearTheCache() throws Exception {
        MainActivityEx main = startMeTab();
        SettingActivity settings = openSettings(main);
        assertEquals("深圳", settings.mTextView.getText().toString());

        settings.findViewById(R.id.row3_layout).performClick();
        AboutActivity about = AppRun.follow(AboutActivity.class, 3000);
        // The expected version comes from the package manager, so the check follows whatever
        // versionName the build has.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertTrue(AppRun.screenTexts(about).contains("版本号：" + version));

        settings.findViewById(R.id.row4_layout).performClick();
        Intent policy = nextStarted();
        assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
        // The policy and terms URLs are fixed strings, not built from AppRun.server's base URL as
        // the gift page is.
        assertEquals("http://static.example/App/Android/privacy.html", policy.getStringExtra("web_url"));
        settings.findViewById(R.id.row5_layout).performClick();
        Intent terms = nextStarted();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://static.example/App/Android/terms.html", terms.getStringExtra("web_url"));

        settings.findViewById(R.id.score_layout).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zalvelio.simpleRent", market.getDataString());
        assertNull("any market app may take it", market.getPackage());

        // Seeds one cache row under "listing/list", so the clear has something to remove and a
        // null lookup afterwards shows it ran.
        DbCache.updateCache("listing/list", "{}", 1L);
        settings.findViewById(R.id.clear_layout).performClick();
        // Clicking clear only shows a confirmation. The latest dialog is cast to the AndroidX
        // AlertDialog, so a dialog of any other class fails here with a ClassCastException.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("确定清除缓存吗？"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(200);
        assertNull(DbCache.getHttpCache("listing/list"));
    }

    @Test
    public void clearCacheCancelKeepsItAndRatingGoesToTheBrandsOwnMarket() {
        MainActivityEx main = startMeTab();
        SettingActivity settings = openSettings(main);

        DbCache.updateCache("listing/list", "{}", 1L);
        settings.findViewById(R.id.clear_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(200);
        assertNotNull(DbCache.getHttpCache("listing/list"));

        // The brand changes between clicks on the same settings screen, and each click gives a
        // brand-specific intent. The brand must therefore be read at click time, not when the
        // screen opens.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        settings.findViewById(R.id.score_layout).performClick();
        Intent xiaomi = nextStarted();
        assertEquals("com.xiaomi.market", xiaomi.getPackage());
        assertEquals("market://details?id=com.zalvelio.simpleRent", xiaomi.getDataString());

        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        settings.findViewById(R.id.score_layout).performClick();
        Intent huawei = nextStarted();
        // For Huawei the intent carries its own action plus the package name as APP_PACKAGENAME.
        // No data URI is checked.
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", huawei.getAction());
        assertEquals("com.zalvelio.simpleRent", huawei.getStringExtra("APP_PACKAGENAME"));
    }
}
