// Stand-in for the JS bridge library: a native handler the page's script can call by name.
package com.bridge.js.core;

public interface MessageHandler {
    void handle(String data, ResponseCallback function);
}
