/*
 * Decides, when the user exits, whether to show a one-time cloud-configured exit hint instead of
 * exiting normally. handleNewUserExitHint checks the shown flag and the config, then looks up the
 * image only in Glide's cache on an io thread. On the main thread it either queues an
 * ExitHintDialog with the popup manager or calls normalExit. preDownloadExitHintImg fills that
 * cache ahead of time. The "exit_app_showed" preference is set when the dialog shows and checked
 * by both entry points, so the hint is offered at most once after it has been displayed.
 */
package com.seltarel.light2345.main.exit;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.seltarel.light2345.baseservice.popup.layer.WindowLayer;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.cloud.bean.ExitDialogData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

public class ExitHintPresenterImpl implements IExitHintPresenter {

  @Override
  public boolean alreadyShowed() {
    // Reads the same prefixed key that the show listener in showDialog writes.
    return CacheUtil.getBoolean(CacheUtil.prefixKey("exit_app_showed"), false);
  }

  @Override
  public boolean handleNewUserExitHint(Context context,
      PopupViewManager popupViewManager,
      OnExitBackClickListener listener) {
    // Returning false means this presenter did nothing and will not call the listener, so the
    // caller keeps its own exit path.
    if (alreadyShowed()) {
      return false;
    }
    final ExitDialogData data = CloudConfigHelper.getInstance().getExitDialog();
    // The config must exist, have an image URL, be switched on and not be expired, and a popup
    // manager must be given. An expiredTime equal to the current time already counts as expired.
    if (null == data
        || TextUtils.isEmpty(data.imgUrl)
        || !data.isShow
        || data.expiredTime <= System.currentTimeMillis()
        || popupViewManager == null) {
      return false;
    }
    final String imgUrl = data.imgUrl;
    // 图片文件就绪后才展示弹窗，否则走正常退出
    Observable
        .create(new ObservableOnSubscribe<Boolean>() {
          @Override
          public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
            // onlyRetrieveFromCache means no network fetch happens here. An image that was never
            // pre-downloaded, or any failure, leaves file null and emits false.
            File file = null;
            try {
              file = (File) ((RequestBuilder) Glide.with(context)
                  .asFile()
                  .load(imgUrl)
                  .onlyRetrieveFromCache(true))
                  .submit()
                  .get();
            } catch (Exception e) {
              e.printStackTrace();
            }
            if (file != null && file.exists()) {
              emitter.onNext(true);
            } else {
              emitter.onNext(false);
            }
            emitter.onComplete();
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(Boolean ready) {
            // If the context is no longer usable, nothing happens at all: neither the dialog nor
            // normalExit.
            if (data == null || !AppContextHolder.isContextSafe(context)) {
              return;
            }

            if (ready) {
              showDialog(context, data, listener, popupViewManager);
            } else {
              if (listener != null) {
                listener.normalExit();
              }
            }
          }

          // A stream error falls back to the normal exit, the same as a cache miss.
          @Override
          public void onError(Throwable e) {
            if (listener != null) {
              listener.normalExit();
            }
          }

          @Override
          public void onComplete() {

          }
        });

    // True is returned before the cache check finishes. From here on the outcome is reported only
    // through the dialog or the listener.
    return true;
  }

  @Override
  public void preDownloadExitHintImg(Context context) {
    // Uses the same conditions as the show path except expiry and the popup manager, so an expired
    // config may still be downloaded.
    ExitDialogData dialog = CloudConfigHelper.getInstance().getExitDialog();
    if (dialog != null
        && dialog.isShow
        && !TextUtils.isEmpty(dialog.imgUrl)
        && !alreadyShowed()) {
      GlideUtil.loadFileWithCallback(context, dialog.imgUrl, (GlideUtil.LoadFileCallback) null);
    }
  }

  private void showDialog(Context context, ExitDialogData data, OnExitBackClickListener listener,
      PopupViewManager popupViewManager) {
    ExitHintDialog exitHintDialog = new ExitHintDialog(context);
    exitHintDialog.setExitData(data);
    // The shown flag is written only when the dialog really appears. A queued popup that never
    // displays therefore leaves the hint eligible for the next exit.
    exitHintDialog.setOnShowListener(
        dialog -> {
          CacheUtil.putBoolean(CacheUtil.prefixKey("exit_app_showed"), true);
          StatisticsBuilderImpl.create()
              .module("xrsctc")
              .page("sctcydtc")
              .event("bg")
              .send();
        }
    );
    // The back key is consumed here: the dialog is dismissed and onBackClick is called instead of
    // the default back handling.
    exitHintDialog.setOnKeyListener((dialog, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        exitHintDialog.dismiss();
        if (listener != null) {
          listener.onBackClick();
        }
        return true;
      }
      return false;
    });
    WindowLayer layer = new WindowLayer(context, exitHintDialog);
    // The dialog is wrapped in a window layer and handed to the manager with priority 3000, and
    // the manager decides when it shows.
    PopupView popupView = new PopupView.PopupViewBuilder()
        .setLayer(layer)
        .setPriority(3000)
        .build();
    popupViewManager.addPopup(popupView);
  }
}
