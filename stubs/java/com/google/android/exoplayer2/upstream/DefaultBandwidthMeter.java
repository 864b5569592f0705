// Stand-in for ExoPlayer 2.8's DefaultBandwidthMeter (the library is not served here). No transfer
// runs through it, so it takes no samples.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    public DefaultBandwidthMeter() {
    }

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
