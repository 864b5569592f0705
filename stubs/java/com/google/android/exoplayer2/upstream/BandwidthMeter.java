// Stand-in for ExoPlayer 2.8's BandwidthMeter (the library is not served here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
