/*
 * Bridges notifications from the download library to the DownloadProgressCallback registered in a
 * DownloadTaskRegistry under this listener's taskKey. Each notification looks the callback up
 * while holding the registry map's lock, then calls it after releasing the lock. When no callback
 * is registered, the notification is dropped. Status 16 reports failure and status 8 reports
 * success with the entity's mActualDes; both then remove the key, so later notifications for it
 * find nothing. Status 2 reports a percentage.
 */
package com.galdetix.gamezonesdk.feature.download;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.valnelix.downloads.DownloadEntity;
import com.valnelix.downloads.DownloadNotifierAdapter;

public class DownloadProgressListener extends DownloadNotifierAdapter {
    public final DownloadTaskRegistry registry;
    public final String taskKey;

    @Override
    public void notifyEntity(DownloadEntity entity) {
        super.notifyEntity(entity);

        if (entity == null) {
            return;
        }

        DownloadProgressCallback listener;
        // Locking the same map that removeTask locks keeps this get from interleaving with a
        // concurrent removal.
        synchronized (registry.listeners) {
            listener = registry.listeners.get(taskKey);
        }
        if (listener == null) {
            return;
        }

        ActivityChecker.logDebug("GameZone.GAME", "listener is", listener.toString());

        // Any status other than 16, 2 or 8 reaches no callback at all.
        switch (entity.mStatus) {
            case 16:
                ActivityChecker.logError("GameZone.GAME", new String[]{"download fail:", entity.toString()});
                listener.onFailure();

                DownloadTaskRegistry.removeTask(registry, taskKey);
                break;
            case 2:
                // The multiplication is done in long before dividing, e.g. 512 of 2048 bytes gives
                // 25. A total of 0 (size not yet known) reports 0.
                int progress = entity.mTotalBytes > 0 ? (int) (entity.mCurrentBytes * 100 / entity.mTotalBytes) : 0;
                listener.onProgress(progress);

                break;
            case 8:
                listener.onSuccess(entity.mActualDes);

                DownloadTaskRegistry.removeTask(registry, taskKey);
                break;
        }
    }

    @Override
    public void notifyStart() {
        super.notifyStart();

        DownloadProgressCallback listener;
        synchronized (registry.listeners) {
            listener = registry.listeners.get(taskKey);
        }
        if (listener == null) {
            return;
        }

        listener.onStart();
    }

    public DownloadProgressListener(DownloadTaskRegistry registry, String taskKey) {
        this.registry = registry;
        this.taskKey = taskKey;
    }
}
