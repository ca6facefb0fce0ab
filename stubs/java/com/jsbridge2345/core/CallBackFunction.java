// Stand-in for the 2345 JS bridge (com.jsbridge2345.core): answers a page's bridge call.
package com.jsbridge2345.core;

public interface CallBackFunction extends com.github.lzyzsd.jsbridge.CallBackFunction {
}
