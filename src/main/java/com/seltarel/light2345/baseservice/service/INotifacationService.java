/*
 * Contract for requesting notification permission from an Activity, with forceGrant passed through
 * by NotifacationServiceHelper.
 */
package com.seltarel.light2345.baseservice.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface INotifacationService extends IProvider {
    void grantNotifacationPermission(Activity activity, boolean forceGrant);
}
