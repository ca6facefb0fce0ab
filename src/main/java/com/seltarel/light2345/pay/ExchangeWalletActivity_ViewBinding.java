/*
 * Assigns the wallet screen's toolbar, avatar, nickname and re-link views to the activity's fields
 * by id, and clears them on unbind. The one-argument constructor searches under the window's decor
 * view. unbind may run once, and later calls throw.
 */
package com.seltarel.light2345.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

public class ExchangeWalletActivity_ViewBinding implements Unbinder {
  private ExchangeWalletActivity target;

  @UiThread
  public ExchangeWalletActivity_ViewBinding(ExchangeWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeWalletActivity_ViewBinding(ExchangeWalletActivity target, View source) {
    this.target = target;

    // Required lookups: a missing id or a wrong view type throws, naming the field in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_exchange_we_chat_wallet, "field 'mToolbar'", CommonToolBar.class);
    target.mIvHeadIcon = Utils.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'mIvHeadIcon'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvWeChatOauth = Utils.findRequiredViewAsType(source, R.id.tv_we_chat_oauth, "field 'mTvWeChatOauth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.mToolbar = null;
    target.mIvHeadIcon = null;
    target.mTvNickname = null;
    target.mTvWeChatOauth = null;
  }
}
