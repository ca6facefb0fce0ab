/*
 * Keeps the presenters that registered themselves and forwards pause, resume, reload, stop,
 * destroy and page start/finish events to each one in list order. It also lazily creates and
 * caches one instance of each of four specific presenters per manager. Back presses go only to the
 * cached ListenBackBridge. Because the list is a CopyOnWriteArrayList, each loop walks a snapshot,
 * so a presenter may remove itself during a dispatch without breaking the loop.
 */
package com.seltarel.light2345.webview.business;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.seltarel.light2345.webview.businessimpl.ClipboardDialogJsHandler;
import com.seltarel.light2345.webview.businessimpl.GrowthDialogJsHandler;
import com.seltarel.light2345.webview.businessimpl.JsMobileAdsPresenter;
import com.seltarel.light2345.webview.businessimpl.ListenBackBridge;

import java.util.concurrent.CopyOnWriteArrayList;

public class JsPresenterManager {

    /**
     * Duplicates are not filtered: a presenter added twice receives each event twice, and a remove
     * drops only one copy.
     */
    private CopyOnWriteArrayList<BaseJsPresenter> presenters = new CopyOnWriteArrayList<>();

    private JsMobileAdsPresenter webBusiness;

    private ListenBackBridge browserBusiness;

    private GrowthDialogJsHandler adBusiness;

    private ClipboardDialogJsHandler templateBusiness;

    public JsPresenterManager() {
    }

    public void pause() {
        for (BaseJsPresenter presenter : presenters) {
            if (presenter != null) {
                presenter.onPause();
            }
        }
    }

    public void resume() {
        for (BaseJsPresenter presenter : presenters) {
            if (presenter != null) {
                presenter.onResume();
            }
        }
    }

    public void reload() {
        for (BaseJsPresenter presenter : presenters) {
            if (presenter != null) {
                presenter.reload();
            }
        }
    }

    public void stop() {
        for (BaseJsPresenter presenter : presenters) {
            if (presenter != null) {
                presenter.onStop();
            }
        }
    }

    void addPresenter(BaseJsPresenter presenter) {
        this.presenters.add(presenter);
    }

    public void destroy() {
        for (BaseJsPresenter presenter : presenters) {
            if (presenter != null) {
                presenter.onDestroy();
            }
        }
    }

    /**
     * Returns the first presenter whose getUniqueTag() equals tag. A null tag never matches, and
     * neither does a presenter whose tag is null.
     */
    public BaseJsPresenter findPresenter(String tag) {
        for (BaseJsPresenter presenter : presenters) {
            if (presenter != null && tag != null && tag.equals(presenter.getUniqueTag())) {
                return presenter;
            }
        }
        return null;
    }

    /**
     * Only the proxy passed on the first call is used. Later calls return the cached instance and
     * ignore their proxy argument.
     */
    public JsMobileAdsPresenter getWebBusiness(@NonNull IWebViewProxy proxy) {
        if (webBusiness == null) {
            webBusiness = new JsMobileAdsPresenter(proxy);
        }
        return webBusiness;
    }

    @NonNull
    public ListenBackBridge getBrowserBusiness(@NonNull IWebViewProxy proxy) {
        if (browserBusiness == null) {
            browserBusiness = new ListenBackBridge(proxy);
        }
        return browserBusiness;
    }

    public void dispatchPageStarted(WebView view, String url) {
        for (BaseJsPresenter presenter : presenters) {
            if (presenter != null) {
                presenter.onPageStarted(view, url);
            }
        }
    }

    public void dispatchPageFinished(WebView view, String url) {
        for (BaseJsPresenter presenter : presenters) {
            if (presenter != null) {
                presenter.onPageFinished(view, url);
            }
        }
    }

    public GrowthDialogJsHandler getAdBusiness(@NonNull IWebViewProxy proxy) {
        if (adBusiness == null) {
            adBusiness = new GrowthDialogJsHandler(proxy);
        }
        return adBusiness;
    }

    /**
     * Returns false when getBrowserBusiness has not yet created a ListenBackBridge, or when
     * clearBrowserBusiness has dropped it. Otherwise the bridge's answer decides.
     */
    public boolean handleBackPressed(boolean isKeepOp) {
        boolean ret = false;
        if (browserBusiness != null) {
            ret = browserBusiness.notifyBackHandle(isKeepOp);
        }
        return ret;
    }

    public ClipboardDialogJsHandler getTemplateBusiness(@NonNull IWebViewProxy proxy) {
        if (templateBusiness == null) {
            templateBusiness = new ClipboardDialogJsHandler(proxy);
        }
        return templateBusiness;
    }

    /**
     * A tag that matches nothing, including null, leaves the list unchanged, and only the first
     * match is removed.
     */
    public void removePresenter(String tag) {
        BaseJsPresenter p = findPresenter(tag);
        if (p != null) {
            presenters.remove(p);
        }
    }

    public void removePresenter(BaseJsPresenter presenter) {
        presenters.remove(presenter);
    }

    /**
     * Drops only the cached reference, so the next getBrowserBusiness builds a new bridge. An old
     * bridge that registered itself stays in presenters until it is removed.
     */
    public void clearBrowserBusiness() {
        this.browserBusiness = null;
    }
}
