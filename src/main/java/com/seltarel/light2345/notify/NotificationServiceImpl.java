/*
 * ARouter-registered INotifacationService: init does nothing, and a permission request builds a
 * NotificationPresenter for the given activity and calls openNotification(3, 0).
 */
package com.seltarel.light2345.notify;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.baseservice.service.INotifacationService;
import com.seltarel.light2345.main.notify.NotificationPresenter;

@Route(path = "/notifacation/service")
public class NotificationServiceImpl implements INotifacationService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void grantNotifacationPermission(Activity activity, boolean isDayChangeEvent) {
        // A new presenter is built on each call, so no state carries over between requests.
        NotificationPresenter presenter = new NotificationPresenter(activity);
        presenter.openNotification(3, 0);
    }
}
