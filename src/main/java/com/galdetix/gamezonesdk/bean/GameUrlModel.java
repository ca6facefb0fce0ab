package com.galdetix.gamezonesdk.bean;

/**
 * deeplink 游戏地址接口返回
 */
public class GameUrlModel {
    public int code;
    public GameUrlBean data;
}
