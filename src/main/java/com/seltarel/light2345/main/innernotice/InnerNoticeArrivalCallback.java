/*
 * After navigation to a notice's link completes, waits 300 ms. It then cancels every pending task
 * on the helper's handler, including the auto-dismiss timer, and empties the notice container.
 */
package com.seltarel.light2345.main.innernotice;

import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

class InnerNoticeArrivalCallback extends NavCallback {

    final InnerNoticeHelper helper;
    final FrameLayout layout;

    InnerNoticeArrivalCallback(InnerNoticeHelper helper, FrameLayout layout) {
        this.helper = helper;
        this.layout = layout;
    }

    @Override
    public void onArrival(Postcard postcard) {
        if (helper.handler != null) {
            helper.handler.postDelayed(() -> {
                // Read again because release may clear the handler during the delay.
                if (helper.handler != null) {
                    helper.handler.removeCallbacksAndMessages(null);
                }
                if (layout == null || layout.getChildCount() <= 0) {
                    return;
                }
                layout.removeAllViews();
            }, 300);
        }
    }
}
