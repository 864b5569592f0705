// Stand-in for ExoPlayer 2.8's DefaultLoadControl (the library is not served here). The stand-in
// player buffers nothing, so there is nothing to control.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
