// Stand-in for ExoPlayer 2.8's SimpleExoPlayer: the library is not served here. It decodes and
// draws nothing. prepare() opens the source's URL on a background thread and reads it to its end;
// states (1 idle, 2 buffering, 3 ready, 4 ended), errors and a nominal video size reach the
// listeners on the main looper. The duration stays unknown, and the position is playing time.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Unlike ExoPlayer, which fires onLoadingChanged and onTracksChanged while preparing, this stub
 * never calls either, and getAudioFormat always gives null. seekTo only resets the clock: it
 * neither clamps the position nor passes through buffering, so after state 4 a seek leaves the
 * player ended, where the library would play again. Reaching ready depends only on the source
 * opening, so an empty file or any 2xx response reaches state 3 and then 4, where the library
 * would fail on a stream it cannot recognize. release does not notify listeners of the idle state.
 */
public class SimpleExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<ExoPlayer.EventListener> listeners = new ArrayList<>();
    private final ArrayList<VideoRendererEventListener> videoListeners = new ArrayList<>();
    private volatile Thread loader;
    private boolean playWhenReady;
    private int playbackState = 1;
    private float volume = 1f;
    private long positionMs;
    private long sinceMs;

    SimpleExoPlayer() {
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
        videoListeners.add(listener);
    }

    public void addAudioDebugListener(AudioRendererEventListener listener) {
        // No audio decoder runs, so there is nothing to report.
    }

    public void prepare(MediaSource mediaSource) {
        final Uri uri = ((BaseMediaSource) mediaSource).uri;
        positionMs = 0;
        loader = new Thread() {
            @Override
            public void run() {
                load(this, uri);
            }
        };
        loader.setDaemon(true);
        setPlaybackState(2);
        loader.start();
    }

    private void load(Thread self, Uri uri) {
        try {
            InputStream in;
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("Response code: " + connection.getResponseCode());
                }
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(uri.getPath());
            }
            byte[] buffer = new byte[8192];
            int count = in.read(buffer);
            post(self, 3, null);
            while (count != -1 && loader == self) {
                count = in.read(buffer);
            }
            in.close();
            post(self, 4, null);
        } catch (IOException e) {
            post(self, 1, new ExoPlaybackException(e));
        }
    }

    private void post(final Thread self, final int state, final ExoPlaybackException error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loader != self) return;
                for (int i = 0; error != null && i < listeners.size(); i++) {
                    listeners.get(i).onPlayerError(error);
                }
                if (state == 3) {
                    Format format = new Format();
                    format.width = 1280;
                    format.height = 720;
                    for (int i = 0; i < videoListeners.size(); i++) {
                        videoListeners.get(i).onVideoInputFormatChanged(format);
                        videoListeners.get(i).onVideoSizeChanged(format.width, format.height, 0, 1f);
                    }
                }
                setPlaybackState(state);
            }
        });
    }

    private void setPlaybackState(int state) {
        positionMs = getCurrentPosition();
        sinceMs = SystemClock.uptimeMillis();
        playbackState = state;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        sinceMs = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getCurrentPosition() {
        boolean advancing = playbackState == 3 && playWhenReady;
        return positionMs + (advancing ? SystemClock.uptimeMillis() - sinceMs : 0);
    }

    public long getDuration() {
        return Long.MIN_VALUE + 1; // C.TIME_UNSET
    }

    public int getBufferedPercentage() {
        // A percentage of an unknown duration is 0, as in the library.
        return 0;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        sinceMs = SystemClock.uptimeMillis();
    }

    public Format getAudioFormat() {
        // No audio track is decoded.
        return null;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void stop() {
        loader = null;
        setPlaybackState(1);
    }

    public void release() {
        loader = null;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListeners.clear();
        playbackState = 1;
    }

    // Nothing is drawn or played out, so these settings have no effect.
    public void setAudioStreamType(int streamType) {
    }

    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void clearVideoSurface() {
    }
}
