package com.galdetix.gamezonesdk.feature.download;

/**
 * 按任务 key 登记下载回调的登记处
 */
public interface DownloadTaskListener {
}
