// Stand-in for ExoPlayer 2.8's DrmSessionManager (the library is not served here); the app passes
// none.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager {
}
