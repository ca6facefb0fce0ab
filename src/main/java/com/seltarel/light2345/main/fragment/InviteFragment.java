/*
 * Shows the invite web page as a tab, falling back to H5UrlConfig.inviteIndexUrl when the
 * inherited url is empty after the superclass setup. When the tab becomes visible, by being
 * unhidden or resumed while visible, it shows a floating image in its FrameLayout with argument 2.
 * This happens only when the host activity implements IMainWebView. On platforms older than
 * Lollipop, the web view is switched to software layering once the view exists.
 */
package com.seltarel.light2345.main.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.main.floatimage.FloatImageManager;
import com.seltarel.light2345.webview.WebViewFragment;
import com.seltarel.light2345.webview.interfaces.IMainWebView;

public class InviteFragment extends WebViewFragment {

    @BindView(R2.id.fl_invite)
    FrameLayout mFrameLayout;

    private void showFloatImage() {
        FloatImageManager.showFloat(null, mFrameLayout,null,2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
        } else {
            // With no activity, or a host that does not implement IMainWebView, no float is shown.
            if (activity != null && activity instanceof IMainWebView) {
                showFloatImage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isVisible()){
            if (activity != null && activity instanceof IMainWebView) {
                showFloatImage();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = getWebView2();
        if (webView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Unlike EarningFragment, blankScreenEnabled is not set here, so it keeps whatever value
        // the superclass gives it.
        super.initViews(savedInstanceState);
        if(TextUtils.isEmpty(url)){
            url = H5UrlConfig.inviteIndexUrl;
        }
    }

}
