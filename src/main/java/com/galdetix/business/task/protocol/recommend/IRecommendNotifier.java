package com.galdetix.business.task.protocol.recommend;

/**
 * Whether the recommended task view could be filled.
 */
public interface IRecommendNotifier {

    void notifySuccess();

    void notifyFailed();
}
