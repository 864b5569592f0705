/*
 * Plays one series episode full screen and turns remote keys and on-screen buttons into player
 * actions and popups around a PlayerController. onCreateView binds the views and stores the
 * fragment in the static instance, so the static showSeries and dispatchKeyCode can reach it. It
 * then builds the subtitle downloader from the series argument, creates the player and calls
 * loadStream to open the episode URL. While the view exists, a one-second progressUpdater
 * refreshes the seek bar, the time text and the subtitle line. onPrepared resumes from the saved
 * episode position, and onDestroyView saves that position, stops the player and clears instance.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PlayerTouchListener;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.SubtitleDownloader;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Episode;
import iptv.royalone.atlas.entity.OpenSubtitleInfo;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.player.PlayerController;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.SpeedUtil;
import iptv.royalone.atlas.util.SubtitleUtil;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.SubtitleLanguageAdapter;

import java.util.List;

/**
 * Plays a series episode with an OSD, subtitle and episode info popups, driven by PlayerController
 */
public class FragmentWatchSeries extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, the static entry points
     * do nothing.
     */
    private static FragmentWatchSeries instance;

    @Bind(R.id.img_player_channel)
    ImageView imgChannel;

    @Bind(R.id.txt_stream_name)
    CustomTextView txtStreamName;

    @Bind(R.id.txt_epg)
    AutoCompleteTextView txtEpg;

    @Bind(R.id.txt_remaining_time)
    CustomTextView txtRemainingTime;

    @Bind(R.id.txt_resolution)
    CustomTextView txtResolution;

    @Bind(R.id.img_resolution)
    ImageView imgResolution;

    @Bind(R.id.btn_forward)
    ImageView btnForward;

    @Bind(R.id.btn_backward)
    ImageView btnBackward;

    @Bind(R.id.vlc_container)
    LinearLayout vlcContainer;

    @Bind(R.id.vlc_surface)
    SurfaceView mSurface;

    @Bind(R.id.vlc_overlay)
    FrameLayout vlcOverlay;

    @Bind(R.id.btn_play_pause)
    ImageView vlcButtonPlayPause;

    @Bind(R.id.txt_srt)
    CustomTextView txtSRT;

    @Bind(R.id.img_logo)
    ImageView imgLogo;

    @Bind(R.id.vlc_seekbar)
    ProgressBar vlcSeekbar;

    @Bind(R.id.vlc_duration)
    TextView vlcDuration;

    @Bind(R.id.layout_osd)
    View layoutOsd;

    @Bind(R.id.loading_subtitle)
    View loadingSubtitle;

    @Bind(R.id.surfaceForeground)
    View surfaceForeground;

    /**
     * Fetched from mSurface in applyAspectRatio and dropped in onDestroyView. setFixedSize is only
     * called while it is non-null.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Starts as an empty stream and is replaced by the param_series_stream argument in
     * onCreateView or by setSeries. onPrepared stores it with the watched episode.
     */
    private SeriesStream series = new SeriesStream();
    /**
     * Reduced ratio terms written by applyAspectRatio, for example 16 and 9. They are read there
     * to compute the letterboxed surface size.
     */
    private int aspectWidth;
    private int aspectHeight;

    private SubtitleDownloader subtitleSearcher;

    private PopupWindow subtitlePopup;
    /**
     * The default is overwritten from PreferenceStore in onCreateView before it is passed to
     * setPlayerMode.
     */
    private int playerType = 1;
    /**
     * 0 means Full, 1 means 4:3 and 2 means 16:9. It advances by one modulo 3, so the order is 0,
     * 1, 2, 0 and so on, and a new fragment starts in mode 0.
     */
    private int aspectMode;
    /**
     * Gates whether progressUpdater draws subtitle lines. loadStream resets it and the OSD
     * subtitle button toggles it.
     */
    private boolean subtitlesEnabled = false;
    /**
     * Rebuilt by createOsdPopup every time the pause menu opens. It is set to null when dismissed,
     * so handleKeyCode can tell whether the menu is up.
     */
    private PopupWindow osdPopup;
    private PlayerController player;
    public static final String TAG = FragmentWatchSeries.class.getSimpleName();

    /**
     * Posted 6000 ms after the OSD becomes visible, by the global layout listener in onCreateView.
     * The null check matters because the post can fire after unbind has cleared layoutOsd.
     */
    final Runnable hideOsdRunnable = new Runnable() {
        @Override
        public void run() {
            if (layoutOsd != null) {
                layoutOsd.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Replaces the current series only; playback is not reloaded. After 400 ms it shows the OSD,
     * and the layout listener then schedules the OSD to hide again.
     */
    public static void showSeries(SeriesStream stream) {
        try {
            if (instance != null) {
                instance.setSeries(stream);
                // The instance is checked again inside the runnable because the fragment may have
                // been destroyed during the 400 ms delay.
                BaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            instance.layoutOsd.setVisibility(View.VISIBLE);
                        }
                    }
                }, 400L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dispatchKeyCode(int keyCode) {
        if (instance != null) {
            instance.handleKeyCode(keyCode);
        }
    }

    /**
     * Shows the subtitle languages that SubtitleDownloader found, as a full-display popup with a
     * horizontal list. Picking an entry starts a download and closes the popup. Any exception here
     * is printed and the popup may be left partly set up.
     */
    private void showSubtitleList(final List<OpenSubtitleInfo> subtitles) {
        try {
            createSubtitlePopup();
            subtitlePopup.showAtLocation(vlcContainer, Gravity.CENTER, 0, 0);

            Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            subtitlePopup.setFocusable(true);
            subtitlePopup.setOutsideTouchable(true);
            // The popup is shown first with WRAP_CONTENT and only then resized to the display
            // size; update needs a popup that is already showing.
            subtitlePopup.update(width, height);

            final View subtitleMenu = subtitlePopup.getContentView();
            View btnClose = subtitleMenu.findViewById(R.id.btn_close);
            btnClose.setFocusable(true);
            // The close button takes focus so a D-pad user has a starting point inside the popup.
            btnClose.requestFocus();

            RecyclerView rv = (RecyclerView) subtitleMenu.findViewById(R.id.rv_subtitle_languages);
            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

            final SubtitleLanguageAdapter adapter = new SubtitleLanguageAdapter();
            adapter.setLanguages(subtitles);

            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new SubtitleLanguageAdapter.SubtitleLanguageClickListener() {
                @Override
                public void onItemClick(int position) {
                    OpenSubtitleInfo subtitle = adapter.getLanguages().get(position);
                    // The charset is chosen by language name before downloading: any name
                    // containing "French" uses ISO-8859-1, and every other name uses UTF-8.
                    if(subtitle.LanguageName.contains("French")){
                        SubtitleUtil.setCharset("ISO-8859-1");
                    }
                    else{
                        SubtitleUtil.setCharset("UTF-8");
                    }

                    // Lines already loaded are cleared before the new file arrives, so the two
                    // languages never mix in showSubtitle.
                    SubtitleUtil.clear();
                    subtitleSearcher.downloadSubtitle(subtitle);
                    if (subtitlePopup != null) {
                        subtitlePopup.dismiss();
                        subtitlePopup = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The close handler dismisses and clears the popup, then sends KEYCODE_DEL through
     * handleKeyCode, which is the same path as the play/pause key.
     */
    private void createSubtitlePopup() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_subtitle_languages, null);

        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subtitlePopup.dismiss();
                subtitlePopup = null;
                handleKeyCode(KeyEvent.KEYCODE_DEL);
            }
        });

        subtitlePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            subtitlePopup.setElevation(5.0f);
        }
    }

    private void toggleFavourite() {

    }

    /**
     * Builds the pause menu shown by showAudioPopup, with handlers for home, favourite, picture
     * format, subtitles, return and episode info. The layout is inflated fresh on each call, so
     * the subtitle label always matches the current subtitlesEnabled.
     */
    private void createOsdPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_osd_modes, null);

        View btnFavourite = layout.findViewById(R.id.btn_add_favourite);
        View btnChangeVideo = layout.findViewById(R.id.btn_change_image_format);
        View btnTVGuide = layout.findViewById(R.id.btn_tv_guide);
        layout.findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.selectTab(0);
            }
        });

        View btnReturn = layout.findViewById(R.id.btn_return);

        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }

        });

        btnChangeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the format. For example, mode 2 becomes 3 % 3, which is 0, so 16:9 goes
                // back to Full.
                aspectMode++;
                aspectMode = aspectMode % 3;
                applyAspectRatio();
            }
        });

        final View btnSubtitle = layout.findViewById(R.id.btn_subtitle);
        final CustomTextView txtSub = (CustomTextView) layout.findViewById(R.id.txt_subtitle);
        if (subtitlesEnabled) {
            txtSub.setText(getString(R.string.hide_subtitle));
        } else {
            txtSub.setText(getString(R.string.show_subtitle));
        }

        btnSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle direction comes from the label text rather than from
                // subtitlesEnabled, so the label and the flag must be kept in step.
                if (txtSub.getText().equals(getString(R.string.show_subtitle))) {
                    txtSub.setText(getString(R.string.hide_subtitle));
                    subtitlesEnabled = true;

                    // A search starts only when no subtitles are loaded, a searcher exists and it
                    // is not busy. Results arrive later through onSubtitlesLoaded, which replaces
                    // this menu with the language list.
                    if (SubtitleUtil.subtitles.size() == 0 && subtitleSearcher != null && !subtitleSearcher.isBusy()) {
                        subtitleSearcher.search();
                    }
                }
                else{
                    // Turning subtitles off also resets the downloader's busy flag, hides its
                    // spinner and blanks the subtitle line. A stale line would otherwise stay on
                    // screen, because progressUpdater stops drawing once the flag is off.
                    subtitlesEnabled = false;
                    subtitleSearcher.setBusy(false);
                    txtSub.setText(getString(R.string.show_subtitle));
                    loadingSubtitle.setVisibility(View.GONE);
                    txtSRT.setText("");
                }
            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return goes through the same KEYCODE_DEL handling as the play/pause key, which
                // resumes playback because the menu is only shown while paused.
                dispatchKeyCode(KeyEvent.KEYCODE_DEL);
            }
        });

        osdPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            osdPopup.setElevation(5.0f);
        }

        btnTVGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEpisodeInfo();
            }
        });
    }

    /**
     * Fills an info popup from the param_episode argument. The popup is placed as a centred column
     * half the display wide and the full display high. For a 1920×1080 display, update(480, 0,
     * 960, 1080) is used.
     */
    private void showEpisodeInfo() {

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_episode_info, null);
        final View btnClose = layout.findViewById(R.id.btn_close);

        CustomTextView txtTitle = (CustomTextView) layout.findViewById(R.id.txt_episode_title);
        CustomTextView txtDuration = (CustomTextView) layout.findViewById(R.id.txt_episode_duration);
        CustomTextView txtActors = (CustomTextView) layout.findViewById(R.id.txt_episode_actors);
        CustomTextView txtDirector = (CustomTextView) layout.findViewById(R.id.txt_episode_director);
        CustomTextView txtGenre = (CustomTextView) layout.findViewById(R.id.txt_episode_genres);
        CustomTextView txtPlot = (CustomTextView) layout.findViewById(R.id.txt_episode_plot);

        Episode episode = (Episode)getArguments().getSerializable("param_episode");
        txtTitle.setText(episode.title);
        txtActors.setText(episode.info.cast);
        txtDirector.setText(episode.info.director);
        txtPlot.setText(episode.info.plot);
        txtGenre.setText(episode.info.genre);
        txtDuration.setText(episode.info.duration);

        txtPlot.setSelected(true);
        txtActors.setSelected(true);
        txtGenre.setSelected(true);

        // The popup is final so the close handler can dismiss it. Unlike osdPopup, it is not kept
        // in a field.
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(5.0f);
        }

        popup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
        Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update(width / 4, 0, width / 2, height);

        btnClose.setFocusable(true);
        btnClose.requestFocus();
    }

    /**
     * Shown when playback pauses. It rebuilds and shows the options menu full-display, focuses the
     * favourite button and shows the player's current audio label. Exceptions here are swallowed
     * without logging.
     */
    private void showAudioPopup() {
        try {
            createOsdPopup();
            osdPopup.showAtLocation(vlcContainer, Gravity.CENTER, 0, 0);

            Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            int width = display.getWidth();
            int height = display.getHeight();

            osdPopup.setFocusable(true);
            osdPopup.setOutsideTouchable(true);
            osdPopup.update(width, height);

            final View audioMenu = osdPopup.getContentView();
            final View btnFavourite = audioMenu.findViewById(R.id.btn_add_favourite);
            btnFavourite.setFocusable(true);
            btnFavourite.requestFocus();

            final CustomTextView txtAudio = (CustomTextView) audioMenu.findViewById(R.id.txt_audio_piste);
            final View btnChangeAudio = audioMenu.findViewById(R.id.btn_change_audio_format);

            txtAudio.setText(player.getAudioLabel());

            // The audio button dismisses the menu before switching to the next audio track, then
            // refreshes the label from the player.
            btnChangeAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    osdPopup.dismiss();
                    player.switchAudioTrack();
                    txtAudio.setText(player.getAudioLabel());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Single entry for remote keys, reached through dispatchKeyCode and the popup buttons. Left,
     * previous and rewind seek back; right, next and fast-forward seek ahead; enter acts on the
     * menu or toggles the OSD; the play/pause family pauses or resumes; menu toggles the parent's
     * tabs; back goes to the activity.
     */
    private void handleKeyCode(int keyCode) {

        // The parent fragment is cast to FragmentWatches up front, but it is used only by
        // KEYCODE_MENU.
        FragmentWatches shows = (FragmentWatches) getParentFragment();
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND: {
                    player.rewind();
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    player.fastForward();
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    // While the options menu is visible, enter acts on whichever of return,
                    // favourite or picture format has focus. Otherwise enter shows or hides the
                    // OSD.
                    if (osdPopup != null && osdPopup.getContentView().isShown()) {
                        final View btnFav = osdPopup.getContentView().findViewById(R.id.btn_add_favourite);
                        final View btnImageFormat = osdPopup.getContentView().findViewById(R.id.btn_change_image_format);
                        View btnReturn = osdPopup.getContentView().findViewById(R.id.btn_return);

                        if (btnReturn.hasFocus()) {
                            dispatchKeyCode(KeyEvent.KEYCODE_DEL);
                        }

                        if (btnFav.hasFocus()) {
                            toggleFavourite();
                        }

                        if (btnImageFormat.hasFocus()) {
                            aspectMode++;
                            aspectMode = aspectMode % 3;
                            applyAspectRatio();
                        }
                    } else if (!layoutOsd.isShown()) {
                        layoutOsd.setVisibility(View.VISIBLE);
                    } else {
                        layoutOsd.setVisibility(View.GONE);
                    }
                    break;
                }
                // Tab, delete, forward-delete and media play/pause all toggle playback. Pausing
                // opens the options menu and shows the play icon. Resuming shows the pause icon
                // and closes the menu.
                case KeyEvent.KEYCODE_TAB:
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_FORWARD_DEL: {
                    if (player.isPlaying()) {
                        player.pause();
                        showAudioPopup();
                        vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.control_play));
                    } else {
                        vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.control_pause));
                        player.play();
                        osdPopup.dismiss();
                        osdPopup = null;
                    }
                    break;
                }
                // The tabs end up visible exactly when moviesMenu is not shown, so repeated
                // presses flip them.
                case KeyEvent.KEYCODE_MENU:
                    shows.setTabsVisible(false);
                    if (shows.moviesMenu.isShown()) {
                        shows.setTabsVisible(false);
                    } else {
                        shows.setTabsVisible(true);
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    MainActivity.getInstance().onBackPressed();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: views are bound before any field is touched, instance is set before the
     * static entry points can be used, and the player is created before loadStream opens the
     * stream.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_movie, container, false);
        ButterKnife.bind(this, view);

        instance = this;
        setFullscreen(vlcContainer, true);
        MainActivity.setTabLayoutVisible(false);
        // Subtitle lines left from an earlier episode are cleared so they are not shown over this
        // one.
        SubtitleUtil.clear();
        setKeepScreenOn(true);
        AppHelper.updateLogoVisibility(imgLogo);

        try {
            // If this argument is missing or fails, the exception is printed and subtitleSearcher
            // stays null. The enable path of the subtitle button checks for that null.
            SeriesStream stream = (SeriesStream)getArguments().getSerializable("param_series_stream");
            subtitleSearcher = new SubtitleDownloader(stream.name);
            subtitleSearcher.setProgressView(loadingSubtitle);

            subtitleSearcher.setOnSubtitlesListener(new SubtitleDownloader.OnSubtitlesListener() {
                @Override
                public void onSubtitlesLoaded(final List<OpenSubtitleInfo> subtitles) {
                    // Results are posted to the main looper so the popup work runs on the UI
                    // thread, whichever thread delivers them.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The options menu is closed before the language list opens, so only
                            // one popup takes focus.
                            if (osdPopup != null) {
                                osdPopup.dismiss();
                                osdPopup = null;
                            }

                            showSubtitleList(subtitles);
                        }
                    });
                }
            });

            series = stream;
            txtStreamName.setText(series.name);
            BaseApplication.getPicasso().load(series.cover).into(imgChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fires on every layout pass but acts only on a change from hidden to shown. Each time the
        // OSD appears, the hide is rescheduled for 6 s later. removeCallbacks stops an earlier
        // pending hide from cutting the new period short.
        layoutOsd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasShown = false;
            @Override
            public void onGlobalLayout() {
                boolean shown = layoutOsd != null && layoutOsd.isShown();
                if (shown && !wasShown) {
                    // hide the OSD again after a delay
                    BaseApplication.getHandler().removeCallbacks(hideOsdRunnable);
                    BaseApplication.getHandler().postDelayed(hideOsdRunnable, 6000);
                }
                wasShown = shown;
            }
        });

        vlcContainer.setOnTouchListener(new PlayerTouchListener(getContext()));
        playerType = PreferenceStore.getInstance(BaseApplication.getAppContext()).getPlayer();
        player = new PlayerController();
        player.attach(view);
        player.setPlayerMode(playerType);

        // Starts the one-second refresh loop, which reposts itself until onDestroyView removes it.
        BaseApplication.getHandler().post(progressUpdater);
        btnForward.setOnClickListener(this);
        btnBackward.setOnClickListener(this);
        vlcButtonPlayPause.setOnClickListener(this);
        btnForward.setOnKeyListener(this);
        btnBackward.setOnKeyListener(this);
        vlcButtonPlayPause.setOnKeyListener(this);

        player.setPlaybackListener(new PlayerController.PlaybackListener() {
            @Override
            public void onVideoSizeChanged() {

            }

            @Override
            public void onProgress(long position) {
            }

            @Override
            public void onError(boolean selected) {

            }

            // Seeks to the position that saveProgress stored under this episode's id, then records
            // the episode as watched for the current series.
            @Override
            public void onPrepared() {
                final Episode episode = (Episode)getArguments().getSerializable("param_episode");

                long position = PreferenceStore.getInstance(BaseApplication.getAppContext()).getEpisodePosition(episode.id);
                player.seekTo(position);

                BaseApplication.getDatabase().addWatchedEpisode(episode, series);
            }
        });

        loadStream();

        return view;
    }

    /**
     * Opens the current episode. The URL is a fixed base plus "/series/", the username, the
     * password, the episode id and the container extension; for example, id 42 with extension mkv
     * ends in "/42.mkv". Any failure is swallowed.
     */
    public void loadStream() {
        try {
            // Subtitles start off for each stream that is opened, and the subtitle line is
            // blanked.
            subtitlesEnabled = false;
            txtSRT.setText("");
            UserInfo u = UserController.getInstance(getActivity()).getUser();
            Episode episode = (Episode)getArguments().getSerializable("param_episode");
            String url = "http://streams.example:8000/series".concat("/").concat(u.username).concat("/")
                    .concat(u.password).concat("/").concat(String.valueOf(episode.id)).concat(".")
                    .concat(episode.container_extension);

            vlcContainer.setVisibility(View.VISIBLE);
            player.open(url);

            surfaceForeground.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    public void setSeries(SeriesStream stream) {
        this.series = stream;
    }

    @Override
    public void onClick(View v) {
        handleButtonClick(v.getId());
    }

    /**
     * Enter or D-pad centre on a bound button acts like a click. The method returns false, so the
     * event is not consumed and other handling still sees it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            handleButtonClick(v.getId());
        }
        return false;
    }

    /**
     * Dispatches by view id. Forward and backward seek the player. Play/pause flips playback and
     * the icon without opening the options menu, unlike the play/pause key in handleKeyCode.
     */
    private void handleButtonClick(int id) {
        switch (id) {
            case R.id.btn_forward: {
                player.fastForward();
                break;
            }
            case R.id.btn_backward: {
                player.rewind();
                break;
            }
            case R.id.btn_add_favourite: {
                toggleFavourite();
                break;
            }
            case R.id.btn_play_pause: {
                if (player.isPlaying()) {
                    player.pause();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.control_play));
                } else {
                    player.play();
                    vlcButtonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.control_pause));
                }
                break;
            }
        }
    }

    /**
     * The position is saved before the player stops so it is still read from the live player.
     * instance is cleared and progressUpdater removed so no callback touches the unbound views.
     * The subtitle listener is detached so late results do nothing. super runs after the try
     * block, even if a step inside it failed.
     */
    @Override
    public void onDestroyView() {
        try {
            saveProgress();
            player.stop();
            surfaceHolder = null;

            if (osdPopup != null)
                osdPopup.dismiss();

            osdPopup = null;

            MainActivity.setTabLayoutVisible(true);
            if(MainActivity.instance != null)
                MainActivity.instance.layoutTab.requestFocus();

            setFullscreen(vlcContainer, false);
            setKeepScreenOn(false);

            instance = null;
            BaseApplication.getHandler().removeCallbacks(progressUpdater);

            if(subtitleSearcher != null)
                subtitleSearcher.setOnSubtitlesListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Stores the current position under the episode id, and onPrepared reads it back on the next
     * open. Failures are printed and nothing is saved.
     */
    private void saveProgress() {
        try {
            long position = player.getCurrentPosition();
            Episode episode = (Episode)getArguments().getSerializable("param_episode");
            PreferenceStore.getInstance(BaseApplication.getAppContext()).setEpisodePosition(episode.id, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                // The next run is posted before any work, so the loop keeps going even when a step
                // below throws.
                BaseApplication.getHandler().postDelayed(this, 1000);

                // Adding 0.0f makes this a float division. For example, position 300 with duration
                // 1200 gives 0.25, so the bar is set to 25 on a 0 to 100 scale.
                float position = ((float) player.getCurrentPosition()) / (player.getDuration() + 0.0f);
                vlcSeekbar.setProgress((int) (position * 100.0f));

                if(subtitlesEnabled)
                    SubtitleUtil.showSubtitle((int)player.getCurrentPosition(), txtSRT, null);

                String duration = AppHelper.formatElapsedTime(player.getCurrentPosition()) + "/" + AppHelper.formatElapsedTime(player.getDuration());
                vlcDuration.setText(duration);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sizes mSurface for the current aspectMode. It first takes the window's decor size, swapped
     * if needed so the longer side matches the orientation. Full takes its ratio from the display,
     * reduced by the greatest common divisor; for 1920×1080 the gcd is 120, which gives 16:9. 4:3
     * and 16:9 letterbox inside the window: 4:3 in 1920×1080 gives 1440×1080. When the window
     * already has the mode's ratio, as with 16:9 in 1920×1080, the height shrinks by 100 to 980.
     */
    private void applyAspectRatio() {
        try {
            int vWidth, vHeight;
            surfaceHolder = mSurface.getHolder();

            if (aspectMode == 2) {
                aspectWidth = 16;
                aspectHeight = 9;

                txtResolution.setText("16:9");
            } else if (aspectMode == 1) {
                aspectWidth = 4;
                aspectHeight = 3;

                txtResolution.setText("4:3");
            }

            int width = getActivity().getWindow().getDecorView().getWidth();
            int height = getActivity().getWindow().getDecorView().getHeight();

            boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

            // Keeps the dimensions when the longer side agrees with the orientation and swaps them
            // otherwise. For example, 1080×1920 in landscape becomes 1920×1080.
            if ((width > height && !isPortrait) || (width < height && isPortrait)) {
                vWidth = width;
                vHeight = height;
            } else {
                vWidth = height;
                vHeight = width;
            }

            if (aspectMode == 0) {
                txtResolution.setText("Full");
                if (surfaceHolder != null) {
                    Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    int displayWidth = display.getWidth();
                    int displayHeight = display.getHeight();

                    // Reduce the display size to its aspect ratio
                    int gcd = (int) SpeedUtil.gcd(displayWidth, displayHeight);
                    aspectWidth = displayWidth / gcd;
                    aspectHeight = displayHeight / gcd;

                    // If the surface is created, adjust video extent to the surface size
                    surfaceHolder.setFixedSize(displayWidth, displayHeight);
                }
            } else {
                float videoRatio = (float) aspectWidth / aspectHeight;
                float screenRatio = (float) vWidth / vHeight;
                // Both ratios are computed the same way in float. Equal pixel ratios, such as 16/9
                // and 1920/1080, therefore compare equal and reach the same-ratio branch.
                if (screenRatio < videoRatio) {
                    // Screen is narrower than the video, shrink the height
                    vHeight = (int) (vWidth / videoRatio);
                } else if (screenRatio > videoRatio) {
                    // Screen is wider than the video, shrink the width
                    vWidth = (int) (videoRatio * vHeight);
                } else {
                    // same ratio
                    vHeight -= 100;
                }

                if (surfaceHolder != null) {
                    // If the surface is created, adjust video extent to the surface size
                    surfaceHolder.setFixedSize(vWidth, vHeight);
                }
            }

            // The layout size is applied in every mode. In Full it is the oriented window size,
            // while the holder's fixed size comes from the display.
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = vWidth;
            lp.height = vHeight;
            mSurface.setLayoutParams(lp);
            mSurface.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
