package com.galdetix.gamezonesdk.bean;

/**
 * 系列游戏列表中的一款游戏；标志位 1 表示是
 */
public class SeriesInfo {
    public String gameCode;
    public String name;
    public String link;
    public String iconUrl;
    public String selectIconUrl;
    public String unlockTip;
    public int isLock;
    public int isResident;
    public int isSeriesGame;
    public int isPreResident;
    public int isSwitchConfirm;
    public int isPreload;

    public boolean judgeLockStates() {
        return isLock == 1;
    }

    public boolean judgeGameResident() {
        return isResident == 1;
    }

    public boolean judgeSeriesGame() {
        return isSeriesGame == 1;
    }

    public boolean judgePreGameResident() {
        return isPreResident == 1;
    }

    public boolean judgeSwitchConfirm() {
        return isSwitchConfirm == 1;
    }

    public boolean judgePreload() {
        return isPreload == 1;
    }
}
