/*
 * Gives test classes static helpers to run the app: startServer starts one server and points
 * HostConfig's system property at it, launch and startMain bring up SplashActivity and then the
 * main screen, follow waits for started intents, and idleUntil drives the main looper while
 * waiting. The text and PNG helpers read what a view shows. freshInstall resets static singletons
 * after each test so tests do not see each other's state.
 */
package com.zalvelio.simpleRent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrerel.common.model.db.DbCache;
import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.ddzdb.DaoManager;
import com.mob.pushsdk.MobPush;
import com.zalvelio.simpleRent.configure.HostConfig;
import com.zalvelio.simpleRent.dao.DdzDb;
import com.zalvelio.simpleRent.view.dialog.PrivacyPolicyDialog;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.view.activity.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test harness doing the host's part: starts the stand-in server, points the app at it, launches the
 * launcher as the system would, and follows the screens the app starts. The test classes extend it.
 */
public class AppRun {
    /**
     * Started on the first startServer call and reused for later ones in the same loaded class.
     */
    public static StubServer server;

    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * Robolectric keeps static fields from one test to the next, where a person would find the app as after
     * installing it: each test ends by dropping the app's process-wide state (the databases with the stored
     * login, favourites and cache, the event bus, the city and config engines, the push receivers), so the next
     * test's application starts logged out, with no request token and nothing stored.
     */
    @After
    public void freshInstall() {
        // These fields are set by name through reflection, so the names must match the fields in
        // those classes.
        ReflectionHelpers.setStaticField(DdzDb.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DbCache.class, "sHelper", null);
        RxBus.sInstance = null;
        CityManager.instance = null;
        ConfigEngine.instance = null;
        ((List<?>) ReflectionHelpers.getStaticField(MobPush.class, "receivers")).clear();
    }

    public static StubServer startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // each Robolectric sandbox has its own server: the app is pointed at the one of the running tests
        System.setProperty(HostConfig.SERVER_PROPERTY, server.getBaseUrl());
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds, giving background requests time. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Runs what is already queued, then checks the condition.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Then advances the looper clock by 100 ms for delayed posts and sleeps 20 ms of real
            // time for background threads.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One last check after the time runs out.
        return condition.getAsBoolean();
    }

    public static void idle(long ms) {
        // The condition is never true, so this always runs for the full time.
        idleUntil(() -> false, ms);
    }

    /** The launcher started from the manifest's MAIN/LAUNCHER entry, as the system starts it. */
    public static ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** Launches the app on to the main screen, agreeing to the privacy dialog where it shows. */
    public static MainActivityEx startMain() {
        launch();
        // May return null if the main screen is not started within 15 seconds.
        MainActivityEx main = follow(MainActivityEx.class, 15000);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof PrivacyPolicyDialog && d.isShowing()) {
            // The dialog is agreed to only when it is showing.
            d.findViewById(R.id.done_layout).performClick();
        }
        idle(500);
        return main;
    }

    /** Waits for the next activity that the app starts and brings it up. */
    public static <T extends Activity> T follow(Class<T> type, long timeoutMs) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Consumes and skips intents with no component or for another activity.
            while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        }, timeoutMs);
        // Null when no matching activity was started before the timeout.
        if (next[0] == null) {
            return null;
        }
        // Built from the intent the app sent, so its extras reach the new activity.
        T activity = Robolectric.buildActivity(type, next[0]).setup().get();
        idle(300);
        return activity;
    }

    /** The texts a person sees, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped with all its children; the walk is depth first, so
        // texts come in layout order.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones left out.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> screenTexts(Activity activity) {
        List<String> out = texts(activity.getWindow().getDecorView());
        // Only the most recent dialog is added, and only while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.addAll(texts(dialog.getWindow().getDecorView()));
        }
        return out;
    }

    /** Writes what the view shows to a PNG file. */
    public static File png(View view, File file) throws Exception {
        // At least 1 by 1, since a bitmap cannot have a zero size.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
