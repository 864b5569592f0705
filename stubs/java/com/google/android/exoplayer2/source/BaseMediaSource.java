// Stand-in for ExoPlayer 2.8's BaseMediaSource (the library is not served here). Every source
// keeps only its URI, which the stand-in player opens.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class BaseMediaSource implements MediaSource {
    public final Uri uri;

    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }
}
