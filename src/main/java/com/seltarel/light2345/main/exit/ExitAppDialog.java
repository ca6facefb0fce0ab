/*
 * Shows a confirm-to-exit dialog that can also hold an ad. onCreate binds the close, confirm and
 * cancel views, reads the ad sense id from resources, and then calls loadAd. The ad view is placed
 * into the container only when it arrives while the dialog is still showing. Close and cancel only
 * dismiss the dialog. Confirm dismisses it and then forwards the click to the listener given to
 * the constructor.
 */
package com.seltarel.light2345.main.exit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.param.NativeExpressParam;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.PopupDialog;

public class ExitAppDialog extends PopupDialog implements View.OnClickListener {

  private ImageView closeButton;
  private TextView confirmButton;
  private TextView cancelButton;
  private Activity activity;
  private View.OnClickListener clickListener;
  private FrameLayout adContainer;
  private String adSenseId = "";

  public ExitAppDialog(Activity activity, View.OnClickListener clickListener) {
    super(activity, R.style.Common_CustomDialogTransparent);
    this.activity = activity;
    this.clickListener = clickListener;
  }

  /**
   * Does nothing when the sense id is empty, so the dialog still works as a plain confirm dialog
   * without an ad.
   */
  private void loadAd() {
    if (TextUtils.isEmpty(adSenseId)) {
      return;
    }

    // Fixed style for the ad: dark 13-size title, grey 11-size description, style type 0, day
    // mode, and video sound muted.
    NativeExpressParam param =
        new NativeExpressParam.Builder()
            .setSenseId(adSenseId)
            .setTitleColor("#1a1a1a")
            .setTitleSize(13)
            .setDescSize(11)
            .setDescColor("#999999")
            .setStyleType(0)
            .setNightMode(false)
            .setVideoMute(true)
            .build();
    CloudSdkManager.loadNativeExpress(activity, param, new NativeExpressListener() {
      @Override
      public void onLoaded(View view) {
        // The load is asynchronous, so the dialog may be dismissed before the ad arrives; in that
        // case the ad view is dropped. Load errors, show, close and click callbacks are ignored.
        if (isShowing() && adContainer != null) {
          adContainer.addView(view);
        }
      }

      @Override
      public void onShow() {
      }

      @Override
      public void onClose() {

      }

      @Override
      public void onClick(boolean b) {

      }

      @Override
      public void onError(CloudError error) {

      }
    });
  }


  @Override
  public void onClick(View v) {
    if (v == cancelButton || v == closeButton) {
      dismiss();
    } else if (v == confirmButton) {
      // The dialog is dismissed before the caller's listener runs, and it receives the confirm
      // view as its argument.
      dismiss();

      if (clickListener != null) {
        clickListener.onClick(v);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_exit_app_ad_layout);

    closeButton = (ImageView) findViewById(R.id.closeBtn);
    confirmButton = (TextView) findViewById(R.id.confirmBtn);
    cancelButton = (TextView) findViewById(R.id.cancelBtn);
    adContainer = (FrameLayout) findViewById(R.id.adContainer);

    closeButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);

    // The sense id can only be read once an activity is available, so loadAd is reached only
    // through this branch.
    if (activity != null) {
      adSenseId = activity.getString(R.string.mobads_exit_app_senseId);
      loadAd();
    }
  }
}
