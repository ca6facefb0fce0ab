/*
 * Callbacks for a home list adapter's footer view on bind and window attach.
 */
package com.seltarel.light2345.main.home.interfacz;

public interface IHomeAdapter {
    void onFooterViewAttachedToWindow();

    void onFooterViewBindViewHolder();
}
