/*
 * Messaging contract reached through ImServiceHelper. It covers login and logout, opening a
 * greeting chat, and registering listeners for unread counts.
 */
package com.seltarel.light2345.baseservice.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IImService extends IProvider {
    void logout();

    void login();

    void chatHello(Context context, String str, String str2, String str3, String str4);

    void removeUnreadWatcher(MessageUnreadWatcher messageUnreadWatcher);

    void addUnreadWatcher(MessageUnreadWatcher messageUnreadWatcher);

    /**
     * Callback given an unread count; added and removed through addUnreadWatcher and
     * removeUnreadWatcher.
     */
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

}
