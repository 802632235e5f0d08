// Stand-in for the JS bridge library: a WebView whose page script and native code call each
// other's named handlers. The page reaches native code through the "NativeBridge" JavaScript
// interface; native code reaches the page by evaluating WebViewJavascriptBridge._receive("<json>").
package com.bridge.js.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BridgeView extends WebView {
    public static final String INTERFACE_NAME = "NativeBridge";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private final Map<String, ResponseCallback> callbacks = new HashMap<>();
    private final JsInterface js = new JsInterface();
    private int lastId;

    public BridgeView(Context context) {
        this(context, null);
    }

    public BridgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(js, INTERFACE_NAME);
    }

    public JsInterface getJsInterface() {
        return js;
    }

    public void registerHandler(String name, MessageHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, ResponseCallback cb) {
        String id = null;
        if (cb != null) {
            id = "native_" + (++lastId);
            callbacks.put(id, cb);
        }
        toPage("handlerName", name, "data", data, "callbackId", id);
    }

    private void toPage(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put(kv[i], kv[i + 1]);
        }
        final String script = "WebViewJavascriptBridge._receive(" + JSONObject.quote(new JSONObject(m).toString()) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null);
        else main.post(() -> evaluateJavascript(script, null));
    }

    /** The object the page's script calls (from a background thread); work is posted to the main thread. */
    public class JsInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            main.post(() -> {
                MessageHandler h = handlers.get(handlerName);
                if (h != null) h.handle(data, reply -> {
                    if (callbackId != null) toPage("responseId", callbackId, "responseData", reply);
                });
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            main.post(() -> {
                ResponseCallback cb = callbacks.remove(callbackId);
                if (cb != null) cb.onResponse(data);
            });
        }
    }
}
