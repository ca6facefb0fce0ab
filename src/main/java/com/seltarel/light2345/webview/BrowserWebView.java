/*
 * Extends the bridge web view with bookkeeping its hosts read back. Each draw pass compares the
 * content height with the last one seen and reports a change to one content listener, and each
 * scroll change is passed on to a list of scroll listeners. Every touch event stores its raw
 * screen coordinates for getClickX and getClickY. The clients given to the setters are kept so the
 * getters return them, and a flag records that destroy has run. A scroll lock, off by default,
 * keeps the page at the origin.
 */
package com.seltarel.light2345.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.jsbridge2345.core.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

public class BrowserWebView extends BridgeWebView {

    /**
     * 记录最后的内容高度
     */
    private int lastContentHeight = 0;
    /**
     * When false, overScrollBy reports no over-scroll and scrollTo pins the view to (0, 0).
     */
    private boolean canScroll = true;
    private List<OnWebViewScrollChanged> scrollListeners;
    private WebViewClient viewClient;
    private WebChromeClient chromeClient;

    /**
     * Raw screen coordinates of the latest touch event of any action, overwritten on every event.
     */
    private float clickX;
    private float clickY;
    private boolean destroyed = false;
    /**
     * 内容变化监听
     */
    private OnContentChangeListener contentListener;

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isDestroyed(){
        return destroyed;
    }

    @Override
    public void destroy() {
        // The flag is set only after the parent destroy has returned.
        super.destroy();
        this.destroyed = true;
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Returns the client stored by setWebChromeClient here, so it is null until a client is
        // set through this class.
        return chromeClient;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return viewClient;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Changes are found by polling on each draw. If the height goes from 0 to 1500, the
        // listener gets 1500 once, and later draws at 1500 stay silent.
        if (getContentHeight() != lastContentHeight) {
            lastContentHeight = getContentHeight();
            if (contentListener != null) {
                contentListener.onContentChange(getContentHeight());
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListeners != null && !scrollListeners.isEmpty()) {
            for (OnWebViewScrollChanged listener : scrollListeners) {
                // The add method never stores null, so this check only guards the loop.
                if (listener != null) {
                    listener.onScrollChanged(l, t, oldl, oldt);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the parent handles the event, so code run during that handling already
        // sees the new position.
        clickX = event.getRawX();
        clickY = event.getRawY();
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (canScroll) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        // The parent is skipped, so no over-scroll handling happens while scrolling is locked.
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (canScroll) {
            super.scrollTo(x, y);
        } else {
            // 强制回到顶部
            super.scrollTo(0, 0);
        }
    }

    /**
     * 设置是否允许滚动
     */
    public void setCanScoll(boolean value) {
        // Does not scroll by itself. The new value applies at the next scroll request.
        canScroll = value;
    }

    public void setContentChangeListener(OnContentChangeListener contentListener) {
        this.contentListener = contentListener;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.viewClient = client;
        super.setWebViewClient(client);
    }

    /**
     * 内容变化监听
     */
    public interface OnContentChangeListener {
        void onContentChange(int contentHeight);
    }

    public interface OnWebViewScrollChanged {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void addScrollChangedListener(OnWebViewScrollChanged listener) {
        // Created on first use. Null listeners and listeners already present, compared by equals,
        // are ignored.
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        if (listener != null && !scrollListeners.contains(listener)){
            scrollListeners.add(listener);
        }
    }

    public void removeScrollChangedListener(OnWebViewScrollChanged listener) {
        if (listener != null && scrollListeners != null && !scrollListeners.isEmpty()
                && scrollListeners.contains(listener)){
            scrollListeners.remove(listener);
        }
    }
}
