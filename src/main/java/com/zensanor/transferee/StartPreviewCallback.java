package com.zensanor.transferee;

/**
 * Called once a loaded image is on its page.
 */
public interface StartPreviewCallback {
    void invoke();
}
