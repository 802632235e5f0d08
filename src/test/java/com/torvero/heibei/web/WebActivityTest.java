/*
 * Robolectric tests that drive WebActivity through H5 page addresses and check both its native
 * views and the bridge messages it sends to the page. Each test opens an activity with page() or
 * open(), which also replaces the shared web view field w, so bridge calls and checks always reach
 * the activity opened last. Bridge traffic is read back from the last JavaScript native code
 * evaluated, through sent() and toPage(). The location test sets permissions and a GPS fix before
 * opening its page, and starts a loopback BackendServer only around the upload, stopping it in
 * finally.
 */
package com.torvero.heibei.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bridge.js.core.BridgeViewClient;
import com.torvero.heibei.R;
import com.torvero.heibei.common.MyApplication;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.view.TintImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

public class WebActivityTest extends WebTestBase {
    /**
     * Types the key and fires the send action, as the keyboard's send key would; it returns the
     * field so callers can read its text afterwards.
     */
    private EditText search(WebActivity a, String key) {
        EditText e = a.findViewById(R.id.search_edit);
        e.setText(key);
        e.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return e;
    }

    @Test
    public void opensFromDataUriAndClosesWithoutPage() {
        String url = AppConfig.baseUrl + "/goodsDetails.html?id=3";
        WebActivity a = open(new Intent(Intent.ACTION_VIEW, Uri.parse(url), app(), WebActivity.class));
        // The test expects the data URI to be loaded exactly as given, query included; an intent
        // with neither data nor a TAG_BUNDLE extra must finish at once.
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        assertTrue(open(new Intent(app(), WebActivity.class)).isFinishing());
    }

    @Test
    public void searchPagesSendKeywordOrToastBlank() throws Exception {
        WebActivity a = page("searchKeyword.html", false);
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is expected to open by itself on this page, so waiting for it first is what
        // makes the later check that a blank search hides it meaningful.
        await(() -> shadowOf(imm).isSoftInputVisible());
        // A single space counts as blank: the test expects the toast and no message to the page.
        search(a, " ");
        assertEquals("搜索的东西是空的！", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // A non-blank keyword reaches the page as a goodsSearch message whose data is the keyword
        // itself.
        search(a, "茶");
        assertEquals("goodsSearch", sent());
        assertEquals("茶", toPage().getString("data"));
        click(a.findViewById(R.id.search_vRight));
        assertTrue(a.isFinishing());
        search(page("businessSearchKeyword.html", false), "店");
        assertEquals("businessSearch", sent());
        // A fresh businessSearch activity is expected to show the keyword searched in the previous
        // one, so the keyword must outlive that activity.
        a = page("businessSearch.html", false);
        EditText e = a.findViewById(R.id.search_edit);
        assertEquals("店", e.getText().toString());
        // A touch down on the field, at coordinates 0,0, is expected to close this page rather
        // than start editing.
        e.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(a.isFinishing());
        a = page("seachResult.html", false);
        assertEquals("", ((TextView) a.findViewById(R.id.search_edit)).getText().toString());
        click(a.findViewById(R.id.search_vRight));
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerOfTruenameExchangeAndGoodsPages() throws Exception {
        WebActivity a = page("truename.html", false);
        assertEquals("getAllData", sent());
        TextView right = a.findViewById(R.id.head_vRight);
        assertEquals(a.getString(R.string.submit), right.getText().toString());
        click(right);
        assertEquals("submit", sent());
        // The city stored under ex_city before the page opens is expected as the left header's
        // text.
        MyApplication.contextHelper.putString("ex_city", "邯郸");
        TextView left = page("exchangeCenter.html", false).findViewById(R.id.head_vLeft_vLeft);
        assertEquals("邯郸", left.getText().toString());
        click(left);
        // Clicking the city is expected to start an activity with the same bundle shape that
        // page() builds, pointing at centerCity.html.
        assertEquals(AppConfig.baseUrl + "/centerCity.html", nextStarted().getBundleExtra("TAG_BUNDLE").getString("C_FLAG"));
        assertEquals("1", ((TintImageView) page("goodsDetails.html", false).findViewById(R.id.head_vRight)).getTag());
    }

    @Test
    public void backClosesAndRetryReloadsAfterError() throws Exception {
        WebActivity a = page("scoreRecod.html", false);
        // Reports a load error with code -2 and then the finished-page callbacks, after which a
        // dialog with a retry button is expected.
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "down", shadowOf(w).getLastLoadedUrl());
        shadowOf(w).performSuccessfulPageLoadClientCallbacks();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry));
        idle();
        // After a retry, the bridge script is expected to be the last JavaScript evaluated, so it
        // is injected again on reload.
        assertEquals(BridgeViewClient.SCRIPT, shadowOf(w).getLastEvaluatedJavascript());
        click(a.findViewById(R.id.head_vLeft));
        assertTrue(a.isFinishing());
        a = page("userInfo.html", true);
        int translucent = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // With noBar true the window must carry the translucent status flag, and back must clear
        // it before finishing.
        assertEquals(translucent, a.getWindow().getAttributes().flags & translucent);
        a.onBackPressed();
        assertEquals(0, a.getWindow().getAttributes().flags & translucent);
        assertTrue(a.isFinishing());
    }

    @Test
    public void locationShareAndUploadReachThePage() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38);
        fix.setLongitude(114.5);
        // The location client stub reads this last known GPS fix, so it must be set before the
        // page asks for a location.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WebActivity a = page("scoreRecod.html", false);
        send("asyncFetchLocationInfo", null);
        JSONObject m = toPage();
        assertEquals("returnLocationInfo", m.getString("handlerName"));
        // The address is expected as latitude and longitude joined by a comma, each as Java prints
        // a double, so 38 appears as 38.0.
        assertEquals("38.0,114.5", new JSONObject(m.getString("data")).getString("address"));
        // Answering the location callback with null data, as the page would, is expected to make
        // native code ask for getAllData.
        w.getJsInterface().respond(m.getString("callbackId"), null);
        idle();
        assertEquals("getAllData", sent());
        // The single quotes in this data rely on org.json reading such strings leniently; a
        // successful result from the started activity is expected to produce share_success.
        send("share", "{'url':'http://127.0.0.1/g','title':'t'}");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("share_success", sent());
        File dir = Files.createTempDirectory("up").toFile(), img = new File(dir, "a.jpg");
        Files.write(img.toPath(), new byte[]{1});
        // The one-byte image also serves as the zip file; port 8090 matches the server's own
        // default.
        BackendServer backend = new BackendServer(8090, img, 1, dir);
        backend.start();
        try {
            a.onCameraCutSuccess(img.getPath());
            // The upload finishes asynchronously, so the test waits for getCartUrl, and the server
            // stops in finally even if waiting fails.
            await(() -> "getCartUrl".equals(sent()));
        } finally {
            backend.stop();
        }
        // The image address is expected under /uploads/, the path the server puts in its answer.
        assertTrue(new JSONObject(toPage().getString("data")).getString("imageUrl").contains("/uploads/"));
    }
}
