package com.galdetix.gamezonesdk.bean;

import java.util.List;

/**
 * seriesGameList 接口返回
 */
public class SeriesListModel {
    public int code;
    public Data data;

    public static class Data {
        public List<SeriesInfo> gameList;
    }
}
