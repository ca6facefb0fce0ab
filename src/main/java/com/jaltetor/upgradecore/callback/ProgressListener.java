package com.jaltetor.upgradecore.callback;

/**
 * Follows an upgrade download shown to the user.
 */
public interface ProgressListener {
    void updateProgress(int percent);

    void onFinished();
}
