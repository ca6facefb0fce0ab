/*
 * Callbacks through which push alias and tag lookups deliver their results.
 */
package com.seltarel.light2345.push.interfaces;

import java.util.Set;

/**
 * 获取推送信息回调
 */
public interface IPushInfoListener {

    void onGetAliasResult(String alias);

    void onGetTagsResult(Set<String> tags);

}
