package com.seltarel.light2345.webview.jsbrige;

/**
 * Base of the common bridge's handlers.
 */
public abstract class BaseBridgeHandler implements ICommonBridgeHandler {
}
