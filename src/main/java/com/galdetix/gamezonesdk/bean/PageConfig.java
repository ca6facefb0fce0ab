package com.galdetix.gamezonesdk.bean;

import java.io.Serializable;

/**
 * 游戏页配置，随 GameFragment 的参数传递
 */
public class PageConfig implements Serializable {
    private boolean transparentBg;
    private boolean needLoading;
    private boolean canHeaderRefresh = true;
    private boolean showError;
    private int progressColor;
    private boolean useLoadingTxt;
    private String loadingTxt;
    private int errorLayout;
    private int reloadId;

    public boolean isTransparentBg() {
        return transparentBg;
    }

    public PageConfig setTransparentBg(boolean transparentBg) {
        this.transparentBg = transparentBg;
        return this;
    }

    public boolean isNeedLoading() {
        return needLoading;
    }

    public PageConfig setNeedLoading(boolean needLoading) {
        this.needLoading = needLoading;
        return this;
    }

    public boolean isCanHeaderRefresh() {
        return canHeaderRefresh;
    }

    public PageConfig setCanHeaderRefresh(boolean canHeaderRefresh) {
        this.canHeaderRefresh = canHeaderRefresh;
        return this;
    }

    public boolean isShowError() {
        return showError;
    }

    public PageConfig setShowError(boolean showError) {
        this.showError = showError;
        return this;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public PageConfig setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    public boolean isUseLoadingTxt() {
        return useLoadingTxt;
    }

    public PageConfig setUseLoadingTxt(boolean useLoadingTxt) {
        this.useLoadingTxt = useLoadingTxt;
        return this;
    }

    public String getLoadingTxt() {
        return loadingTxt;
    }

    public int getErrorLayout() {
        return errorLayout;
    }

    public PageConfig setErrorLayout(int errorLayout) {
        this.errorLayout = errorLayout;
        return this;
    }

    public int getReloadId() {
        return reloadId;
    }

    public PageConfig setReloadId(int reloadId) {
        this.reloadId = reloadId;
        return this;
    }
}
