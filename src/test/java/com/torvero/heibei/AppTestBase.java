package com.torvero.heibei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the app under Robolectric; await lets background work and the main looper go on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(20);
        }
        Assert.fail("timed out");
    }

    /** Clicks as a user would, past the guard against fast double clicks. */
    protected static void click(android.view.View v) throws Exception {
        Thread.sleep(CLICK_GAP_MS);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final long CLICK_GAP_MS = 510;

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
