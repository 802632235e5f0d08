/*
 * Builds the main screen and checks its tabs, its scan button and its back handling. fragment
 * finds a tab's fragment in the support fragment manager, and webView reaches that fragment's web
 * view inside its pull-to-refresh container. Clicks go through AppTestBase so each one passes the
 * double-click guard.
 */
package com.torvero.heibei.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.torvero.heibei.AppTestBase;
import com.torvero.heibei.R;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.ui.b.BusinessFragment;
import com.torvero.heibei.ui.b.ExchangeFragment;
import com.torvero.heibei.ui.b.UserInfoFragment;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;
import com.torvero.heibei.web.MyWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    static <T extends Fragment> T fragment(MainActivity a, Class<T> type) {
        // Returns the first fragment of that class, or null if none has been added yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static MyWebView webView(BaseFragment f) {
        return ((PullToRefreshWebView) f.getView().findViewById(R.id.bridge_webview)).getRefreshableView();
    }

    @Test
    public void tabsShowTheirPagesAndRefreshOneShownBefore() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        BusinessFragment business = fragment(a, BusinessFragment.class);
        // The exchange fragment is looked up only after its tab is clicked.
        click(a.findViewById(R.id.main_tabExchange));
        ExchangeFragment exchange = fragment(a, ExchangeFragment.class);
        assertTrue(business.isHidden());
        // Each tab loads AppConfig.baseUrl followed by its own html file name.
        assertEquals(AppConfig.baseUrl + "/exchangeCenter-new.html", shadowOf(webView(exchange)).getLastLoadedUrl());
        click(a.findViewById(R.id.main_tabUser));
        UserInfoFragment user = fragment(a, UserInfoFragment.class);
        assertTrue(exchange.isHidden());
        assertEquals(AppConfig.baseUrl + "/userInfo.html", shadowOf(webView(user)).getLastLoadedUrl());
        // Marks new pages as downloaded while the business page is hidden, so showing it again
        // must refresh it.
        webView(business).notifyDownloadHtml();
        click(a.findViewById(R.id.main_tabBusiness));
        assertFalse(business.isHidden());
        assertTrue(user.isHidden());
        // The refresh shows up as evaluated JavaScript that calls getAllData.
        assertTrue(shadowOf(webView(business)).getLastEvaluatedJavascript().contains("getAllData"));
    }

    @Test
    public void scanButtonOpensTheScanChooser() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a.findViewById(R.id.main_scan));
        // The scan button opens ScanBusinessActivity.
        assertEquals(ScanBusinessActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backReturnsToTheFirstTabThenAsksOnceMoreThenExits() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a.findViewById(R.id.main_tabExchange));
        a.onBackPressed();
        // Runs the work the back press posted before the fragments are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(fragment(a, BusinessFragment.class).isHidden());
        assertTrue(fragment(a, ExchangeFragment.class).isHidden());
        // The first back press only returns to the business tab and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        // The second press asks once more by toast and keeps the screen open; the third, right
        // after it, finishes the screen.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
