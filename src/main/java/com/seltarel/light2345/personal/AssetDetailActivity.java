/*
 * Opens a web page fixed to the "my assets" URL, on top of WebViewActivity. start puts that URL
 * into the intent, and initViews sets it again before the base setup runs, so the page shown never
 * depends on the intent. Afterwards the toolbar is recoloured: white text and icons on an opaque
 * red-orange bar. Page tracing is switched off for this screen.
 */
package com.seltarel.light2345.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.webview.WebViewActivity;

@Route(path = "/user/assetDetail", extras = 1)
public class AssetDetailActivity extends WebViewActivity {

    /**
     * ARGB value with full alpha, so the bar is opaque.
     */
    private final static int BAR_BACKGROUND_COLOR = 0xFFFF5040;

    public static void start(Context context) {
        Intent intent = new Intent(context, AssetDetailActivity.class);
        intent.putExtra("webview_url", H5UrlConfig.myAssetsUrl);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Set before super.initViews so the base class loads this URL whatever the intent held.
        webviewUrl = H5UrlConfig.myAssetsUrl;
        super.initViews(savedInstanceState);
        // Runs after super.initViews, which is expected to create the toolbar; a null toolbar skips
        // styling.
        styleToolBar();
    }

    @Override
    protected boolean isPageTraceEnabled() {
        // Returning false turns off the base class's page tracing for this screen.
        return false;
    }

    /**
     * 处理 toolbar 样式
     */
    private void styleToolBar() {
        CommonToolBar toolBar = getToolBar();
        if (toolBar == null)
            return;
        toolBar.setBarBackgroundColor(BAR_BACKGROUND_COLOR);
        toolBar.setTitleColor(Color.WHITE);
        toolBar.setBackIcon(R.drawable.main_back_white_selector);
        toolBar.setCloseIcon(R.drawable.main_nav_close_white_selector);
        // The close-button divider gets its own light tint, while the toolbar's bottom line is
        // hidden below.
        toolBar.setCloseLineBackgroundColor(Color.parseColor("#ffa79f"));
        // INVISIBLE hides the line but keeps the space it takes in the layout.
        toolBar.setToolBarLineVisibility(View.INVISIBLE);
        toolBar.setExpandTextColor(Color.WHITE);
    }
}
