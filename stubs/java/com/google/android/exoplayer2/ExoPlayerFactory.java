// Stand-in for ExoPlayer 2.8's ExoPlayerFactory (the library is not served here).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Both methods ignore all arguments, unlike ExoPlayer, which builds the player from them.
 */
public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                                    DefaultLoadControl loadControl) {
        return new SimpleExoPlayer();
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                                    DefaultLoadControl loadControl, DrmSessionManager drmSessionManager,
                                                    int extensionRendererMode) {
        return new SimpleExoPlayer();
    }
}
