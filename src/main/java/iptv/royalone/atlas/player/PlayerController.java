/*
 * Puts three playback engines behind one control surface: an ExoPlayer-based VideoPlayer, libVLC
 * and ijkplayer, chosen by playerMode. Most public methods switch on the mode and forward the call
 * to the matching engine. The engines' callbacks all feed shared state (videoHeight and the error
 * flag) and report progress, size, prepared and error events to a single PlaybackListener. Call
 * attach first, because rootView and every engine are null until then. Call setPlayerMode before
 * open, because the starting mode of -1 matches no case in the switch-based methods.
 */
package iptv.royalone.atlas.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.util.Logger;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registers itself as a surface-holder callback in openVlc and is removed as a vout callback in
 * releaseVlc. Its own callback bodies only record height; the real reactions live in the anonymous
 * callbacks below.
 */
public class PlayerController implements
        SurfaceHolder.Callback,
        IVLCVout.Callback {

    /**
     * Holds 0, 1 or 2 to pick Exo, VLC or ijk. Switch-based methods do nothing for other values,
     * but the if/else methods stop, rewind and getCurrentPosition treat any value other than 0 and
     * 1 as ijk.
     */
    public int playerMode;
    private static final int MODE_EXO_PLAYER = 0;
    private static final int MODE_VLC_PLAYER = 1;
    private static final int MODE_IJK_PLAYER = 2;

    /**
     * Static, so all instances share one VLC player and library; createVlc replaces both on every
     * attach.
     */
    private static MediaPlayer vlcPlayer;
    private static LibVLC libVlc;
    private VideoPlayer videoPlayer;
    private IjkMediaPlayer ijkPlayer;
    private View rootView;
    private PlaybackListener listener;
    /**
     * Updated by whichever engine last reported a size; stays 0 until the first report.
     */
    private int videoHeight = 0;
    /**
     * Stays -1 until setVolume is called. It is stored before the engine call, so it keeps the new
     * value even if forwarding throws.
     */
    private int volume = -1;
    /**
     * Cleared at the start of each open and set only through markError.
     */
    private boolean error = false;

    public PlayerController() {
        playerMode = -1;
    }

    /**
     * Builds a fresh VideoPlayer on the application context and maps its events onto
     * PlaybackListener, then attaches it to the given view. Runs from attach and again on every
     * Exo open, after the previous instance is destroyed.
     */
    private void createExo(View rootView) {
        videoPlayer = new VideoPlayer("ExoVideoPlayer", BaseApplication.getAppContext());

        videoPlayer.addListener(new BasePlayer.PlayerListener() {

            @Override
            public void onStateChanged(int playbackState) {
            }

            @Override
            public void onProgress(int currentPosition, int totalDuration) {
                if (listener != null)
                    listener.onProgress(currentPosition);
            }

            @Override
            public void onBufferProgress(int bufferedPercentage, int videoHeight) {
                // The listener is told before videoHeight is assigned, so getVideoHeight inside
                // onVideoSizeChanged still returns the previous report's height.
                notifyVideoSize();
                PlayerController.this.videoHeight = videoHeight;
            }

            @Override
            public void onPlayStarted() {
                // Removes the overlay covering the video, then reports readiness.
                hideSurfaceForeground();
                if (listener != null) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onDataSourceError(boolean isBehindLiveWindow) {
                // The live-window flag is ignored; every data-source error is handled the same
                // way.
                markError();
            }
        });

        videoPlayer.attach(rootView);
    }

    /**
     * Used only by ijk. It reads the ijkPlayer field when the surface appears, so it feeds the
     * display to whichever player createIjk built last.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Logger.log("surfaceCreated");
            ijkPlayer.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }
    };

    /**
     * These holder callbacks are empty; registering this object in openVlc has no effect beyond
     * being listed on the holder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Records height without notifying the listener; the anonymous vout callback in createVlc also
     * notifies.
     */
    @Override
    public void onNewLayout(IVLCVout ivlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        videoHeight = height;
    }

    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {
    }

    @Override
    public void onHardwareAccelerationError(IVLCVout ivlcVout) {
    }

    /**
     * Maps libVLC player events to controller actions. Every handler runs inside a try, so an
     * exception is printed instead of escaping into libVLC's event dispatch.
     */
    private class VlcEventListener implements MediaPlayer.EventListener {

        @Override
        public void onEvent(VLCEvent event) {
            // The cast holds because this listener is only registered on a MediaPlayer through
            // setEventListener.
            handleEvent((MediaPlayer.Event) event);
        }

        public void handleEvent(MediaPlayer.Event event) {
            try {
                switch (event.type) {

                    case MediaPlayer.Event.Playing:
                        hideSurfaceForeground();
                        break;

                    case MediaPlayer.Event.EndReached:
                        // End of stream stops the player and detaches its views, so playing again
                        // needs openVlc to set media and reattach views.
                        releaseVlc();
                        break;

                    case MediaPlayer.Event.EncounteredError:
                        Logger.log("---------------VLC PLAYER EncounteredError-----------");
                        markError();
                        break;

                    // Progress is read through getCurrentPosition, which reports VLC time in
                    // milliseconds while the mode is VLC.
                    case MediaPlayer.Event.PositionChanged:
                        if (listener != null)
                            listener.onProgress(getCurrentPosition());
                        break;

                    // For VLC, readiness is reported when a video output appears, not when
                    // playback starts.
                    case MediaPlayer.Event.Vout:
                        if (listener != null)
                            listener.onPrepared();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds a Media for the URL to the shared vlcPlayer and renders into the surface with id
     * vlc_surface, then starts playback. Volume is forced to 100 whatever the stored volume is.
     * Any exception is only printed, so a failure here leaves the error flag clear.
     */
    private void openVlc(String url) {
        try {
            // Needs attach to have set rootView and createVlc to have succeeded; otherwise the
            // resulting exception is caught below.
            SurfaceView surface = rootView.findViewById(R.id.vlc_surface);

            surface.getHolder().addCallback(this);

            Media media;
            media = new Media(libVlc, Uri.parse(url));

            vlcPlayer.setMedia(media);
            vlcPlayer.getVLCVout().setVideoView(surface);
            vlcPlayer.getVLCVout().attachViews();
            vlcPlayer.setVolume(100);
            vlcPlayer.play();

            Logger.log("VLC Stream URL = " + vlcPlayer.getMedia().getUri().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createVlc() {
        try {
            ArrayList<String> args = new ArrayList<>();
            // Options with a leading colon use VLC's per-media syntax, but here they go to the
            // LibVLC constructor along with the library-wide double-dash options.
            args.add("-vvv");

            args.add("--no-sub-autodetect-file");
            args.add("--swscale-mode=0");
            args.add("--no-drop-late-frames");
            args.add("--avcodec-hw=any");

            args.add(":network-caching=100000000");
            args.add(":file-caching=1000000000");
            args.add(":disc-caching=1000000000");
            args.add(":enable_frame_skip");


            // RTSP is forced over TCP, and dropped HTTP connections are reopened.
            args.add("--rtsp-tcp");
            args.add("--http-reconnect");


            libVlc = new LibVLC(BaseApplication.getAppContext(), args);
            vlcPlayer = new MediaPlayer(libVlc);
            vlcPlayer.setEventListener(new VlcEventListener());

            // A hardware-acceleration failure flags an error. A layout change updates the height
            // and notifies the listener, unlike the controller's own onNewLayout.
            vlcPlayer.getVLCVout().addCallback(new IVLCVout.Callback() {
                @Override
                public void onSurfacesCreated(IVLCVout vout) {

                }

                @Override
                public void onSurfacesDestroyed(IVLCVout vout) {

                }

                @Override
                public void onHardwareAccelerationError(IVLCVout vout) {
                    markError();
                }

                @Override
                public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
                    videoHeight = height;
                    notifyVideoSize();
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Stops playback only once a mode has been set, but always detaches views. The player and
     * LibVLC objects stay alive, so openVlc can reuse them later.
     */
    private void releaseVlc() {
        if (vlcPlayer != null) {
            if (playerMode != -1) {
                Logger.log("Stopping VLC on Destroy");
                vlcPlayer.stop();
            }

            IVLCVout vlcVout = vlcPlayer.getVLCVout();
            vlcVout.detachViews();
            vlcVout.removeCallback(PlayerController.this);
        }
    }

    /**
     * GONE also frees the overlay's layout space. This needs rootView to contain a view with id
     * surfaceForeground.
     */
    private void hideSurfaceForeground() {
        rootView.findViewById(R.id.surfaceForeground).setVisibility(View.GONE);
    }


    private void notifyVideoSize() {
        if (listener != null)
            listener.onVideoSizeChanged();
    }

    /**
     * Creates a new, fully configured IjkMediaPlayer. It reuses the VLC surface view and hooks
     * surfaceCallback onto its holder so the display is set when the surface exists.
     */
    private void createIjk() {
        try {
            SurfaceView surface = rootView.findViewById(R.id.vlc_surface);
            SurfaceHolder holder = surface.getHolder();

            // Removing the callback first keeps it registered only once when createIjk runs again
            // on the same holder.
            holder.removeCallback(surfaceCallback);

            ijkPlayer = new IjkMediaPlayer();
            ijkPlayer.setScreenOnWhilePlaying(true);

            // Mediacodec
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 1);
            // opensles
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            // Drop frames
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
            // Enable subtitles
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "subtitle", 1);
            // With auto-start off, the prepared listener below starts playback explicitly after
            // hiding the overlay.
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

            ijkPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            ijkPlayer.setOnVideoSizeChangedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    // The height is read back from the player object rather than taken from the
                    // height argument.
                    videoHeight = mp.getVideoHeight();
                    notifyVideoSize();
                }
            });

            ijkPlayer.setOnErrorListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                    Logger.log("IJK ERROR");
                    markError();
                    return false;
                }
            });

            ijkPlayer.setOnPreparedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                    hideSurfaceForeground();
                    // Explicit start is needed because start-on-prepared was set to 0.
                    ijkPlayer.start();
                    if (listener != null) {
                        listener.onPrepared();
                    }
                }
            });

            ijkPlayer.setOnCompletionListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {

                }
            });

            // Buffering updates act as ijk's progress tick; the percentage itself is ignored.
            ijkPlayer.setOnBufferingUpdateListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    Logger.log("---------------onBufferingUpdate---------------");
                    if (listener != null) {
                        listener.onProgress(getCurrentPosition());
                    }
                }
            });

            // In open, a fresh SurfaceView is inserted before createIjk runs, so that surface's
            // creation arrives after this registration and sets the display.
            holder.addCallback(surfaceCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives events from whichever engine is active. In the shown code onError is only called
     * from markError, which always passes false.
     */
    public interface PlaybackListener {
        void onProgress(long currentPosition);

        void onError(boolean includeSubErrors);

        void onVideoSizeChanged();

        void onPrepared();
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * For ijk, the same value goes to both the left and right channels. With mode -1 the value is
     * only stored.
     */
    public void setVolume(int volume) {
        this.volume = volume;

        try {
            switch (playerMode) {
                case MODE_EXO_PLAYER:
                    videoPlayer.setVolume(volume);
                    break;
                case MODE_VLC_PLAYER:
                    vlcPlayer.setVolume(volume);
                    break;
                case MODE_IJK_PLAYER:
                    ijkPlayer.setVolume(volume, volume);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The time is passed unchanged to each engine as milliseconds; an unknown mode does nothing.
     */
    public void seekTo(long time) {
        switch (playerMode) {
            case MODE_EXO_PLAYER:
                videoPlayer.seekTo(time);
                break;
            case MODE_VLC_PLAYER:
                vlcPlayer.setTime(time);
                break;
            case MODE_IJK_PLAYER:
                ijkPlayer.seekTo(time);
                break;
        }
    }

    /**
     * Builds all three engines whatever the mode, so switching modes later needs no second attach.
     * rootView must be set before createIjk, which reads the field.
     */
    public void attach(View rootView) {
        this.rootView = rootView;
        createVlc();
        createExo(rootView);
        createIjk();
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.listener = playbackListener;
    }

    /**
     * Clears the error flag, then loads the URL into the current engine. Exceptions are printed,
     * and mode -1 loads nothing.
     */
    public void open(String url) {
        error = false;
        Logger.log("PlayerMode = " + playerMode);

        try {
            switch (playerMode) {
                case MODE_EXO_PLAYER:
                    // Exo is released and rebuilt on every open. createExo attaches a new listener
                    // and view each time.
                    videoPlayer.destroy();
                    createExo(rootView);
                    videoPlayer.open(url, "mp4", true);
                    break;
                case MODE_VLC_PLAYER:
                    openVlc(url);
                    break;
                case MODE_IJK_PLAYER:

                    // Both branches replace the surface with a new SurfaceView that has the same
                    // id. removeAllViews clears every child of the parent frame, not only the
                    // surface.
                    if (isPlaying()) {
                        Context context = rootView.findViewById(R.id.vlc_surface).getContext();
                        SurfaceView surfaceView = new SurfaceView(context);
                        // The surface's parent must be an AspectRatioFrameLayout; otherwise a
                        // ClassCastException is caught below and nothing is opened.
                        AspectRatioFrameLayout frameLayout = (AspectRatioFrameLayout) rootView.findViewById(R.id.vlc_surface).getParent();
                        frameLayout.removeAllViews();
                        surfaceView.setId(R.id.vlc_surface);
                        frameLayout.addView(surfaceView);

                        // Stops and releases the old ijk player before createIjk overwrites the
                        // field.
                        stop();
                        createIjk();
                        ijkPlayer.setDataSource(url);
                        ijkPlayer.prepareAsync();
                        // A stored volume of 0 is replaced by calling setVolume(-1), which stores
                        // -1 and forwards it to the new player.
                        if (getVolume() == 0)
                            setVolume(-1);
                    } else {
                        Context context = rootView.findViewById(R.id.vlc_surface).getContext();
                        SurfaceView surfaceView = new SurfaceView(context);
                        AspectRatioFrameLayout frameLayout = (AspectRatioFrameLayout) rootView.findViewById(R.id.vlc_surface).getParent();
                        frameLayout.removeAllViews();
                        surfaceView.setId(R.id.vlc_surface);
                        frameLayout.addView(surfaceView);

                        // Unlike the playing branch, the previous ijkPlayer is replaced here
                        // without calling stop.
                        createIjk();
                        ijkPlayer.setDataSource(url);
                        ijkPlayer.prepareAsync();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getVolume() {
        return volume;
    }

    public void setPlayerMode(int playerMode) {
        this.playerMode = playerMode;
    }

    public boolean hasError() {
        return error;
    }

    /**
     * Returns false for any mode outside 0 to 2.
     */
    public boolean isPlaying() {
        boolean playing = false;
        switch (playerMode) {
            case MODE_EXO_PLAYER:
                playing = videoPlayer.isPlaying();
                break;
            case MODE_VLC_PLAYER:
                playing = vlcPlayer.isPlaying();
                break;
            case MODE_IJK_PLAYER:
                playing = ijkPlayer.isPlaying();
                break;
        }

        return playing;
    }

    public void play() {
        switch (playerMode) {
            case MODE_EXO_PLAYER:
                videoPlayer.play();
                break;
            case MODE_VLC_PLAYER:
                vlcPlayer.play();
                break;
            case MODE_IJK_PLAYER:
                // ijk resumes with start; it has no play method.
                ijkPlayer.start();
                break;
        }
    }

    public void pause() {
        switch (playerMode) {
            case MODE_EXO_PLAYER:
                videoPlayer.pause();
                break;
            case MODE_VLC_PLAYER:
                vlcPlayer.pause();
                break;
            case MODE_IJK_PLAYER:
                ijkPlayer.pause();
                break;
        }
    }

    public String getDataSource() {

        String data = "";

        try {
            switch (playerMode) {
                case MODE_EXO_PLAYER:
                    data = videoPlayer.getDataSource();
                    break;
                case MODE_VLC_PLAYER:
                    data = vlcPlayer.getMedia().getUri().getPath();
                    break;
                case MODE_IJK_PLAYER:
                    data = ijkPlayer.getDataSource();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * For VLC this stops and detaches views; for Exo it only stops. Any other mode, including -1,
     * stops and releases ijk, and a released ijk player cannot restart until open builds a new
     * one.
     */
    public void stop() {
        try {
            if (playerMode == MODE_VLC_PLAYER) {
                releaseVlc();
            } else if (playerMode == MODE_EXO_PLAYER)
                videoPlayer.stop();
            else {
                ijkPlayer.stop();
                ijkPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * VLC positions are fractions of the length, so +0.006 skips 0.6%; on a 60-minute stream that
     * is 3600 s × 0.006 = 21.6 s. ijk skips 100 ms.
     */
    public void fastForward() {
        if (playerMode == MODE_VLC_PLAYER) {
            if (vlcPlayer != null) {
                float currentpos = vlcPlayer.getPosition();
                vlcPlayer.setPosition(currentpos + 0.006f);
            }
        } else if (playerMode == MODE_EXO_PLAYER) {
            videoPlayer.fastForward();
        } else if (playerMode == MODE_IJK_PLAYER) {
            long currentpos = ijkPlayer.getCurrentPosition();
            ijkPlayer.seekTo(currentpos + 100);
        }
    }

    /**
     * Mirrors fastForward. The final else covers every mode that is neither VLC nor Exo; at
     * position 50 ms, ijk is asked to seek to -50.
     */
    public void rewind() {
        if (playerMode == MODE_VLC_PLAYER) {
            if (vlcPlayer != null) {
                float currentpos = vlcPlayer.getPosition();
                vlcPlayer.setPosition(currentpos - 0.006f);
            }
        } else if (playerMode == MODE_EXO_PLAYER) {
            videoPlayer.rewind();
        } else {
            long currentPos = ijkPlayer.getCurrentPosition();
            ijkPlayer.seekTo(currentPos - 100);
        }
    }

    /**
     * Exo reads the inner player's duration directly.
     */
    public long getDuration() {

        long duration = 0;

        switch (playerMode) {
            case MODE_EXO_PLAYER:
                duration = videoPlayer.player.getDuration();
                break;
            // Example: time 30000 ms at position 0.25 gives 120000 ms. At position 0 the float
            // division gives Infinity, cast to Long.MAX_VALUE, or NaN for 0/0, cast to 0.
            case MODE_VLC_PLAYER:
                // VLC only reports time and relative position, so the length is derived from them
                duration = (long) (vlcPlayer.getTime() / vlcPlayer.getPosition());
                break;
            case MODE_IJK_PLAYER:
                duration = ijkPlayer.getDuration();
                break;

        }


        // Any negative engine value is reported as 0.
        return duration < 0 ? 0 : duration;
    }

    /**
     * Milliseconds; any mode other than Exo and VLC reads the ijk player.
     */
    public long getCurrentPosition() {
        long pos = 0;

        if (playerMode == MODE_EXO_PLAYER)
            pos = videoPlayer.player.getCurrentPosition();
        else if (playerMode == MODE_VLC_PLAYER)
            pos = vlcPlayer.getTime();
        else
            pos = ijkPlayer.getCurrentPosition();
        return pos;
    }

    /**
     * Reached from the error paths of all three engines. The flag is set before notifying, so
     * hasError is already true inside onError.
     */
    public void markError() {
        error = true;
        if (listener != null)
            listener.onError(false);
    }

    /**
     * Exo returns its stored language. VLC keeps the last subtitle track's first three characters
     * in lowercase, e.g. "English" gives "eng". ijk keeps the language of the last timedtext
     * stream. Exceptions return whatever was assigned so far.
     */
    public String getSubtitleLanguage() {
        String subLanguage = "";

        try {
            switch (playerMode) {
                case MODE_EXO_PLAYER:
                    subLanguage = videoPlayer.subtitleLanguage;
                    break;

                case MODE_VLC_PLAYER:
                    for (int i = 0; i < vlcPlayer.getSpuTracks().length; i++) {
                        subLanguage = vlcPlayer.getSpuTracks()[i].name;
                        // A name shorter than three characters throws here, and the uncut name
                        // assigned above is returned.
                        subLanguage = subLanguage.substring(0, 3);
                        subLanguage = subLanguage.toLowerCase();
                    }
                    break;

                case MODE_IJK_PLAYER:
                    for (IjkMediaMeta.IjkStreamMeta stream : ijkPlayer.getMediaInfo().mMeta.mStreams) {
                        Logger.log(stream.mType);
                        subLanguage = stream.mType.equals("timedtext") ? stream.mLanguage : subLanguage;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subLanguage;
    }

    /**
     * VLC returns the text between the first "[" and the first "]" of the selected track's name,
     * e.g. "Track 2 - [English]" gives "English"; a name without brackets throws and is swallowed.
     * For ijk, 2 is the audio type in Android's track-info numbering.
     */
    public String getAudioLanguage() {
        String language = "";

        try {
            if (playerMode == MODE_VLC_PLAYER) {
                for (int i = 0; i < vlcPlayer.getAudioTracks().length; i++) {
                    MediaPlayer.TrackDescription description = vlcPlayer.getAudioTracks()[i];
                    if (vlcPlayer.getAudioTrack() == description.id) {
                        language = description.name.substring(description.name.indexOf("[") + 1, description.name.indexOf("]"));
                    }
                }
            }

            if (playerMode == MODE_EXO_PLAYER) {
                language = videoPlayer.getPlayer().getAudioFormat().language;
            }

            if (playerMode == MODE_IJK_PLAYER) {
                for (IjkMediaMeta.IjkStreamMeta stream : ijkPlayer.getMediaInfo().mMeta.mStreams) {
                    language = (stream.mType.equals("audio") && ijkPlayer.getSelectedTrack(2) == stream.mIndex) ? stream.mLanguage : language;
                }
            }
        } catch (Exception e) {
        }
        return language;
    }

    /**
     * VLC appends " (n of m )" only when there are more than two track entries, with m being the
     * entry count minus one. ijk shows the selected stream index over the number of audio streams,
     * e.g. streams video 0, audio 1 and audio 2 with 2 selected give "lang (2 of 2 )".
     */
    public String getAudioLabel() {
        String label = "";

        try {
            // Current audio and total tracks
            if (playerMode == MODE_VLC_PLAYER) {
                for (int i = 0; i < vlcPlayer.getAudioTracks().length; i++) {
                    MediaPlayer.TrackDescription description = vlcPlayer.getAudioTracks()[i];
                    if (vlcPlayer.getAudioTrack() == description.id) {
                        label = description.name.substring(description.name.indexOf("[") + 1, description.name.indexOf("]"));
                        if (vlcPlayer.getAudioTracks().length > 2)
                            label = label + " (" + (vlcPlayer.getAudioTrack()) + " of " + ((vlcPlayer.getAudioTracks().length - 1)) + " )";
                    }
                }
            }

            if (playerMode == MODE_EXO_PLAYER)
                label = videoPlayer.getCurrentAudioLanguage() + " (" + (videoPlayer.getCurrentAudioIndex() + 1) + " of " + videoPlayer.getAudioLanguages().size() + " )";

            if (playerMode == MODE_IJK_PLAYER) {
                int trackNum = 0;

                for (IjkMediaMeta.IjkStreamMeta stream : ijkPlayer.getMediaInfo().mMeta.mStreams) {
                    if (stream.mType.equals("audio")) {
                        label = ijkPlayer.getSelectedTrack(2) == stream.mIndex ? stream.mLanguage : label;
                        trackNum = trackNum + 1;
                    }
                }

                label = label + " (" + ijkPlayer.getSelectedTrack(2) + " of " + trackNum + " )";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Returns the new label for Exo and VLC; for ijk it always returns "".
     */
    public String switchAudioTrack() {
        String label = "";

        try {

            switch (playerMode) {

                case MODE_EXO_PLAYER:
                    int audioIndex = videoPlayer.getCurrentAudioIndex();
                    int audioTracks = videoPlayer.getAudioLanguages().size();
                    // Wraps around, so index 2 of 3 tracks goes to 0. With no tracks the modulo
                    // throws, which is caught and returns "".
                    int newIndex = (audioIndex + 1) % audioTracks;
                    label = videoPlayer.getAudioLanguages().get(newIndex);
                    videoPlayer.setPreferredLanguage(label);
                    videoPlayer.play();
                    break;

                case MODE_VLC_PLAYER:
                    int trackID = vlcPlayer.getAudioTrack();
                    // Cycles ids 1 to length-1. With 3 entries, id 1 goes to 2 and id 2 goes to 1.
                    // With a single entry the modulo by zero throws and is caught.
                    trackID %= (vlcPlayer.getAudioTracks().length - 1);
                    trackID += 1;
                    vlcPlayer.setAudioTrack(trackID);

                    for (int i = 0; i < vlcPlayer.getAudioTracks().length; i++) {
                        MediaPlayer.TrackDescription description = vlcPlayer.getAudioTracks()[i];

                        if (trackID == description.id) {
                            label = description.name.substring(description.name.indexOf("[") + 1, description.name.indexOf("]"));
                            if (vlcPlayer.getAudioTracks().length > 2)
                                label = label + " (" + (vlcPlayer.getAudioTrack()) + " of " + ((vlcPlayer.getAudioTracks().length - 1)) + " )";
                            vlcPlayer.play();
                        }
                    }
                    break;

                case MODE_IJK_PLAYER:
                    int trackNum = 0;

                    for (IjkMediaMeta.IjkStreamMeta stream : ijkPlayer.getMediaInfo().mMeta.mStreams) {
                        trackNum = stream.mType.equals("audio") ? (trackNum + 1) : (trackNum);
                    }

                    int currentAudioTrack = ijkPlayer.getSelectedTrack(2);

                    // With video 0 and audio streams 1 to 3, trackNum becomes 2, so selected 1
                    // becomes 2 and selected 2 becomes 1.
                    trackNum--;
                    currentAudioTrack = currentAudioTrack % trackNum;
                    currentAudioTrack++;

                    // Switches only when the track changes; unlike the other engines, no play call
                    // follows.
                    if (currentAudioTrack != ijkPlayer.getSelectedTrack(2))
                        ijkPlayer.selectTrack(currentAudioTrack);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return label;
    }

    public int getPlayerMode() {
        return playerMode;
    }
}
