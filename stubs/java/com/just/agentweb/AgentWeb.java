// Stand-in for AgentWeb (com.just.agentweb): puts a WebView into a parent and loads a URL.
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;
    private final IUrlLoader urlLoader;
    private IndicatorController indicatorController;

    AgentWeb(final WebView webView) {
        this.urlLoader = new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void stopLoading() {
                webView.stopLoading();
            }
        };
        this.webCreator = new WebCreator() {
            @Override
            public WebView getWebView() {
                return webView;
            }

            @Override
            public android.widget.FrameLayout getWebParentLayout() {
                return webView.getParent() instanceof android.widget.FrameLayout
                        ? (android.widget.FrameLayout) webView.getParent() : null;
            }
        };
        this.webLifeCycle = new WebLifeCycle() {
            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onDestroy() {
                webView.destroy();
            }
        };
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public IUrlLoader getUrlLoader() {
        return urlLoader;
    }

    public IndicatorController getIndicatorController() {
        return indicatorController;
    }

    /** Back key: goes back in the page history while there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        WebView webView = webCreator.getWebView();
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        WebView webView = webCreator.getWebView();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webLifeCycle.onDestroy();
    }

    public static class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return new CommonBuilder(this);
        }
    }

    public static class CommonBuilder {
        final AgentBuilder agentBuilder;
        WebView webView;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        int indicatorColor;
        int indicatorHeightDp;
        AbsAgentWebSettings webSettings;
        int errorLayout = -1;
        int errorClickId = -1;
        AgentWebUIControllerImplBase uiController;

        CommonBuilder(AgentBuilder agentBuilder) {
            this.agentBuilder = agentBuilder;
        }

        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            this.indicatorColor = color;
            this.indicatorHeightDp = heightDp;
            return this;
        }

        /** Links open in the same WebView: the only way this stand-in has. */
        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(AbsAgentWebSettings webSettings) {
            this.webSettings = webSettings;
            return this;
        }

        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            this.errorLayout = layoutRes;
            this.errorClickId = clickViewId;
            return this;
        }

        public CommonBuilder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            this.uiController = uiController;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView view = webView != null ? webView : new WebView(agentBuilder.activity);
            if (uiController == null && errorLayout != -1) {
                uiController = new AgentWebUIControllerImplBase();
            }
            if (uiController != null) {
                uiController.bind(agentBuilder.parent, errorLayout, errorClickId);
                view.setWebViewClient(new DefaultWebClient(webViewClient != null ? webViewClient
                        : new android.webkit.WebViewClient(), uiController));
            } else if (webViewClient != null) {
                view.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                view.setWebChromeClient(webChromeClient);
            }
            if (agentBuilder.parent != null && view.getParent() == null) {
                if (agentBuilder.layoutParams != null) {
                    agentBuilder.parent.addView(view, agentBuilder.layoutParams);
                } else {
                    agentBuilder.parent.addView(view);
                }
            }
            AgentWeb agentWeb = new AgentWeb(view);
            if (webSettings != null) {
                webSettings.toSetting(view);
                webSettings.bindAgentWebSupport(agentWeb);
            }
            if (indicatorHeightDp > 0 && agentBuilder.parent != null) {
                agentWeb.indicatorController = new IndicatorController(view, agentBuilder.parent,
                        indicatorColor, indicatorHeightDp);
            }
            return new PreAgentWeb(agentWeb);
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                agentWeb.getWebCreator().getWebView().loadUrl(url);
            }
            return agentWeb;
        }
    }
}
