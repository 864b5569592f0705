// Stand-in for ExoPlayer 2.8's DecoderCounters (the library is not served here).
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
