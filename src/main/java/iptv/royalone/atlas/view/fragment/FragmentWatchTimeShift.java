/*
 * Plays catch-up (time-shifted) recordings of TV programmes inside a fragment that is driven
 * mainly by remote-control keys. A channel list comes in through the fragment arguments. Picking a
 * channel loads its guide from the database into a date list and a programme list. Picking a
 * programme builds a time-shift stream address and opens it in the shared PlayerController.
 * handleKeyDown is the single key entry point, and the static dispatchKey reaches it through the
 * static instance. Popups for the on-screen menu, the number entry, guide details and subtitle
 * languages are created on demand and tracked in fields, which onDestroyView dismisses and clears.
 * A one-second clock task refreshes the time, the progress bar and the subtitles.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.PlayerTouchListener;
import iptv.royalone.atlas.controller.SubtitleDownloader;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.design.VerticalScrollingTextView;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.OpenSubtitleInfo;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.player.PlayerController;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.SpeedUtil;
import iptv.royalone.atlas.util.SubtitleUtil;
import iptv.royalone.atlas.util.TimeUtils;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.ProgrammeAdapter;
import iptv.royalone.atlas.view.adapter.ProgrammeDateAdapter;
import iptv.royalone.atlas.view.adapter.SubtitleLanguageAdapter;
import iptv.royalone.atlas.view.adapter.TimeShiftChannelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as listener for its own date, channel and programme adapters, so a selection in any list
 * calls straight back into the methods below.
 */
public class FragmentWatchTimeShift extends BaseFragment implements
        View.OnClickListener, ProgrammeDateAdapter.OnDateClickListener,
        TimeShiftChannelAdapter.TimeShiftChannelListener, ProgrammeAdapter.OnProgrammeSelectListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the static dispatchKey and
     * dispatchFavouriteKey do nothing while no view exists.
     */
    public static FragmentWatchTimeShift instance;
    public static final String TAG = FragmentWatchTimeShift.class.getSimpleName();
    private TimeShiftChannelAdapter channelAdapter;
    private ProgrammeDateAdapter dateAdapter;
    private SurfaceHolder surfaceHolder;
    @Bind(R.id.layout_programme)
    LinearLayout layoutProgramme;
    @Bind(R.id.layout_streams)
    View layoutStreams;
    @Bind(R.id.vlc_container)
    LinearLayout vlcContainer;
    @Bind(R.id.txt_epg)
    AutoCompleteTextView txtEpg;
    @Bind(R.id.txt_srt)
    CustomTextView txtSRT;
    @Bind(R.id.txt_next_epg)
    AutoCompleteTextView txtNextEpg;
    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.layout_osd)
    View layoutOsd;
    @Bind(R.id.img_channel)
    ImageView imgChannel;
    @Bind(R.id.txt_channel_name)
    CustomTextView txtChannelName;
    @Bind(R.id.txt_channel_time)
    CustomTextView txtChannelTime;
    @Bind(R.id.txt_channel_number)
    CustomTextView txtChannelNumber;
    @Bind(R.id.img_player_channel)
    ImageView imgPlayerChannel;
    @Bind(R.id.txt_stream_name)
    CustomTextView txtStreamName;
    @Bind(R.id.loading_subtitle)
    View loadingSubtitle;
    @Bind(R.id.vlc_seekbar)
    ProgressBar progressTime;
    @Bind(R.id.list_programme)
    ListView listProgrammes;
    @Bind(R.id.txt_tv_category)
    CustomTextView txtTVCategory;
    @Bind(R.id.txt_image_format)
    CustomTextView txtImageFormat;
    @Bind(R.id.txt_audio_info)
    CustomTextView txtAudioInfo;
    @Bind(R.id.txt_end_time)
    CustomTextView txtEndTime;
    @Bind(R.id.txt_start_time)
    CustomTextView txtStartTime;
    @Bind(R.id.txt_current_date)
    CustomTextView txtCurrentDate;
    @Bind(R.id.txt_current_time)
    CustomTextView txtCurrentTime;
    @Bind(R.id.img_timeshift)
    ImageView imgTimeShift;
    @Bind(R.id.txt_player_info)
    CustomTextView txtPlayerInfo;
    @Bind(R.id.txt_subtitle_info)
    CustomTextView txtSubtitleInfo;
    @Bind(R.id.rv_dates)
    RecyclerView rvProgrammeDate;
    @Bind(R.id.rv_programme_channels)
    RecyclerView rvProgrammeChannels;
    @Bind(R.id.surfaceForeground)
    View surfaceForeground;
    @Bind(R.id.layout_container)
    View layoutContainer;
    /**
     * Set by onChannelSelected and read by onProgrammeSelected for the guide id and stream id, so
     * a channel has to be chosen before any programme plays.
     */
    private TVStream channel;
    /**
     * With aspectHeight, the target aspect ratio for applyImageFormat; in mode 0 it is derived
     * from the display size.
     */
    private int aspectWidth;
    private int aspectHeight;
    /**
     * Built once in onCreateView; handleKeyDown edits channel digits only while this is non-null.
     */
    private PopupWindow inputNumberPopup;
    /**
     * Rebuilt on every showOsdPopup; set to null when playback resumes or subtitle languages are
     * shown, and the key handlers check for null first.
     */
    private PopupWindow osdPopup;
    private PopupWindow subtitleLanguagePopup;
    /**
     * The programme now playing; its JSON form is the key for the saved watch position, and the
     * clock task reads its start and stop times.
     */
    private Programme currentProgramme;
    private ProgrammeAdapter programmeAdapter;
    /**
     * Recreated for each programme with a non-empty title and left null otherwise, so the subtitle
     * button handlers check for null.
     */
    private SubtitleDownloader subtitleController;
    /**
     * Player preference; updatePlayerInfo maps values 0, 1 and 2 to a label and uses it as the
     * fallback player mode.
     */
    private int playerType = 0;
    /**
     * Cycles 0 → 1 → 2 → 0: 0 fills the window, 1 is 4/3 and 2 is 16/9.
     */
    private int imageFormatMode = 0;
    /**
     * When true, the clock task draws the subtitle cue for the current position each second; every
     * new programme sets it back to false.
     */
    private boolean subtitlesEnabled = false;
    @Bind(R.id.vlc_surface) SurfaceView mSurface;
    private PlayerController player;
    /**
     * Runs once a second on the shared handler from onCreateView until onDestroyView removes it.
     * It updates the clock, sets the progress bar to position divided by duration (30000 of 120000
     * ms gives 0.25, so 25), shows subtitles and shows the programme start and end as HH:mm.
     */
    private final Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            // Rescheduled before doing the work, so an exception in the try block below does not
            // stop the one-second loop.
            BaseApplication.getHandler().postDelayed(this, 1000);
            if (PreferenceStore.getInstance(BaseApplication.getAppContext()).isTimeFormat24()) {
                txtCurrentTime.setText(TimeUtils.getCurrentTime24h());
            } else {
                txtCurrentTime.setText(TimeUtils.getCurrentTime12h());
            }
            try {

                float currentPos = (float) player.getCurrentPosition();
                float totalTime = (float) player.getDuration();
                float delta = currentPos / (totalTime + 0f);
                progressTime.setProgress((int) (delta * 100f));
                if (subtitlesEnabled) {
                    SubtitleUtil.showSubtitle((int) player.getCurrentPosition(), txtSRT, null);
                }
                // Guide times are 14 digits, yyyyMMddHHmmss, then a space and a numeric zone
                // offset; Date.getHours then reports them in the device's default zone.
                SimpleDateFormat programme_format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
                if (currentProgramme != null) {
                    Date start_date = programme_format.parse(currentProgramme.start);
                    Date stop_date = programme_format.parse(currentProgramme.stop);
                    txtStartTime.setText(AppHelper.padTwoDigits(start_date.getHours()) + ":" + AppHelper.padTwoDigits(start_date.getMinutes()));
                    txtEndTime.setText(AppHelper.padTwoDigits(stop_date.getHours()) + ":" + AppHelper.padTwoDigits(stop_date.getMinutes()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Closes the number-entry popup; handleKeyDown removes and re-posts it 4000 ms after each
     * edit, so the popup closes four seconds after the last key.
     */
    private Runnable hideInputNumberTask = new Runnable() {
        @Override
        public void run() {
            inputNumberPopup.dismiss();
        }
    };

    /**
     * Called on the main thread once the subtitle search returns. Shows a full-screen popup with a
     * horizontal list of languages and gives focus to the close button so a remote can reach it.
     * Picking a language sets the decoding charset, clears the loaded cues, starts the download,
     * sends a DEL key through the play/pause toggle and closes the popup.
     */
    private void showSubtitleLanguages(List<OpenSubtitleInfo> languages) {

        try {
            createSubtitleLanguagePopup();
            subtitleLanguagePopup.showAtLocation(vlcContainer, Gravity.CENTER, 0, 0);
            Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            subtitleLanguagePopup.setFocusable(true);
            subtitleLanguagePopup.setOutsideTouchable(true);
            // Resizes the popup to the full display width and height after it is shown.
            subtitleLanguagePopup.update(screenWidth, screenHeight);
            View container = subtitleLanguagePopup.getContentView();
            View btnClose = container.findViewById(R.id.btn_close);
            btnClose.setFocusable(true);
            btnClose.requestFocus();
            RecyclerView rv = (RecyclerView) container.findViewById(R.id.rv_subtitle_languages);
            rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            final SubtitleLanguageAdapter adapter = new SubtitleLanguageAdapter();
            adapter.setLanguages(languages);
            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new SubtitleLanguageAdapter.SubtitleLanguageClickListener() {
                @Override
                public void onItemClick(int position) {

                    OpenSubtitleInfo info = adapter.getLanguages().get(position);
                    // Language names containing "French" are decoded as ISO-8859-1 and all others
                    // as UTF-8; the charset has to be set before the download it affects.
                    if (info.LanguageName.contains("French")) {
                        SubtitleUtil.setCharset("ISO-8859-1");
                    } else {
                        SubtitleUtil.setCharset("UTF-8");
                    }
                    SubtitleUtil.clear();
                    txtSubtitleInfo.setText(info.LanguageName);
                    subtitleController.downloadSubtitle(info);
                    // DEL goes through the play/pause toggle in handleKeyDown, so playback that
                    // was paused when the menu opened resumes.
                    handleKeyDown(KeyEvent.KEYCODE_DEL);
                    if (subtitleLanguagePopup != null) {
                        subtitleLanguagePopup.dismiss();
                        subtitleLanguagePopup = null;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the number-entry popup without showing it; showInputNumberPopup displays it on the
     * first digit key.
     */
    private void createInputNumberPopup() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View container = layoutInflater.inflate(R.layout.popup_input_number, null);
        inputNumberPopup = new PopupWindow(container, WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inputNumberPopup.setElevation(5.0f);
        }
    }

    /**
     * Shows title, description, channel and start/stop times of currentProgramme, so the caller
     * must check that it is non-null. The popup covers the middle half of the display: for a
     * 1920-wide display it sits at x 480, is 960 wide and has the full height.
     */
    private void showEpgInfo() {
        LayoutInflater layoutInflater = getLayoutInflater();
        LinearLayout container = (LinearLayout) layoutInflater.inflate(R.layout.popup_epg_info, null);
        View btnClose = container.findViewById(R.id.btn_close);
        VerticalScrollingTextView txtDescription = (VerticalScrollingTextView) container.findViewById(R.id.txt_epg_description);
        CustomTextView txtEpgChannel = (CustomTextView) container.findViewById(R.id.txt_epg_channel);
        CustomTextView txtEpgStart = (CustomTextView) container.findViewById(R.id.txt_epg_start);
        CustomTextView txtEpgStop = (CustomTextView) container.findViewById(R.id.txt_epg_stop);
        CustomTextView txtEpgTitle = (CustomTextView) container.findViewById(R.id.txt_epg_title);
        txtEpgTitle.setText(currentProgramme.title);
        txtDescription.setText(currentProgramme.desc);
        txtEpgChannel.setText(currentProgramme.channel);
        txtEpgStart.setText(AppHelper.formatTimestamp(currentProgramme.start));
        txtEpgStop.setText(AppHelper.formatTimestamp(currentProgramme.stop));
        final PopupWindow popupWindow = new PopupWindow(container, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }
        popupWindow.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
        Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int childWidth = display.getWidth();
        int childHeight = display.getHeight();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update(childWidth / 4, 0, childWidth / 2, childHeight);
        btnClose.setFocusable(true);
        btnClose.requestFocus();
    }

    /**
     * Inflates a new menu popup and wires its buttons. Favourite, Return and Report go back
     * through the DEL toggle, Home switches to tab 0, and the image-format button steps
     * imageFormatMode. The subtitle label starts from subtitlesEnabled.
     */
    private void createOsdPopup() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View container = layoutInflater.inflate(R.layout.popup_osd_modes, null);
        View btnFavourite = container.findViewById(R.id.btn_add_favourite);
        View btnImageFormat = container.findViewById(R.id.btn_change_image_format);
        View btnTVGuide = container.findViewById(R.id.btn_tv_guide);
        View btnReturn = container.findViewById(R.id.btn_return);
        View btnHome = container.findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.selectTab(0);
            }
        });
        View btnReportBugs = container.findViewById(R.id.btn_report_bug);
        btnTVGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentProgramme != null) {
                    showEpgInfo();
                }
            }
        });
        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFavourite();
                dispatchKey(KeyEvent.KEYCODE_DEL);
            }
        });

        btnImageFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 2 plus one is 3, and 3 % 3 wraps back to 0 (full window).
                imageFormatMode++;
                imageFormatMode = imageFormatMode % 3;
                applyImageFormat();
            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchKey(KeyEvent.KEYCODE_DEL);
            }
        });
        btnReportBugs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchKey(KeyEvent.KEYCODE_DEL);
            }
        });
        osdPopup = new PopupWindow(container, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            osdPopup.setElevation(5.0f);
        }
        View btnSubtitle = container.findViewById(R.id.btn_subtitle);
        final CustomTextView txtSubtitle = (CustomTextView) container.findViewById(R.id.txt_subtitle);
        if (subtitlesEnabled) {
            txtSubtitle.setText(getString(R.string.hide_subtitle));
        } else {
            txtSubtitle.setText(getString(R.string.show_subtitle));
        }
        btnSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle direction comes from the label text rather than from
                // subtitlesEnabled, so the label must stay in step with the flag.
                if (txtSubtitle.getText().equals(getString(R.string.show_subtitle))) {
                    txtSubtitle.setText(getString(R.string.hide_subtitle));
                    subtitlesEnabled = true;
                    // Searches only when no cues are loaded and the downloader is idle; otherwise
                    // turning subtitles on only shows cues already loaded.
                    if (SubtitleUtil.subtitles.size() == 0)
                        if (subtitleController != null && !subtitleController.isBusy()) {
                            subtitleController.search();
                        }
                } else {
                    {
                        subtitlesEnabled = false;
                        txtSubtitle.setText(getString(R.string.show_subtitle));
                        subtitleController.setBusy(false);
                        loadingSubtitle.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Anchors the number popup to the top-right corner, 50 px in from each edge.
     */
    private void showInputNumberPopup() {
        inputNumberPopup.showAtLocation(vlcContainer, Gravity.TOP | Gravity.RIGHT, 50, 50);
    }

    /**
     * Builds the menu through createOsdPopup, shows it over the middle half of the screen (same
     * geometry as showEpgInfo) and focuses Favourite. It then sets the audio-track button and
     * replaces the subtitle listener set in createOsdPopup with one that also checks
     * subtitleController for null.
     */
    private void showOsdPopup() {
        try {
            createOsdPopup();
            osdPopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
            Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int childWidth = display.getWidth();
            int childHeight = display.getHeight();
            osdPopup.setFocusable(true);
            osdPopup.setOutsideTouchable(true);
            osdPopup.update(childWidth / 4, 0, childWidth / 2, childHeight);
            final LinearLayout container = (LinearLayout) osdPopup.getContentView();
            View btnFavourite = container.findViewById(R.id.btn_add_favourite);
            btnFavourite.setFocusable(true);
            btnFavourite.requestFocus();
            final CustomTextView txtAudioInfo = (CustomTextView) container.findViewById(R.id.txt_audio_piste);
            View btnCycleAudio = container.findViewById(R.id.btn_change_audio_format);
            // Shows the current audio track label; the button below switches to the next track and
            // refreshes it.
            txtAudioInfo.setText(player.getAudioLabel());
            btnCycleAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is dismissed before the track switch, but osdPopup is kept, so
                    // later key handling still sees a popup object.
                    osdPopup.dismiss();
                    player.switchAudioTrack();
                    txtAudioInfo.setText(player.getAudioLabel());
                }
            });
            View btnSubtitle = container.findViewById(R.id.btn_subtitle);
            final CustomTextView txtSubtitle = (CustomTextView) container.findViewById(R.id.txt_subtitle);
            if (subtitlesEnabled) {
                txtSubtitle.setText(getString(R.string.hide_subtitle));
            } else {
                txtSubtitle.setText(getString(R.string.show_subtitle));
            }
            btnSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtSubtitle.getText().equals(getString(R.string.show_subtitle))) {
                        txtSubtitle.setText(getString(R.string.hide_subtitle));
                        subtitlesEnabled = true;
                        if (SubtitleUtil.subtitles.size() == 0)
                            if (subtitleController != null && !subtitleController.isBusy()) {
                                subtitleController.search();
                            }
                    } else {
                        {
                            subtitlesEnabled = false;
                            if (subtitleController != null) {
                                subtitleController.setBusy(false);
                            }
                            txtSubtitle.setText(getString(R.string.show_subtitle));
                            loadingSubtitle.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stream-name line of the number popup after each digit edit.
     */
    private void resetInputNumber() {
        if (inputNumberPopup != null) {
            CustomTextView txtStreamNumber = (CustomTextView) inputNumberPopup.getContentView().findViewById(R.id.txt_stream_number);
            CustomTextView txtStreamName = (CustomTextView) inputNumberPopup.getContentView().findViewById(R.id.txt_stream_name);
            txtStreamName.setText("");
            String number = txtStreamNumber.getText().toString();
            if (number.indexOf('_') != -1 && number.indexOf('_') != 0) {
                number.substring(0, number.indexOf('_'));
            }
        }
    }

    /**
     * Stores the player position under the JSON form of currentProgramme; onPrepared reads the
     * same key, so the programme is resumed where it was left.
     */
    private void saveWatchPosition() {
        long watchPosition = player.getCurrentPosition();
        PreferenceStore.getInstance(BaseApplication.getAppContext()).setProgrammePosition(BaseApplication.getGson().toJson(currentProgramme), watchPosition);
    }

    /**
     * Moves the list selection down by one and wraps at the end: with 5 programmes and row 4
     * selected, it goes to row 0. The adapter is told the new row, and the OSD is shown 400 ms
     * later.
     */
    private void selectNextProgramme() {
        if (listProgrammes.getSelectedItemPosition() + 1 < programmeAdapter.getProgrammes().size()) {
            listProgrammes.setSelection(listProgrammes.getSelectedItemPosition() + 1);
        } else {
            listProgrammes.setSelection(0);
        }
        programmeAdapter.notifyDataSetChanged();
        programmeAdapter.selectProgramme(listProgrammes.getSelectedItemPosition());
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.VISIBLE);
            }
        }, 400);
    }

    /**
     * Moves the selection up by one and wraps from row 0 to the last row, then marks it in the
     * adapter and shows the OSD after 400 ms.
     */
    private void selectPreviousProgramme() {

        if (listProgrammes.getSelectedItemPosition() == 0) {
            listProgrammes.setSelection(programmeAdapter.getProgrammes().size() - 1);
        } else {
            listProgrammes.setSelection(listProgrammes.getSelectedItemPosition() - 1);
        }
        programmeAdapter.notifyDataSetChanged();
        programmeAdapter.selectProgramme(listProgrammes.getSelectedItemPosition());
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.VISIBLE);
            }
        }, 400);
    }

    private void onFavourite() {
    }

    /**
     * Sizes the video surface for imageFormatMode. It starts from the window's decor size and
     * swaps width and height when they do not match the configured orientation. Mode 0 fills the
     * window; modes 1 and 2 shrink one side to fit the ratio. The result goes to both the surface
     * buffer and the view's layout params.
     */
    private void applyImageFormat() {
        try {
            surfaceHolder = mSurface.getHolder();
            if (imageFormatMode == 2) {
                aspectWidth = 16;
                aspectHeight = 9;
                txtImageFormat.setText("16/9");
            } else if (imageFormatMode == 1) {
                aspectWidth = 4;
                aspectHeight = 3;
                txtImageFormat.setText("4/3");
            }
            int surfaceWidth = getActivity().getWindow().getDecorView().getWidth();
            int surfaceHeight = getActivity().getWindow().getDecorView().getHeight();
            boolean portraitOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Example: a 1080x1920 decor view while the configuration is landscape is swapped to
            // 1920x1080.
            if ((surfaceWidth > surfaceHeight && portraitOrientation) || (surfaceWidth < surfaceHeight && !portraitOrientation)) {
                int temp = surfaceWidth;
                surfaceWidth = surfaceHeight;
                surfaceHeight = temp;
            }
            if (imageFormatMode == 0) {
                txtImageFormat.setText("Full");
                if (surfaceHolder != null) {
                    Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    int screenWidth = display.getWidth();
                    int screenHeight = display.getHeight();
                    // A 1920x1080 display has a gcd of 120, which gives an aspect of 16 by 9.
                    int gcd = (int) SpeedUtil.gcd(screenWidth, screenHeight);
                    aspectWidth = screenWidth / gcd;
                    aspectHeight = screenHeight / gcd;
                    surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);
                }
            } else {
                float vRatio = (float) aspectWidth / (float) aspectHeight;
                float sRatio = (float) surfaceWidth / (float) surfaceHeight;
                // A window narrower than the ratio keeps its width: 1440x1080 at 16/9 gives height
                // 1440 / 1.778 = 810. A wider one keeps its height: 1920x1080 at 4/3 gives width
                // 1080 * 1.333 = 1440.
                if (sRatio < vRatio) {
                    surfaceHeight = (int) (surfaceWidth / vRatio);
                } else if (sRatio > vRatio) {
                    surfaceWidth = (int) (surfaceHeight * vRatio);
                } else {
                    surfaceHeight = surfaceHeight - 100;
                }
                if (surfaceHolder != null) {
                    surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);
                }
            }

            // The view's layout size is set as well as the buffer size, so the view shrinks to
            // match and is not stretched.
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = surfaceWidth;
            lp.height = surfaceHeight;
            mSurface.setLayoutParams(lp);
            mSurface.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the language popup; its close button dismisses it, clears the field and sends DEL
     * so paused playback resumes.
     */
    private void createSubtitleLanguagePopup() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View container = layoutInflater.inflate(R.layout.popup_subtitle_languages, null);
        View btnClose = container.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtitleLanguagePopup.dismiss();
                subtitleLanguagePopup = null;
                handleKeyDown(KeyEvent.KEYCODE_DEL);
            }
        });
        subtitleLanguagePopup = new PopupWindow(container, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            subtitleLanguagePopup.setElevation(5.0f);
        }
    }

    /**
     * Returns "HH:mm-HH:mm title" with each field zero-padded. A 9:05 to 10:30 programme called
     * News gives "09:05-10:30 News". If either time fails to parse, the exception is caught and an
     * empty string is returned.
     */
    private String formatProgrammeLabel(Programme programme) {

        String result = "";
        SimpleDateFormat programme_format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
        try {
            Date start_date = programme_format.parse(programme.start);
            Date stop_date = programme_format.parse(programme.stop);

            String start_hours = String.valueOf(start_date.getHours());
            if (start_hours.length() == 1) {
                start_hours = "0".concat(start_hours);
            }
            String start_minutes = String.valueOf(start_date.getMinutes());
            if (start_minutes.length() == 1) {
                start_minutes = "0".concat(start_minutes);
            }
            String stop_hours = String.valueOf(stop_date.getHours());
            if (stop_hours.length() == 1) {
                stop_hours = "0".concat(stop_hours);
            }
            String stop_minutes = String.valueOf(stop_date.getMinutes());
            if (stop_minutes.length() == 1) {
                stop_minutes = "0".concat(stop_minutes);
            }

            result = start_hours.concat(":").concat(start_minutes).concat("-").concat(stop_hours).concat(":")
                    .concat(stop_minutes).concat(" ") + programme.title;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static entry used from outside the fragment; the key code is ignored.
     */
    public static void dispatchFavouriteKey(final int keyCode) {
        if (instance != null) {
            instance.onFavourite();
        }
    }

    /**
     * Static route into handleKeyDown; it does nothing once onDestroyView has cleared instance.
     */
    public static void dispatchKey(final int keyCode) {
        if (instance != null) {
            instance.handleKeyDown(keyCode);
        }
    }

    /**
     * Handles keys in two stages. First the number-entry popup takes digit keys and, while it is
     * showing, BACK. Any other key falls through to the switch, which handles back navigation,
     * play/pause with the menu, programme stepping and confirm.
     */
    private void handleKeyDown(final int keyCode) {
        try {
            if (inputNumberPopup != null) {
                CustomTextView txtStreamNumber = (CustomTextView) inputNumberPopup.getContentView().findViewById(R.id.txt_stream_number);
                String number = txtStreamNumber.getText().toString();

                // '_' marks the next free digit slot of the typed channel number
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // KEYCODE_0 to KEYCODE_9 are consecutive, so subtracting KEYCODE_0 gives the
                    // digit 0–9.
                    int index = keyCode - KeyEvent.KEYCODE_0;
                    if (!inputNumberPopup.isShowing()) {
                        showInputNumberPopup();
                    }
                    // The digit goes into the first '_' slot: "1__" plus 5 becomes "15_". Once no
                    // slot is left, further digits are ignored.
                    if (number.indexOf('_') != -1) {
                        StringBuilder builder = new StringBuilder(number);
                        builder.setCharAt(number.indexOf('_'), Character.forDigit(index, 10));
                        txtStreamNumber.setText(builder.toString());
                        resetInputNumber();
                        BaseApplication.getHandler().removeCallbacks(hideInputNumberTask);
                        BaseApplication.getHandler().postDelayed(hideInputNumberTask, 4000);
                    }
                    // Digit keys never reach the switch below, even when no slot was free.
                    return;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (inputNumberPopup.isShowing()) {
                        // BACK on a full number clears its third character: "123" becomes "12_".
                        // This needs at least two characters.
                        if (number.indexOf('_') == -1) {
                            txtStreamNumber.setText(number.substring(0, 2).concat("_"));
                        } else {
                            // Otherwise the digit just before the first slot is cleared: "12_"
                            // becomes "1__". A number that is all slots is left as it is, but the
                            // key is still consumed.
                            if (number.indexOf('_') != 0) {
                                StringBuilder builder = new StringBuilder(number);
                                builder.setCharAt(number.indexOf('_') - 1, '_');
                                txtStreamNumber.setText(builder.toString());
                                resetInputNumber();
                                BaseApplication.getHandler().removeCallbacks(hideInputNumberTask);
                                BaseApplication.getHandler().postDelayed(hideInputNumberTask, 4000);
                            }
                        }
                        // BACK is consumed only while the popup is showing; otherwise it reaches
                        // the switch and goes back in the activity.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every case returns except the confirm case, which breaks, so nothing runs after the
        // switch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                try {
                    MainActivity.getInstance().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // All five keys toggle playback. While playing, the menu is shown and the player
            // paused; otherwise playback resumes and the menu is dismissed and cleared.
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                try {
                    if (player.isPlaying()) {
                        showOsdPopup();
                        player.pause();
                    } else {
                        player.play();
                        osdPopup.dismiss();
                        osdPopup = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // UP selects the next programme and DOWN the previous one, but only while the stream
            // list is hidden and no menu is showing.
            case KeyEvent.KEYCODE_DPAD_UP:
                try {
                    if (!layoutStreams.isShown()) {
                        if (osdPopup == null || !osdPopup.isShowing()) {
                            selectNextProgramme();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                try {
                    if (!layoutStreams.isShown()) {
                        if (osdPopup == null || !osdPopup.isShowing()) {
                            selectPreviousProgramme();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // With the menu showing, confirm acts on whichever of Return, Favourite or Image
            // Format has focus. With the stream list visible, it plays the selected programme.
            // With the list hidden, it hides the OSD and shows the list after 400 ms.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                try {
                    if ((osdPopup != null) && osdPopup.getContentView().isShown()) {
                        View btnFavourite = osdPopup.getContentView().findViewById(R.id.btn_add_favourite);
                        View btnImageFormat = osdPopup.getContentView().findViewById(R.id.btn_change_image_format);
                        View btnClose = osdPopup.getContentView().findViewById(R.id.btn_return);

                        if (btnClose.hasFocus()) {
                            dispatchKey(KeyEvent.KEYCODE_DEL);
                        }
                        if (btnFavourite.hasFocus()) {
                            onFavourite();
                        }

                        if (btnImageFormat.hasFocus()) {
                            imageFormatMode += 1;

                            imageFormatMode = imageFormatMode % 3;
                            applyImageFormat();
                        }
                    } else {
                        if (layoutStreams.isShown()) {
                            // If no row is selected, the position is -1 and get throws; the catch
                            // below absorbs it.
                            onProgrammeSelected(programmeAdapter.getProgrammes().get(listProgrammes.getSelectedItemPosition()));
                        } else {
                            BaseApplication.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    layoutOsd.setVisibility(View.GONE);
                                    layoutStreams.setVisibility(View.VISIBLE);
                                }
                            }, 400);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                return;
        }

    }

    /**
     * Binds the views and sets instance before any key can be dispatched. It then sets up the date
     * list, a three-column channel grid and the programme list, and reads the channel list from
     * the "live_stream" argument. It switches to fullscreen, starts the clock, creates the number
     * popup and the player, and finally selects the first channel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_time_shift, container, false);
        ButterKnife.bind(this, view);
        instance = this;

        rvProgrammeDate.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvProgrammeChannels.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        dateAdapter = new ProgrammeDateAdapter();
        rvProgrammeDate.setAdapter(dateAdapter);
        dateAdapter.setListener(this);
        channelAdapter = new TimeShiftChannelAdapter(getActivity());
        // The argument must be an ArrayList of TVStream stored under "live_stream"; any other type
        // fails the cast.
        ArrayList<TVStream> tvStreams = (ArrayList<TVStream>) getArguments().getSerializable("live_stream");
        channelAdapter.setChannels(tvStreams);
        rvProgrammeChannels.setAdapter(channelAdapter);
        channelAdapter.setOnChannelSelectedListener(this);
        imgTimeShift.setVisibility(View.VISIBLE);
        programmeAdapter = new ProgrammeAdapter(listProgrammes);
        programmeAdapter.setListener(this);
        listProgrammes.setAdapter(programmeAdapter);
        listProgrammes.setItemsCanFocus(true);
        playerType = PreferenceStore.getInstance(MainActivity.getInstance()).getPlayer();
        MainActivity.setTabLayoutVisible(false);
        setFullscreen(vlcContainer, true);
        setKeepScreenOn(true);
        layoutOsd.setVisibility(View.GONE);
        AppHelper.updateLogoVisibility(imgLogo);
        vlcContainer.setOnTouchListener(new PlayerTouchListener(getContext()));
        // Each layout pass while the OSD is visible restarts a 4000 ms timer, so the OSD hides
        // four seconds after it last changed.
        final Runnable hideOsd = new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.GONE);
            }
        };
        layoutOsd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (layoutOsd.isShown()) {
                        BaseApplication.getHandler().removeCallbacks(hideOsd);
                        BaseApplication.getHandler().postDelayed(hideOsd, 4000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txtCurrentDate.setText(TimeUtils.formatDateWithYear(new Date().getTime()));
        BaseApplication.getHandler().post(clockUpdater);
        createInputNumberPopup();
        player = new PlayerController();
        // The player is attached to the inflated view before its mode and listener are set.
        player.attach(view);
        playerType = PreferenceStore.getInstance(MainActivity.getInstance()).getPlayer();
        player.setPlayerMode(playerType);
        player.setPlaybackListener(new PlayerController.PlaybackListener() {
            @Override
            public void onProgress(final long progress) {

            }

            @Override
            public void onError(final boolean isPlaying) {

            }

            @Override
            public void onVideoSizeChanged() {
                // A new video size re-runs applyImageFormat so the surface keeps the chosen ratio.
                applyImageFormat();
            }

            @Override
            public void onPrepared() {
                // Resumes at the position saveWatchPosition stored under the same JSON key for
                // this programme.
                long position = PreferenceStore.getInstance(BaseApplication.getAppContext()).getProgrammePosition(BaseApplication.getGson().toJson(currentProgramme));
                player.seekTo(position);
            }
        });
        // Selects the first channel at once so its guide is shown; with an empty list, channel
        // stays null until the user picks one.
        if (channelAdapter.getChannels().size() > 0) {
            onChannelSelected(channelAdapter.getChannels().get(0));
        }
        return view;
    }

    /**
     * Starts time-shift playback of a guide entry. It resets subtitles and sets up a downloader
     * when the title is non-empty, and shows the current and next programme labels. It then builds
     * the stream address from the start time and length, opens it, and hides the list 400 ms
     * later.
     */
    @Override
    public void onProgrammeSelected(Programme programme) {
        SimpleDateFormat programme_format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
        subtitlesEnabled = false;
        String label = formatProgrammeLabel(programme);
        txtEpg.setText(label);
        currentProgramme = programme;
        SubtitleUtil.clear();
        // Clearing the cues and the downloader stops the previous programme's subtitles from
        // carrying over.
        subtitleController = null;
        updatePlayerInfo();
        if (programme.title != null && !programme.title.equals("")) {
            subtitleController = new SubtitleDownloader(programme.title);
            subtitleController.setProgressView(loadingSubtitle);
            subtitleController.setOnSubtitlesListener(new SubtitleDownloader.OnSubtitlesListener() {
                @Override
                public void onSubtitlesLoaded(final List<OpenSubtitleInfo> languages) {
                    // The results are posted to the main looper so that popup and view work runs
                    // on the UI thread. Any open menu is closed first so the language popup gets
                    // focus.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (osdPopup != null) {
                                osdPopup.dismiss();
                                osdPopup = null;
                            }
                            showSubtitleLanguages(languages);
                        }
                    });

                }
            });
        }
        // Finds the selected programme by title and start in the full guide and shows the entry
        // after it: with A, B, C and B selected, index 1 gives C. With no match the index stays 0,
        // so the second entry is shown. For the last entry the label is not updated.
        if (channel.getEpg_channel_id() != null) {
            ArrayList<Programme> programmes = BaseApplication.getDatabase().getProgrammes(channel.getEpg_channel_id());
            int currentProgrammePosition = 0;
            for (int i = 0; i < programmes.size(); i++) {
                Programme p = programmes.get(i);
                if (p.title.equals(programme.title) && TextUtils.equals(p.start, programme.start)) {
                    currentProgrammePosition = i;
                    break;
                }
            }
            if (currentProgrammePosition + 1 < programmes.size()) {
                Programme nextProgramme = programmes.get(currentProgrammePosition + 1);
                label = formatProgrammeLabel(nextProgramme);
                txtNextEpg.setText(label);
            }

        }
        vlcContainer.setVisibility(View.VISIBLE);
        try {
            Date startDate = programme_format.parse(programme.start);
            Date stopDate = programme_format.parse(programme.stop);
            // Stop minus start in milliseconds divided by 60000: a 90-minute programme has a diff
            // of 5400000, which gives 90.
            long diff = stopDate.getTime() - startDate.getTime();
            long diffMinutes = diff / (60 * 1000);
            String startTime = TimeUtils.formatDateUtc(startDate);
            UserInfo userInfo = UserController.getInstance(BaseApplication.getAppContext()).getUser();
            // The query carries the user's account fields, the channel's stream id, the
            // UTC-formatted start and the length in minutes; the values are joined as they are.
            String timeshiftUrl = "http://stream-host.example:8000/streaming/timeshift.php".concat("?username=").concat(userInfo.username)
                    .concat("&password=").concat(userInfo.password).concat("&stream=")
                    .concat(String.valueOf(channel.getStream_id())).concat("&start=").concat(startTime).
                            concat("&duration=").concat(String.valueOf(diffMinutes));
            // A per-stream mode below zero falls back to the global preference, and it is applied
            // only when the player has no mode yet.
            int streamPlayerType = PreferenceStore.getInstance(BaseApplication.getAppContext()).getStreamPlayerMode(channel);
            if (streamPlayerType < 0) {
                streamPlayerType = playerType;
            }
            if (player.playerMode < 0) {
                player.setPlayerMode(streamPlayerType);
            }
            // Stops the current stream before opening the new address.
            player.stop();
            player.open(timeshiftUrl);
            surfaceForeground.setVisibility(View.VISIBLE);
            BaseApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutStreams.setVisibility(View.GONE);
                    layoutOsd.setVisibility(View.VISIBLE);
                }
            }, 400);
            layoutContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes this the current channel and fills the header with its zero-padded number ("%04d"
     * turns 7 into "0007"), name, icon and category. When it has a guide id, it loads the aired
     * dates into the date list and today's programmes into the programme list.
     */
    @Override
    public void onChannelSelected(final TVStream channel) {
        try {

            this.channel = channel;
            String formatted_num = String.format("%04d", channel.getNum());
            txtChannelNumber.setText(formatted_num);
            txtStreamName.setText(channel.getName());
            BaseApplication.getPicasso().load(channel.getStream_icon()).into(imgPlayerChannel);
            if (this.channel.getEpg_channel_id() != null) {
                ArrayList<Programme> programmes = BaseApplication.getDatabase().getProgrammes(this.channel.getEpg_channel_id());
                ArrayList<String> aired_days = CursorMappers.collectAiredDates(programmes);
                // Today's date with hour, minute and second set to zero, used as the day filter
                // for the first programme list.
                Date now = new Date();
                now.setHours(0);
                now.setMinutes(0);
                now.setSeconds(0);
                ArrayList<Programme> filtered_programmes = CursorMappers.filterProgrammesOnDay(programmes, now);
                programmeAdapter.setProgrammes(filtered_programmes);
                dateAdapter.setDates(aired_days);
                // The date adapter keeps the full guide so onDateClick can filter by another day
                // without reading the database again.
                dateAdapter.setProgrammes(programmes);
                dateAdapter.notifyDataSetChanged();
                programmeAdapter.notifyDataSetChanged();
            }
            layoutProgramme.setVisibility(View.VISIBLE);

            // A category lookup failure is caught here; the name and icon set after the try block
            // still appear.
            Category category = BaseApplication.getDatabase().getStreamCategory(this.channel.category_id);
            txtTVCategory.setText(category.category_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtChannelName.setText(channel.name);
        BaseApplication.getPicasso().load(channel.stream_icon).into(imgChannel);
    }

    /**
     * Maps playerType 0, 1 and 2 to a player name; any other value leaves the label unchanged.
     */
    public void updatePlayerInfo() {
        switch (playerType) {
            case 0:
                txtPlayerInfo.setText("ExoPlayer");
                break;
            case 1:
                txtPlayerInfo.setText("VLCPlayer");
                break;
            case 2:
                txtPlayerInfo.setText("IJKPlayer");
                break;
        }
    }

    /**
     * Filters the full guide held by the date adapter down to the clicked day and shows that day
     * in the channel header.
     */
    @Override
    public void onDateClick(int position) {
        try {
            String selectedDate = dateAdapter.getDates().get(position);
            txtChannelTime.setText(selectedDate);
            Date recordsDate = CursorMappers.parseDayDate(selectedDate);
            ArrayList<Programme> filtered_programmes = CursorMappers.filterProgrammesOnDay(dateAdapter.getProgrammes(), recordsDate);
            programmeAdapter.setProgrammes(filtered_programmes);
            programmeAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Saves the watch position while the player still holds it, then stops playback, closes the
     * popups and gives fullscreen and tab focus back to the activity. It clears instance so static
     * key dispatch stops, detaches the subtitle listener and removes the clock and popup-hide
     * tasks. Everything is in one try, so a failure skips the remaining steps, but
     * super.onDestroyView still runs.
     */
    @Override
    public void onDestroyView() {
        try {
            saveWatchPosition();
            player.stop();
            surfaceHolder = null;
            if (inputNumberPopup != null) {
                inputNumberPopup.dismiss();
            }
            if (osdPopup != null) {
                osdPopup.dismiss();
            }
            osdPopup = null;
            inputNumberPopup = null;
            setFullscreen(vlcContainer, false);
            MainActivity.setTabLayoutVisible(true);
            if (MainActivity.instance != null) {
                MainActivity.instance.layoutTab.requestFocus();
            }
            instance = null;
            setKeepScreenOn(false);
            if (subtitleController != null) {
                subtitleController.setOnSubtitlesListener(null);
            }
            BaseApplication.getHandler().removeCallbacks(clockUpdater);
            BaseApplication.getHandler().removeCallbacks(hideInputNumberTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

}
