/*
 * Sends bridge handler calls into the app's web pages through WebTestBase helpers and checks what
 * each one does. The calls cover opening, closing and reloading pages; signing in and out with the
 * stored token and push alias; and reading and writing the key store only from pages under
 * AppConfig.baseUrl. They also cover toasts, the loading dialog, pull-to-refresh switching and the
 * index fragment's header. Effects are read from started intents, stored values, dialogs and the
 * replies the page receives.
 */
package com.torvero.heibei.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridge.js.core.BridgeViewClient;
import com.torvero.heibei.R;
import com.torvero.heibei.common.MyApplication;
import com.torvero.heibei.ui.LoginWebActivity;
import com.torvero.heibei.ui.MainActivity;
import com.torvero.heibei.ui.b.IndexFragment;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.ContextHelper;
import com.torvero.heibei.view.NavGroup;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshBase;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyWebViewTest extends WebTestBase {
    private Bundle opened(String handler, String url) {
        // Data is written as single-quoted JSON, a form the handlers accept.
        send(handler, "{'url':'" + url + "'}");
        Intent i = nextStarted();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        return i.getBundleExtra("TAG_BUNDLE");
    }

    @Test
    public void pageOpensPagesAndClosesOrReloadsItself() throws Exception {
        WebActivity a = page("scoreRecod.html", false);
        Bundle b = opened("getUrl", "goodsDetails.html?id=1");
        // A relative url is resolved under AppConfig.baseUrl, while an absolute one is passed on
        // unchanged.
        assertEquals(AppConfig.baseUrl + "/goodsDetails.html?id=1", b.getString("C_FLAG"));
        assertFalse(b.getBoolean("ISTRANSLUCENTTOOLBAR"));
        assertEquals("http://127.0.0.1/a", opened("getUrl", "http://127.0.0.1/a").getString("C_FLAG"));
        // Data that is not JSON, or is missing, opens nothing.
        send("getUrl", "no json");
        send("getUrlNoNaviBar", null);
        assertNull(nextStarted());
        send("loginPage", null);
        assertEquals(LoginWebActivity.class.getName(), started());
        send("backHome", null);
        assertEquals(MainActivity.class.getName(), started());
        // After the page-load callbacks have run, reloadWindow makes the view evaluate
        // BridgeViewClient.SCRIPT.
        shadowOf(w).performSuccessfulPageLoadClientCallbacks();
        send("reloadWindow", null);
        assertEquals(BridgeViewClient.SCRIPT, shadowOf(w).getLastEvaluatedJavascript());
        // Opening changeResult.html also finishes the page that asked for it.
        opened("getUrl", "changeResult.html");
        assertTrue(a.isFinishing());
        b = opened("getUrlNoNaviBar", "userInfo.html");
        assertTrue(b.getBoolean("ISTRANSLUCENTTOOLBAR"));
        // The flag affects only the page opened with it: the current toolbar stays visible, and
        // the new page's toolbar is hidden.
        assertEquals(View.VISIBLE, a.getToolbar().getVisibility());
        a = open(new Intent(app(), WebActivity.class).putExtra("TAG_BUNDLE", b));
        assertEquals(View.GONE, a.getToolbar().getVisibility());
        send("closeWindow", null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginPageSignsInAndLogoutSignsOut() throws Exception {
        LoginWebActivity a = Robolectric.buildActivity(LoginWebActivity.class).setup().get();
        w = web(a);
        assertEquals(AppConfig.baseUrl + "/login.html", shadowOf(w).getLastLoadedUrl());
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "登录");
        assertEquals("登录", ((TextView) a.findViewById(R.id.head_vTitle)).getText().toString());
        send("loginSuccess", "no json");
        assertNull(nextStarted());
        // Success stores the token, avatar and level, sets the push alias to "hb_" plus the uid (7
        // gives hb_7), and returns to MainActivity.
        send("loginSuccess", "{'token':'t1','avatar_url':'a.png','level':'2','uid':'7'}");
        ContextHelper h = MyApplication.contextHelper;
        assertEquals("t1a.png2", h.getString("token") + h.getString("AVATAR_URL") + h.getString("LEVEL_USER"));
        SharedPreferences push = app().getSharedPreferences("jpush", 0);
        assertEquals("hb_7", push.getString("alias", null));
        assertEquals(MainActivity.class.getName(), started());
        send("logout", null);
        // The concatenation can equal "" only if all three stored values are empty strings.
        assertEquals("", h.getString("token") + h.getString("AVATAR_URL") + h.getString("LEVEL_USER"));
        assertNull(push.getString("alias", null));
        assertEquals(MainActivity.class.getName(), started());
        // A sign-in without avatar or level still reaches MainActivity.
        send("loginSuccess", "{'token':'t2','uid':'8'}");
        assertEquals(MainActivity.class.getName(), started());
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m.findViewById(R.id.main_tabUser));
        // Logging out from the user tab inside MainActivity must clear the same values as logging
        // out from the login page.
        w = ((PullToRefreshWebView) m.getSupportFragmentManager().findFragmentById(R.id.main_flyContainer)
                .getView().findViewById(R.id.bridge_webview)).getRefreshableView();
        assertEquals(AppConfig.baseUrl + "/userInfo.html", shadowOf(w).getLastLoadedUrl());
        send("logout", null);
        assertEquals("", h.getString("token"));
        assertNull(push.getString("alias", null));
        assertEquals(MainActivity.class.getName(), started());
    }

    private String reply(String handler, String data) throws Exception {
        send(handler, data);
        // Only a reply with responseId js_1 counts, and its responseData is the value returned.
        assertEquals("js_1", toPage().getString("responseId"));
        return toPage().getString("responseData");
    }

    @Test
    public void pageReadsAndWritesTheStore() throws Exception {
        page("userInfo.html", true);
        MyApplication.contextHelper.putString("token", "t9");
        assertEquals("t9", reply("getToken", null));
        send("setCahce", "{'key':'city','value':'石家庄'}");
        send("setCahce", "{'key':'city_id','value':'12'}");
        assertEquals("石家庄", reply("getCity", null));
        // getExCenter answers with the city_id value, and getCahce reads any named key.
        assertEquals("12", reply("getExCenter", null));
        assertEquals("12", reply("getCahce", "{'key':'city_id'}"));
        send("removeCahce", "{'key':'city'}");
        // A removed key reads back as an empty string, not null.
        assertEquals("", reply("getCity", null));
        // The second address climbs out of the base path with "/../". For both addresses, getToken
        // gets no js_1 reply, and setCahce and loginSuccess leave the token as t9.
        for (String url : new String[]{"http://127.0.0.1/a", AppConfig.baseUrl + "/../x.html"}) {
            Bundle b = new Bundle();
            b.putString("C_FLAG", url);
            open(new Intent(app(), WebActivity.class).putExtra("TAG_BUNDLE", b));
            send("getToken", null);
            assertNotEquals("js_1", toPage().optString("responseId"));
            send("setCahce", "{'key':'token','value':'x'}");
            send("loginSuccess", "{'token':'x'}");
        }
        assertEquals("t9", MyApplication.contextHelper.getString("token"));
    }

    private static boolean pull(PullToRefreshBase<?> p) {
        // A down at the origin followed by a move 900 pixels lower is a downward pull; the second
        // intercept result tells whether pull-to-refresh took it.
        p.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return p.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 900, 0));
    }

    private void loadingShowsInfoUntilClosed() {
        send("loading", "{'info':'提交中'}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("提交中", ((TextView) d.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        send("loadingClose", null);
        assertFalse(d.isShowing());
    }

    @Test
    public void pageToastsShowsLoadingDrivesRefreshAndKeepsKeyword() throws Exception {
        WebActivity a = page("scoreRecod.html", false);
        send("alert", "{'alert':'hi'}");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // functionOpen toasts a fixed message followed by the data as given.
        send("functionOpen", "f.pdf");
        assertEquals("网页在打开你的下载文件预览f.pdf", ShadowToast.getTextOfLatestToast());
        loadingShowsInfoUntilClosed();
        // Refresh is off until openRefresh. A pull then starts a refresh that sends
        // downReloadHtml, and a second pull during that refresh is not taken. After endRefresh,
        // closeRefresh turns pulling off again.
        assertFalse(pull(a.refreshWebView));
        send("openRefresh", null);
        assertTrue(pull(a.refreshWebView));
        assertEquals("downReloadHtml", sent());
        assertFalse(pull(a.refreshWebView));
        send("endRefresh", null);
        send("closeRefresh", null);
        assertFalse(pull(a.refreshWebView));
        send("openRefresh", null);
        assertTrue(pull(a.refreshWebView));
        send("searchContent", "{'keyword':'茶'}");
        assertEquals("茶", a.getApp().getCache("S_SEARCH_RESULT"));
    }

    @Test
    public void indexPageShowsCityAndShopIconAndDrivesItsFragment() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavGroup) m.findViewById(R.id.main_groupFooter)).setCheckedChildByPosition(1);
        idle();
        IndexFragment f = null;
        for (Fragment x : m.getSupportFragmentManager().getFragments()) if (x instanceof IndexFragment) f = (IndexFragment) x;
        w = f.refreshWebView.getRefreshableView();
        // The index page is asked for getAllData when it is shown.
        assertEquals("getAllData", sent());
        send("setCahce", "{'key':'city','value':'保定'}");
        // Writing the city key also updates the fragment's city text.
        assertEquals("保定", f.cityText.getText().toString());
        send("isShops", "{'data':1}");
        ImageView icon = f.getView().findViewById(R.id.head_vRight);
        assertEquals(R.mipmap.ic_shopping, shadowOf(icon.getDrawable()).getCreatedFromResId());
        send("isShops", "{'data':0}");
        assertEquals(R.mipmap.b1_shopping, shadowOf(icon.getDrawable()).getCreatedFromResId());
        loadingShowsInfoUntilClosed();
        send("closeRefresh", null);
        assertFalse(pull(f.refreshWebView));
        send("openRefresh", null);
        assertTrue(pull(f.refreshWebView));
    }
}
