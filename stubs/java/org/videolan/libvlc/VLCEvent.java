// Stand-in for libVLC's VLCEvent (native code can't be had here).
package org.videolan.libvlc;

public class VLCEvent {
    public final int type;

    VLCEvent(int type) {
        this.type = type;
    }
}
