/*
 * Sends StatisticEvent objects through a statistics client that is built lazily.
 * getStatisticClient builds and launches the client on first use, and sendNewEvent copies each
 * event field onto a new property event. The client is held in a static field that only the
 * synchronized getter assigns.
 */
package com.melrevik.libclean.utils.statistic;

import com.melrevik.libclean.utils.AppContextHolder;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbPropEvent;
import com.statistic2345.WlbStatistic;

public final class StatisticSpec {
    private static final String WLB_PROJECT_NAME_PRO = "YOUR_WLB_PROJECT_NAME";
    private static final String WLB_APPKEY_PRO = "YOUR_WLB_APP_KEY";

    private StatisticSpec() {
    }

    private static IWlbClient sStatisticClient;

    /**
     * Synchronized so that concurrent first calls build and launch only one client; if build
     * returns null, the next call tries again.
     */
    private static synchronized IWlbClient getStatisticClient() {
        if (sStatisticClient == null) {
            // The client reports the fixed version name "cleanSdk" and code 1, not the host app's
            // version.
            sStatisticClient = WlbStatistic.newClientBuilder(AppContextHolder.getContext())
                    .projectName(WLB_PROJECT_NAME_PRO)
                    .appKey(WLB_APPKEY_PRO)
                    .versionName("cleanSdk")
                    .versionCode(1)
                    .channel(AppContextHolder.getChannel())
                    .build();
            if (sStatisticClient != null) {
                sStatisticClient.onSdkLaunch();
            }
        }
        return sStatisticClient;
    }

   /**
    * Reuses one client, built and launched with onSdkLaunch on first use. Null event fields are passed
    * through unchanged.
    */
   public static void sendNewEvent(StatisticEvent event) {
       if (event == null) return;
       IWlbClient statisticClient = getStatisticClient();
       if (statisticClient == null) return;
       WlbPropEvent wlbPropEvent = statisticClient.newPropEvent(event.actionID)
               .pageName(event.pageName)
               .position(event.position)
               .type(event.type)
               .adsource(event.adSource)
               .clickRelativeCoordinate(event.left, event.top)
               .presentLink(event.presentLink)
               .lastLink(event.lastLink)
               .picId(event.picId)
               .requestType(event.requestType)
               .htmlVersion(event.htmlVersion)
               .taskid(event.taskId)
               .column1(event.column1)
               .column2(event.column2)
               .column3(event.column3)
               .column4(event.column4)
               .column5(event.column5)
               .addExtendProps(event.extend);
       // The event's sendNow flag selects the client's sendNow call; otherwise send is used.
       if (event.sendNow){
           wlbPropEvent.sendNow();
       } else {
           wlbPropEvent.send();
       }
   }
}
