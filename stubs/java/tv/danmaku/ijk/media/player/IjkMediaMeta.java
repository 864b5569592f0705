// Stand-in for ijkplayer's IjkMediaMeta (native code can't be had here): the stream list, empty
// because nothing is decoded.
package tv.danmaku.ijk.media.player;

import java.util.ArrayList;

public class IjkMediaMeta {
    public final ArrayList<IjkStreamMeta> mStreams = new ArrayList<>();

    public static class IjkStreamMeta {
        public int mIndex;
        public String mType;
        public String mLanguage;
    }
}
