/*
 * Callback for the outcome of loading a share image and caching it as a local file.
 */
package com.seltarel.light2345.share.business.imagehelper;

import java.io.File;

public interface ImageResultListener {

    /**
     * 图片加载并缓存成功
     */
    void onImageReady(File imageUrl);

    /**
     * 图片加载或者缓存失败（含下载失败或者保存失败，配置错误等）
     */
    void onImageFail(String error);
}
