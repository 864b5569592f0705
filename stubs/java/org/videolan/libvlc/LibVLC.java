// Stand-in for libVLC's LibVLC (org.videolan.libvlc), which needs native code that can't be had
// here. It only takes the options.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
    public LibVLC(Context context) {
    }

    public LibVLC(Context context, ArrayList<String> options) {
    }

    public void release() {
    }
}
