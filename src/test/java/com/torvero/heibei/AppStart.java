/*
 * Starts the backend on port 8090 and grants location access so the launch screen need not ask for
 * it. It then follows the app screen by screen: each started intent is built into an activity by
 * class name, and the main screen ends the walk. The guide is paged to its end and its second
 * child clicked, and any other screen is left to start the next one. Each next screen is awaited
 * through Robolectric's record of started activities.
 */
package com.torvero.heibei;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.torvero.heibei.ui.GuideActivity;
import com.torvero.heibei.ui.LaunchActivity;
import com.torvero.heibei.ui.MainActivity;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;

import backend.BackendServer;

/**
 * The app's start, under Robolectric as its host: the backend stand-in serves the bundled pages as
 * version 1300, the app launches and goes through its screens, printing each one it reaches.
 * Run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {
    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(8090, new File("src/main/assets/html.zip"), 1300, new File("target/uploads"));
        backend.start();
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app(), LaunchActivity.class);
        while (true) {
            // The class comes from the intent's component, so each screen is whatever the previous
            // one started.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            if (screen instanceof MainActivity) {
                PullToRefreshWebView page = screen.findViewById(R.id.bridge_webview);
                System.out.println("  first tab shows " + Shadows.shadowOf(page.getRefreshableView()).getLastLoadedUrl());
                break;
            }
            if (screen instanceof GuideActivity) {
                ViewGroup guide = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
                ((ViewPager) guide.getChildAt(0)).setCurrentItem(2);
                click(guide.getChildAt(1));
            }
            final Intent[] next = new Intent[1];
            // The array holds the intent because a lambda may capture only effectively final
            // locals; await fails the run if no screen starts within its limit.
            await(() -> (next[0] = nextStarted()) != null);
            intent = next[0];
        }
        // Reached only after the main screen breaks the loop.
        backend.stop();
    }
}
