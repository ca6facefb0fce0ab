/*
 * Carries the choices a caller builds before a share: channel, share style, whether to report and
 * whether to share twice. It also holds a nickname, a formatted coin number, and a Report with the
 * page, location, sid and task data used for reporting. The nickname and report getters substitute
 * defaults rather than returning null.
 */
package com.seltarel.light2345.share.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.utils.MoneyFormatter;

import java.io.Serializable;

@NotProguard
public class ShareInfoModel implements Serializable {

    /**
     * 分享渠道
     */
    private int shareChannel;
    /**
     * 分享样式
     */
    private int shareType;
    /**
     * 是否需要上报
     */
    private boolean needReport = true;
    /**
     * 是否需要分享两次
     */
    private boolean needShareTwice;
    /**
     * 昵称
     */
    private String shareNickname;
    private String coinNumber;
    /**
     * Stays null until one of the setReportInfo overloads runs; getReport hides the null behind a
     * fresh default.
     */
    private Report reportInfo;

    public ShareInfoModel(int shareType, int shareChannel) {
        // Delegates with needShareTwice false. needReport keeps its default of true in both
        // constructors.
        this(shareType, shareChannel, false);
    }

    public ShareInfoModel(int shareType, int shareChannel, boolean needShareTwice) {
        this.shareType = shareType;
        this.shareChannel = shareChannel;
        this.needShareTwice = needShareTwice;
    }

    public boolean isNeedReport() {
        return needReport;
    }

    public int getShareType() {
        return shareType;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public boolean isNeedShareTwice() {
        return needShareTwice;
    }

    public String getCoinNumber() {
        return coinNumber;
    }

    public String getShareNickname() {
        return shareNickname == null ? "" : shareNickname;
    }

    public Report getReport() {
        // When no report is set, returns a new default Report on every call without storing it.
        // Changes made to that object are lost unless it is passed to setReportInfo.
        return reportInfo == null ? new Report() : reportInfo;
    }

    public void setCoinNumber(double totalTaskRevenue) {
        // Stores a display string, not the number: the revenue goes through toTenThousandUnits and
        // then formatMoney.
        this.coinNumber = MoneyFormatter.formatMoney(MoneyFormatter.toTenThousandUnits(totalTaskRevenue));
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    public void setNeedShareTwice(boolean needShareTwice) {
        this.needShareTwice = needShareTwice;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setShareNickname(String shareNickname) {
        this.shareNickname = shareNickname;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setReportInfo(Report reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * Creates the Report on first use; otherwise it overwrites page, location and sid in place and
     * keeps shareTag, event and the task fields. In both paths picSid is set equal to sid.
     */
    public void setReportInfo(String page, String location, String sid) {
        if (reportInfo == null) {
            reportInfo = new Report(page, location, sid);
        } else {
            reportInfo.appPage = page;
            reportInfo.appLocation = location;
            reportInfo.sid = sid;
            reportInfo.picSid = sid;
        }
    }

    /**
     * Reporting data whose defaults are: report task on, task not done, not a poster page, and a
     * fixed default task tag.
     */
    public static class Report implements Serializable {
        public String appPage;
        public String appLocation;
        public String sid;
        public String shareTag;
        public String picSid;
        /**
         * 是否需要上报任务
         */
        public boolean isReportTask = true;
        /**
         * 上报事件
         */
        public String event;
        /**
         * 任务id
         */
        public int taskId;
        /**
         * 分享任务是否已经完成
         */
        public boolean isTaskDone = false;
        /**
         * 任务点
         */
        public String taskTag = "xq_income";
        /**
         * 是否是海报分享
         */
        public boolean isPosterPage = false;

        public Report() {

        }

        /**
         * picSid gets the same sid as sid; all other fields keep their declared defaults.
         */
        public Report(String page, String location, String sid) {
            appPage = page;
            appLocation = location;
            this.sid = sid;
            picSid = sid;
        }

        /**
         * Sets the task id and done flag together; isReportTask and taskTag are left as they are.
         */
        public void setTask(int taskId, boolean isTaskDone) {
            this.taskId = taskId;
            this.isTaskDone = isTaskDone;
        }
    }
}
