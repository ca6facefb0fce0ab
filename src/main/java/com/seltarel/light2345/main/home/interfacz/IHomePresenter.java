/*
 * Requests home data by load type and sends home statistics events.
 */
package com.seltarel.light2345.main.home.interfacz;

public interface IHomePresenter {
    void requestHomeData(int loadType, boolean showLoading);

    void statisticsEvent(String module, String page, String position, String event, String extra);
}
