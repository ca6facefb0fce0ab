package com.zenretec.cleansdk.tencent.view;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.cleansdk.pic.MVPView;

/**
 * The picture scan screen as {@link com.zenretec.cleansdk.pic.PicCleanPresenter} drives it.
 */
public interface TencentCleanView extends MVPView {
    void startAnim();

    void stopAnim(boolean result);

    void updateScanData(TencentContent content, boolean scanFinished);

    void updateData(boolean categoryChanged);
}
