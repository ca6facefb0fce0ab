package com.galdetix.minivideoplayer.player;

import com.galdetix.minivideoplayer.player.bean.TimedText;
import com.galdetix.minivideoplayer.player.callback.PlayerCallback;
import com.galdetix.minivideoplayer.player.interfaces.IPlayer;

import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * 播放器基类：保存PlayerCallback，并把内部播放器的事件统一转给它
 */
public abstract class AbsMediaPlayer implements IPlayer {

    protected PlayerCallback playerCallback;

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    protected void notifyOnPrepared() {
        if (playerCallback != null) {
            playerCallback.onPrepared(this);
        }
    }

    protected void notifyOnCompletion() {
        if (playerCallback != null) {
            playerCallback.onCompletion(this);
        }
    }

    protected void notifyOnBufferingUpdate(int percent) {
        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(this, percent);
        }
    }

    protected void notifyOnSeekComplete() {
        if (playerCallback != null) {
            playerCallback.onSeekComplete(this);
        }
    }

    protected void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (playerCallback != null) {
            playerCallback.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    /**
     * @return 是否已处理该错误
     */
    protected boolean notifyOnError(int what, int extra) {
        return playerCallback != null && playerCallback.onError(this, what, extra);
    }

    protected boolean notifyOnInfo(int what, int extra) {
        return playerCallback != null && playerCallback.onInfo(this, what, extra);
    }

    protected void notifyOnTimedText(IjkTimedText text) {
        if (playerCallback != null) {
            playerCallback.onTimedText(this, text == null ? null : new TimedText(text.getBounds(), text.getText()));
        }
    }
}
