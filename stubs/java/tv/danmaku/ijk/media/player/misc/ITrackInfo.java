// Stand-in for ijkplayer's ITrackInfo (not served): one audio, video or subtitle track.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int getTrackType();

    String getLanguage();
}
