// Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory (the library is not served here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }

    @Override
    public DataSource createDataSource() {
        // The stand-in player opens the media URL itself.
        return null;
    }
}
