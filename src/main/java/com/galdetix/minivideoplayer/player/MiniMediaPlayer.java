/*
 * Wraps one IjkMediaPlayer behind the AbsMediaPlayer interface: the constructor loads native code
 * through the SDK, builds the ijk player and registers this object as all eight of its listeners.
 * Every command and query then takes the same shape: it skips the call when the inner player is
 * null, otherwise calls it, and on a thrown failure prints the stack trace and reports through
 * notifyOnError with a per-call extra from 1 to 30 instead of rethrowing. Queries return 0, null
 * or false both with no player and after a failure, so callers can't tell those cases from a real
 * zero. Events travel the other way, from the ijk player through the listener methods into
 * AbsMediaPlayer's notify methods. Caught failures are reported synchronously on the thread that
 * made the call.
 */
package com.galdetix.minivideoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galdetix.minivideoplayer.MiniVideoSDK;

import java.io.FileDescriptor;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * 主播放器（构建在Ijk之上的播放器，对IMediaPlayer的调用统一收口，
 * 调用异常时通过notifyOnError(-2345, 调用编号)上报）
 */
public class MiniMediaPlayer extends AbsMediaPlayer
        implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnTimedTextListener {

    /**
     * Typed as AbstractMediaPlayer, but initMediaPlayer only ever assigns an IjkMediaPlayer, and
     * setOption and setSpeed rely on that when they cast it. Because the field is protected, a
     * subclass that stores another player here would make those casts throw, and the failures
     * would be reported with extras 1 and 2.
     */
    protected AbstractMediaPlayer mMediaPlayer;

    /**
     * Throws when the ijk player can't be built, so a constructed instance starts with a non-null
     * mMediaPlayer. The null checks in the other methods only come into play if the field is
     * cleared later.
     */
    public MiniMediaPlayer() throws Exception {
        initMediaPlayer();
    }

    private void initMediaPlayer() throws Exception {

        // Runs before the IjkMediaPlayer constructor and outside the try, so anything it throws
        // reaches the caller unchanged rather than being replaced by the generic failure below.
        MiniVideoSDK.getInstance().loadSo(null);

        try {
            mMediaPlayer = new IjkMediaPlayer();
            // Sets the default stream type at creation; setAudioStreamType can change it later.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Every callback below forwards to the notify methods of AbsMediaPlayer, so outer
            // listeners see one source whichever player is inside.
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnTimedTextListener(this);
        } catch (Throwable e) {
            // The caller receives only a new Exception with the fixed message; the original
            // throwable survives only in this printed stack trace.
            e.printStackTrace();
            throw new Exception("播放器创建失败！");
        }

    }

    @Override
    public int getAudioSessionId() {
        try {
            // Returns 0 both when there is no player and after a failure, so 0 doesn't prove that
            // no audio session was assigned.
            return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 21);
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        try {
            // Position in milliseconds, the same unit that seekTo takes.
            return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 16);
        }
        return 0;
    }

    @Override
    public String getDataSource() {
        try {
            // A null result may mean no source was set, no player exists, or the call failed with
            // extra 6.
            return mMediaPlayer != null ? mMediaPlayer.getDataSource() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 6);
        }
        return null;
    }

    @Override
    public long getDuration() {
        try {
            return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 17);
        }
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // This method catches Exception rather than Throwable, so an Error thrown here propagates
        // to the caller instead of being reported with extra 22.
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getMediaInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyOnError(-2345, 22);
        }
        return null;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        try {
            return mMediaPlayer != null ? mMediaPlayer.getTrackInfo() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 30);
        }
        return null;
    }

    @Override
    public int getVideoHeight() {
        try {
            return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 13);
        }
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        try {
            // Returns 0 on the null and failure paths, so any code that divides by this
            // denominator must check for 0 first.
            return mMediaPlayer != null ? mMediaPlayer.getVideoSarDen() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 26);
        }
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        try {
            // Pairs with getVideoSarDen; for example, a 1440-pixel-wide frame with 4 and 3 here
            // displays 1440 * 4 / 3 = 1920 wide.
            return mMediaPlayer != null ? mMediaPlayer.getVideoSarNum() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 25);
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        try {
            return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 12);
        }
        return 0;
    }

    @Override
    public boolean isLooping() {
        try {
            // The && short-circuits, so a null player yields false without calling into ijk.
            return mMediaPlayer != null && mMediaPlayer.isLooping();
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 29);
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 14);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        // The buffering value from ijk is passed on without scaling or clamping.
        notifyOnBufferingUpdate(i);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        notifyOnCompletion();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Errors raised by ijk itself arrive here with their own what and extra, and the
        // listeners' boolean goes back to ijk unchanged. Caught call failures bypass this method
        // and use -2345 directly.
        return notifyOnError(what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int arg1, int arg2) {
        // As with onError, the result of the outer info listeners is returned to the ijk player as
        // is.
        return notifyOnInfo(arg1, arg2);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        notifyOnPrepared();
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        notifyOnSeekComplete();
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
        notifyOnTimedText(ijkTimedText);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer,
                                   int width, int height,
                                   int sarNum, int sarDen) {
        // The sample-aspect numerator and denominator arrive together with the pixel size, so
        // listeners get all four values in one event.
        notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
    }

    @Override
    public void pause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 10);
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.prepareAsync();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 7);
        }
    }

    @Override
    public void release() {
        // Unlike the other commands, the null check sits outside the try here. The field keeps
        // pointing at the released player afterwards.
        if (mMediaPlayer != null) {
            try {
                // Only Exception is caught, so an Error thrown during release propagates to the
                // caller.
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
                notifyOnError(-2345, 18);
            }
        }
    }

    @Override
    public void reset() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 19);
        }
    }

    @Override
    public void seekTo(long msec) {
        try {
            if (mMediaPlayer != null) {
                // msec is in milliseconds, matching getCurrentPosition and getDuration.
                mMediaPlayer.seekTo(msec);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 15);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        try {
            if (mMediaPlayer != null) {
                // Overrides the STREAM_MUSIC default that initMediaPlayer sets.
                mMediaPlayer.setAudioStreamType(streamType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 23);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        try {
            if (mMediaPlayer != null) {
                // All five setDataSource overloads report failure with the same extra 5, so the
                // error alone doesn't show which one failed.
                mMediaPlayer.setDataSource(context, uri);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 5);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        try {
            if (mMediaPlayer != null) {
                // Hands a SurfaceHolder to ijk; setSurface is the alternative entry point that
                // takes a bare Surface, and failures there are reported with extra 4.
                mMediaPlayer.setDisplay(sh);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 3);
        }
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        try {
            if (mMediaPlayer != null) {
                // Like release and setWakeMode, this method catches only Exception, so an Error
                // thrown here is not turned into an error report.
                mMediaPlayer.setKeepInBackground(keepInBackground);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyOnError(-2345, 24);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(looping);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 27);
        }
    }

    @Override
    public void setOption(int category, String name, long value) {
        try {
            if (mMediaPlayer != null) {
                ((IjkMediaPlayer) mMediaPlayer).setOption(category, name, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 1);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        try {
            if (mMediaPlayer != null) {
                // Failures are reported with extra 11; the flag is passed to ijk unchanged.
                mMediaPlayer.setScreenOnWhilePlaying(screenOn);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 11);
        }
    }

    @Override
    public void setSpeed(float speed) {
        try {
            if (mMediaPlayer != null) {
                ((IjkMediaPlayer) mMediaPlayer).setSpeed(speed);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 2);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(surface);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 4);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            if (mMediaPlayer != null) {
                // The left and right volumes are passed to ijk unchanged, without range checks.
                mMediaPlayer.setVolume(leftVolume, rightVolume);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 20);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        try {
            if (mMediaPlayer != null) {
                // Only Exception is caught here, so Errors thrown during this call reach the
                // caller.
                mMediaPlayer.setWakeMode(context, mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyOnError(-2345, 28);
        }
    }

    @Override
    public void start() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 8);
        }
    }

    @Override
    public void stop() {
        try {
            if (mMediaPlayer != null) {
                // Detaches the output surface before stopping. If this call throws, stop() is
                // skipped and the failure is reported with extra 9, the same as a failed stop.
                mMediaPlayer.setSurface(null);
                mMediaPlayer.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 9);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) {
        try {
            if (mMediaPlayer != null) {
                // The map is handed to ijk together with the Uri; a failure is reported with extra
                // 5, like the other overloads.
                mMediaPlayer.setDataSource(context, uri, map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 5);
        }
    }

    @Override
    public void setOption(int category, String name, String value) {
        try {
            if (mMediaPlayer != null) {
                ((IjkMediaPlayer) mMediaPlayer).setOption(category, name, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 1);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) {
        try {
            if (mMediaPlayer != null) {
                // Failures share extra 5 with the other setDataSource overloads.
                mMediaPlayer.setDataSource(fileDescriptor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 5);
        }
    }

    @Override
    public void setDataSource(String path) {
        try {
            if (mMediaPlayer != null) {
                // A path string goes to ijk as is; failures are reported with the shared extra 5.
                mMediaPlayer.setDataSource(path);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 5);
        }
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        try {
            if (mMediaPlayer != null) {
                // A custom IMediaDataSource is handed to ijk as is; failures are reported with the
                // shared extra 5.
                mMediaPlayer.setDataSource(mediaDataSource);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyOnError(-2345, 5);
        }
    }
}
