// Stand-in for the 2345 JS bridge (com.jsbridge2345.core): a handler the page calls by name.
package com.jsbridge2345.core;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
