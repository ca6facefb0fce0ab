package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * 透明的插件页面容器（插屏等浮层广告）
 */
public class CloudTranslucentFragmentActivity extends CloudInterceptStartBaseActivity {
}
