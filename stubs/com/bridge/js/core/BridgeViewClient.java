// Stand-in for the JS bridge library: a WebViewClient that injects the page side of the bridge
// (window.WebViewJavascriptBridge) when a page finishes loading.
package com.bridge.js.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeViewClient extends WebViewClient {
    public static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0,N=window." + BridgeView.INTERFACE_NAME + ";"
            + "function s(d){return d==null?null:typeof d=='string'?d:JSON.stringify(d)}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(a,f){h[a]=f},"
            + "callHandler:function(a,d,f){var i=null;if(f){i='js_'+(++n);c[i]=f}N.send(a,s(d),i)},"
            + "_receive:function(j){var m=JSON.parse(j),f;"
            + "if(m.responseId){f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return}"
            + "f=h[m.handlerName];if(f)f(m.data,function(r){if(m.callbackId)N.respond(m.callbackId,s(r))})}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})()";

    private final BridgeView view;

    public BridgeViewClient(BridgeView view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        view.evaluateJavascript(SCRIPT, null);
    }
}
