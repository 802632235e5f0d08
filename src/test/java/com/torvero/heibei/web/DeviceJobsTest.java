/*
 * Exercises the device jobs that the web bridge hands to the app: album picking, cropping and
 * upload, image browsing and saving, calling, map navigation, payment, sharing and location. Each
 * test sends handler calls into a page's MyWebView and answers the intents, permission requests
 * and dialogs that follow. The field v holds the web view that send() and toPage() use, so each
 * test points it at its page first. Uploads go to a local BackendServer in a temporary directory,
 * and tearDown stops it and resets the payment answer.
 */
package com.torvero.heibei.web;

import static android.Manifest.permission.*;
import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.*;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.torvero.heibei.AppTestBase;
import com.torvero.heibei.R;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.common.MyApplication;
import com.torvero.heibei.ui.MainActivity;
import com.torvero.heibei.ui.b.*;
import com.torvero.heibei.ui.image.ImageActivity;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.BottomDialog;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import backend.BackendServer;

public class DeviceJobsTest extends AppTestBase {
    private BackendServer backend;
    /**
     * Directory the backend stores uploads in; tests list it to find the uploaded file.
     */
    private File uploads;
    private MyWebView v;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
        // Resetting the payment answer keeps a paid answer set by one test from reaching the next.
        PayTask.answerPaidForTest(false);
    }

    private void backend() throws Exception {
        uploads = Files.createTempDirectory("up").toFile();
        backend = new BackendServer(8090, uploads, 1, uploads);
        backend.start();
    }

    private WebActivity web(String page) {
        Bundle b = new Bundle();
        b.putString("C_FLAG", AppConfig.baseUrl + "/" + page);
        WebActivity a = Robolectric.buildActivity(WebActivity.class, new Intent(app(), WebActivity.class).putExtra("TAG_BUNDLE", b)).setup().get();
        v = view(a.getWindow().getDecorView());
        return a;
    }

    private static MyWebView view(View root) {
        return (MyWebView) ((PullToRefreshWebView) root.findViewById(R.id.bridge_webview)).getRefreshableView();
    }

    private static <T> T frag(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String handler, String data) {
        v.getJsInterface().send(handler, data, null);
        // Idling lets the work the handler posts to the main thread finish before the test checks
        // its effects.
        idle();
    }

    private JSONObject toPage() throws Exception {
        String js = shadowOf(v).getLastEvaluatedJavascript();
        // The last script wraps a JSON string literal in a call. The text between the first '('
        // and the last ')' is read as that literal, and its contents are parsed again. For
        // example, f("{\"handlerName\":\"x\"}") gives an object whose handlerName is x.
        return new JSONObject((String) new JSONTokener(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).nextValue());
    }

    /** The next intent with this action that the app started for a result. */
    private static Intent started(Activity a, String action) {
        Intent i;
        while (!action.equals((i = shadowOf(a).getNextStartedActivityForResult().intent).getAction())) ;
        return i;
    }

    private void grant(Activity a, String permission, int requestCode) {
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        // Only the low 16 bits are compared because a request made from a support-library fragment
        // carries the fragment's index in the higher bits. The full code is passed back so the
        // answer reaches that fragment.
        assertEquals(requestCode, code & 0xffff);
        shadowOf(app()).grantPermissions(permission);
        a.onRequestPermissionsResult(code, new String[]{permission}, new int[]{0});
        idle();
    }

    private static File png(File f, int w, int h) throws Exception {
        // A new BufferedImage is all black, so this gives a w-by-h PNG that differs only in size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pickAndCrop(Activity a) throws Exception {
        File picked = png(new File(a.getCacheDir(), "picked.png"), 8, 8);
        // The pick result must lead to a crop request for the same file, 640 wide with a 1:1
        // aspect; a PNG is written where EXTRA_OUTPUT points, so a file is there when RESULT_OK
        // arrives.
        shadowOf(a).receiveResult(started(a, Intent.ACTION_PICK), RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = started(a, "com.android.camera.action.CROP");
        assertEquals(Uri.fromFile(picked), crop.getData());
        assertEquals(640, crop.getIntExtra("outputX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 8, 8);
        shadowOf(a).receiveResult(crop, RESULT_OK, null);
    }

    @Test
    public void albumPictureIsAskedForPickedCroppedCompressedUploadedAndSentToPage() throws Exception {
        backend();
        WebActivity a = web("truename.html");
        send("getPicturesFromAlbum", null);
        // Missing data or a non-numeric auth_type leaves authType at 3, while "2" is parsed and
        // later echoed back in the page's answer.
        assertEquals(3, a.authType);
        send("getPicturesFromAlbum", "{\"auth_type\":\"x\"}");
        assertEquals(3, a.authType);
        send("getPicturesFromAlbum", "{\"auth_type\":\"2\"}");
        grant(a, WRITE_EXTERNAL_STORAGE, 2002);
        pickAndCrop(a);
        // The upload finishes later, so the test waits for the getCartUrl call to reach the page.
        await(() -> "getCartUrl".equals(toPage().optString("handlerName")));
        JSONObject answer = new JSONObject(toPage().getString("data"));
        assertEquals(2, answer.getInt("auth_type"));
        File uploaded = uploads.listFiles()[0];
        assertEquals("http://127.0.0.1:8090/uploads/" + uploaded.getName(), answer.getString("imageUrl"));
        // The stored file starts with 0xFF, the first byte of a JPEG start marker, while the
        // picked PNG starts with 0x89, so the image is re-encoded before upload.
        assertEquals((byte) 0xFF, Files.readAllBytes(uploaded.toPath())[0]);
        // Stopping the backend makes the next upload fail, and clearing the field stops tearDown
        // from stopping it again; storage is already granted, so "{}" goes straight to picking.
        backend.stop();
        backend = null;
        send("getPicturesFromAlbum", "{}");
        pickAndCrop(a);
        await(() -> "上传失败！".equals(toast()));
    }

    @Test
    public void fragmentUploadThatFailsToasts() throws Exception {
        // Both permissions are granted up front so no request has to be answered; with no backend
        // running, the fragment's upload fails.
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_tabUser).performClick();
        idle();
        v = view(frag(a, UserInfoFragment.class).getView());
        send("getPicturesFromAlbum", "{}");
        pickAndCrop(a);
        await(() -> "上传失败！".equals(toast()));
    }

    private static void click(int id) throws Exception {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void imageBrowseShowsPageImagesFromKeyAndLongPressSavesOnlyOnSave() throws Exception {
        backend();
        png(new File(uploads, "a.png"), 8, 8);
        png(new File(uploads, "b.png"), 12, 6);
        web("goodsDetails.html");
        // key 1 picks the second address, and the pager opens on that index.
        send("imageBrowse", "{\"img\":[\"http://127.0.0.1:8090/uploads/a.png\",\"http://127.0.0.1:8090/uploads/b.png\"],\"key\":1}");
        ImageActivity a = Robolectric.buildActivity(ImageActivity.class, nextStarted()).setup().get();
        ViewPager pager = a.findViewById(R.id.image_pager);
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = (ImageView) pager.getChildAt(0);
        await(() -> shown.getDrawable() != null);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        shown.performLongClick();
        click(R.id.save_btnSave);
        // The first long press is answered with save and the second with cancel, so one file lands
        // in the public pictures directory.
        shown.performLongClick();
        click(R.id.save_btnCancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, pictures.list().length);
        BufferedImage saved = ImageIO.read(pictures.listFiles()[0]);
        // The saved image is 2:1, which matches b.png at 12x6 and not a.png at 8x8, so the saved
        // file is the image the pager opened on.
        assertEquals(2 * saved.getHeight(), saved.getWidth());
    }

    @Test
    public void telephoneAsksForCallPermissionThenDials() throws Exception {
        WebActivity a = web("goodsDetails.html");
        send("telephone", "{\"phone\":\"10086\"}");
        // Without CALL_PHONE the first call only requests it, with code 2004; once it is granted,
        // the repeated call dials the number.
        assertEquals(2004, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(CALL_PHONE);
        send("telephone", "{\"phone\":\"10086\"}");
        assertEquals("tel:10086", started(a, Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void openNaviOffersMapAppsAndStartsOnlyInstalledOnes() throws Exception {
        WebActivity a = web("goodsDetails.html");
        Dialog loading = ShadowDialog.getLatestDialog();
        // A non-numeric latitude or null data opens no dialog, so the latest dialog is still the
        // page's loading dialog.
        send("openNavi", "{\"la\":\"x\",\"ln\":\"1\"}");
        send("openNavi", null);
        assertSame(loading, ShadowDialog.getLatestDialog());
        BottomDialog themed = new BottomDialog(a, R.style.style_bottom_dialog);
        themed.show();
        assertTrue(themed.isShowing());
        String point = "{\"la\":\"30.0\",\"ln\":\"120.0\"}";
        send("openNavi", point);
        // Before its package is installed, the take_gd choice only toasts that the app is missing.
        ShadowDialog.getLatestDialog().findViewById(R.id.take_gd).performClick();
        assertEquals("未安装高德地图", toast());
        for (String p : new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        send("openNavi", point);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_gd).performClick();
        Intent gd = nextStarted();
        assertEquals("com.autonavi.minimap", gd.getPackage());
        // The take_gd app receives the point in converted coordinates: 30.0,120.0 arrives as about
        // 29.99366,119.99359. The take_bd app receives the point unchanged inside its direction
        // address.
        assertEquals(29.99366, Double.parseDouble(gd.getData().getQueryParameter("lat")), 1e-5);
        assertEquals(119.99359, Double.parseDouble(gd.getData().getQueryParameter("lon")), 1e-5);
        send("openNavi", point);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_bd).performClick();
        Intent bd = nextStarted();
        assertEquals("com.baidu.BaiduMap", bd.getPackage());
        assertTrue(bd.getDataString().startsWith("bdapp://map/direction?destination=latlng:30.0,120.0|"));
        send("openNavi", point);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.selects_cancel).performClick();
        assertFalse(d.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheTestSetsItPaid() throws Exception {
        WebActivity a = web("goodsDetails.html");
        // Data without a sign starts no payment and shows no toast.
        send("alipay", "{}");
        assertNull(toast());
        send("alipay", "{\"sign\":\"order\"}");
        // The payment answer arrives later. Unpaid gives the failure toast and the page stays
        // open; paid finishes the page and opens the score-record page.
        await(() -> toast() != null);
        assertEquals("支付失败", toast());
        assertFalse(a.isFinishing());
        PayTask.answerPaidForTest(true);
        send("alipay", "{\"sign\":\"order\"}");
        await(a::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(AppConfig.baseUrl + "/scoreRecod.html", nextStarted().getBundleExtra("TAG_BUNDLE").getString("C_FLAG"));
    }

    @Test
    public void shareWaitsForStoragePermissionThenReportsTheOutcome() throws Exception {
        WebActivity a = web("goodsDetails.html");
        String data = "{\"url\":\"http://h/g\",\"title\":\"T\",\"image\":\"http://h/i.png\",\"intro\":\"I\"}";
        send("share", data);
        // The share data is cached under "share" before the storage permission is granted, and the
        // share goes ahead after the grant.
        assertEquals(data, a.getApp().getCache("share"));
        grant(a, WRITE_EXTERNAL_STORAGE, 2002);
        Intent chooser = started(a, Intent.ACTION_CHOOSER);
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I http://h/g", text.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(a).receiveResult(chooser, RESULT_OK, null);
        // RESULT_OK reports share_success to the page, while RESULT_CANCELED only toasts.
        assertEquals("share_success", toPage().getString("handlerName"));
        send("share", data);
        shadowOf(a).receiveResult(started(a, Intent.ACTION_CHOOSER), RESULT_CANCELED, null);
        assertTrue(toast().endsWith("分享取消了"));
        // With activity checking on, Robolectric refuses to start an activity that no installed
        // app handles, so the chooser fails and the failure toast appears. A share with null data
        // must then complete without throwing.
        shadowOf(app()).checkActivities(true);
        send("share", data);
        assertTrue(toast().endsWith("分享失败啦"));
        send("share", null);
    }

    /** The place the device's geocoder names for any point. */
    @Implements(Geocoder.class)
    public static class Place {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("杭州市");
            a.setAddressLine(0, "西湖区");
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = Place.class)
    public void locationIsAskedForThenShownSentToPageAndKept() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        // This fix becomes the last known GPS location, so the app has a position as soon as
        // permission is granted.
        shadowOf((LocationManager) app().getSystemService(LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment f = frag(a, BusinessFragment.class);
        v = view(f.getView());
        // The business fragment asks for location with request code 2003 once the main screen
        // starts.
        grant(a, ACCESS_FINE_LOCATION, 2003);
        assertEquals("杭州市", f.cityText.getText().toString());
        // The kept info joins the geocoded city and address line with the fix as
        // "latitude,longitude", so 30.25 and 120.16 give "30.25,120.16".
        assertEquals("{\"city\":\"杭州市\",\"address_details\":\"西湖区\",\"address\":\"30.25,120.16\"}", MyApplication.locationInfo);
        MyApplication.contextHelper.putString("city", "上海");
        MyApplication.locationInfo = null;
        // With the kept info cleared, the page's request shows the stored city rather than a
        // geocoded one and sends returnLocationInfo, whose data becomes the kept info again.
        send("asyncFetchLocationInfo", "");
        assertEquals("上海", f.cityText.getText().toString());
        JSONObject sent = toPage();
        assertEquals("returnLocationInfo", sent.getString("handlerName"));
        assertEquals(sent.getString("data"), MyApplication.locationInfo);
    }

    @Test
    public void locationPermissionIsAskedForThenAnErrorToastsItsMessage() throws Exception {
        // No last known location is set here, so after the grant locating fails and the error
        // message is toasted.
        WebActivity a = web("exchangeCenter.html");
        send("asyncFetchLocationInfo", "");
        grant(a, ACCESS_FINE_LOCATION, 2003);
        assertEquals("定位失败，暂时无法获取位置", toast());
    }
}
