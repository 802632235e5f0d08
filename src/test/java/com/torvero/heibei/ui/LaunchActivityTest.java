/*
 * Drives the launch screen against a local backend that offers a page zip under a version number.
 * Each test checks what the screen unpacks, what it saves as versionCode and which screen it
 * opens. The zip built by startBackend holds only login.html, so its text tells backend pages from
 * bundled ones. LAST_VERSION and versionCode are written to the app's helper before launch to act
 * as a later run; the first test sets neither.
 */
package com.torvero.heibei.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torvero.heibei.AppTestBase;
import com.torvero.heibei.common.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;

public class LaunchActivityTest extends AppTestBase {
    private BackendServer backend;

    /**
     * Writes a zip holding one login.html of known text and serves it under the given version on
     * port 8090, with a fresh upload folder.
     */
    private void startBackend(int version) throws Exception {
        File zip = File.createTempFile("h5zip", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("login.html"));
            out.write("<title>new login</title>".getBytes("UTF-8"));
        }
        backend = new BackendServer(8090, zip, version, Files.createTempDirectory("uploads").toFile());
        backend.start();
    }

    @After
    public void stopBackend() {
        // Tests that start no backend leave the field null.
        if (backend != null) backend.stop();
    }

    private Intent launchUntilNextPage(LaunchActivity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // Waits until the launch screen has started its next screen, then checks that it is
        // finishing itself.
        await(() -> (next[0] = nextStarted()) != null);
        assertTrue(activity.isFinishing());
        return next[0];
    }

    @Test
    public void firstRunUnzipsBundledAndNewerPagesThenGuides() throws Exception {
        startBackend(1300);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With no saved LAST_VERSION and the permission granted, the launch goes on to the guide.
        Intent next = launchUntilNextPage(activity);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        String login = new String(Files.readAllBytes(new File(MyApplication.htmlDir, "login.html").toPath()), "UTF-8");
        // The backend's login.html overwrites the bundled one, while userInfo.html, absent from
        // the backend zip, must come from the bundled pages.
        assertEquals("<title>new login</title>", login);
        assertTrue(new File(MyApplication.htmlDir, "userInfo.html").exists());
        // The served version 1300 is saved once its pages are unpacked.
        assertEquals(1300, MyApplication.contextHelper.getInt("versionCode"));
    }

    @Test
    public void laterRunWithoutNewerPagesWaitsForPermissionThenOpensMain() throws Exception {
        // The backend offers 1227, the same as the saved versionCode, so there is nothing newer to
        // fetch.
        startBackend(1227);
        MyApplication.contextHelper.putInt("LAST_VERSION", 1);
        MyApplication.contextHelper.putInt("versionCode", 1227);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Location permission was not granted, so the screen asks for it and waits.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // The result comes back with request code 2003 and a grant, which lets the launch go on to
        // the main screen.
        activity.onRequestPermissionsResult(2003, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = launchUntilNextPage(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Nothing was unpacked on this run, neither bundled nor downloaded pages.
        assertFalse(new File(MyApplication.htmlDir, "login.html").exists());
    }

    @Test
    public void newerPagesThatFailToDownloadAreTriedAgainNextStart() throws Exception {
        // The backend points at a zip that does not exist, so version 1300 is offered but its
        // download fails.
        backend = new BackendServer(8090, new File("missing.zip"), 1300, Files.createTempDirectory("uploads").toFile());
        backend.start();
        MyApplication.contextHelper.putInt("LAST_VERSION", 1);
        MyApplication.contextHelper.putInt("versionCode", 1227);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launchUntilNextPage(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        // versionCode stays at 1227, so the next start sees 1300 as newer again.
        assertEquals(1227, MyApplication.contextHelper.getInt("versionCode"));
    }

    @Test
    public void backendThatDoesNotAnswerToastsAndCloses() throws Exception {
        MyApplication.contextHelper.putInt("LAST_VERSION", 1);
        // No backend is started here, so the version check gets no answer.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        await(activity::isFinishing);
        // The exact toast text shown before the screen closes.
        assertEquals("网络接口抛锚！退出应用", ShadowToast.getTextOfLatestToast());
    }
}
