package com.galdetix.minivideoplayer.player.interfaces;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galdetix.minivideoplayer.player.callback.PlayerCallback;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * 播放器接口
 */
public interface IPlayer {

    int getAudioSessionId();

    long getCurrentPosition();

    String getDataSource();

    long getDuration();

    MediaInfo getMediaInfo();

    ITrackInfo[] getTrackInfo();

    int getVideoHeight();

    int getVideoSarDen();

    int getVideoSarNum();

    int getVideoWidth();

    boolean isLooping();

    boolean isPlaying();

    void pause();

    void prepareAsync();

    void release();

    void reset();

    void seekTo(long msec);

    void setAudioStreamType(int streamType);

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDataSource(FileDescriptor fd) throws IOException;

    void setDataSource(String path);

    void setDataSource(IMediaDataSource mediaDataSource);

    void setDisplay(SurfaceHolder sh);

    @Deprecated
    void setKeepInBackground(boolean keepInBackground);

    void setLooping(boolean looping);

    void setOption(int category, String name, long value);

    void setOption(int category, String name, String value);

    void setPlayerCallback(PlayerCallback callback);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setSpeed(float speed);

    void setSurface(Surface surface);

    void setVolume(float leftVolume, float rightVolume);

    @Deprecated
    void setWakeMode(Context context, int mode);

    void start();

    void stop();
}
