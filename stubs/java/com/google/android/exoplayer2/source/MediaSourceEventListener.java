// Stand-in for ExoPlayer 2.8's MediaSourceEventListener (the library is not served here); the app
// passes none.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
