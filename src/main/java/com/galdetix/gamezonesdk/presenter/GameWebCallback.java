/*
 * Declares five page-event callbacks: start, progress, received title, error, finish.
 */
package com.galdetix.gamezonesdk.presenter;

public interface GameWebCallback {
    void onPageStart();

    void onProgressChanged(int newProgress);

    void onReceiveTitle(String title);

    void onPageError();

    void onPageFinished();
}
