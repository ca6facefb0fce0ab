// Stand-in for ijkplayer's MediaInfo (not served): names of the player and decoders in use.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mAudioDecoder;
}
