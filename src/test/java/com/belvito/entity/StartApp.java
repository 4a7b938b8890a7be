/*
 * Starts StandInServer and points the JVM's HTTP proxy at it. Then runs this class's single
 * Robolectric test through JUnitCore. That test builds the splash and opens the screen it started,
 * then prints that screen's visible texts and saves a 480x800 PNG of it. The process exits with 0
 * only when the run succeeded.
 */
package com.belvito.entity;

import com.belvito.entity.UiCommon.WelcomeActivity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** The start command: the stand-in server, then the launcher in Robolectric; prints the screen after the splash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Set before JUnitCore runs, so the Robolectric runner sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The JVM's http URL connections go through a proxy at StandInServer.PORT on this machine,
        // so the app's plain HTTP calls reach StandInServer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.PORT));
        StandInServer.start();
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 2100 ms of main-looper time pass before the started screen is taken; Ui.next fails if
        // the splash has started nothing by then.
        Ui.settle(2100);
        Activity shown = Ui.next(welcome);
        Ui.settle(500);
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : Ui.texts(shown)) {
            System.out.println("  " + text);
        }
        Ui.screenshot(shown, "target/start-screen.png");
        System.out.println("Picture: target/start-screen.png");
    }
}
