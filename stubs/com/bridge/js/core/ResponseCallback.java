// Stand-in for the JS bridge library: receives the reply to a bridge call.
package com.bridge.js.core;

public interface ResponseCallback {
    void onResponse(String data);
}
