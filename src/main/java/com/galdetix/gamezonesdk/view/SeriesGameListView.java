package com.galdetix.gamezonesdk.view;

import com.galdetix.gamezonesdk.bean.SeriesInfo;

import java.util.List;

/**
 * 系列游戏列表界面
 */
public interface SeriesGameListView {
    void updateUiForServer(List<SeriesInfo> games);

    void showSeriesGameListWait();

    void hideSeriesGameListWait();

    void showSeriesGameListError();

    void hideSeriesGameListError();
}
