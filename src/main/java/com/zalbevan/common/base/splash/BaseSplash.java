package com.zalbevan.common.base.splash;

import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

/**
 * A network's splash ad: holds the request's container and skip view, and passes the SDK's
 * events on to the load listener (loaded, failed) and the interaction listener (the rest).
 */
public abstract class BaseSplash implements ICloudSplash {

    protected final ICloudLoadParam mParam;
    protected final ViewGroup mContainer;
    protected final View mSkipView;
    private ICloudLoadManager.CloudSplashLoadListener mLoadListener;
    private CloudSplashInteractionListener mInteractionListener;
    private CloudAppDownloadListener mDownloadListener;
    private boolean mClicked;

    public BaseSplash(ICloudLoadParam param) {
        mParam = param;
        mContainer = param != null ? param.getContainer() : null;
        mSkipView = param != null ? param.getSkipContainer() : null;
    }

    public abstract IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest();

    /**
     * Starts the network's request; the result reaches the listener.
     */
    public void load(ICloudLoadManager.CloudSplashLoadListener listener) {
        mLoadListener = listener;
        createRequest().request(mParam, listener);
    }

    public String getSlotId() {
        return mParam != null ? mParam.getSlotId() : null;
    }

    @Override
    public String getECPMLevel() {
        return "";
    }

    @Override
    public boolean hasClick() {
        return mClicked;
    }

    @Override
    public void setSplashInteractionListener(CloudSplashInteractionListener splashInteractionListener) {
        mInteractionListener = splashInteractionListener;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener appDownloadListener) {
        mDownloadListener = appDownloadListener;
    }

    @Override
    public void showSplash() {
        show();
    }

    @Override
    public boolean notNeedCountDown() {
        return false;
    }

    @Override
    public void startClickEye() {
    }

    protected void onLoaded(ICloudSplash splash) {
        if (mLoadListener != null) {
            mLoadListener.onLoaded(splash);
        }
    }

    protected void onError(CloudError error) {
        if (mLoadListener != null) {
            mLoadListener.onError(error);
        }
    }

    protected void onClick(View view) {
        mClicked = true;
        if (mInteractionListener != null) {
            mInteractionListener.onClick(view);
        }
    }

    protected void onShow(View view) {
        if (mInteractionListener != null) {
            mInteractionListener.onShow(view);
        }
    }

    protected void onPresent() {
        if (mInteractionListener != null) {
            mInteractionListener.onPresent();
        }
    }

    protected void onShowSuccess() {
        if (mInteractionListener != null) {
            mInteractionListener.onShowSuccess();
        }
    }

    protected void onShowError(String message) {
        if (mInteractionListener != null) {
            mInteractionListener.onShowError(message);
        }
    }

    protected void onTick(long millisUntilFinished) {
        if (mInteractionListener != null) {
            mInteractionListener.onTick(millisUntilFinished);
        }
    }

    protected void onDismiss() {
        if (mInteractionListener != null) {
            mInteractionListener.onDismiss();
        }
    }

    protected void onSkip() {
        if (mInteractionListener != null) {
            mInteractionListener.onSkip();
        }
    }
}
