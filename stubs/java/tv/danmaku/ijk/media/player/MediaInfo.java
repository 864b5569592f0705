// Stand-in for ijkplayer's MediaInfo (native code can't be had here).
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public IjkMediaMeta mMeta;
}
