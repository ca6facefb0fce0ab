/*
 * Holds the server configuration that the helper parses from JSON and saves back as JSON. Integer
 * switches become booleans by comparing each one with 1, so any other value, including the default
 * 0, means off. isDataValid treats a config as usable only when mainTabList has entries.
 * getRandomHelloMsg picks one greeting from imHelloTopic.
 */
package com.seltarel.light2345.cloud.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.utils.ListUtils;

import java.util.List;
import java.util.Random;

@NotProguard
public class CloudConfig {

    public static final int ENABLE = 1;
    private static final int HOME_NEWSFEED_OPEN = 1;
    public static final int WALK_FOR_MONEY_OPEN = 1;
    private static final int LOG_OFF_ENTRANCE_SHOW = 1;
    private static final int CALENDAR_REMIND_OPEN = 1;
    /**
     * 默认值：1（开）
     */
    private int walkForMoneySwitch = 1;
    /**
     * Starts true, so a default config reports old step data as enabled.
     */
    private boolean enableOldStepData = true;
    /**
     * The helper turns this into text in getExchangeRateText.
     */
    private double exchangeRate;
    /**
     * Only the value 1 makes isCalendarRemindOpen true.
     */
    private int calendarRemind;

    /**
     * 主tab列表
     */
    private List<MainTabModel> mainTabList;

    /**
     * Drives isLogOffEntranceShow; only the value 1 shows the entrance.
     */
    private int cancelAccountSwitch;

    /**
     * The value 1 opens the home news feed; any other value closes it.
     */
    public int isShowHomeStream;

    /**
     * Public, so JSON mapping and the helper read it directly as well as through the getter.
     */
    public ExitDialogData exitDialog;

    private ExtraBubble extraBubble;

    private String statId;

    //用来保存升级配置
    private CoatPackageUpgradeInfo coatPackageUpgradeInfo;

    /**
     * Pool of greetings used by getRandomHelloMsg.
     */
    public List<String> imHelloTopic;

    public String virtualImage;
    /**
     * 正则表达式
     */
    public String friendsRegExp;

    /**
     * 钱流统计 开关 1:开; 其他值:关闭
     */
    public int wlbProcessMonitorSwitch;
    /**
     * 资讯刷新按钮显示 0=不显示；1=显示
     */
    public int newsRefreshButtonStatus = 1;

    /**
     * 是否展开聊天室 true：是 false：否
     */
    public boolean isUnfoldChatRoom;

    /**
     * Returns "" for a null or empty list. Otherwise it picks uniformly: with three topics,
     * nextInt(3) yields an index from 0 to 2.
     */
    public String getRandomHelloMsg(){
        if(ListUtils.isNullOrEmpty(imHelloTopic)){
            return "";
        }
        Random random = new Random();
        int index = random.nextInt(imHelloTopic.size());
        return imHelloTopic.get(index);
    }

    public int getCalendarRemind() {
        return calendarRemind;
    }

    public int getCancelAccountSwitch() {
        return cancelAccountSwitch;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public ExitDialogData getExitDialog() {
        return exitDialog;
    }

    public int getIsShowHomeStream() {
        return isShowHomeStream;
    }

    public List<MainTabModel> getMainTabList() {
        return mainTabList;
    }

    public int getWalkForMoneySwitch() {
        return walkForMoneySwitch;
    }

    public boolean isCalendarRemindOpen() {
        return calendarRemind == CALENDAR_REMIND_OPEN;
    }

    /**
     * The helper re-reads the cache while this is false, so a config without main tabs counts as
     * incomplete.
     */
    public boolean isDataValid() {
        return mainTabList != null && !mainTabList.isEmpty();
    }

    public boolean isEnableOldStepData() {
        return enableOldStepData;
    }

    /**
     * Compares with 1; a default config gives false.
     */
    public boolean isHomeNewsFeedOpen() {
        return isShowHomeStream == HOME_NEWSFEED_OPEN;
    }

    /**
     * This reads cancelAccountSwitch, not walkForMoneySwitch, so it follows the
     * account-cancel switch independently of isWalkForMoneyOpen.
     */
    public boolean isLogOffEntranceShow() {
        return cancelAccountSwitch == LOG_OFF_ENTRANCE_SHOW;
    }

    public boolean isWalkForMoneyOpen() {
        return walkForMoneySwitch == WALK_FOR_MONEY_OPEN;
    }

    public void setCalendarRemind(int calendarRemind) {
        this.calendarRemind = calendarRemind;
    }

    public void setCancelAccountSwitch(int cancelAccountSwitch) {
        this.cancelAccountSwitch = cancelAccountSwitch;
    }

    public void setExitDialog(ExitDialogData exitDialog) {
        this.exitDialog = exitDialog;
    }

    public void setEnableOldStepData(boolean enableOldStepData) {
        this.enableOldStepData = enableOldStepData;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setIsShowHomeStream(int isShowHomeStream) {
        this.isShowHomeStream = isShowHomeStream;
    }

    public void setMainTabList(List<MainTabModel> mainTabList) {
        this.mainTabList = mainTabList;
    }

    public void setWalkForMoneySwitch(int walkForMoneySwitch) {
        this.walkForMoneySwitch = walkForMoneySwitch;
    }

    public ExtraBubble getExtraBubble() {
        return extraBubble;
    }

    public void setExtraBubble(ExtraBubble extraBubble) {
        this.extraBubble = extraBubble;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public CoatPackageUpgradeInfo getCoatPackageUpgradeInfo() {
        return coatPackageUpgradeInfo;
    }

    public void setCoatPackageUpgradeInfo(CoatPackageUpgradeInfo coatPackageUpgradeInfo) {
        this.coatPackageUpgradeInfo = coatPackageUpgradeInfo;
    }

    /**
     * The field defaults to 1, so this is true unless the server sends another value.
     */
    public boolean isNewsRefreshButtonEnable() {
        return newsRefreshButtonStatus == 1;
    }

}
