package com.common.interactive.api;

import android.content.Context;

/**
 * Called when the user taps the news reading-progress entry.
 */
public interface IShellReadProcessClickListener {
    void onClick(Context context);
}
