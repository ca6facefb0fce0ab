/*
 * Shows the money-making web page as a tab. initViews sets blankScreenEnabled, runs the superclass
 * setup, and uses H5UrlConfig.makeMoneyUrl only if the inherited url is still empty. Each time the
 * tab becomes visible, by being unhidden or resumed while visible, it asks FloatImageManager to
 * show a floating image in the bound FrameLayout. Once the view exists, it switches the web view
 * to software layering below Lollipop and makes the course title open the tutorial page through
 * DeepLinkLauncher.
 */
package com.seltarel.light2345.main.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.main.floatimage.FloatImageManager;
import com.seltarel.light2345.webview.WebViewFragment;

public class EarningFragment extends WebViewFragment {

    @BindView(R2.id.fl_earning)
    FrameLayout mFrameLayout;

    @BindView(R2.id.earzing_course_title_tv)
    TextView mEarzingCourseTitleTv;

    /**
     * Passes 1 as the last argument, where InviteFragment passes 2, so the two tabs call the same
     * manager with different values. mFrameLayout must already be bound.
     */
    private void showFloatImage() {
        FloatImageManager.showFloat(null, mFrameLayout,null,1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
        } else {
            showFloatImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a fragment that is hidden among sibling tabs, so the isVisible
        // check keeps a hidden tab from showing the float.
        if(isVisible()){
            showFloatImage();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = getWebView2();
        if (webView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The null check skips the listener when the title view was not bound, instead of
        // throwing.
        if (mEarzingCourseTitleTv != null) {
            mEarzingCourseTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                        .setContext(getContext())
                        .setPath(H5UrlConfig.moneyTutorialUrl)
                        .build());
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_earning;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The flag is set before super.initViews runs, and the empty-url fallback comes after it,
        // so any url the superclass set up is kept.
        blankScreenEnabled = true;
        super.initViews(savedInstanceState);
        if(TextUtils.isEmpty(url)){
            url = H5UrlConfig.makeMoneyUrl;
        }
    }
}
