// Stand-in for ExoPlayer 2.8's EventLogger (the library is not served here). The app builds one but
// never adds it to the player, so it logs nothing.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class EventLogger {
    public EventLogger(MappingTrackSelector trackSelector) {
    }
}
