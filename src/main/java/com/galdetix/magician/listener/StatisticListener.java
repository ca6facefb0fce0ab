package com.galdetix.magician.listener;

/**
 * Receives the framework's statistic events and errors, for the app's own statistics.
 */
public interface StatisticListener {
    void onEvent(String event);

    void onError(String error);
}
