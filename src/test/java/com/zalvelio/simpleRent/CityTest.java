/*
 * Tests choosing a city. openCityScreen walks Me tab → Settings → the first row to reach
 * CityActivity, and position finds a city's index in the hot-city grid. The saved choice is read
 * straight from the default SharedPreferences key "city_id", and an RxBus subscription counts
 * CityActionEvent broadcasts. The last test starts with a saved city that differs from the located
 * one and answers the prompt the main screen shows.
 */
package com.zalvelio.simpleRent;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.GridView;


import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.event.CityActionEvent;
import com.zalvelio.simpleRent.view.activity.city.CityActivity;
import com.zalvelio.simpleRent.view.activity.me.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a city from Settings, and the located-city prompt of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CityTest extends AppRun {
    private static int savedCityId() {
        // Returns -1 when no city has been saved.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("city_id", -1);
    }

    /**
     * Returns -1 when the name is absent, so polling for a result ≥ 0 waits until the grid's
     * adapter has loaded.
     */
    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((City) grid.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static CityActivity openCityScreen(MainActivityEx main) {
        main.findViewById(R.id.service_layout).performClick();
        AppRun.idle(300);
        main.findViewById(R.id.setting_cell).performClick();
        SettingActivity settings = AppRun.follow(SettingActivity.class, 3000);
        assertNotNull("settings", settings);
        settings.findViewById(R.id.row1_layout).performClick();
        CityActivity city = AppRun.follow(CityActivity.class, 3000);
        assertNotNull("city screen", city);
        return city;
    }

    @Test
    public void choosingACityInSettingsSavesItAndTheHomeTabShowsThatCity() {
        MainActivityEx main = startMain();
        CityActivity screen = openCityScreen(main);
        // The grid fills in asynchronously, so the test waits for Beijing before it reads or taps
        // anything.
        assertTrue(AppRun.idleUntil(() -> position(screen.mHotGridView, "北京") >= 0, 5000));
        assertTrue(AppRun.screenTexts(screen).containsAll(java.util.Arrays.asList("热门城市", "北京", "上海", "深圳")));

        List<CityActionEvent> events = new ArrayList<>();
        // The subscription is made before the tap so the broadcast is caught, and it is dropped
        // afterwards so later tests do not add to this list.
        Subscription sub = RxBus.getInstance().toObservable(CityActionEvent.class).subscribe(e -> events.add((CityActionEvent) e));
        int beijing = position(screen.mHotGridView, "北京");
        // A null view is passed because only the position reaches the grid's item listener.
        screen.mHotGridView.performItemClick(null, beijing, beijing);
        assertTrue("closes after the switch", AppRun.idleUntil(screen::isFinishing, 5000));
        sub.unsubscribe();

        // Beijing has id 1, the same id the other tests pass to getCityWithId and setCity.
        assertEquals(1, savedCityId());
        assertEquals("北京", CityManager.shareInstance().getSelectedCity().getName());
        // Exactly one broadcast per switch.
        assertEquals(1, events.size());
        main.findViewById(R.id.home_layout).performClick();
        // The home page is fetched again for Beijing: its buildings, and the city in the toolbar.
        assertTrue(AppRun.idleUntil(() -> AppRun.screenTexts(main).contains("建外商务大厦"), 5000));
        List<String> home = AppRun.screenTexts(main);
        assertTrue(home.contains("北京"));
        assertFalse(home.toString().contains("华强北"));
    }

    @Test
    public void tappingTheSelectedCityDoesNothingAndTheLocatedCityRowSwitchesToIt() {
        MainActivityEx main = startMain();
        CityActivity screen = openCityScreen(main);
        assertTrue(AppRun.idleUntil(() -> position(screen.mHotGridView, "深圳") >= 0, 5000));
        int shenzhen = position(screen.mHotGridView, "深圳");
        // Shenzhen (id 3) is already selected, so tapping it leaves both the screen and the saved
        // id unchanged.
        screen.mHotGridView.performItemClick(null, shenzhen, shenzhen);
        AppRun.idle(500);
        assertFalse("stays open on the selected city", screen.isFinishing());
        assertEquals(3, CityManager.shareInstance().getSelecteCityId());

        // Switch to Beijing elsewhere, then the located city (Shenzhen, from public/getIP) brings it back.
        CityManager.shareInstance().saveCurrentCity(CityManager.shareInstance().getCityWithId(1));
        // The located-city row keeps showing the located city even after the selected city has
        // changed to Beijing.
        assertEquals("深圳", screen.mCityTextView.getText().toString());
        screen.mCityTextView.performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing, 5000));
        // Tapping the located row saves its id, 3, and closes the screen.
        assertEquals(3, savedCityId());
    }

    @Test
    public void locatedCityPromptOffersTheSwitchAndConfirmingSwitches() {
        // An earlier run chose Beijing; the stand-in server locates the device in Shenzhen (3).
        CityManager.shareInstance().saveCurrentCity(CityManager.shareInstance().getCityWithId(1));
        MainActivityEx main = startMain();
        assertTrue(AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt names the located city, whose id 3 differs from the saved id 1.
        assertEquals("定位显示您在“深圳市”，切换到深圳", shadowOf(prompt).getMessage().toString());
        assertEquals(3, CityManager.shareInstance().getLocationCityId());
        // Showing the prompt changes nothing: the saved id stays 1 until the user answers.
        assertEquals("nothing changes before the answer", 1, savedCityId());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save may happen after the click returns, so the test polls for it.
        assertTrue(AppRun.idleUntil(() -> savedCityId() == 3, 5000));
        assertEquals("深圳", CityManager.shareInstance().getSelectedCity().getName());
        main.findViewById(R.id.service_layout).performClick();
        AppRun.idle(300);
        main.findViewById(R.id.setting_cell).performClick();
        SettingActivity settings = AppRun.follow(SettingActivity.class, 3000);
        // The Settings row reflects the city chosen through the prompt.
        assertEquals("深圳", settings.mTextView.getText().toString());
    }
}
