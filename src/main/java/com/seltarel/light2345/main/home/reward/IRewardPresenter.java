/*
 * Contract the reward view uses to fetch reward data, send statistics events and cancel requests.
 */
package com.seltarel.light2345.main.home.reward;

public interface IRewardPresenter {

    void getRewardInfo(int actionType, int receive);

    void statisticsEvent(String moduleCode,String pageCode,String clickCode,String adCode,String resourceCode);

    void cancelRequest();

}
