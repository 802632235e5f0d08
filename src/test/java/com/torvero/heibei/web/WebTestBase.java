/*
 * Shared helpers for WebActivity tests. page() wraps a page address into the TAG_BUNDLE extra,
 * open() builds the activity and stores its web view in w, and send(), toPage() and sent() carry
 * bridge messages in both directions; open() must run before any of them.
 */
package com.torvero.heibei.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torvero.heibei.AppTestBase;
import com.torvero.heibei.R;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;

/** Opens H5 pages and talks to them through the bridge as the page's script would. */
public abstract class WebTestBase extends AppTestBase {
    protected MyWebView w;

    protected WebActivity open(Intent i) {
        WebActivity a = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        w = web(a);
        return a;
    }

    protected WebActivity page(String page, boolean noBar) {
        Bundle b = new Bundle();
        b.putString("C_FLAG", AppConfig.baseUrl + "/" + page);
        b.putBoolean("ISTRANSLUCENTTOOLBAR", noBar);
        return open(new Intent(app(), WebActivity.class).putExtra("TAG_BUNDLE", b));
    }

    protected static MyWebView web(Activity a) {
        return ((PullToRefreshWebView) a.findViewById(R.id.bridge_webview)).getRefreshableView();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls a native handler. */
    protected void send(String handler, String data) {
        // Every call uses the fixed callback id js_1; idling the main looper runs the posted work
        // so replies are evaluated before the test checks them.
        w.getJsInterface().send(handler, data, "js_1");
        idle();
    }

    /** The last message native code sent to the page. */
    protected JSONObject toPage() throws Exception {
        String js = shadowOf(w).getLastEvaluatedJavascript();
        // Takes the text between the first '(' and the last ')', which must be a quoted JSON
        // string, and then parses that string as an object; for example
        // f("{\"handlerName\":\"x\"}") gives an object whose handlerName is x.
        return new JSONObject((String) new JSONTokener(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).nextValue());
    }

    protected String sent() throws Exception {
        return toPage().getString("handlerName");
    }

    protected String started() {
        return nextStarted().getComponent().getClassName();
    }
}
