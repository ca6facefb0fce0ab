/*
 * Butter Knife Unbinder for TopicActivity. It assigns the toolbar and topic list views to the
 * activity's fields on construction and nulls them in unbind(), which throws if called a second
 * time.
 */
package com.seltarel.light2345.dynamic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

public class TopicActivity_ViewBinding implements Unbinder {
  private TopicActivity target;

  @UiThread
  public TopicActivity_ViewBinding(TopicActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicActivity_ViewBinding(TopicActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the view is missing or of another type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", CommonToolBar.class);
    target.rvTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic, "field 'rvTopic'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.rvTopic = null;
  }
}
