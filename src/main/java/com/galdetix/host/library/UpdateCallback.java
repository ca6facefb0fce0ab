package com.galdetix.host.library;

import com.galdetix.plugin.api.NotProguard;

/**
 * Result of a plugin update check: updated tells whether a newer patch was stored.
 */
@NotProguard
public interface UpdateCallback {
    void onFinished(boolean updated);
}
