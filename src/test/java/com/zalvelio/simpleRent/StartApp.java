/*
 * A single Robolectric run that starts AppRun's server, launches the app and waits for
 * MainActivityEx. It then prints the server's base URL, the screen texts and the picture paths to
 * standard output. It asserts nothing about content and fails only if the main screen never
 * appears.
 */
package com.zalvelio.simpleRent;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start command (README): boots the app from its manifest with the stand-in server, launches the
 * launcher, lets it run on to the main screen, prints the visible texts and writes target/screen.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + AppRun.startServer().getBaseUrl());
        AppRun.launch();
        // follow has 15000 ms to reach MainActivityEx, and a null result ends the run with an
        // AssertionError.
        Activity main = AppRun.follow(MainActivityEx.class, 15000);
        if (main == null) {
            throw new AssertionError("the launcher did not go on to the main screen");
        }
        AppRun.idle(2000);
        System.out.println("screen: " + main.getClass().getName());
        for (String text : AppRun.screenTexts(main)) {
            System.out.println("  " + text);
        }
        File png = AppRun.png(main.getWindow().getDecorView(), new File("target/screen.png"));
        System.out.println("picture: " + png.getAbsolutePath());
        // getLatestDialog may give null or a dismissed dialog, so only a dialog still showing gets
        // its own picture.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog picture: " + AppRun.png(dialog.getWindow().getDecorView(), new File("target/dialog.png")).getAbsolutePath());
        }
    }
}
