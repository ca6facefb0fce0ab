/*
 * Contract for the one-time exit hint: checking the shown flag, trying to take over an exit, and
 * warming the image cache.
 */
package com.seltarel.light2345.main.exit;

import android.content.Context;

import popup.manager.core.PopupViewManager;

/**
 * 退出弹窗
 */
public interface IExitHintPresenter {

  boolean alreadyShowed();

  /**
   * Returns true when the presenter takes over the exit and will report back through the listener.
   */
  boolean handleNewUserExitHint(Context activity, PopupViewManager popupViewManager,
      OnExitBackClickListener exitBackClickListener);


  void preDownloadExitHintImg(Context context);
}
