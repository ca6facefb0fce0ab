package com.zenretec.cleansdk.install.view;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The APK cleaning screen as its presenter drives it.
 */
public interface IApkCleanView {
    void renderAnimData(@NonNull List<Object> list, long size);

    void renderNewData(@NonNull List<Object> list);

    void refreshHeader(long size);

    void startCleanOverAnim();

    void startListAnim();

    void startNextCleanAnim();

    void startResultAnim(long size);
}
