package com.galdetix.business.task.protocol.wechat;

import android.content.Context;

/**
 * The host's WeChat calls, handed to the task plugin under {@link #KEY}.
 */
public interface IWechatClient {

    String KEY = "key_task_wechat_client";

    boolean openMiniProgram(String wechatAppId, String userName, String path);

    boolean forward(Context context, String xmlId, String orgId, String path, String title, byte[] content, int type);
}
