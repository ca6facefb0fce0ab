/*
 * Contract for a share popup that the controller can show over an anchor view, query and dismiss,
 * plus the callback fired when a platform is tapped.
 */
package com.seltarel.light2345.share.window;

import android.content.Context;
import android.view.View;

import com.seltarel.light2345.share.bean.ShareConfig;

public interface IShareWindow {
    /**
     * 显示分享窗口
     */
    void show(View view);

    /**
     * 返回当前是否正在显示分享窗口
     */
    boolean isShowing();

    /**
     * 关闭当前分享窗口
     */
    void dismiss();

    /**
     * 分享平台被点击
     */
    interface OnShareSelected {
        void onSelect(Context context, int channelType, ShareConfig.ShareInfo info);
    }
}
