package iptv.royalone.atlas.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.d.j;
import com.google.android.exoplayer2.h.s;
import com.google.android.exoplayer2.h.t;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.j.e;
import com.google.android.exoplayer2.j.f;
import com.google.android.exoplayer2.j.g;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.l;
import com.google.android.exoplayer2.k.n;
import com.google.android.exoplayer2.l.ac;
import com.google.android.exoplayer2.l.h;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.ToastUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps player callbacks onto its own state codes (123 to 128) and runs a progress loop on the
 * handler while playing is true. The constructor registers a receiver, so every instance needs
 * destroy() to unregister it.
 */
public abstract class BasePlayer implements AudioManager.OnAudioFocusChangeListener, i_2.a_2 {
  protected Context context;
  protected Handler handler;
  protected SharedPreferences preferences;
  protected AudioManager audioManager;
  protected ArrayList<PlayerListener> listeners;
  protected IntentFilter intentFilter;
  protected l bandwidthMeter = new l();
  protected int videoWidth;
  protected int videoHeight;
  protected int startPosition = -1;
  public String subtitleLanguage;
  public int bufferTimeoutMs = 10000;
  protected BroadcastReceiver noisyReceiver;
  protected af player;
  private g trackSelections;
  private t trackGroups;
  protected com.google.android.exoplayer2.h.l mediaSource;
  protected Runnable progressRunnable;
  com.google.android.exoplayer2.j.c_2 trackSelector;
  protected boolean started = false;
  protected final com.google.android.exoplayer2.e.c_2 audioAttributes = new com.google.android.exoplayer2.e.c_2();

  protected int progressIntervalMs = 100;
  protected AtomicBoolean playing;
  protected int droppedFrames = 0;
  private String url = "";
  protected int state = -1;
  protected RepeatMode repeatMode = RepeatMode.REPEAT_DISABLED;
  public ArrayList<String> audioLanguages;
  protected String placeholder = "";
  private n dataSourceFactory;
  float volumeBeforeMute = 0;
  private final StringBuilder formatBuilder;
  private final Formatter formatter;
  long bufferingStartTime = 0L;

  private AacListener aacListener;

  public BasePlayer(final Context context) {
    this.context = context;
    playing = new AtomicBoolean();
    audioLanguages = new ArrayList<>();
    // The no-argument Handler binds to the calling thread's Looper, so this must be constructed on
    // a thread that has one. Progress callbacks run on that thread.
    handler = new Handler();
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    listeners = new ArrayList<>();
    noisyReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
      }
    };
    intentFilter = new IntentFilter();
    // addActions runs from this constructor, so a subclass override executes before the subclass's
    // own fields are initialized.
    addActions(intentFilter);
    context.registerReceiver(noisyReceiver, intentFilter);
    bandwidthMeter = new l(new Handler(), new com.google.android.exoplayer2.k.d.a_2() {
      @Override
      public void b(int elapsedMs, long bytes, long bitrate) {
      }
    });
  }

  private static String formatAdaptiveSupport(int windowSupport, int periodSupport) {
    // The first argument is the group's track count. With fewer than two tracks there is nothing
    // to adapt between.
    if (windowSupport < 2) {
      return "N/A";
    }
    switch (periodSupport) {
      case 16:
        return "YES";
      case 8:
        return "YES_NOT_SEAMLESS";
      case 0:
        return "NO";
      default:
        return "?";
    }
  }

  private static String getTrackMarker(f trackSelection, s group,
                                       int formatIndex) {
    // Groups are compared by reference. Any result other than -1 from c(formatIndex) marks the
    // format as part of the selection.
    boolean isAdaptive =
        trackSelection != null
            && trackSelection.f()
            == group
            && trackSelection.c(formatIndex) != -1;
    return getCheckMarker(isAdaptive);
  }

  private static String getCheckMarker(boolean attributeSupported) {
    return attributeSupported ? "[X]" : "[ ]";
  }

  /**
   * Needs createPlayer to have run first, since every branch uses dataSourceFactory.
   */
  public com.google.android.exoplayer2.h.l createMediaSource(String url, String ext) {
    Uri uri = Uri.parse(url);
    int type;
    // An extension such as "m3u8" is matched as ".m3u8"; without one, the type comes from the URI
    // itself. Types other than 0 to 3 throw IllegalStateException.
    if (TextUtils.isEmpty(ext)) {
      type = ac.b(uri);
    } else {
      type = ac.j("." + ext);
    }
    com.google.android.exoplayer2.h.a_2 mediaSource;
    switch (type) {
      case 0:
        mediaSource = new com.google.android.exoplayer2.h.c.d(uri, dataSourceFactory,
            new com.google.android.exoplayer2.h.c.g.a_2(dataSourceFactory), null, null);
        break;
      case 1:
        mediaSource = new com.google.android.exoplayer2.h.e.d(uri, dataSourceFactory,
            new com.google.android.exoplayer2.h.e.a_2.a_3(dataSourceFactory), null, null);
        break;
      case 2:
        mediaSource = new j(uri, dataSourceFactory, null, null);
        break;
      case 3:
        mediaSource = new com.google.android.exoplayer2.h.j.c_2(dataSourceFactory)
            .a(new com.google.android.exoplayer2.e.c_2()
                .c(8)
                .c(1)
                .b(1)
                .a(1))
            .a(uri, null, null);
        break;
      default: {
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
    return mediaSource;
  }

  public abstract void reportProgress(int position, int duration, int bufferedPosition);

  public void handleIntent(Intent intent) {
    // Switching on a String throws NullPointerException if the action is null. Only actions added
    // in addActions reach here.
    switch (intent.getAction()) {
      case android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY:
        if (isPlaying()) player.a(false);
        break;
    }
  }

  protected void addActions(IntentFilter intentFilter) {
    intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
  }

  @SuppressWarnings("ReferenceEquality")
  @Override
  public void a(t trackGroups, g trackSelections) {
    e.a_2 mappedTrackInfo =
        trackSelector.c();
    if (mappedTrackInfo == null) {
      Log.d("BaseExoPlayer", "Tracks []");
      return;
    }
    // Renderer support for video (2) and audio (1) tracks is queried but not acted on.
    if (mappedTrackInfo.d(2) == 1) {
    }
    if (mappedTrackInfo.d(1) == 1) {
    }
    Log.d("BaseExoPlayer", "Tracks [");
    String info = "";
    // Log tracks associated to renderers.
    this.trackGroups = trackGroups;
    this.trackSelections = trackSelections;
    audioLanguages = new ArrayList<>();
    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.a; rendererIndex++) {
      t rendererTrackGroups = mappedTrackInfo.b(rendererIndex);
      f trackSelection = trackSelections.a(rendererIndex);
      if (rendererTrackGroups.b > 0) {
        info += "  Renderer:" + rendererIndex + " [";
        for (int groupIndex = 0; groupIndex < rendererTrackGroups.b; groupIndex++) {
          s trackGroup = rendererTrackGroups.a(groupIndex);
          info += "    Group:" + groupIndex + ", " + "adaptive_supported="
              + formatAdaptiveSupport(trackGroup.a, mappedTrackInfo.a(rendererIndex,
              groupIndex, false)) + " [";
          for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
            info += getTrackMarker(trackSelection, trackGroup, trackIndex)
                + trackGroup.a(trackIndex).toString();
            info += "BITRATE:" + trackGroup.a(trackIndex).b;
            info += "codecs:" + trackGroup.a(trackIndex).c;
            info += "containerMimeType:" + trackGroup.a(trackIndex).e;
            info += "language:" + trackGroup.a(trackIndex).y;
            info += "channelCount:" + trackGroup.a(trackIndex).s;
            info += "width:" + trackGroup.a(trackIndex).k;
            info += "height:" + trackGroup.a(trackIndex).l;
            info += "sampleRate:" + trackGroup.a(trackIndex).t;
            // With several subrip tracks, the last one's language wins.
            if (trackGroup.a(trackIndex).f.contains("subrip"))
              subtitleLanguage = trackGroup.a(trackIndex).y;
            if (trackGroup.a(trackIndex).f.contains("audio")) {
              if (trackSelection != null && trackSelection.f() == trackGroup && trackSelection.c(trackIndex) == -1) {
              }
              // Fires once per matching track on each track change, so the listener may be called
              // repeatedly.
              if (trackGroup.a(trackIndex).f.contains("mp4a-latm") && trackGroup.a(trackIndex).t < 48000) {
                Logger.log("OnAACSBRDetecter");
                if (aacListener != null)
                  aacListener.onAacSbrDetected();
              }
              audioLanguages.add(trackGroup.a(trackIndex).y);

            }
          }
          info += "    ]";
        }
        info += "  ]";
      }
    }
    Logger.log(info);
  }

  @Override
  public void a(h_2 e) {
    Logger.log("ExoPlayer-onPlayerError");
    try {
      // The 403 case is recognised only by the cause's message text. An exception thrown by one
      // listener ends notification of the rest.
      if (e.getCause() != null &&
          e.getCause().getLocalizedMessage() != null &&
          e.getCause().getLocalizedMessage().contains("Response code: 403")) {
        ToastUtil.showToast(e.getCause().getLocalizedMessage());
        for (int i = 0; i < listeners.size(); i++)
          listeners.get(i).onPlayerError(true);
        Logger.log("DataSource ERROR");
      } else {
        for (int i = 0; i < listeners.size(); i++)
          listeners.get(i).onPlayerError(false);
        Logger.log("No DataSource ERROR");
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  public void addListener(PlayerListener listener) {
    // Duplicates are judged by equals, so a listener added twice is notified once.
    if (!listeners.contains(listener)) this.listeners.add(listener);
  }

  public void setPreferredLanguage(String l) {
    // Precondition: createPlayer has set trackSelector.
    trackSelector.a(
        trackSelector.a()
            .a()
            .a()
            .b(l)
            .a(l)
            .b());
  }

  public void open(String url, String ext, boolean playWhenReady) {
    this.url = url;
    if (url == null || player == null) {
      throw new RuntimeException((url == null ? "Url " : "Player ") + " null");
    }
    // Setting 123 starts progress updates through onStateLoading. Resetting started makes the next
    // playbackState 3 go through setPlayWhenReady.
    setState(123);
    started = false;
    mediaSource = createMediaSource(url, ext);
    if (player.c() != 1) {
      player.A();
    }
    // Both the default -1 and 0 leave the start position unset.
    if (startPosition > 0) player.a((long) startPosition);
    player.a(mediaSource);
    player.a(playWhenReady);
    player.c(3);
  }

  @Override
  public void a(boolean isLoading) {
    // Progress updates stop when loading ends while paused, and start when loading begins while
    // they are not running.
    if (!isLoading && getState() == 126 && playing.get()) {
      stopProgressUpdates();
    } else if (isLoading && !playing.get()) {
      startProgressUpdates();
    }
  }

  @Override
  public void a(boolean playWhenReady, int playbackState) {
    // Every callback is ignored while the state is 127.
    if (getState() != 127) {
      try {
        if (playbackState == 2) {
          bufferingStartTime = System.currentTimeMillis();
        }
        if (playbackState == 3) {
          long bufferMs = System.currentTimeMillis() - bufferingStartTime;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      switch (playbackState) {
        case 3:
          // Only the first playbackState 3 after open requests audio focus and notifies
          // onPlayerReady. Later ones just switch between 124 and 126.
          if (!started) {
            started = true;
            setPlayWhenReady(playWhenReady);
          } else {
            if (state != 127) {
              setState(playWhenReady ? 124 : 126);
            }
          }
          break;
        case 2:
          // Buffering is not reported while still opening (123), so the first load stays in the
          // loading state.
          if (started && getState() != 123) setState(125);
          break;
        case 1:
          started = false;
          break;
        case 4:
          setState(128);
          // Clearing started lets a replay pass through setPlayWhenReady again.
          started = false;
          break;
      }
    }
  }

  public void initialize() {
    // The player is created only once, but the progress runnable is rebuilt on every call.
    if (player == null) createPlayer();
    createProgressRunnable();
  }

  // State codes: 123 opening, 124 playing, 125 buffering, 126 paused, 127 stopped, 128 ended.
  public void setState(int state) {
    // onStateChanged sees every code first. Codes outside 123 to 128 reach only that hook.
    this.state = state;
    onStateChanged(this.state);
    switch (state) {
      case 123:
        onStateLoading();
        break;
      case 124:
        onStatePlaying();
        break;
      case 125:
        onStateBuffering();
        break;
      case 126:
        onStatePaused();
        break;
      case 127:
        onStateIdle();
        break;
      case 128:
        onStateEnded();
        break;
    }
  }

  public void setMuted(boolean mute) {
    if (mute) {
      // Muting twice in a row records 0 as the volume to restore.
      volumeBeforeMute = player.y();
      player.a(0.0F);
    } else {
      player.a(volumeBeforeMute);
    }
  }

  public void createPlayer() {
    // Sets dataSourceFactory and trackSelector, which createMediaSource, setPreferredLanguage and
    // the language getters depend on.
    dataSourceFactory = new n(context,
        BaseApplication.getInstance().getUserAgent(), bandwidthMeter);
    com.google.android.exoplayer2.j.a_2.a_3 videoTrackSelectionFactory =
        new com.google.android.exoplayer2.j.a_2.a_3(bandwidthMeter);
    com.google.android.exoplayer2.j.c_2 trackSelector = this.trackSelector =
        new com.google.android.exoplayer2.j.c_2(videoTrackSelectionFactory);
    e_2 loadControl = new e_2();
    new g_2(BaseApplication.getContext(), null, 2);
    player = j_2.a(context, trackSelector, loadControl, null, 2);
    player.a(1);
    player.b(true);
    new h(trackSelector);
    player.a(new com.google.android.exoplayer2.m.h() {
      @Override
      public void a(int i, int i1, int i2, float v) {
      }

      @Override
      public void a(Surface surface) {
      }

      @Override
      public void a(int count, long elapsedMs) {
        Logger.log("onDroppedFrames");
        // Counts accumulate for the lifetime of this player and are never reset here.
        droppedFrames += count;
      }

      @Override
      public void a(com.google.android.exoplayer2.c.d counters) {
        Logger.log("onVideoEnabled");
      }

      @Override
      public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Logger.log("onVideoDecoderInitialized=" + decoderName);
      }

      @Override
      public void a(com.google.android.exoplayer2.n format) {
        videoWidth = format.k;
        videoHeight = format.l;
      }

      @Override
      public void b(com.google.android.exoplayer2.c.d counters) {
        Logger.log("onVideoDisabled");
      }
    });
    player.a(new com.google.android.exoplayer2.b.f() {
      @Override
      public void a(int audioSessionId) {
      }

      @Override
      public void b(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Logger.log("onAudioDecoderInitialized = " + decoderName);
      }

      @Override
      public void b(com.google.android.exoplayer2.n format) {
        Logger.log("onAudioInputFormatChanged");
      }

      @Override
      public void a(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        Logger.log("onAudioSinkUnderrun");

      }

      @Override
      public void c(com.google.android.exoplayer2.c.d counters) {
        Logger.log("onAudioEnabled");
      }

      @Override
      public void d(com.google.android.exoplayer2.c.d counters) {
        Logger.log("onAudioSinkUnderrun");
      }
    });
    player.a(this);
    // Captured here so that unmuting without a prior mute restores the starting volume.
    volumeBeforeMute = player.y();
  }

  public abstract void onStateChanged(int state);

  public void setPlayWhenReady(boolean playWhenReady) {
    if (playWhenReady) {
      // Audio focus is requested only when starting playback and is not given up when pausing.
      audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onPlayerReady();
    }
    setState(playWhenReady ? 124 : 126);
  }

  public void createProgressRunnable() {
    progressRunnable = new Runnable() {
      @Override
      public void run() {
        // Reschedules itself every progressIntervalMs while playing is true; at 100 ms that is
        // about ten reports a second. player must not be null when this runs.
        reportProgress((int) player.o(),
            (int) player.n(),
            player.q());
        if (playing.get()) {
          handler.postDelayed(this, progressIntervalMs);
        }
      }
    };
  }

  public void releasePlayer() {
    try {
      if (player != null) {
        player.a(false);
        // Any exception during release is swallowed.
        player.A();
        player.i();
        player.j();
        player.a((SurfaceView) null);
        player = null;
      }
      if (handler != null) {
        if (playing.get()) {
          stopProgressUpdates();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void destroy() {
    releasePlayer();
    unregisterNoisyReceiver();
    player = null;
  }

  public void play() {
    if (getPlayer() != null) {
      getPlayer().a(true);
      // onStateChanged is called directly here, so updating the state field and running the
      // per-state hooks are left to the player callbacks.
      onStateChanged(124);
    }
  }

  public void pause() {
    if (getPlayer() != null) {
      getPlayer().a(false);
      onStateChanged(126);
    }
  }

  public void unregisterNoisyReceiver() {
    if (noisyReceiver != null && context != null) {
      context.unregisterReceiver(noisyReceiver);
      noisyReceiver = null;
    }
  }

  public void onStateLoading() {
    if (!playing.get()) {
      startProgressUpdates();
    }
  }

  public void onStatePlaying() {
    if (!playing.get()) {
      startProgressUpdates();
    }
  }

  public void onStateBuffering() {
  }

  public void onStatePaused() {
    if (playing.get()) {
      stopProgressUpdates();
    }
  }

  public void onStateIdle() {
  }

  public void onStateEnded() {
    if (playing.get()) {
      stopProgressUpdates();
    }
    if (repeatMode == RepeatMode.REPEAT_ONE) {
      // REPEAT_ONE reopens from position 0. REPEAT_ALL gets no special handling here.
      setState(123);
      player.a(0L);
    }
  }

  public String getCurrentAudioLanguage() {
    String language = trackSelector.a().b;
    // Falls back to the first detected audio language. Returns null when the selector has none and
    // no audio tracks were found.
    if (language == null) {
      if (audioLanguages.size() > 0)
        return audioLanguages.get(0);
    }
    return language;
  }

  public int getCurrentAudioIndex() {
    // Returns the last matching index, or 0 when nothing matches.
    int index = 0;
    String selected = getCurrentAudioLanguage();
    for (int i = 0; i < audioLanguages.size(); i++) {
      if (audioLanguages.get(i).equals(selected)) {
        index = i;
      }
    }
    return index;
  }

  public ArrayList<String> getAudioLanguages() {
    return audioLanguages;
  }

  public boolean isPlaying() {
    // Needs a player whose c() is 3 and whose e() is true.
    return player != null && player.c() == 3 && player.e();
  }

  protected void startProgressUpdates() {
    // Removes every pending callback on this handler, not just the progress runnable, so only one
    // progress chain exists at a time.
    handler.removeCallbacksAndMessages(null);
    playing.set(true);
    handler.post(progressRunnable);
  }

  protected void stopProgressUpdates() {
    playing.set(false);
    handler.removeCallbacksAndMessages(null);
  }

  public af getPlayer() {
    return player;
  }

  public int getState() {
    return state;
  }

  public String getUrl() {
    return url;
  }

  public interface PlayerListener {
    void onProgress(int duration, int position);

    void onBufferProgress(int duration, int bufferedPosition);

    void onPlayerError(boolean dataSourceError);

    void onPlayerReady();

    void onStatusChanged(int status);
  }

  public enum RepeatMode {
    REPEAT_DISABLED, REPEAT_ONE, REPEAT_ALL
  }

  public interface AacListener {
    void onAacSbrDetected();
  }
}
