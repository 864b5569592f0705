// Stand-in for ExoPlayer 2.8's TrackSelection (the library is not served here).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
    TrackGroup getTrackGroup();

    int indexOf(int indexInTrackGroup);

    interface Factory {
    }
}
