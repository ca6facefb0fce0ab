/*
 * Declares one back-press hook whose boolean result reports whether the implementer consumed the
 * press.
 */
package com.seltarel.light2345.baseservice.callback;

public interface IBackFragment {
    /**
     * @return 表示改为拦截了BackPressed,就已经处理了拦截, 如果不拦截,需要复写它
     */
    boolean onBackPressed();
}
