/*
 * Shows an image popup whose picture comes from the cloud exit-dialog data set through
 * setExitData. The data has to be set before the base dialog asks for the image URL. Clicking the
 * image or the close control dismisses the popup and sends the same click statistic.
 */
package com.seltarel.light2345.main.exit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.cloud.bean.ExitDialogData;
import com.seltarel.light2345.view.dialog.BaseImageDialog;

public class ExitHintDialog extends BaseImageDialog {

  private ExitDialogData exitData;

  public ExitHintDialog(Context context) {
    super(context);
  }

  @Override
  protected String getImageUrl() {
    // If no data has been set, the image URL is null.
    return exitData != null ? exitData.imgUrl : null;
  }

  @Override
  protected ViewGroup.LayoutParams createLayoutParams() {
    // The popup is 270 dp wide and as tall as the whole screen.
    int width = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 270.0F);
    int height = DisplayUtils.getScreenHeight();
    return new ViewGroup.LayoutParams(width, height);
  }

  @Override
  protected void onImageClick(View view) {
    // The image click and the close click behave the same way: dismiss, then report one "dj"
    // event.
    dismiss();

    reportClick();
  }

  @Override
  protected void onCloseClick(View view) {
    dismiss();

    reportClick();
  }

  /**
   * Left empty, so a tap on the root area neither dismisses the popup nor reports anything.
   */
  @Override
  protected void onRootClick(View view) {
  }

  private void reportClick() {
    StatisticsBuilderImpl.create()
        .module("xrsctc")
        .page("sctcydtc")
        .location("tc")
        .event("dj")
        .send();
  }

  public void setExitData(ExitDialogData exitData) {
    this.exitData = exitData;
  }
}
