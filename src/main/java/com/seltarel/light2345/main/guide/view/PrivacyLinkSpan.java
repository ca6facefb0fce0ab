/*
 * Clickable span for the privacy dialog's link range. On a tap it passes a navigation request,
 * built from the application context and the agreement page path, to DeepLinkLauncher; the missing
 * underline comes from NoUnderlineSpan.
 */
package com.seltarel.light2345.main.guide.view;

import android.view.View;

import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

class PrivacyLinkSpan extends PrivacyGuideDialog.NoUnderlineSpan {
    PrivacyLinkSpan(PrivacyGuideDialog dialog) {
        // Java syntax for calling an inner class's superclass constructor with an explicit
        // enclosing instance; dialog must not be null.
        dialog.super();
    }

    @Override
    public void onClick(View widget) {
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(H5UrlConfig.agree39Url)
                .build());
    }
}
