/*
 * Adds a draggable floating button to a content layout, built from a JSON string of image, text,
 * link URL and tag. triggerFeatBack always clears any existing button before trying to show a new
 * one, so at most one exists at a time. The parsed info and the view are kept in fields that
 * remove resets. A click navigates to the URL, reports the click and removes the button, so each
 * button is used only once. Parse failures or missing fields simply leave no button.
 */
package com.seltarel.light2345.main.feature.back;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.view.DraggableFrameLayout;

public class MainBackPresenter implements IMainBackPresenter {

  private View floatView;
  private MainBackInfo info;
  private int minY;

  @Override
  public void triggerFeatBack(Activity activity, DraggableFrameLayout contentLayout,
      String featBackContent) {
    if (activity == null || contentLayout == null) {
      return;
    }

    // Removal runs even when the new content turns out to be invalid, so a bad payload also clears
    // the old button.
    remove();
    showBack(activity, contentLayout, featBackContent);
  }

  @Override
  public void remove() {
    // The view is detached from whatever parent it has, which may differ from the layout passed in
    // later.
    if (floatView != null && floatView.getParent() != null) {
      ViewParent parent = floatView.getParent();
      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(floatView);
      }
    }
    floatView = null;
    info = null;
  }

  private void showBack(Activity activity, DraggableFrameLayout contentLayout,
      String content) {
    if (TextUtils.isEmpty(content)) {
      return;
    }
    // Null or invalid results return before any field is set, so remove has already left floatView
    // and info null.
    MainBackInfo backInfo = JsonUtils.parseObject(content, MainBackInfo.class);
    if (backInfo == null || backInfo.invalid()) {
      return;
    }

    // The status bar height is passed to the layout as its minimum Y value.
    minY = StatusBarUtil.getStatusBarHeight(activity);
    info = backInfo;

    Context context = contentLayout.getContext();
    // The view is inflated without a parent, and its layout params are supplied when it is added
    // below.
    floatView = LayoutInflater.from(context).inflate(R.layout.main_view_float, null);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        (int) context.getResources().getDimension(R.dimen.main_feat_back_height));
    params.gravity = Gravity.RIGHT;
    // The button starts at 70% of the layout's current height, for example 0.7 × 2000 px = 1400
    // px. If the layout has not been measured yet, its height is 0 and the button starts at the
    // top.
    params.topMargin = (int) (contentLayout.getHeight() * 0.7f);
    contentLayout.addView(floatView, params);
    contentLayout.setMinY(minY);
    contentLayout.setClipY(DisplayUtils.dpToPx(activity, 13.0F));
    contentLayout.setDragView(floatView);

    bindView(context);
    EventTracker.track("zx", "fhan", null, info.tag, "bg", null);
  }

  private void bindView(Context context) {
    ImageView imgFloat = (ImageView) floatView.findViewById(R.id.iv_icon);
    TextView tvText = (TextView) floatView.findViewById(R.id.tv_title);

    GlideUtil.loadImageFromView(info.img, imgFloat);
    tvText.setText(info.text);

    floatView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // info is null-checked because remove may already have run. The button is removed after
        // every debounced click, with or without info.
        if (info != null) {
          ArouterHelper.navigate(context, info.url);
          EventTracker.track("zx", "fhan", null, info.tag, "dj", null);
        }
        remove();
      }
    });
  }

}
