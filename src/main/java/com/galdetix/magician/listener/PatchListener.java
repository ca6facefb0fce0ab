package com.galdetix.magician.listener;

import android.os.Bundle;

/**
 * Receives a downloaded patch and decides whether the patch process installs it; 0 means accepted.
 */
public interface PatchListener {
    int onPatchReceived(Bundle bundle);
}
