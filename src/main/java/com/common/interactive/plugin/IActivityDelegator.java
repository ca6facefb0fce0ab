package com.common.interactive.plugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * The host activity a plugin activity runs in: it starts activities on the plugin's behalf.
 */
public interface IActivityDelegator {
    void startActivityForResult(Intent intent, int requestCode, Bundle options);
}
