/*
 * Declares the player contract that PlayerProxy implements. It redeclares IPlayer's methods with
 * override and adds none of its own, so code can hold the proxy type and still pass it wherever an
 * IPlayer is expected. The overloads cover data sources given as a URI with or without headers, a
 * file descriptor, a path string or an IMediaDataSource. The rest covers playback control, surface
 * binding and option setting.
 */
package com.seltarel.light2345.player.proxy

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import com.galdetix.minivideoplayer.player.callback.PlayerCallback
import com.galdetix.minivideoplayer.player.interfaces.IPlayer
import java.io.FileDescriptor
import java.io.IOException
import tv.danmaku.ijk.media.player.MediaInfo
import tv.danmaku.ijk.media.player.misc.IMediaDataSource
import tv.danmaku.ijk.media.player.misc.ITrackInfo

/**
 * Player代理接口  动态配置播放器类型
 */
interface IProxy : IPlayer {
    override fun getAudioSessionId(): Int
    override fun getCurrentPosition(): Long
    override fun getDataSource(): String?
    override fun getDuration(): Long
    override fun getMediaInfo(): MediaInfo?
    override fun getTrackInfo(): Array<ITrackInfo?>?
    override fun getVideoHeight(): Int
    override fun getVideoSarDen(): Int
    override fun getVideoSarNum(): Int
    override fun getVideoWidth(): Int
    override fun isLooping(): Boolean
    override fun isPlaying(): Boolean
    override fun pause()
    override fun prepareAsync()
    override fun release()
    override fun reset()
    override fun seekTo(msec: Long)
    override fun setAudioStreamType(streamtype: Int)

    @Throws(IOException::class)
    override fun setDataSource(context: Context?, uri: Uri?)

    @TargetApi(14)
    @Throws(IOException::class)
    override fun setDataSource(context: Context?, uri: Uri?, headers: MutableMap<String, String>?)

    @Throws(IOException::class)
    override fun setDataSource(fd: FileDescriptor?)

    override fun setDataSource(path: String?)
    override fun setDataSource(mediaDataSource: IMediaDataSource?)
    override fun setDisplay(sh: SurfaceHolder?)

    /**
     * Marked deprecated, so any caller gets a compile-time warning; the same holds for setWakeMode
     * below.
     */
    @Deprecated("")
    override fun setKeepInBackground(keepInBackground: Boolean)

    override fun setLooping(looping: Boolean)
    override fun setOption(category: Int, name: String?, value: Long)
    override fun setOption(category: Int, name: String?, value: String?)
    override fun setPlayerCallback(callback: PlayerCallback?)
    override fun setScreenOnWhilePlaying(screenOn: Boolean)
    override fun setSpeed(speed: Float)
    override fun setSurface(surface: Surface?)
    override fun setVolume(leftVolume: Float, rightVolume: Float)

    @Deprecated("")
    override fun setWakeMode(context: Context?, mode: Int)

    override fun start()
    override fun stop()
}
