// Stand-in for ExoPlayer 2.8's Format (the library is not served here): the fields the app reads.
package com.google.android.exoplayer2;

public final class Format {
    public int bitrate = -1;
    public String codecs;
    public String containerMimeType;
    public String sampleMimeType;
    public int width = -1;
    public int height = -1;
    public int channelCount = -1;
    public int sampleRate = -1;
    public String language;
}
