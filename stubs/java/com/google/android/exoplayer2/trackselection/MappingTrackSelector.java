// Stand-in for ExoPlayer 2.8's MappingTrackSelector (the library is not served here). The stand-in
// player decodes nothing, so no tracks are ever mapped.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public abstract static class MappedTrackInfo {
        public int length;

        public abstract TrackGroupArray getTrackGroups(int rendererIndex);

        public abstract int getTrackTypeRendererSupport(int trackType);

        public abstract int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks);
    }
}
