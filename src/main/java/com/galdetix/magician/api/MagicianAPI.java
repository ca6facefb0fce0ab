package com.galdetix.magician.api;

import com.galdetix.magician.listener.StatisticListener;

/**
 * The framework's settings that the app sets at start.
 */
public class MagicianAPI {
    private static final MagicianAPI INSTANCE = new MagicianAPI();
    private volatile StatisticListener statisticListener;

    private MagicianAPI() {
    }

    public static MagicianAPI getInstance() {
        return INSTANCE;
    }

    public void setStatisticListener(StatisticListener listener) {
        this.statisticListener = listener;
    }

    public StatisticListener getStatisticListener() {
        return statisticListener;
    }
}
