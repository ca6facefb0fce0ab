// Stand-in for lzyzsd JsBridge (com.github.lzyzsd:jsbridge): answers a page's bridge call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
