/*
 * Static handlers that let the page change the native screen hosting it: setRefreshGesture applies
 * refresh and scroll settings to the business's SmartRefreshLayout and the activity's
 * SquareViewModel, and expandToolbar passes toolbar content and a URL to an activity implementing
 * IActivityWebView. Both return 405 for empty or unparsable data, 416 when their target is
 * missing, and 200 on success.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.event.CustomToobarExpandEvent;
import com.seltarel.light2345.main.helper.SquareViewModel;
import com.seltarel.light2345.webview.bean.WebviewGestureControl;
import com.seltarel.light2345.webview.business.IWebBusiness;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;
import com.seltarel.light2345.webview.interfaces.IActivityWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WebViewControlHandler {
    /**
    * 设置刷新手势
    */
    public static JSONObject setRefreshGesture(IWebViewProxy proxyAccessor, String data) {
        int code = 405;
        if (!TextUtils.isEmpty(data)) {
            WebviewGestureControl webviewGestureControl = JsonUtils.parseObject(data, WebviewGestureControl.class);
            if (webviewGestureControl != null) {
                code = 416;
                if (proxyAccessor != null) {
                    IWebBusiness iWebBusiness = proxyAccessor.getBusiness();
                    if (iWebBusiness != null) {
                        iWebBusiness.setRefreshType(webviewGestureControl.getRefreshType());
                        // The refresh type and the view-model scroll state are applied before the
                        // layout is checked, so they still take effect when a null layout leaves
                        // the result at 416.
                        SmartRefreshLayout layout = iWebBusiness.getRefreshLayout();
                        SquareViewModel viewModel = SquareViewModel.getInstance(proxyAccessor.getActivity());
                        if (viewModel != null) {
                            // Only a scrollEnable of exactly 1 posts true; any other value posts
                            // false.
                            viewModel.refreshState.setValue(webviewGestureControl.getScrollEnable() == 1);
                        }
                        if (layout != null) {
                            // Each layout flag is changed only when its needUpdate check returns
                            // true; otherwise the layout keeps its current setting.
                            if (webviewGestureControl.needUpdateOverScrollDragState()) {
                                layout.setEnableOverScrollDrag(webviewGestureControl.enableOverScrollDrag());
                            }
                            if (webviewGestureControl.needUpdateRefreshState()) {
                                layout.setEnableRefresh(webviewGestureControl.enableRefresh());
                            }
                            code = 200;
                        }
                    }
                }
            }
        }
        return JsonResults.createCodeObject(code);
    }

    /**
     * 扩展头部
     */
    public static JSONObject expandToolbar(Activity activity, String data) {
        int code = 405;
        if (!TextUtils.isEmpty(data)) {
            JSONObject obj = JsonUtils.parseJsonObject(data);
            if (obj != null) {
                String content = obj.getString("content");
                String url = obj.getString("url");
                code = 416;
                // instanceof also rejects a null activity, which gives 416.
                if (activity instanceof IActivityWebView) {
                    CustomToobarExpandEvent event = new CustomToobarExpandEvent(content, url);
                    ((IActivityWebView) activity).setExpand(event);
                    code = 200;
                }

            }
        }
        return JsonResults.createCodeObject(code);
    }
}
