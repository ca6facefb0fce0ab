package com.seltarel.light2345.clipboard;

/**
 * What the clipboard dialog's H5 page calls back through the JS bridge.
 */
public interface JsDialogCallBack {

    /**
     * The page reports whether it could show its content.
     */
    void dialogShow(boolean success);

    void dialogClose();

    /**
     * The data the page renders: the matched clipboard text.
     */
    String getDialogData();
}
