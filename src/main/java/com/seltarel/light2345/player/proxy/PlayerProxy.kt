/*
 * Wraps one concrete media player and forwards every IProxy call to it, so callers never choose
 * between the native-library player and the platform one. Construction first runs the player
 * library loader with the application from AppContextHolder. It then asks the SDK whether those
 * libraries are usable and builds a MiniMediaPlayer if so, otherwise an AndroidMediaPlayer. After
 * that the object is a plain pass-through: getters return the wrapped player's values, and setters
 * and control calls go to it one to one. It keeps no state besides that player.
 */
package com.seltarel.light2345.player.proxy

import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import com.galdetix.minivideoplayer.MiniVideoSDK
import com.galdetix.minivideoplayer.player.AbsMediaPlayer
import com.galdetix.minivideoplayer.player.AndroidMediaPlayer
import com.galdetix.minivideoplayer.player.MiniMediaPlayer
import com.galdetix.minivideoplayer.player.callback.PlayerCallback
import com.galdetix.minivideoplayer.player.interfaces.IPlayer
import com.seltarel.light2345.baseservice.utils.AppContextHolder
import com.seltarel.light2345.player.PlayerSoLoader
import java.io.FileDescriptor
import java.io.IOException
import tv.danmaku.ijk.media.player.MediaInfo
import tv.danmaku.ijk.media.player.misc.IMediaDataSource
import tv.danmaku.ijk.media.player.misc.ITrackInfo

class PlayerProxy(): IProxy{

    /** 保存真正的播放器 */
    private var player: IPlayer? = null

    /**
     * Loading is attempted before createPlayer runs, and createPlayer's SDK availability check
     * then picks between the two players.
     */
    init {
        val application = AppContextHolder.getApplication2()
        // 播放器so文件初始化
        PlayerSoLoader.initPlayer(application)
        // 设置播放器
        player = createPlayer()
    }

    /**
     * 播放器工厂: 创建SDK中的MiniMediaPlayer或AndroidMediaPlayer
     */
    private fun createPlayer(): IPlayer {
        // 1、尝试创建MiniMediaPlayer
        var player: AbsMediaPlayer? = null
        // Any Exception from the SDK lookup or the MiniMediaPlayer constructor is printed and
        // swallowed, which leaves player null so the AndroidMediaPlayer fallback is used.
        // Throwables that are Errors rather than Exceptions are not caught and still propagate out
        // of the constructor.
        try {
            val min = MiniVideoSDK.getInstance()
            if (min.isPlayerSoAvailabled()) {
                player = MiniMediaPlayer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 2、回退，创建AndroidMediaPlayer
        return player ?: AndroidMediaPlayer()
    }

    /**
     * 以下是代理IPlayer的实现
     */
    override fun getAudioSessionId(): Int {
        // player is private and is only assigned in init, with a non-null value. So these safe
        // calls always reach the wrapped player, and the 0, 0L and false defaults would only
        // appear if that assignment changed.
        return player?.audioSessionId ?: 0
    }

    override fun getCurrentPosition(): Long {
        return player?.currentPosition ?: 0L
    }

    override fun getDataSource(): String? {
        return player?.dataSource
    }

    override fun getDuration(): Long {
        return player?.duration ?: 0L
    }

    override fun getMediaInfo(): MediaInfo? {
        return player?.mediaInfo
    }

    override fun getTrackInfo(): Array<ITrackInfo?>? {
        return player?.trackInfo
    }

    override fun getVideoHeight(): Int {
        return player?.videoHeight ?: 0
    }

    override fun getVideoSarDen(): Int {
        return player?.videoSarDen ?: 0
    }

    override fun getVideoSarNum(): Int {
        return player?.videoSarNum ?: 0
    }

    override fun getVideoWidth(): Int {
        return player?.videoWidth ?: 0
    }

    override fun isLooping(): Boolean {
        return player?.isLooping ?: false
    }

    override fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    override fun pause() {
        player?.pause()
    }

    override fun prepareAsync() {
        player?.prepareAsync()
    }

    /**
     * Passes straight through and keeps the same wrapped player afterwards, so whether the proxy
     * can be used again after release or reset depends entirely on that player.
     */
    override fun release() {
        player?.release()
    }

    override fun reset() {
        player?.reset()
    }

    override fun seekTo(msec: Long) {
        player?.seekTo(msec)
    }

    override fun setAudioStreamType(streamtype: Int) {
        player?.setAudioStreamType(streamtype)
    }

    override fun setDataSource(mediaDataSource: IMediaDataSource?) {
        player?.setDataSource(mediaDataSource)
    }

    override fun setDisplay(sh: SurfaceHolder?) {
        player?.setDisplay(sh)
    }

    override fun setKeepInBackground(keepInBackground: Boolean) {
        player?.setKeepInBackground(keepInBackground)
    }

    override fun setLooping(looping: Boolean) {
        player?.setLooping(looping)
    }

    override fun setOption(category: Int, name: String?, value: Long) {
        player?.setOption(category, name, value)
    }

    override fun setPlayerCallback(callback: PlayerCallback?) {
        player?.setPlayerCallback(callback)
    }

    override fun setScreenOnWhilePlaying(screenOn: Boolean) {
        player?.setScreenOnWhilePlaying(screenOn)
    }

    override fun setSpeed(speed: Float) {
        player?.setSpeed(speed)
    }

    override fun setSurface(surface: Surface?) {
        player?.setSurface(surface)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        player?.setVolume(leftVolume, rightVolume)
    }

    override fun setWakeMode(context: Context?, mode: Int) {
        player?.setWakeMode(context, mode)
    }

    override fun start() {
        player?.start()
    }

    override fun stop() {
        player?.stop()
    }

    /**
     * Any IOException thrown by the wrapped player reaches the caller unchanged, as in the other
     * data source overloads.
     */
    @Throws(IOException::class)
    override fun setDataSource(context: Context?, uri: Uri?) {
        player?.setDataSource(context, uri)
    }

    override fun setOption(category: Int, name: String?, value: String?) {
        player?.setOption(category, name, value)
    }

    @Throws(IOException::class)
    override fun setDataSource(
        context: Context?,
        uri: Uri?,
        headers: MutableMap<String, String>?
    ) {
        player?.setDataSource(context, uri, headers)
    }

    @Throws(IOException::class)
    override fun setDataSource(fd: FileDescriptor?) {
        player?.setDataSource(fd)
    }

    override fun setDataSource(path: String?) {
        player?.setDataSource(path)
    }
}
