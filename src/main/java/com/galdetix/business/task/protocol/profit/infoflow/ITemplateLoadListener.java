package com.galdetix.business.task.protocol.profit.infoflow;

import android.view.View;

public interface ITemplateLoadListener {

    void onShow(View view, boolean isCache);

    void onClick(boolean isClose);

    void onClose();

    void onFailed(String message);
}
