// Stand-in for libVLC's MediaPlayer, which needs native code that can't be had here. It decodes and
// draws nothing: play() opens the media's URL on a background thread and reads it to its end, and
// Playing, Paused, EndReached or EncounteredError reach the event listener on the main looper;
// attached views get a nominal layout and a Vout event. The length stays unknown.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<IVLCVout.Callback> callbacks = new ArrayList<>();
    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;
    private volatile Thread loader;
    private boolean opened;
    private boolean playing;
    private boolean attached;
    private long timeMs;
    private long sinceMs;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (media == null || playing) return;
        if (opened) {
            setPlaying(true, Event.Playing);
        } else if (loader == null) {
            final Uri uri = media.getUri();
            loader = new Thread() {
                @Override
                public void run() {
                    load(this, uri);
                }
            };
            loader.setDaemon(true);
            loader.start();
        }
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
            post(self, Event.Playing);
            while (count != -1 && loader == self) {
                count = in.read(buffer);
            }
            in.close();
            post(self, Event.EndReached);
        } catch (IOException e) {
            post(self, Event.EncounteredError);
        }
    }

    private void post(final Thread self, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loader != self) return;
                if (type == Event.Playing) {
                    opened = true;
                    timeMs = 0;
                    setPlaying(true, Event.Playing);
                    if (attached) {
                        for (int i = 0; i < callbacks.size(); i++) {
                            callbacks.get(i).onNewLayout(vout, 1280, 720, 1280, 720, 1, 1);
                        }
                        report(Event.Vout);
                    }
                } else {
                    loader = null;
                    opened = false;
                    setPlaying(false, type);
                }
            }
        });
    }

    private void setPlaying(boolean playing, int type) {
        timeMs = getTime();
        sinceMs = SystemClock.uptimeMillis();
        this.playing = playing;
        report(type);
    }

    private void report(int type) {
        if (listener != null) listener.onEvent(new Event(type));
    }

    public void pause() {
        if (playing) setPlaying(false, Event.Paused);
    }

    /**
     * Reports no event here, whereas libVLC's player reports Stopped to the event listener once it
     * has stopped.
     */
    public void stop() {
        loader = null;
        opened = false;
        playing = false;
        timeMs = 0;
    }

    public void release() {
        stop();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return timeMs + (playing ? SystemClock.uptimeMillis() - sinceMs : 0);
    }

    public void setTime(long time) {
        timeMs = time;
        sinceMs = SystemClock.uptimeMillis();
    }

    public float getPosition() {
        // A position is a fraction of the length, which stays unknown.
        return 0f;
    }

    /**
     * Ignored here, while libVLC seeks to the given fraction of the media's length.
     */
    public void setPosition(float position) {
    }

    public int setVolume(int volume) {
        // Nothing is played out.
        return 0;
    }

    public TrackDescription[] getSpuTracks() {
        return new TrackDescription[0];
    }

    public TrackDescription[] getAudioTracks() {
        return new TrackDescription[0];
    }

    public int getAudioTrack() {
        return -1;
    }

    public boolean setAudioTrack(int index) {
        // No track is decoded, so there is none to select.
        return false;
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    public static class Event extends VLCEvent {
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int PositionChanged = 268;
        public static final int Vout = 274;

        Event(int type) {
            super(type);
        }
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private class Vout implements IVLCVout {
        /**
         * The view is ignored and nothing is drawn into it, unlike libVLC, which renders the video
         * onto this SurfaceView.
         */
        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        /**
         * Only sets a flag, with no check: libVLC throws IllegalStateException when the views are
         * already attached or no video view was set, and calls onSurfacesCreated on the callbacks
         * once the surface is ready, which never happens in this stub.
         */
        @Override
        public void attachViews() {
            attached = true;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }
    }
}
