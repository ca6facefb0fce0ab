/*
 * Contract for a draggable floating "back" button: show it from JSON content inside a layout, and
 * remove it.
 */
package com.seltarel.light2345.main.feature.back;

import android.app.Activity;

import com.seltarel.light2345.view.DraggableFrameLayout;

public interface IMainBackPresenter {

  void triggerFeatBack(Activity activity, DraggableFrameLayout contentLayout,
      String featBackContent);

  void remove();
}
