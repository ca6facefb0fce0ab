package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/**
 * 隐私弹窗按钮回调, 加上协议链接的点击
 */
public interface InnerPrivacyCallback extends OnConfirmClickListener {
    void onPrivacyPolicyClick();

    void onUserProtocolClick();
}
