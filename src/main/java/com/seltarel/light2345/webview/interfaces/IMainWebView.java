package com.seltarel.light2345.webview.interfaces;

/***
 * @function 标记接口：实现该接口的页面不响应h5的closeWindow
 */
public interface IMainWebView {
}
