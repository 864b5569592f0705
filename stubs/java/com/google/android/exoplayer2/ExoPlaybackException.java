// Stand-in for ExoPlayer 2.8's ExoPlaybackException (the library is not served here): wraps the
// IOException of a source that fails to open.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
