/*
 * Wraps a SimpleExoPlayer behind its own integer state codes, progress reporting and listener
 * callbacks. initialize builds the player, track selector and data source factory; open then turns
 * a URL into a media source and prepares it, so open needs initialize first. ExoPlayer callbacks
 * in onPlayerStateChanged and onLoadingChanged go through setState, which tells the subclass via
 * onStateChanged and then runs an onStateX hook. Those hooks start or stop a Handler loop that
 * calls reportProgress every progressIntervalMs while the playing flag is set. The constructor
 * registers an audio-becoming-noisy receiver that pauses playback, and destroy unregisters it.
 */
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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.ToastUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply reportProgress and onStateChanged, and also onAudioFocusChange, because this
 * class implements the listener interface without defining it. The same instance is passed as the
 * focus listener in setPlayWhenReady.
 */
public abstract class BasePlayer implements AudioManager.OnAudioFocusChangeListener, ExoPlayer.EventListener {
  protected Context context;
  protected Handler handler;
  protected SharedPreferences preferences;
  protected AudioManager audioManager;
  protected ArrayList<PlayerListener> listeners;
  protected IntentFilter intentFilter;
  protected DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
  protected int videoWidth;
  protected int videoHeight;
  /**
   * A position in milliseconds; open seeks there only when it is above zero, so -1 and 0 both mean
   * start from the beginning.
   */
  protected int startPosition = -1;
  public String subtitleLanguage;
  public int bufferTimeoutMs = 10000;
  protected BroadcastReceiver noisyReceiver;
  protected SimpleExoPlayer player;
  private TrackSelectionArray trackSelections;
  private TrackGroupArray trackGroups;
  protected MediaSource mediaSource;
  protected Runnable progressRunnable;
  DefaultTrackSelector trackSelector;
  protected boolean started = false;
  protected final DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

  /**
   * Delay between progress reports while the loop runs; at 100 ms that is ten reportProgress calls
   * per second.
   */
  protected int progressIntervalMs = 100;
  /**
   * Tells whether the progress loop is running, not whether media is audible; startProgressUpdates
   * and stopProgressUpdates are the only places here that change it.
   */
  protected AtomicBoolean playing;
  protected int droppedFrames = 0;
  private String url = "";
  /**
   * Holds -1 until the first setState call; the codes are listed above setState.
   */
  protected int state = -1;
  protected RepeatMode repeatMode = RepeatMode.REPEAT_DISABLED;
  public ArrayList<String> audioLanguages;
  protected String placeholder = "";
  private DefaultDataSourceFactory dataSourceFactory;
  float volumeBeforeMute = 0;
  private final StringBuilder formatBuilder;
  private final Formatter formatter;
  /**
   * Set when the player enters buffering (playback state 2).
   */
  long bufferingStartTime = 0L;

  private AacListener aacListener;

  public BasePlayer(final Context context) {
    this.context = context;
    playing = new AtomicBoolean();
    audioLanguages = new ArrayList<>();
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
    addActions(intentFilter);
    // The receiver stays registered until unregisterNoisyReceiver runs, so each instance must
    // reach destroy or the context keeps a reference to it.
    context.registerReceiver(noisyReceiver, intentFilter);
    // This replaces the meter made at the field declaration; createPlayer shares it with the data
    // source factory and the adaptive track selection.
    bandwidthMeter = new DefaultBandwidthMeter(new Handler(), new BandwidthMeter.EventListener() {
      @Override
      public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
      }
    });
  }

  /**
   * The codes follow ExoPlayer's adaptive support values: 16 is seamless, 8 is adaptive but not
   * seamless, 0 is none. Any other value gives "?", and a group of 0 or 1 tracks always gives
   * "N/A".
   */
  private static String formatAdaptiveSupport(int trackCount, int adaptiveSupport) {
    // With fewer than two tracks there is nothing to adapt between.
    if (trackCount < 2) {
      return "N/A";
    }
    switch (adaptiveSupport) {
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

  private static String getTrackMarker(TrackSelection trackSelection, TrackGroup group,
                                       int formatIndex) {
    // Groups are compared by reference. Any result other than -1 from indexOf(formatIndex) marks
    // the format as part of the selection.
    boolean isSelected =
        trackSelection != null
            && trackSelection.getTrackGroup()
            == group
            && trackSelection.indexOf(formatIndex) != -1;
    return getCheckMarker(isSelected);
  }

  private static String getCheckMarker(boolean checked) {
    return checked ? "[X]" : "[ ]";
  }

  /**
   * ext overrides the URL when it is not empty: for "m3u8" the string ".m3u8" is checked, so a URL
   * without that suffix can still open as HLS. inferContentType returns 0 for DASH, 1 for
   * SmoothStreaming, 2 for HLS and 3 for anything else. dataSourceFactory is assigned in
   * createPlayer, so this must run after it.
   */
  public MediaSource createMediaSource(String url, String ext) {
    Uri uri = Uri.parse(url);
    int type;
    if (TextUtils.isEmpty(ext)) {
      type = Util.inferContentType(uri);
    } else {
      type = Util.inferContentType("." + ext);
    }
    BaseMediaSource mediaSource;
    switch (type) {
      case 0:
        mediaSource = new DashMediaSource(uri, dataSourceFactory,
            new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
        break;
      case 1:
        mediaSource = new SsMediaSource(uri, dataSourceFactory,
            new DefaultSsChunkSource.Factory(dataSourceFactory), null, null);
        break;
      case 2:
        mediaSource = new HlsMediaSource(uri, dataSourceFactory, null, null);
        break;
      case 3:
        mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
            .setExtractorsFactory(new DefaultExtractorsFactory()
                .setTsExtractorFlags(8)
                .setTsExtractorFlags(1)
                .setTsExtractorMode(1)
                .setMp3ExtractorFlags(1))
            .createMediaSource(uri, null, null);
        break;
      default: {
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
    return mediaSource;
  }

  public abstract void reportProgress(int position, int duration, int bufferedPercentage);

  /**
   * Only the noisy action is handled, and playback is paused only when isPlaying holds, so a
   * player that is buffering or already paused is left alone.
   */
  public void handleIntent(Intent intent) {
    switch (intent.getAction()) {
      case android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY:
        if (isPlaying()) player.setPlayWhenReady(false);
        break;
    }
  }

  /**
   * Subclasses can override this to add actions; the constructor calls it before registering, so
   * overrides must not depend on fields the subclass constructor sets.
   */
  protected void addActions(IntentFilter intentFilter) {
    intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
  }

  @SuppressWarnings("ReferenceEquality")
  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    // When the selector has no mapped info yet, the method returns early, and audioLanguages,
    // trackGroups and trackSelections keep their earlier values.
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
        trackSelector.getCurrentMappedTrackInfo();
    if (mappedTrackInfo == null) {
      Log.d("BaseExoPlayer", "Tracks []");
      return;
    }
    // Renderer support for video (2) and audio (1) tracks is queried but not acted on.
    if (mappedTrackInfo.getTrackTypeRendererSupport(2) == 1) {
    }
    if (mappedTrackInfo.getTrackTypeRendererSupport(1) == 1) {
    }
    Log.d("BaseExoPlayer", "Tracks [");
    String info = "";
    // Log tracks associated to renderers.
    this.trackGroups = trackGroups;
    this.trackSelections = trackSelections;
    // The list is rebuilt on each tracks change. It holds one entry per audio format across all
    // groups, so duplicates and null languages can appear.
    audioLanguages = new ArrayList<>();
    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.length; rendererIndex++) {
      TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
      // The selection is looked up by renderer index, so trackSelections must be indexed the same
      // way as the mapped renderers.
      TrackSelection trackSelection = trackSelections.get(rendererIndex);
      if (rendererTrackGroups.length > 0) {
        info += "  Renderer:" + rendererIndex + " [";
        for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
          TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
          info += "    Group:" + groupIndex + ", " + "adaptive_supported="
              + formatAdaptiveSupport(trackGroup.length, mappedTrackInfo.getAdaptiveSupport(rendererIndex,
              groupIndex, false)) + " [";
          for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
            info += getTrackMarker(trackSelection, trackGroup, trackIndex)
                + trackGroup.getFormat(trackIndex).toString();
            info += "BITRATE:" + trackGroup.getFormat(trackIndex).bitrate;
            info += "codecs:" + trackGroup.getFormat(trackIndex).codecs;
            info += "containerMimeType:" + trackGroup.getFormat(trackIndex).containerMimeType;
            info += "language:" + trackGroup.getFormat(trackIndex).language;
            info += "channelCount:" + trackGroup.getFormat(trackIndex).channelCount;
            info += "width:" + trackGroup.getFormat(trackIndex).width;
            info += "height:" + trackGroup.getFormat(trackIndex).height;
            info += "sampleRate:" + trackGroup.getFormat(trackIndex).sampleRate;
            // Each subrip track overwrites the field, so the last one seen wins. A stream with no
            // subrip track leaves the earlier value in place.
            if (trackGroup.getFormat(trackIndex).sampleMimeType != null
                && trackGroup.getFormat(trackIndex).sampleMimeType.contains("subrip"))
              subtitleLanguage = trackGroup.getFormat(trackIndex).language;
            if (trackGroup.getFormat(trackIndex).sampleMimeType != null
                && trackGroup.getFormat(trackIndex).sampleMimeType.contains("audio")) {
              if (trackSelection != null && trackSelection.getTrackGroup() == trackGroup && trackSelection.indexOf(trackIndex) == -1) {
              }
              // Example: an mp4a-latm track at 24000 Hz fires the listener, while one at 48000 Hz
              // does not. aacListener has no setter here, so it stays null unless a subclass or
              // reflection sets it.
              if (trackGroup.getFormat(trackIndex).sampleMimeType.contains("mp4a-latm") && trackGroup.getFormat(trackIndex).sampleRate < 48000) {
                Logger.log("OnAACSBRDetecter");
                if (aacListener != null)
                  aacListener.onAacSbrDetected();
              }
              audioLanguages.add(trackGroup.getFormat(trackIndex).language);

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
  public void onPlayerError(ExoPlaybackException e) {
    Logger.log("ExoPlayer-onPlayerError");
    try {
      if (e.getCause() != null &&
          e.getCause().getLocalizedMessage() != null &&
          e.getCause().getLocalizedMessage().contains("Response code: 403")) {
        ToastUtil.showToast(e.getCause().getLocalizedMessage());
        for (int i = 0; i < listeners.size(); i++)
          listeners.get(i).onDataSourceError(true);
        Logger.log("DataSource ERROR");
      } else {
        for (int i = 0; i < listeners.size(); i++)
          listeners.get(i).onDataSourceError(false);
        Logger.log("No DataSource ERROR");
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Duplicates are found with equals, so the same listener added twice is notified once.
   */
  public void addListener(PlayerListener listener) {
    if (!listeners.contains(listener)) this.listeners.add(listener);
  }

  /**
   * Any manual track overrides are dropped, and one language is used for both audio and text. The
   * new parameters take effect through a later track selection.
   */
  public void setPreferredLanguage(String language) {
    trackSelector.setParameters(
        trackSelector.getParameters()
            .buildUpon()
            .clearSelectionOverrides()
            .setPreferredTextLanguage(language)
            .setPreferredAudioLanguage(language)
            .build());
  }

  /**
   * Setting state 123 first starts the progress loop through onStateLoading before the source is
   * prepared. started is reset so the next ready state counts as the first one. A player that is
   * not idle (playback state 1) is stopped before the new source is prepared. The seek comes
   * before prepare so playback opens at startPosition.
   */
  public void open(String url, String ext, boolean playWhenReady) {
    this.url = url;
    if (url == null || player == null) {
      throw new RuntimeException((url == null ? "Url " : "Player ") + " null");
    }
    setState(123);
    started = false;
    mediaSource = createMediaSource(url, ext);
    if (player.getPlaybackState() != 1) {
      player.stop();
    }
    if (startPosition > 0) player.seekTo((long) startPosition);
    player.prepare(mediaSource);
    player.setPlayWhenReady(playWhenReady);
    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    if (!isLoading && getState() == 126 && playing.get()) {
      stopProgressUpdates();
    } else if (isLoading && !playing.get()) {
      startProgressUpdates();
    }
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // While the state is 127, every ExoPlayer state change is ignored, so only a direct setState
    // call can leave that state.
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
          // onPlayStarted. Later ones just switch between 124 and 126.
          if (!started) {
            started = true;
            // setPlayWhenReady requests audio focus, calls onPlayStarted on each listener and
            // moves to 124 or 126.
            setPlayWhenReady(playWhenReady);
          } else {
            if (state != 127) {
              setState(playWhenReady ? 124 : 126);
            }
          }
          break;
        case 2:
          // A rebuffer before the first ready state, or while still opening, does not report 125,
          // so the opening state is not replaced by buffering.
          if (started && getState() != 123) setState(125);
          break;
        case 1:
          started = false;
          break;
        // setState(128) runs onStateEnded before started is cleared. With REPEAT_ONE, the seek to
        // 0 therefore makes the next ready state count as a fresh start, and onPlayStarted fires
        // again.
        case 4:
          setState(128);
          started = false;
          break;
      }
    }
  }

  public void initialize() {
    // The player is built only once, but the progress runnable is recreated on each call. A loop
    // already posted keeps running the old runnable until it is stopped.
    if (player == null) createPlayer();
    createProgressRunnable();
  }

  // State codes: 123 opening, 124 playing, 125 buffering, 126 paused, 127 stopped, 128 ended.
  public void setState(int state) {
    // The field is set before the subclass and the hooks are told, so getState already returns the
    // new code inside them. A code outside 123 to 128 only reaches onStateChanged.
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

  /**
   * Unmuting before any mute restores the volume captured at the end of createPlayer. player must
   * be non-null.
   */
  public void setMuted(boolean mute) {
    if (mute) {
      // A volume of 0 is not recorded, so muting twice in a row keeps the earlier volume.
      if (player.getVolume() != 0.0F) volumeBeforeMute = player.getVolume();
      player.setVolume(0.0F);
    } else {
      player.setVolume(volumeBeforeMute);
    }
  }

  public void createPlayer() {
    dataSourceFactory = new DefaultDataSourceFactory(context,
        BaseApplication.getInstance().getUserAgent(), bandwidthMeter);
    AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
        new AdaptiveTrackSelection.Factory(bandwidthMeter);
    // The local variable and the field point to the same selector, which onTracksChanged,
    // setPreferredLanguage and getCurrentAudioLanguage later read.
    DefaultTrackSelector trackSelector = this.trackSelector =
        new DefaultTrackSelector(videoTrackSelectionFactory);
    DefaultLoadControl loadControl = new DefaultLoadControl();
    new DefaultRenderersFactory(BaseApplication.getAppContext(), null, 2);
    player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl, null, 2);
    player.setVideoScalingMode(1);
    player.setShuffleModeEnabled(true);
    new EventLogger(trackSelector);
    player.addVideoDebugListener(new VideoRendererEventListener() {
      @Override
      public void onVideoSizeChanged(int i, int i1, int i2, float v) {
      }

      @Override
      public void onRenderedFirstFrame(Surface surface) {
      }

      @Override
      public void onDroppedFrames(int count, long elapsedMs) {
        Logger.log("onDroppedFrames");
        // A running total for the life of the player; nothing here resets it.
        droppedFrames += count;
      }

      @Override
      public void onVideoEnabled(DecoderCounters counters) {
        Logger.log("onVideoEnabled");
      }

      @Override
      public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Logger.log("onVideoDecoderInitialized=" + decoderName);
      }

      @Override
      public void onVideoInputFormatChanged(Format format) {
        // Records the input dimensions of the video format each time it changes.
        videoWidth = format.width;
        videoHeight = format.height;
      }

      @Override
      public void onVideoDisabled(DecoderCounters counters) {
        Logger.log("onVideoDisabled");
      }
    });
    player.addAudioDebugListener(new AudioRendererEventListener() {
      @Override
      public void onAudioSessionId(int audioSessionId) {
      }

      @Override
      public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Logger.log("onAudioDecoderInitialized = " + decoderName);
      }

      @Override
      public void onAudioInputFormatChanged(Format format) {
        Logger.log("onAudioInputFormatChanged");
      }

      @Override
      public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        Logger.log("onAudioSinkUnderrun");

      }

      @Override
      public void onAudioEnabled(DecoderCounters counters) {
        Logger.log("onAudioEnabled");
      }

      @Override
      public void onAudioDisabled(DecoderCounters counters) {
        Logger.log("onAudioDisabled");
      }
    });
    player.addListener(this);
    // Sets the volume that setMuted(false) restores if unmute is called before any mute.
    volumeBeforeMute = player.getVolume();
  }

  public abstract void onStateChanged(int state);

  /**
   * Does not change the player's own playWhenReady; callers or the player state already decide
   * that. It notifies the listeners and sets the state code.
   */
  public void setPlayWhenReady(boolean playWhenReady) {
    if (playWhenReady) {
      audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onPlayStarted();
    }
    setState(playWhenReady ? 124 : 126);
  }

  public void createProgressRunnable() {
    progressRunnable = new Runnable() {
      @Override
      public void run() {
        // position and duration are narrowed from long to int milliseconds. The runnable reposts
        // itself only while playing is true, so stopProgressUpdates ends the chain at the next
        // tick.
        reportProgress((int) player.getCurrentPosition(),
            (int) player.getDuration(),
            player.getBufferedPercentage());
        if (playing.get()) {
          handler.postDelayed(this, progressIntervalMs);
        }
      }
    };
  }

  /**
   * The progress loop is stopped only when the playing flag is set. Any exception during teardown
   * is printed, not thrown.
   */
  public void releasePlayer() {
    try {
      if (player != null) {
        player.setPlayWhenReady(false);
        player.stop();
        player.release();
        player.clearVideoSurface();
        player.setVideoSurfaceView(null);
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

  /**
   * play and pause notify the subclass directly but skip setState, so the state field and the
   * progress loop change only when ExoPlayer later reports a new playback state.
   */
  public void play() {
    if (getPlayer() != null) {
      getPlayer().setPlayWhenReady(true);
      onStateChanged(124);
    }
  }

  public void pause() {
    if (getPlayer() != null) {
      getPlayer().setPlayWhenReady(false);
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

  /**
   * For REPEAT_ONE, state 123 restarts the progress loop, and the seek to 0 replays the current
   * source. Other repeat modes just stop the loop.
   */
  public void onStateEnded() {
    if (playing.get()) {
      stopProgressUpdates();
    }
    if (repeatMode == RepeatMode.REPEAT_ONE) {
      setState(123);
      player.seekTo(0L);
    }
  }

  /**
   * Returns the preferred audio language if one was set, otherwise the first audio language from
   * the last tracks change, otherwise null.
   */
  public String getCurrentAudioLanguage() {
    String language = trackSelector.getParameters().preferredAudioLanguage;
    if (language == null) {
      if (audioLanguages.size() > 0)
        return audioLanguages.get(0);
    }
    return language;
  }

  /**
   * The loop keeps the last match. Example: with ["en", "fr", "en"] and "en" selected, the result
   * is 2. With no match, it is 0.
   */
  public int getCurrentAudioIndex() {
    int index = 0;
    String selected = getCurrentAudioLanguage();
    for (int i = 0; i < audioLanguages.size(); i++) {
      if (TextUtils.equals(audioLanguages.get(i), selected)) {
        index = i;
      }
    }
    return index;
  }

  public ArrayList<String> getAudioLanguages() {
    return audioLanguages;
  }

  public boolean isPlaying() {
    // Needs a ready player (playback state 3) that plays when ready.
    return player != null && player.getPlaybackState() == 3 && player.getPlayWhenReady();
  }

  protected void startProgressUpdates() {
    // Clearing all pending callbacks first keeps a single progress chain even when this is called
    // while one is already posted. It also drops any other message posted on this handler.
    handler.removeCallbacksAndMessages(null);
    playing.set(true);
    handler.post(progressRunnable);
  }

  protected void stopProgressUpdates() {
    playing.set(false);
    handler.removeCallbacksAndMessages(null);
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  public int getState() {
    return state;
  }

  public String getUrl() {
    return url;
  }

  public interface PlayerListener {
    void onProgress(int position, int duration);

    void onBufferProgress(int bufferedPercentage, int videoHeight);

    void onDataSourceError(boolean dataSourceError);

    void onPlayStarted();

    void onStateChanged(int state);
  }

  public enum RepeatMode {
    REPEAT_DISABLED, REPEAT_ONE, REPEAT_ALL
  }

  public interface AacListener {
    void onAacSbrDetected();
  }
}
