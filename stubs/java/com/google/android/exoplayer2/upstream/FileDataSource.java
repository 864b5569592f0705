// Stand-in for ExoPlayer 2.8's FileDataSource (the library is not served here): open() opens the
// file to learn its length and closes it again, so close() has nothing left to close.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
    private Uri uri;

    public long open(DataSpec dataSpec) throws FileDataSourceException {
        uri = dataSpec.uri;
        try {
            RandomAccessFile file = new RandomAccessFile(uri.getPath(), "r");
            long length = file.length();
            file.close();
            return length;
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public void close() throws FileDataSourceException {
    }

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
