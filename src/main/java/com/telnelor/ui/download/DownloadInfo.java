/*
 * Carries the label, percent progress and status code that UIDownloadButton.setDownloadInfo
 * renders.
 */
package com.telnelor.ui.download;

public class DownloadInfo {
    /**
     * 显示文案
     */
    public String text;
    /**
     * 进度百分比，0~100的数字。
     */
    public float progress;
    /**
     * 下载状态
     */
    public int code;
}
