// Stand-in for ijkplayer's IjkMediaPlayer, which needs native code that can't be had here. It
// decodes and draws nothing: prepareAsync() opens the data source on a background thread and reads
// it to its end. Prepared (with a nominal video size), buffering progress about once a second,
// completion or an error reach the listeners on the main looper. The duration stays unknown (0).
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private String dataSource;
    private volatile Thread loader;
    private boolean playing;
    private int videoHeight;
    private long positionMs;
    private long sinceMs;

    /**
     * Declares no exception, whereas ijkplayer's setDataSource declares IOException,
     * IllegalArgumentException, SecurityException and IllegalStateException.
     */
    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        final Uri uri = Uri.parse(dataSource);
        loader = new Thread() {
            @Override
            public void run() {
                load(this, uri);
            }
        };
        loader.setDaemon(true);
        loader.start();
    }

    private void load(Thread self, Uri uri) {
        try {
            InputStream in;
            long length;
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("Response code: " + connection.getResponseCode());
                }
                in = connection.getInputStream();
                length = connection.getContentLength();
            } else {
                in = new FileInputStream(uri.getPath());
                length = new File(uri.getPath()).length();
            }
            byte[] buffer = new byte[8192];
            int count = in.read(buffer);
            post(self, 0, 0);
            long read = 0;
            long reportedAt = System.currentTimeMillis();
            while (count != -1 && loader == self) {
                read += count;
                if (System.currentTimeMillis() - reportedAt >= 1000) {
                    reportedAt = System.currentTimeMillis();
                    post(self, 1, length > 0 ? (int) (read * 100 / length) : 0);
                }
                count = in.read(buffer);
            }
            in.close();
            post(self, 2, 0);
        } catch (IOException e) {
            post(self, 3, 0);
        }
    }

    // What: 0 prepared, 1 buffering update, 2 completed, 3 error.
    private void post(final Thread self, final int what, final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loader != self) return;
                if (what == 0) {
                    videoHeight = 720;
                    if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                    if (onVideoSizeChangedListener != null)
                        onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, 1280, 720, 1, 1);
                } else if (what == 1) {
                    if (onBufferingUpdateListener != null)
                        onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                } else {
                    loader = null;
                    setPlaying(false);
                    // The value onError returns is ignored here; ijkplayer, like Android's
                    // MediaPlayer, calls onCompletion after an error the listener does not handle
                    // (returns false), while this stub reports completion only for a stream read
                    // to its end.
                    if (what == 2 && onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
                    // MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO
                    if (what == 3 && onErrorListener != null) onErrorListener.onError(IjkMediaPlayer.this, 1, -1004);
                }
            }
        });
    }

    private void setPlaying(boolean playing) {
        positionMs = getCurrentPosition();
        sinceMs = SystemClock.uptimeMillis();
        this.playing = playing;
    }

    public void start() {
        setPlaying(true);
    }

    public void pause() {
        setPlaying(false);
    }

    public void stop() {
        loader = null;
        setPlaying(false);
    }

    /**
     * The listeners stay set here, whereas ijkplayer's release also clears them.
     */
    public void release() {
        stop();
        dataSource = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        positionMs = msec;
        sinceMs = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        return positionMs + (playing ? SystemClock.uptimeMillis() - sinceMs : 0);
    }

    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.mMeta = new IjkMediaMeta();
        return mediaInfo;
    }

    public int getSelectedTrack(int trackType) {
        return -1;
    }

    public void selectTrack(int track) {
        // No track is decoded, so there is none to select.
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    // Nothing is drawn or played out, so these settings have no effect.
    public void setOption(int category, String name, long value) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setAudioStreamType(int streamMode) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }
}
