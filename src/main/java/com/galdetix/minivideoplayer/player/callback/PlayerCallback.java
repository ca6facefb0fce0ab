package com.galdetix.minivideoplayer.player.callback;

import com.galdetix.minivideoplayer.player.bean.TimedText;
import com.galdetix.minivideoplayer.player.interfaces.IPlayer;

/**
 * 播放器事件回调，无论内部是哪种播放器都从这里统一回调
 */
public interface PlayerCallback {

    void onPrepared(IPlayer mp);

    void onCompletion(IPlayer mp);

    void onBufferingUpdate(IPlayer mp, int percent);

    void onSeekComplete(IPlayer mp);

    void onVideoSizeChanged(IPlayer mp, int width, int height, int sarNum, int sarDen);

    boolean onError(IPlayer mp, int what, int extra);

    boolean onInfo(IPlayer mp, int what, int extra);

    void onTimedText(IPlayer mp, TimedText text);
}
