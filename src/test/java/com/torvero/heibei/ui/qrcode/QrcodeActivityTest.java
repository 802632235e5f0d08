/*
 * Runs QrcodeActivity against Robolectric's camera shadow, feeding it built preview frames that
 * hold a generated QR code. It checks where each decoded result goes: an address opens as a
 * WebActivity page carrying the scan type, a code goes back as JavaScript to the web view cached
 * under S_SCAN_QRCODE, and text that is no address gives a toast. scan() takes one scanner from
 * its starting intent through surface creation, a blank frame and a coded frame, and checks that
 * pausing releases the camera. Denial of the camera permission is checked on its own.
 */
package com.torvero.heibei.ui.qrcode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvero.heibei.AppTestBase;
import com.torvero.heibei.R;
import com.torvero.heibei.common.MyApplication;
import com.torvero.heibei.ui.MainActivity;
import com.torvero.heibei.ui.ScanBusinessActivity;
import com.torvero.heibei.view.NavGroup;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;
import com.torvero.heibei.web.MyWebView;
import com.torvero.heibei.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class QrcodeActivityTest extends AppTestBase {
    /** An NV21 frame of the preview size, with the code of text (none for null) at its top left. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size s = camera.getParameters().getPreviewSize();
        BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full-size luma plane followed by half as many chroma bytes, so a 640x480
        // preview needs 640*480*3/2 = 460800 bytes; the fill of 128 leaves the chroma neutral.
        byte[] f = new byte[s.width * s.height * 3 / 2];
        Arrays.fill(f, (byte) 128);
        for (int y = 0; y < s.height; y++)
            for (int x = 0; x < s.width; x++)
                f[y * s.width + x] = (byte) (m != null && x < 300 && y < 300 && m.get(x, y) ? 0 : 255);
        return f;
    }

    /** The camera the preview opened once its surface exists. */
    private static Camera surface(QrcodeActivity a) {
        SurfaceView v = a.findViewById(R.id.qrcode_preview);
        // Calling surfaceCreated on each registered callback makes the surface appear, which is
        // when the activity opens its camera; the field stays null while the permission is
        // missing.
        for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(v.getHolder());
        return ReflectionHelpers.getField(a, "camera");
    }

    /** Opens the scanner as started, feeds a frame without a code, then one with text. */
    private void scan(Intent started, String text) throws Exception {
        assertEquals(QrcodeActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QrcodeActivity> c = Robolectric.buildActivity(QrcodeActivity.class, started).setup();
        Camera camera = surface(c.get());
        Camera.PreviewCallback cb = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        camera.setOneShotPreviewCallback(null); // a one-shot request is used up by its frame
        cb.onPreviewFrame(frame(camera, null), camera);
        assertFalse(c.get().isFinishing());
        // The callback was cleared, so this frame reaches the activity only if it asked for a new
        // frame after the blank one failed to decode; a successful decode then finishes the
        // scanner.
        shadowOf(camera).invokePreviewCallback(frame(camera, text));
        assertTrue(c.get().isFinishing());
        c.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    private MyWebView scanForPage(String text) throws Exception {
        MyWebView w = (MyWebView) ((MyApplication) app()).getCache("S_SCAN_QRCODE");
        scan(nextStarted(), text);
        // The cache entry is cleared once the code is delivered, and the page then receives a
        // scanQRCode call carrying the scanned text.
        assertNull(((MyApplication) app()).getCache("S_SCAN_QRCODE"));
        String js = shadowOf(w).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("scanQRCode") && js.contains(text));
        return w;
    }

    private Fragment mainTab(int index) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavGroup) m.findViewById(R.id.main_groupFooter)).setCheckedChildByPosition(index);
        // Idling runs the tab switch, and draining the started intents lets the next nextStarted()
        // call see only what the test itself triggers.
        shadowOf(Looper.getMainLooper()).idle();
        while (nextStarted() != null) ; // what the main page asked for
        return m.getSupportFragmentManager().findFragmentById(R.id.main_flyContainer);
    }

    @Test
    public void scanBusinessOpensScannedPageWithScanType() throws Exception {
        click(mainTab(2).getView().findViewById(R.id.head_vRight));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The scanner opened from the tab icon is destroyed without a scan, so the scan below,
        // started from the business screen, must still open the address as a page with
        // SCAN_CAIBEI.
        Robolectric.buildActivity(QrcodeActivity.class, nextStarted()).setup().destroy(); // left without a scan
        ScanBusinessActivity s = Robolectric.buildActivity(ScanBusinessActivity.class).setup().get();
        click(s.findViewById(R.id.scan_caibei));
        scan(nextStarted(), "http://127.0.0.1/shop.html");
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        Bundle b = web.getBundleExtra("TAG_BUNDLE");
        assertEquals("http://127.0.0.1/shop.html", b.getString("C_FLAG"));
        assertEquals("SCAN_CAIBEI", b.getString("SCAN_TYPE"));
    }

    @Test
    public void exchangeScanIconSendsCodeToItsPage() throws Exception {
        click(mainTab(2).getView().findViewById(R.id.head_vRight));
        scanForPage("EX-1001");
    }

    @Test
    public void pageScanHandlerSendsCodeBack() throws Exception {
        MyWebView w = ((PullToRefreshWebView) mainTab(0).getView().findViewById(R.id.bridge_webview)).getRefreshableView();
        // The page itself calls the scanQRCode handler, and idling lets the scanner start; the
        // code must come back to this same web view.
        w.getJsInterface().send("scanQRCode", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(w, scanForPage("PAGE-7"));
    }

    @Test
    public void asksForCameraClosesWhenDeniedToastsCodeThatIsNoAddress() throws Exception {
        ScanBusinessActivity s = Robolectric.buildActivity(ScanBusinessActivity.class).setup().get();
        click(s.findViewById(R.id.scan_exchange));
        Intent started = nextStarted();
        String[] perm = {Manifest.permission.CAMERA};
        QrcodeActivity d = Robolectric.buildActivity(QrcodeActivity.class, started).setup().get();
        // Without the camera permission, setup asks for it, which the shadow records as a started
        // intent with the permission-request action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // A denied result (-1) for request code 2005 finishes the scanner at once.
        d.onRequestPermissionsResult(2005, perm, new int[]{-1});
        assertTrue(d.isFinishing());
        QrcodeActivity a = Robolectric.buildActivity(QrcodeActivity.class, started).setup().get();
        assertNotNull(nextStarted()); // asked again
        assertNull(surface(a));
        shadowOf(app()).grantPermissions(perm);
        // Its surface already exists, so the granted result (0) opens the camera directly; "hello"
        // is no web address, so it gives a toast, finishes the scanner and opens nothing.
        a.onRequestPermissionsResult(2005, perm, new int[]{0});
        Camera camera = ReflectionHelpers.getField(a, "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera, "hello"));
        assertEquals("不是有效的网页地址", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(nextStarted());
    }
}
