// Stand-in for ExoPlayer 2.8's TransferListener (the library is not served here).
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
