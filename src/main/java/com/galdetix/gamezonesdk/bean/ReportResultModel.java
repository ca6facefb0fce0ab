package com.galdetix.gamezonesdk.bean;

/**
 * 游戏时长上报返回：data.isPlay 1 继续游玩，2 停止上报，其它值禁止游玩（防沉迷弹窗类型）
 */
public class ReportResultModel {
    public int code;
    public Data data;

    public static class Data {
        public int isPlay;
    }

    public boolean isSuccess() {
        return code == 200 && data != null;
    }

    public boolean playContinue() {
        return data.isPlay == 1;
    }

    public boolean stopReport() {
        return data.isPlay == 2;
    }

    public boolean playForbid() {
        return data.isPlay != 1 && data.isPlay != 2;
    }
}
