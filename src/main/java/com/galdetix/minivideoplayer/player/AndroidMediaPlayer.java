package com.galdetix.minivideoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * 系统播放器（android.media.MediaPlayer），Ijk不可用时的回退播放器。
 * 调用异常时与MiniMediaPlayer一样通过notifyOnError(-2345, 调用编号)上报
 */
public class AndroidMediaPlayer extends AbsMediaPlayer {

    protected MediaPlayer mMediaPlayer;
    private String dataSource;

    public AndroidMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(mp -> notifyOnPrepared());
        mMediaPlayer.setOnCompletionListener(mp -> notifyOnCompletion());
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> notifyOnBufferingUpdate(percent));
        mMediaPlayer.setOnSeekCompleteListener(mp -> notifyOnSeekComplete());
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> notifyOnVideoSizeChanged(width, height, 1, 1));
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> notifyOnError(what, extra));
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> notifyOnInfo(what, extra));
        mMediaPlayer.setOnTimedTextListener((mp, text) -> notifyOnTimedText(
                text == null ? null : new IjkTimedText(text.getBounds(), text.getText())));
    }

    private void report(Throwable e, int call) {
        e.printStackTrace();
        notifyOnError(-2345, call);
    }

    @Override
    public int getAudioSessionId() {
        try {
            return mMediaPlayer.getAudioSessionId();
        } catch (Throwable e) {
            report(e, 21);
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (Throwable e) {
            report(e, 16);
        }
        return 0;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getDuration() {
        try {
            return mMediaPlayer.getDuration();
        } catch (Throwable e) {
            report(e, 17);
        }
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "android";
        return info;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    @Override
    public int getVideoHeight() {
        try {
            return mMediaPlayer.getVideoHeight();
        } catch (Throwable e) {
            report(e, 13);
        }
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoWidth() {
        try {
            return mMediaPlayer.getVideoWidth();
        } catch (Throwable e) {
            report(e, 12);
        }
        return 0;
    }

    @Override
    public boolean isLooping() {
        try {
            return mMediaPlayer.isLooping();
        } catch (Throwable e) {
            report(e, 29);
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Throwable e) {
            report(e, 14);
        }
        return false;
    }

    @Override
    public void pause() {
        try {
            mMediaPlayer.pause();
        } catch (Throwable e) {
            report(e, 10);
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mMediaPlayer.prepareAsync();
        } catch (Throwable e) {
            report(e, 7);
        }
    }

    @Override
    public void release() {
        try {
            mMediaPlayer.release();
        } catch (Throwable e) {
            report(e, 18);
        }
    }

    @Override
    public void reset() {
        try {
            dataSource = null;
            mMediaPlayer.reset();
        } catch (Throwable e) {
            report(e, 19);
        }
    }

    @Override
    public void seekTo(long msec) {
        try {
            mMediaPlayer.seekTo((int) msec);
        } catch (Throwable e) {
            report(e, 15);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        try {
            mMediaPlayer.setAudioStreamType(streamType);
        } catch (Throwable e) {
            report(e, 23);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        try {
            mMediaPlayer.setDataSource(context, uri, headers);
            dataSource = String.valueOf(uri);
        } catch (Throwable e) {
            report(e, 5);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        try {
            mMediaPlayer.setDataSource(fd);
        } catch (Throwable e) {
            report(e, 5);
        }
    }

    @Override
    public void setDataSource(String path) {
        try {
            mMediaPlayer.setDataSource(path);
            dataSource = path;
        } catch (Throwable e) {
            report(e, 5);
        }
    }

    @Override
    public void setDataSource(final IMediaDataSource mediaDataSource) {
        try {
            mMediaPlayer.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                    return mediaDataSource.readAt(position, buffer, offset, size);
                }

                @Override
                public long getSize() throws IOException {
                    return mediaDataSource.getSize();
                }

                @Override
                public void close() throws IOException {
                    mediaDataSource.close();
                }
            });
        } catch (Throwable e) {
            report(e, 5);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        try {
            mMediaPlayer.setDisplay(sh);
        } catch (Throwable e) {
            report(e, 3);
        }
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setLooping(boolean looping) {
        try {
            mMediaPlayer.setLooping(looping);
        } catch (Throwable e) {
            report(e, 27);
        }
    }

    /**
     * Ijk的选项，系统播放器没有对应设置
     */
    @Override
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setOption(int category, String name, String value) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        try {
            mMediaPlayer.setScreenOnWhilePlaying(screenOn);
        } catch (Throwable e) {
            report(e, 11);
        }
    }

    @Override
    public void setSpeed(float speed) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            }
        } catch (Throwable e) {
            report(e, 2);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            mMediaPlayer.setSurface(surface);
        } catch (Throwable e) {
            report(e, 4);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        } catch (Throwable e) {
            report(e, 20);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        try {
            mMediaPlayer.setWakeMode(context, mode);
        } catch (Throwable e) {
            report(e, 28);
        }
    }

    @Override
    public void start() {
        try {
            mMediaPlayer.start();
        } catch (Throwable e) {
            report(e, 8);
        }
    }

    @Override
    public void stop() {
        try {
            mMediaPlayer.setSurface(null);
            mMediaPlayer.stop();
        } catch (Throwable e) {
            report(e, 9);
        }
    }
}
