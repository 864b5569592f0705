// Stand-in for ExoPlayer 2.8's DefaultExtractorsFactory (the library is not served here). The
// stand-in player extracts nothing, so the flags are not used.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
    public DefaultExtractorsFactory setTsExtractorFlags(int flags) {
        return this;
    }

    public DefaultExtractorsFactory setTsExtractorMode(int mode) {
        return this;
    }

    public DefaultExtractorsFactory setMp3ExtractorFlags(int flags) {
        return this;
    }
}
