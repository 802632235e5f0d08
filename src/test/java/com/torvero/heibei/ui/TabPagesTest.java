/*
 * Checks the main screen's tab fragments under Robolectric: page loading with its loading dialog
 * and retry, header views filled from stored values, the search, city, avatar and scan controls,
 * and pull-to-refresh that calls into the page. Header actions are checked through the started
 * intents, which openedPage reduces to one string. Page calls are checked through the last
 * JavaScript the shadow web view evaluated.
 */
package com.torvero.heibei.ui;

import static com.torvero.heibei.ui.MainActivityTest.fragment;
import static com.torvero.heibei.ui.MainActivityTest.webView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.heibei.AppTestBase;
import com.torvero.heibei.R;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.common.MyApplication;
import com.torvero.heibei.ui.b.BusinessFragment;
import com.torvero.heibei.ui.b.ExchangeFragment;
import com.torvero.heibei.ui.b.IndexFragment;
import com.torvero.heibei.ui.qrcode.QrcodeActivity;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.web.MyWebView;
import com.torvero.heibei.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TabPagesTest extends AppTestBase {

    /**
     * Sleeps just over half a second of real time, then builds one event at x 10 and the given y,
     * using the current uptime as both its down time and its event time.
     */
    private static void touch(View v, int action, float y) throws Exception {
        Thread.sleep(510);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    /**
     * Takes the next started intent and reduces it to what was opened: the C_FLAG page address for
     * WebActivity, or the class name for any other activity, so one assertEquals covers both
     * kinds.
     */
    private String openedPage() {
        Intent it = nextStarted();
        return it.getComponent().getClassName().equals(WebActivity.class.getName())
                ? it.getBundleExtra("TAG_BUNDLE").getString("C_FLAG") : it.getComponent().getClassName();
    }

    @Test
    public void pageLoadsWithLoadingDialogAndRetriesAfterAnError() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyWebView web = webView(fragment(a, BusinessFragment.class));
        assertEquals(AppConfig.baseUrl + "/businessIndex-new.html", shadowOf(web).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中...", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        // Reporting a load error leaves the same dialog showing, now with a retry button.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        // Loading another address first means the next check can only pass if retry reloads the
        // fragment's own page.
        web.loadUrl("about:blank");
        click(dialog.findViewById(R.id.btn_retry));
        assertEquals(AppConfig.baseUrl + "/businessIndex-new.html", shadowOf(web).getLastLoadedUrl());
        assertNull(dialog.findViewById(R.id.btn_retry));
    }

    @Test
    public void businessHeaderShowsStoredUserAndOpensItsPages() throws Exception {
        MyApplication.contextHelper.putString("city", "杭州");
        MyApplication.contextHelper.putString("LEVEL_USER", "3");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = fragment(a, BusinessFragment.class).getView();
        TextView city = header.findViewById(R.id.search_vLeft);
        assertEquals("杭州", city.getText().toString());
        ImageView level = header.findViewById(R.id.index_icon_level);
        // LEVEL_USER stored as "3" gives the level_4 badge, one step above the stored number; the
        // index tab, with no stored level, shows level_1.
        assertEquals(R.mipmap.level_4, shadowOf(level.getDrawable()).getCreatedFromResId());
        ImageView avatar = header.findViewById(R.id.index_icon);
        // The avatar drawable arrives later, so the test waits for it before touching the header.
        await(() -> avatar.getDrawable() != null);
        touch(header.findViewById(R.id.search_edit), MotionEvent.ACTION_DOWN, 10);
        assertEquals(AppConfig.baseUrl + "/businessSearchKeyword.html", openedPage());
        click(city);
        assertEquals(AppConfig.baseUrl + "/chooseCity.html", openedPage());
        // Without a stored token the avatar opens LoginWebActivity; once a token is stored, the
        // same click opens the user page with a translucent toolbar.
        click(header.findViewById(R.id.index_icon));
        assertEquals(LoginWebActivity.class.getName(), openedPage());
        MyApplication.contextHelper.putString("token", "t1");
        click(header.findViewById(R.id.index_icon));
        Intent user = nextStarted();
        assertEquals(AppConfig.baseUrl + "/userInfo.html", user.getBundleExtra("TAG_BUNDLE").getString("C_FLAG"));
        assertTrue(user.getBundleExtra("TAG_BUNDLE").getBoolean("ISTRANSLUCENTTOOLBAR"));
    }

    @Test
    public void indexSearchAndPullToRefreshTellThePage() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a.findViewById(R.id.main_tabIndex));
        BaseFragment index = fragment(a, IndexFragment.class);
        ImageView level = index.getView().findViewById(R.id.index_icon_level);
        assertEquals(R.mipmap.level_1, shadowOf(level.getDrawable()).getCreatedFromResId());
        touch(index.getView().findViewById(R.id.search_edit), MotionEvent.ACTION_DOWN, 10);
        assertEquals(AppConfig.baseUrl + "/searchKeyword.html", openedPage());
        View pull = index.getView().findViewById(R.id.bridge_webview);
        // A down at y 10 followed by a move to y 400 counts as a pull, which makes the fragment
        // evaluate JavaScript naming downReloadHtml.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 400);
        assertTrue(shadowOf(webView(index)).getLastEvaluatedJavascript().contains("downReloadHtml"));
    }

    /**
     * Minimal BaseFragment with layout id 0 and empty hooks, so any toolbar it shows comes from
     * BaseFragment itself.
     */
    public static class PlainFragment extends BaseFragment {
        @Override public int getLayoutId() { return 0; }
        @Override public void initViews() {}
        @Override public void initWebView() {}
        @Override public void onViewClick(View view) {}
    }

    @Test
    public void plainFragmentShowsItsToolbarAndGetsItsViewAgain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlainFragment f = new PlainFragment();
        a.getSupportFragmentManager().beginTransaction().add(R.id.main_flyContainer, f).commitNow();
        // Detaching destroys the fragment's view and attaching builds it again, so the visibility
        // check runs on the rebuilt view.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.head_toolBar).getVisibility());
    }

    @Test
    public void exchangeScanIconKeepsItsPageAndOpensTheScanner() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a.findViewById(R.id.main_tabExchange));
        ExchangeFragment exchange = fragment(a, ExchangeFragment.class);
        click(exchange.getView().findViewById(R.id.head_vRight));
        // The exchange page's web view is kept in the application cache under S_SCAN_QRCODE, which
        // is where the scanner later sends its result.
        assertSame(webView(exchange), a.getApp().getCache("S_SCAN_QRCODE"));
        assertEquals(QrcodeActivity.class.getName(), openedPage());
    }
}
