/*
 * Loads a user page in the base web view fragment. The URL comes from the arguments only when the
 * base class has not already set one. Each time the fragment becomes visible, by being unhidden or
 * resumed while visible, and only in a host implementing IMainWebView, it shows a floating image,
 * a login-gated guide popup and an inner notice in its bound containers.
 */
package com.seltarel.light2345.main.fragment;

import android.app.Activity;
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
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.main.floatimage.FloatImageManager;
import com.seltarel.light2345.main.innernotice.InnerNoticeHelper;
import com.seltarel.light2345.webview.WebViewFragment;
import com.seltarel.light2345.webview.interfaces.IMainWebView;

import popup.manager.core.PopupViewManager;

public class UserFragment extends WebViewFragment {

    @BindView(R.id.fl_root)
    FrameLayout mInnerNoticeContainer;

    @BindView(R.id.fl_user)
    FrameLayout mFrameLayout;

    private String webViewUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    private PopupViewManager getPopupManager(){
        // Only a BaseActivity host supplies a popup manager. Otherwise null is passed to the guide
        // manager.
        if(activity!=null && activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getPopupViewManager();
        }
        return null;
    }

    private void showFloatImage(){
        FloatImageManager.showFloat(null,mFrameLayout,null, 3);
    }

    public static UserFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);

        UserFragment fragment = new UserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        // The flag is set before super.initViews, so it already holds if the base setup reads it.
        blankScreenEnabled = true;
        super.initViews(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            webViewUrl = arguments.getString("webview_url");
        }
        // url is the base class field. The argument URL fills it only when it is null or empty
        // after the base setup.
        if (TextUtils.isEmpty(url)) {
            url = webViewUrl;
        }
    }

    private void showPopup(){
        // Logged-out users get no guide popup.
        if(!LoginServiceHelper.hasLogin()){
            return;
        }
        com.seltarel.light2345.guide.GuideWindowManager.getInstance().showGuideByType(getContext(), 3, getPopupManager());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The same three steps run in onResume, so they happen both when unhidden and when resumed
        // while visible.
        if (!hidden && (activity instanceof IMainWebView)) {
            showFloatImage();
            showPopup();
            InnerNoticeHelper.getInstance().showNotice(activity, mInnerNoticeContainer, 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && (activity instanceof IMainWebView)) {
            showFloatImage();
            showPopup();
            InnerNoticeHelper.getInstance().showNotice(activity, mInnerNoticeContainer, 3);
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = getWebView2();
        // Below Lollipop the web view is drawn with a software layer instead of a hardware one.
        if (webView != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
