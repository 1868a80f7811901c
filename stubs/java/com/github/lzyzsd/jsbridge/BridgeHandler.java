// Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler (lzyzsd's JsBridge, not served by any registry): a native
// handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
