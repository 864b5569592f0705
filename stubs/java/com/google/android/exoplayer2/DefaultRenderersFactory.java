// Stand-in for ExoPlayer 2.8's DefaultRenderersFactory (the library is not served here). The
// stand-in player has no renderers.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context, DrmSessionManager drmSessionManager, int extensionRendererMode) {
    }
}
