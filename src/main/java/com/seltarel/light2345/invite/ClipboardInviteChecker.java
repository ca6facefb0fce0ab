/*
 * For a logged-out user, reads the clipboard text and caches it as an invite code when it starts
 * with the invite prefix and has more characters after it, sending a success or failure statistic
 * either way.
 */
package com.seltarel.light2345.invite;

import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.ClipboardUtils;

/**
 * 剪切板邀请码检测器
 * 检测剪切板是否包含邀请码（格式：InviteFriendFrom_xxx）
 */
public class ClipboardInviteChecker {

    private static final String INVITE_PREFIX = "InviteFriendFrom_";

    /**
     * 检查剪切板是否包含邀请码
     * 如果检测到有效的邀请码，则缓存它
     */
    public void checkClipboardInvite() {
        // 如果用户已登录，不检测剪切板
        if (LoginServiceHelper.hasLogin()) {
            // Logged-in users return before any statistic is sent.
            return;
        }

        String clipboardText = ClipboardUtils.getClipboardText(AppContextHolder.getApplication2(), "");
        
        // 17 is the prefix length, so "InviteFriendFrom_A" (18 characters) passes while the bare
        // prefix fails.
        if (clipboardText != null && clipboardText.length() > 17 
                && clipboardText.startsWith(INVITE_PREFIX)) {
            // 检测到有效的邀请码，缓存起来
            CacheUtil.putString("clipboard_invite_code", clipboardText);
            // 记录统计
            StatisticsBuilderImpl.create().module("qd").page("kpgg").event("dqjtbcg").send();
        } else {
            // 剪切板不包含有效邀请码
            StatisticsBuilderImpl.create().module("qd").page("kpgg").event("dqjtbsb").send();
        }
    }
}
