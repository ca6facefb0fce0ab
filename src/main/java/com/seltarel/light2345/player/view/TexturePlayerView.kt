/*
 * Shows video from a PlayerProxy on a TextureView and acts as both its own surface listener and
 * the player's callback. A caller hands in the proxy with setPlayer and then calls
 * setPlayerOptions, which pushes decoder and format options and registers this view for callbacks.
 * When the texture becomes available, its SurfaceTexture is wrapped in a Surface for the player.
 * onPrepared and onVideoSizeChanged store the video size, and onMeasure uses it to fit the view to
 * the video's aspect ratio within the parent's space, centering it in FrameLayout, LinearLayout
 * and RelativeLayout parents.
 */
package com.seltarel.light2345.player.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.galdetix.minivideoplayer.player.bean.TimedText
import com.galdetix.minivideoplayer.player.callback.PlayerCallback
import com.galdetix.minivideoplayer.player.interfaces.IPlayer
import com.orhanobut.logger.Logger
import com.seltarel.light2345.baseservice.utils.ToastUtils
import com.seltarel.light2345.player.R
import com.seltarel.light2345.player.proxy.PlayerProxy
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 基于TextureView的视频播放视图
 */
class TexturePlayerView : TextureView, TextureView.SurfaceTextureListener, PlayerCallback {

    /** 播放器 */
    private var player: PlayerProxy? = null
    /**
     * Video size in pixels as last read from the player; 0 means unknown, and onMeasure then falls
     * back to default sizing.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Kept after the first onSurfaceTextureAvailable, so later calls put this same texture back
     * instead of handing the player a new Surface.
     */
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Percentages used by onMeasure: if the aspect-fitted side would cover more than
     * ratioThreshold percent of the available size, the view fills the whole space instead.
     */
    private val ratioScale:Int = 100
    private val ratioThreshold:Int = 90

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        isFocusable = true
        isFocusableInTouchMode = true
        surfaceTextureListener = this
    }

    /**
     * Only stores the reference. onPrepared and the other callbacks here reach this view only
     * after setPlayerOptions registers it, and the player gets a Surface only in a later
     * onSurfaceTextureAvailable.
     */
    fun setPlayer(playerProxy: PlayerProxy?) {
        this.player = playerProxy
    }

    /**
     * 播放器参数配置
     */
    fun setPlayerOptions() {
        //开启硬解
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
        //硬解自动旋转
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1)
        //硬解处理分辨率变化
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        //CPU处理较慢时进行跳帧处理，保证音视频同步
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        //准备完成后自动开始播放
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1)
        //关闭http range支持检测
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        //跳过环路滤波
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48)
        //播放前探测的最大字节数
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 128 * 1024L)
        //播放前最大视频分析时间
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1)
        //视频帧处理首开的耗时限制
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        //播放器一些重连之类的机制
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 3);
        //最大缓冲大小
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 10240);
        //播放结束后是否重新从头开始
        player?.setLooping(false)
        //播放中屏幕常亮
        player?.setScreenOnWhilePlaying(true)
        //把回调绑定到 当前的IPlayer对象上了
        player?.setPlayerCallback(this)
    }

    /**
     * The first texture is wrapped in a new Surface and given to the player. On any later call the
     * stored texture is set back on the view, so the player keeps drawing into the Surface it
     * already holds.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val texture = surfaceTexture
        if (texture == null) {
            surfaceTexture = surface
            player?.setSurface(Surface(this.surfaceTexture))
        } else {
            //复用已有的SurfaceTexture
            setSurfaceTexture(texture)
        }

    }

    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
    }

    /**
     * Returning false stops TextureView from releasing the SurfaceTexture, which keeps the stored
     * texture usable when onSurfaceTextureAvailable restores it.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    private fun applyVideoTransform(
        textureView: TextureView?,
        texWidth: Float,
        texHeight: Float,
        videoWidth: Float,
        videoHeight: Float
    ) {
        if (textureView == null) {
            return
        }
        if (texWidth == 0f || texHeight == 0f || videoWidth == 0f || videoHeight == 0f) {
            return
        }
        val tempWidth: Float = texWidth.toFloat() / videoWidth.toFloat()
        val matrix = Matrix()
        val df = texHeight - videoHeight * tempWidth

        if (df == 0f) { //正好
            /*no translate,no matrix*/
            return
        } else if (df < 0) { //video高度长
            val sX = videoWidth / texWidth
            val sY = videoHeight / texHeight
            matrix.preTranslate((texWidth - videoWidth) / 2, (texHeight - videoHeight) / 2)
            matrix.preScale(sX, sY)
            matrix.postScale(tempWidth, tempWidth, texWidth / 2, texHeight / 2)
        } else if (df > 0) { //video高度短
            if (df / texHeight > 0.2) {
                val sX = videoWidth / texWidth
                val sY = videoHeight / texHeight
                matrix.preTranslate((texWidth - videoWidth) / 2, (texHeight - videoHeight) / 2)
                matrix.preScale(sX, sY)
                matrix.postScale(tempWidth, tempWidth, texWidth / 2, texHeight / 2)
            } else {
                //按高度缩放 居中显示
                val tempHeight: Float = texHeight / videoHeight
                val sX = videoWidth / texWidth
                val sY = videoHeight / texHeight
                matrix.preTranslate((texWidth - videoWidth) / 2, (texHeight - videoHeight) / 2)
                matrix.preScale(sX, sY)
                matrix.postScale(tempHeight, tempHeight, texWidth / 2, texHeight / 2)
            }
        }
        textureView.setTransform(matrix)
        textureView.postInvalidate()
    }

    /**
     * The size is read from the proxy rather than from mp. A layout pass is requested only when
     * both dimensions are positive, and start is called on every prepare.
     */
    override fun onPrepared(mp: IPlayer?) {
        videoWidth = player?.getVideoWidth() ?: 0
        videoHeight = player?.getVideoHeight() ?: 0
        if (videoWidth > 0 && videoHeight > 0) {
            requestLayout()
            invalidate()
        }
        player?.start()
    }

    /** 播放出错时回调 */
    override fun onError(mp: IPlayer?, what: Int, extra: Int): Boolean {
        // Only these three error codes show a toast; every error is logged, and false is returned
        // in all cases.
        if (what == IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK || what == IMediaPlayer.MEDIA_ERROR_IO || what == IMediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            ToastUtils.showToast(R.string.player_error_toast)
        }
        Logger.t("player").i(">>onError type:$what extra:$extra")
        return false
    }

    override fun onInfo(mp: IPlayer?, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onBufferingUpdate(mp: IPlayer?, percent: Int) {
    }

    override fun onCompletion(mp: IPlayer?) {
    }

    override fun onSeekComplete(mp: IPlayer?) {
    }

    override fun onTimedText(mp: IPlayer?, text: TimedText?) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // getDefaultSize gives the video size under an UNSPECIFIED spec and the spec size
        // otherwise, so with no known video size the view takes what the parent offers.
        var width: Int = getDefaultSize(videoWidth, widthMeasureSpec);
        var height: Int = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecSize: Int = View.MeasureSpec.getSize(widthMeasureSpec);
            val heightSpecSize: Int = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecSize > 0 && heightSpecSize > 0) {
                val wspecSize: Float = widthSpecSize.toFloat();
                val hspecSize: Float = heightSpecSize.toFloat();
                val specRatio: Float = wspecSize / hspecSize;

                val videoRatio: Float = videoWidth.toFloat() / videoHeight;

                // Wider video: fit to the container width and derive the height. For example,
                // 1920x1080 in 1080x1920 gives a ratio of 1.78 and a height of 607; 607*100/1920
                // is 31, not over 90, so the result is 1080x607.
                if (videoRatio > specRatio) {//视屏宽高比大于容器宽高比
                    height = (wspecSize / videoRatio).toInt();
                    // Integer division truncates the percentage, so 90.9 counts as 90 and does not
                    // trigger filling.
                    if (height * ratioScale / heightSpecSize > ratioThreshold) {
                        width = widthSpecSize;
                        height = heightSpecSize;
                    } else {
                        width = widthSpecSize;
                    }
                } else {//视屏宽高比小于容器宽高比
                    // Taller or equal-ratio video: fit to the container height and derive the
                    // width. For example, 1080x2000 in 1080x1920 gives a width of 1036;
                    // 1036*100/1080 is 95, which exceeds 90, so the view fills 1080x1920. With
                    // 1080x2160 the width is 960, or 88, so the result stays 960x1920.
                    width = (hspecSize * videoRatio).toInt();
                    if (width * ratioScale / widthSpecSize > ratioThreshold) {
                        height = heightSpecSize;
                        width = widthSpecSize;
                    }
                    height = heightSpecSize;
                }
            }

            // Centers the view in its parent by rewriting the layout params for the three listed
            // parent types; any other parent is left as it is.
            val parent: ViewParent? = parent;

            if (parent != null) {
                when (parent) {
                    is FrameLayout -> {
                        val p: FrameLayout.LayoutParams =
                            layoutParams as FrameLayout.LayoutParams
                        p.gravity = Gravity.CENTER;
                        layoutParams = p;
                    }
                    is LinearLayout -> {
                        val p: LinearLayout.LayoutParams =
                            layoutParams as LinearLayout.LayoutParams;
                        p.gravity = Gravity.CENTER;
                        layoutParams = p;
                    }
                    is RelativeLayout -> {
                        val p: RelativeLayout.LayoutParams =
                            layoutParams as RelativeLayout.LayoutParams;
                        p.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams = p;
                    }
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Only refreshes the stored size from the proxy. No layout is requested here, so a new size
     * takes effect at the next measure pass.
     */
    override fun onVideoSizeChanged(
        mp: IPlayer?,
        width: Int,
        height: Int,
        sar_num: Int,
        sar_den: Int
    ) {
        videoWidth = player?.getVideoWidth() ?: 0
        videoHeight = player?.getVideoHeight() ?: 0
    }
}
