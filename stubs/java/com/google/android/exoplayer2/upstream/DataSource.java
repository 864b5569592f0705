// Stand-in for ExoPlayer 2.8's DataSource (the library is not served here).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
