/*
 * Starts the app the way the launcher does and checks the splash ad, the privacy consent dialog
 * and tab switching on the main screen. shown finds a fragment of the given type that is added and
 * not hidden, which is how the current tab is told apart. The consent test builds MainActivityEx
 * twice in one run and relies on the stored preference surviving from the first build to the
 * second.
 */
package com.zalvelio.simpleRent;

import android.app.Dialog;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.zalvelio.simpleRent.util.SharedPreferencesUtils;
import com.zalvelio.simpleRent.view.activity.SplashActivity;
import com.zalvelio.simpleRent.view.activity.splash.AdvertisementActivity;
import com.zalvelio.simpleRent.view.activity.splash.SplashFragment;
import com.zalvelio.simpleRent.view.base.WebActivity;
import com.zalvelio.simpleRent.view.dialog.PrivacyPolicyDialog;
import com.zalvelio.simpleRent.view.tab.MapFragment;
import com.zalvelio.simpleRent.view.tab.MeFragment;
import com.zalvelio.simpleRent.view.tab.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and privacy consent, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchTest extends AppRun {
    /**
     * Tabs are shown and hidden rather than replaced, so hidden instances stay in the manager. The
     * method returns the first visible one of the type, or null.
     */
    private static Fragment shown(MainActivityEx main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void launcherGoesOnToTheMainScreenWithItsFourTabs() {
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        assertNotNull("main screen", main);
        main.findViewById(R.id.map_layout).performClick();
        // Each tab tap is followed by a 300 ms idle so the fragment transaction commits before it
        // is checked.
        AppRun.idle(300);
        assertNotNull(shown(main, MapFragment.class));
        main.findViewById(R.id.order_layout).performClick();
        AppRun.idle(300);
        assertNotNull(shown(main, OrderFragment.class));
        // Switching to orders hides the map tab rather than leaving both visible.
        assertTrue(shown(main, MapFragment.class) == null);
        main.findViewById(R.id.service_layout).performClick();
        AppRun.idle(300);
        assertNotNull(shown(main, MeFragment.class));
    }

    @Test
    public void welcomeAdShowsAndTappingItOpensTheAdAboveTheMainScreen() {
        // launch returns the activity controller, and get gives the splash activity it built.
        SplashActivity splash = AppRun.launch().get();
        SplashFragment fragment = splash.fragment;
        assertNotNull("a city is chosen, so the ad is asked for", fragment);
        assertTrue("ad loaded", AppRun.idleUntil(fragment::isAdLoaded, 10000));
        fragment.getView().findViewById(R.id.image).performClick();
        // the most recent first: the ad was started above the main screen
        Intent ad = shadowOf(splash).getNextStartedActivity();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityEx.class.getName(), main.getComponent().getClassName());
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        // The splash finishes itself after starting both screens.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyConsentIsAskedOnceAndStored() {
        // Built directly with no stored consent, MainActivityEx shows PrivacyPolicyDialog during
        // setup.
        MainActivityEx main = Robolectric.buildActivity(MainActivityEx.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        // the terms link opens its page in the app's web screen
        TextView content = dialog.findViewById(R.id.content_textview);
        PrivacyPolicyDialog.NoUnderLineSpan[] links = ((Spanned) content.getText())
                .getSpans(0, content.length(), PrivacyPolicyDialog.NoUnderLineSpan.class);
        assertEquals(2, links.length);
        // Calls the first span's onClick directly, as a tap on that link would.
        links[0].onClick(content);
        WebActivity page = AppRun.follow(WebActivity.class, 5000);
        assertEquals("http://docs.rental.example/App/Android/terms.html", page.getIntent().getStringExtra("web_url"));
        dialog.findViewById(R.id.done_layout).performClick();
        assertFalse(dialog.isShowing());
        // getParam is given true as the default, so reading false shows that done_layout wrote
        // false under PrivacyKey.
        assertEquals(false, SharedPreferencesUtils.getParam(main, PrivacyPolicyDialog.PrivacyKey, true));
        AppRun.idle(500);
        main.finish();

        // reset clears ShadowDialog's latest dialog, so the first build's dialog cannot be
        // mistaken for one shown by the second.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivityEx.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        // Either no dialog or a dialog of another type passes; only a second consent dialog fails.
        assertTrue(again == null || !(again instanceof PrivacyPolicyDialog));
    }
}
