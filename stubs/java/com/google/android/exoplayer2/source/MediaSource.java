// Stand-in for ExoPlayer 2.8's MediaSource (the library is not served here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
