/*
 * Provides a reusable web page configured by the argument Bundle built in newInstance. initViews
 * runs the superclass setup and then loadArguments copies the arguments into fields. It then shows
 * or hides the toolbar and refresh background, and falls back to the argument url only when the
 * inherited url is empty. The loaded type and unique tag drive later callbacks: the float image
 * slot, the tutorial button for type 1, and a reload under memory pressure for type 9. The
 * fragment stays registered on the event bus from attach to detach.
 */
package com.seltarel.light2345.main.fragment;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.main.floatimage.FloatImageManager;
import com.seltarel.light2345.webview.WebViewFragment;
import com.seltarel.light2345.webview.interfaces.IMainWebView;

public class GeneralWebViewFragment extends WebViewFragment {

  @BindView(R2.id.fl_main_container)
  FrameLayout mFrameLayout;

  @BindView(R2.id.rl_common_toolbar)
  RelativeLayout mCommonToolbar;

  @BindView(R2.id.tv_title)
  TextView mTvTitle;

  @BindView(R2.id.tv_right_button)
  TextView mTvRightButton;
  @BindView(R2.id.webView_refresh_bg)
  View refreshBgLayout;

  /**
   * These keys are shared with loadArguments, as are the literal key strings. Each key written in
   * newInstance must match the one read there.
   */
  public static final String UNIQUE_TAG = "uniqueTag";
  public static final String SHOW_TITLE_BAR = "showTitleBar";
  public static final String SHOW_REFRESH_BG = "showRefreshBg";

  private int webViewType;
  /**
   * The argument url is kept apart from the inherited url, so initViews can use it only when url
   * is empty.
   */
  private String url2;
  private String title;
  private boolean showTitleBar;
  private boolean showRefreshBg;
  private int uniqueTagId;

  public static GeneralWebViewFragment newInstance(int webViewType, String url, String title,
      boolean showTitleBar) {
    return newInstance(webViewType, url, title, -1, showTitleBar, 0, false);
  }

  /**
   * This short form shows no title bar and shows the refresh background, unlike the other
   * overloads, which hide it.
   */
  public static GeneralWebViewFragment newInstance(int webViewType, String url) {
    return newInstance(webViewType, url, "", -1, false, 0, true);
  }

  public static GeneralWebViewFragment newInstance(int webViewType, String url, String title,
      int uniqueTag,
      boolean showTitleBar) {
    return newInstance(webViewType, url, title, uniqueTag, showTitleBar, 0, false);
  }

  /**
   * isRefresh is stored under "reload". loadArguments maps 0 to refreshByReload = true and any
   * other value to false, so every shorter overload, which passes 0, selects reload-style refresh.
   */
  public static GeneralWebViewFragment newInstance(int webViewType, String url, String title,
      int uniqueTag,
      boolean showTitleBar, int isRefresh, boolean showRefreshBg) {
    Bundle bundle = new Bundle();
    bundle.putInt("webview_type", webViewType);
    bundle.putString("webview_url", url);
    bundle.putString("webview_title", title);
    bundle.putInt("reload", isRefresh);
    bundle.putInt(UNIQUE_TAG, uniqueTag);
    bundle.putBoolean(SHOW_REFRESH_BG, showRefreshBg);
    bundle.putBoolean(SHOW_TITLE_BAR, showTitleBar);
    GeneralWebViewFragment fragment = new GeneralWebViewFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_general_web_view;
  }

  @Override
  protected void initViews(@Nullable Bundle savedInstanceState) {
    blankScreenEnabled = true;
    super.initViews(savedInstanceState);
    // This must run before the toolbar check, because showTitleBar stays false until it is read.
    // It also sets refreshBgLayout's visibility, so the views must be bound by now.
    loadArguments();
    if (showTitleBar) {
      mCommonToolbar.setVisibility(View.VISIBLE);
    } else {
      mCommonToolbar.setVisibility(View.GONE);
    }
    StatusBarUtil.setTitleBarPadding(activity, mCommonToolbar);
    if (TextUtils.isEmpty(url)) {
      url = url2;
    }
  }

  private void loadArguments() {
    Bundle bundle = getArguments();
    // Without arguments, every field keeps its default (type 0, no title bar, no refresh
    // background), and refreshByReload and the refresh background's visibility are left untouched.
    if (bundle != null) {
      webViewType = bundle.getInt("webview_type");
      url2 = bundle.getString("webview_url");
      title = bundle.getString("webview_title");
      uniqueTagId = bundle.getInt(UNIQUE_TAG);
      showTitleBar = bundle.getBoolean(SHOW_TITLE_BAR);
      showRefreshBg = bundle.getBoolean(SHOW_REFRESH_BG);
      refreshBgLayout.setVisibility(showRefreshBg ? View.VISIBLE : View.GONE);
      if (bundle.getInt("reload") == 0) {
        refreshByReload = true;
      } else {
        refreshByReload = false;
      }
    }

  }

  private void showFloatImage() {
    // The float is shown only inside an IMainWebView host, in a slot chosen by webViewType and
    // uniqueTagId; tag -1 is what the shorter overloads pass.
    if (activity instanceof IMainWebView) {
      FloatImageManager.showFloatInSlot(null, mFrameLayout, null, webViewType, uniqueTagId);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    EventBusUtils.registerIfNotRegistered(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    EventBusUtils.unregisterIfRegistered(this);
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
    if (isVisible()) {
      showFloatImage();
    }
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);

    // Only the two running-level trims act, and only for type 9 pages, whose web view is reloaded.
    // All other levels and types just reach the superclass.
    if ((level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
        || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)) {
      if (webViewType == 9) {
        if (webView != null) {
          webView.reload();
        }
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

    // Only type 1 pages get a right-button listener, which opens the money tutorial; for other
    // types the button does nothing.
    if (webViewType == 1) {
      if (mTvRightButton != null) {
        mTvRightButton.setOnClickListener(v -> DeepLinkLauncher.getInstance().setSession(
            NavigationParams.builder().setContext(getContext())
                .setPath(H5UrlConfig.moneyTutorialUrl).build()));
      }
    }
    if (showRefreshBg) {
      initRefreshHeader();
    }
  }

  @Override
  public void setTitle(String title) {
    if (mTvTitle != null) {
      // The argument title wins over the one passed in: title "A" from newInstance stays "A" even
      // when the page reports "B". If both are empty the text is left as it was.
      if (!TextUtils.isEmpty(this.title)) {
        mTvTitle.setText(this.title);
      } else if (!TextUtils.isEmpty(title)) {
        mTvTitle.setText(title);
      }
    }
  }
}
