/*
 * Plays one VOD movie full screen and drives its on-screen controls, subtitles and info popups.
 * onCreateView binds the views, stores itself in the static instance field and builds a
 * PlayerController. It then either asks whether to resume a saved position or calls playMovie at
 * once. playMovie builds the stream URL, opens it, starts a once-a-second progress loop and
 * requests the movie's details from the server. Touch clicks and remote keys go through
 * handleButtonClick or handleKeyCode, while the static launch, dispatchKey and onFavouriteKey
 * reach the live fragment through instance. onDestroyView saves the position, stops the player and
 * clears instance so those static calls go quiet.
 */
package iptv.royalone.atlas.view.fragment;

import cz.msebera.android.httpclient.Header;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fuzzproductions.ratingbar.RatingBar;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.SubtitleDownloader;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.MovieInfo;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.OpenSubtitleInfo;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.player.PlayerController;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.SpeedUtil;
import iptv.royalone.atlas.util.SubtitleUtil;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.SubtitleLanguageAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Fragment to watch VOD films.
 */
public class FragmentWatchMovie extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    /**
     * Used as the log tag when subtitle languages arrive.
     */
    public static final String TAG = FragmentWatchMovie.class.getSimpleName();
    /**
     * Set in onCreateView and cleared in onDestroyView. The static methods use it to reach the one
     * live fragment and do nothing while it is null.
     */
    private static FragmentWatchMovie instance;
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

    /**
     * Aspect mode read by updateVideoLayout: 0 fills the screen, 1 is 4:3 and 2 is 16:9. The
     * resolution button and the options popup both advance it.
     */
    private int resolutionMode = 0;

    @Bind(R.id.btn_forward)
    ImageView btnForward;
    @Bind(R.id.btn_backward)
    ImageView btnBackward;
    @Bind(R.id.vlc_container)
    LinearLayout vlcContainer;
    @Bind(R.id.vlc_surface)
    SurfaceView mSurface;
    @Bind(R.id.btn_play_pause)
    ImageView btnPlayPause;
    @Bind(R.id.vlc_seekbar)
    ProgressBar vlcSeekbar;
    @Bind(R.id.vlc_duration)
    TextView vlcDuration;

    @Bind(R.id.layout_osd)
    View layoutOsd;
    @Bind(R.id.loading_subtitle)
    View loadingSubtitle;
    @Bind(R.id.txt_srt)
    CustomTextView txtSRT;
    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.surfaceForeground)
    View surfaceForeground;

    /**
     * Fetched again from mSurface on every updateVideoLayout call and dropped in onDestroyView.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Posted 10 seconds after the OSD becomes visible, by the layout listener in onCreateView. The
     * null check covers the case where the binder's unbind has already cleared layoutOsd.
     */
    final Runnable hideOsdRunnable = new Runnable() {
        @Override
        public void run() {
            if (layoutOsd != null) {
                hideOsd();
            }
        }
    };

    @Bind(R.id.btn_movie_info)
    View btnMovieInfo;
    @Bind(R.id.btn_change_player)
    View btnChangePlayer;
    @Bind(R.id.btn_change_audio_format)
    View btnChangeAudioFormat;
    @Bind(R.id.btn_change_resolution)
    View btnChangeResolution;
    @Bind(R.id.btn_subtitle)
    View btnSubtitle;
    @Bind(R.id.btn_movie_back)
    View btnMovieBack;
    @Bind(R.id.txt_audio_piste)
    CustomTextView txtAudioPiste;
    @Bind(R.id.img_resolution)
    ImageView imgResolution;
    @Bind(R.id.rating_movie)
    RatingBar ratingMovie;

    /**
     * Read by the Enter and centre key branch, which acts on whichever of its buttons has focus,
     * and dismissed in onDestroyView.
     */
    private PopupWindow optionsPopup;
    /**
     * Built by createSubtitlePopup and set back to null whenever it is dismissed, so the next
     * showSubtitleLanguages call starts from a fresh popup.
     */
    private PopupWindow subtitlePopup;
    /**
     * Replaced in each loadStream for the current movie name. The subtitle button starts its
     * search, and the results come back through onSubtitlesLoaded.
     */
    private SubtitleDownloader subtitleLoader;
    /**
     * While true, every progress tick draws the subtitle line for the current position. playMovie
     * resets it to false and the subtitle button toggles it.
     */
    private boolean subtitleEnabled = false;

    /**
     * The player.
     */
    private PlayerController player;
    /**
     * Set by the resume popup's buttons. onPrepared seeks to the saved position only while it is
     * true.
     */
    private boolean resumeFromLast = false;
    // Player type: 0 = Exo, 1 = VLC, 2 = IJK.
    private int playerType = 1;
    /**
     * Starts as an empty MovieStream so its fields can be read before loadStream replaces it with
     * the parent's movie.
     */
    private MovieStream movie = new MovieStream();
    /**
     * Null until the details request answers. showMovieInfo skips all the technical fields while
     * it is null.
     */
    private MovieInfo movieInfo;

    /**
     * The loop posts its next run before doing any work, so an exception in one tick is only
     * printed and the next tick still runs. Only removeCallbacks in onDestroyView ends it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                BaseApplication.getHandler().postDelayed(this, 1000);
                float percent = 0;
                // Progress is position divided by duration, scaled to a percentage. For example,
                // 30,000 ms into a 120,000 ms movie gives 0.25, so setProgress receives 25.
                percent = (float) (player.getCurrentPosition()) / (player.getDuration() + 0.0f);
                vlcSeekbar.setProgress((int) (percent * 100.0f));
                if (subtitleEnabled) {
                    // The line is looked up by the current position in milliseconds, so a seek
                    // moves the subtitle along with the video.
                    SubtitleUtil.showSubtitle((int) player.getCurrentPosition(), txtSRT, null);
                }
                // Shows elapsed and total time, each formatted by AppHelper and joined by a slash.
                vlcDuration.setText(AppHelper.formatElapsedTime(player.getCurrentPosition()) + "/" + AppHelper.formatElapsedTime(player.getDuration()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches the live fragment to another movie without recreating it, and does nothing when no
     * fragment is alive. loadStream reads movie back from the parent FragmentWatches, replacing
     * the value setMovie just stored, so the stream that plays is the one the parent holds.
     */
    public static void launch(MovieStream movie){
        try {
            if (instance != null) {
                instance.setMovie(movie);
                BaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(instance != null){
                            instance.showOsd();
                        }
                    }
                }, 400);
                instance.loadStream();
                instance.playMovie();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh subtitle popup, centres it, resizes it to the full display and lists the
     * languages in a horizontal row. Picking one sets the charset, downloads that subtitle and
     * closes the popup.
     */
    private void showSubtitleLanguages(List<OpenSubtitleInfo> langs) {
        try {
            createSubtitlePopup();
            subtitlePopup.showAtLocation(vlcContainer, Gravity.CENTER, 0, 0);

            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            subtitlePopup.setFocusable(true);
            subtitlePopup.setOutsideTouchable(true);
            subtitlePopup.update(width, height);
            View popupView = subtitlePopup.getContentView();
            View btnClose = popupView.findViewById(R.id.btn_close);
            btnClose.setFocusable(true);
            // Focus goes to the close button so a remote can act on the popup immediately.
            btnClose.requestFocus();

            RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_subtitle_languages);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            final SubtitleLanguageAdapter adapter = new SubtitleLanguageAdapter();
            adapter.setLanguages(langs);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new SubtitleLanguageAdapter.SubtitleLanguageClickListener() {
                @Override
                public void onItemClick(int position) {
                    OpenSubtitleInfo sub = adapter.getLanguages().get(position);

                    // Language names containing "French" are read as ISO-8859-1 and every other
                    // language as UTF-8. The charset is set here, before the download starts.
                    if (sub.LanguageName.contains("French")) {
                        SubtitleUtil.setCharset("ISO-8859-1");
                    } else {
                        SubtitleUtil.setCharset("UTF-8");
                    }
                    // Sending KEYCODE_DEL through handleKeyCode toggles play and pause, the same
                    // as the play/pause key. SubtitleUtil.clear then empties the earlier lines
                    // before the new file arrives.
                    handleKeyCode(KeyEvent.KEYCODE_DEL);
                    SubtitleUtil.clear();
                    subtitleLoader.downloadSubtitle(sub);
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
     * Add the movie to favourites.
     */
    private void addFavourite() {
        BaseApplication.getDatabase().addFavouriteMovie(movie);
    }

    /**
     * Called from onPrepared, so each time a stream is prepared the movie leaves the favourites
     * list.
     */
    private void removeFavourite() {
        BaseApplication.getDatabase().removeFavouriteMovie(movie);
    }

    /**
     * Ask whether to resume the movie or start it over.
     */
    private void showResumePopup() {
        // Inflated without a parent because a PopupWindow, not a view group, hosts it.
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_resume_movie, null);
        final CustomTextView txtResumeName = (CustomTextView) popupView.findViewById(R.id.txt_movie_name);
        txtResumeName.setText(movie.name);
        View btnResume = popupView.findViewById(R.id.btn_resume);
        View btnRestart = popupView.findViewById(R.id.btn_startover);
        final ImageView imgMovieThumbnail = (ImageView) popupView.findViewById(R.id.img_movie_thumbnail);

        try {
            BaseApplication.getPicasso().load(movie.stream_icon).into(imgMovieThumbnail);
        }catch(Exception e){
            e.printStackTrace();
        }

        final PopupWindow resumePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons set resumeFromLast before calling playMovie, because onPrepared reads it
        // later to decide whether to seek.
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeFromLast = true;
                playMovie();
                resumePopup.dismiss();
            }
        });
        btnRestart .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeFromLast = false;
                playMovie();
                resumePopup.dismiss();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resumePopup.setElevation(5.0f);
        }

        try {
            // The popup is shown first and then moved and sized. x is a quarter of the display
            // width and the width is half, so on a 1920-pixel display it spans 480 to 1440 at full
            // height.
            resumePopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);

            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            resumePopup.setFocusable(true);
            resumePopup.setOutsideTouchable(true);
            resumePopup.update((width / 4), 0, width / 2, height);
            btnResume.setFocusable(true);
            btnResume.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Let the user pick another player.
     */
    private void showPlayerPopup() {
        // Offers the three player backends as radio buttons. The choice takes effect only when
        // Save is pressed.
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_change_player, null);
        View btnSave = popupView.findViewById(R.id.btn_save);
        View btnReturn = popupView.findViewById(R.id.btn_return);
        RadioButton playerExo = (RadioButton)popupView.findViewById(R.id.radio_exo_player);
        RadioButton playerIjk = (RadioButton)popupView.findViewById(R.id.radio_ijk_player);
        RadioButton playerVlc = (RadioButton)popupView.findViewById(R.id.radio_vlc_player);

        // Holds the choice until it is saved.
        final int[] selected = {playerType};
        // The listeners are attached before the current type is checked below, so setChecked also
        // writes the current type into selected.
        playerExo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selected[0] = 0;
                }
            }
        });

        playerIjk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selected[0] = 2;
                }
            }
        });

        playerVlc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selected[0] = 1;
                }
            }
        });
        // Pre-checks the radio for the player in use. A type other than 0, 1 or 2 leaves all three
        // unchecked, and selected keeps that value.
        switch(playerType){
            case 0:
                playerExo.setChecked(true);
                break;
            case 2:
                playerIjk.setChecked(true);
                break;
            case 1:
                playerVlc.setChecked(true);
                break;
        }
        final PopupWindow playerPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerPopup.dismiss();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playerPopup.setElevation(5.0f);
        }

        playerPopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);

        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        playerPopup.setFocusable(true);
        playerPopup.setOutsideTouchable(true);
        playerPopup.update((width / 4), 0, width / 2, height);
        btnSave.setFocusable(true);
        btnSave.requestFocus();

        // A view keeps one click listener, so this one replaces the listener set above. On Save
        // the old player stops before its mode changes, then playMovie reopens the same stream
        // with the new backend. Nothing here writes the choice to PreferenceStore, so the next
        // onCreateView reads the stored type again.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerPopup.dismiss();
                FragmentWatchMovie.dispatchKey(KeyEvent.KEYCODE_MENU);
                player.stop();
                playerType = selected[0];
                player.setPlayerMode(playerType);
                playMovie();
            }
        });

        // Return closes the popup and leaves the player and its type unchanged.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerPopup.dismiss();
                FragmentWatchMovie.dispatchKey(KeyEvent.KEYCODE_MENU);
            }
        });
    }

    /**
     * Only builds the popup; showSubtitleLanguages shows and sizes it. The close button nulls the
     * field so the next call starts over.
     */
    private void createSubtitlePopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_subtitle_languages, null);
        View btnClose = popupView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtitlePopup.dismiss();
                subtitlePopup = null;
                handleKeyCode(KeyEvent.KEYCODE_MENU);
            }
        });
        subtitlePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            subtitlePopup.setElevation(5.0f);
        }
    }

    /**
     * Save the last known position. A player that has not started yet reports none, and the
     * stored position stays.
     */
    private void saveResumePosition(){
        // Stored per stream_id. onCreateView checks this value to decide on the resume popup, and
        // onPrepared seeks to it.
        long pos = player.getCurrentPosition();
        if (pos > 0)
            PreferenceStore.getInstance(BaseApplication.getAppContext()).setMoviePosition(movie.stream_id, pos);
    }

    /**
     * Update resolution/ratio.
     */
    private void updateVideoLayout() {
        // Mode 0 sizes the surface buffer to the display and the view to the decor size. Modes 1
        // and 2 fit the largest 4:3 or 16:9 box inside the decor size and give that box to the
        // view.
        try {

            surfaceHolder = mSurface.getHolder();
            int videoWidth = 0, videoHeight = 0;

            // Width and height stay 0 in mode 0. The ratio branch below is taken only for modes 1
            // and 2.
            if (resolutionMode == 2) {
                videoWidth = 16;
                videoHeight = 9;
                txtResolution.setText("16:9");
            } else if (resolutionMode == 1) {
                videoWidth = 4;
                videoHeight = 3;
                txtResolution.setText("4:3");
            }

            // Sizes come from the activity's decor view rather than the display, so they match the
            // window the surface lives in.
            int displayWidth = MainActivity.getInstance().getWindow().getDecorView().getWidth();
            int displayHeight = MainActivity.getInstance().getWindow().getDecorView().getHeight();
            boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Swap the sides when the decor view does not match the orientation.
            if ((displayWidth > displayHeight && isPort)
                    || (displayWidth < displayHeight && !isPort)) {
                // For example, a decor view measured 1080 by 1920 while the configuration says
                // landscape becomes 1920 by 1080.
                int sw = displayWidth;
                displayWidth = displayHeight;
                displayHeight = sw;
            }

            int targetWidth = displayWidth;
            int targetHeight = displayHeight;


            if (resolutionMode == 0) {
                txtResolution.setText("Full");
                if (surfaceHolder != null) {
                    WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    int screenWidth = display.getWidth();
                    int screenHeight = display.getHeight();
                    int gcd = (int) SpeedUtil.gcd(screenWidth, screenHeight);
                    int w = screenWidth / gcd;
                    int h = screenHeight / gcd;
                    // In full mode the buffer takes the display's pixel size, while the view
                    // itself gets the decor size below.
                    surfaceHolder.setFixedSize(screenWidth, screenHeight);
                }
            } else {

                float targetAspect = (float) videoWidth / (float) videoHeight;
                float aspect = (float) targetWidth / (float) targetHeight;

                int w = videoWidth;
                int h = videoHeight;

                // On a 1920 by 1080 target in 4:3 mode, 1.78 is above 1.33, so the width shrinks
                // to 1080 × 1.33 = 1440, giving a 1440 by 1080 box. A taller screen cuts the
                // height instead. In 16:9 mode on that screen both ratios are the same float, so
                // the height is cut by 100, to 980.
                if (aspect < targetAspect)
                    targetHeight = (int) (targetWidth / targetAspect);
                else if (aspect > targetAspect)
                    targetWidth = (int) (targetHeight * targetAspect);
                else
                    targetHeight -= 100;

                if (surfaceHolder != null) {
                    surfaceHolder.setFixedSize(w, h);
                }

            }

            // New layout params make the view lay out again at the target size.
            ViewGroup.LayoutParams params = mSurface.getLayoutParams();
            params.width = targetWidth;
            params.height = targetHeight;
            mSurface.setLayoutParams(params);

            mSurface.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Lollipop and later, alpha animates from 0 to 1 over 400 ms. On any version the layout
     * becomes visible after the same 400 ms and the play/pause button takes focus, so remote
     * navigation starts from it.
     */
    private void showOsd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Interpolator interpolator = AnimationUtils.loadInterpolator(MainActivity.getInstance(),
                    android.R.interpolator.fast_out_slow_in);
            Path pathFade = new Path();
            pathFade.moveTo(0, 0);
            pathFade.lineTo(1, 1);
            animateOsd(interpolator, 400, pathFade);
        }
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.VISIBLE);
                btnPlayPause.requestFocusFromTouch();
            }
        }, 400);

    }

    /**
     * Fades alpha from 1 to 0 and sets GONE only after the 400 ms fade. Becoming GONE lets the
     * layout listener treat the next show as a new appearance and restart the 10-second timer.
     */
    private void hideOsd() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Interpolator interpolator = AnimationUtils.loadInterpolator(MainActivity.getInstance(),
                    android.R.interpolator.fast_out_slow_in);
            Path pathFade = new Path();
            pathFade.moveTo(1, 1);
            pathFade.lineTo(0, 0);
            animateOsd(interpolator, 400, pathFade);
        }

        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.GONE);
            }
        }, 400);
    }

    /**
     * Show the movie's technical details.
     */
    private void showMovieInfo( ) {
        // The subtitle language sits in its own try, so a player failure there leaves the details
        // intact. The details share one try, so a missing nested value stops the fields after it,
        // but the popup still opens.
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_movie_info, null);

        try {
            final CustomTextView txtLanguage = (CustomTextView) popupView.findViewById(R.id.txt_timetext_language);
            txtLanguage.setText(player.getSubtitleLanguage());
        }catch(Exception e){e.printStackTrace();}

        try {
            if (movieInfo != null) {
                final CustomTextView txtMovieLength = (CustomTextView) popupView.findViewById(R.id.txt_movie_length);
                txtMovieLength.setText(movieInfo.duration);
                final CustomTextView txtMovieResolution = (CustomTextView) popupView.findViewById(R.id.txt_movie_resolution);
                // Width and height are joined with " x ", for example "1920 x 1080".
                txtMovieResolution.setText(movieInfo.video.width+" x "+movieInfo.video.height);
                final CustomTextView txtMovieName = (CustomTextView) popupView.findViewById(R.id.txt_movie_name);
                txtMovieName.setText(movie.name);

                final CustomTextView txtVideoFrameRate = (CustomTextView) popupView.findViewById(R.id.txt_video_framerate);
                txtVideoFrameRate.setText(movieInfo.video.r_frame_rate);

                final CustomTextView txtVideoBitRate = (CustomTextView) popupView.findViewById(R.id.txt_video_bitrate);
                txtVideoBitRate.setText(movieInfo.video.bitrate);

                final CustomTextView txtVideoCodec = (CustomTextView) popupView.findViewById(R.id.txt_video_codec);
                txtVideoCodec.setText(movieInfo.video.codec_name);


                final CustomTextView txtPixelFormat = (CustomTextView) popupView.findViewById(R.id.txt_video_pixel_format);
                txtPixelFormat.setText(movieInfo.video.pix_fmt);

                final CustomTextView txtProfile = (CustomTextView) popupView.findViewById(R.id.txt_video_profile_level);
                txtProfile.setText(movieInfo.video.profile);



                final CustomTextView txtVideoResolution = (CustomTextView) popupView.findViewById(R.id.txt_video_resolution);
                txtVideoResolution.setText(movieInfo.video.width+" x "+movieInfo.video.height);



                final CustomTextView txtAudioBitRate = (CustomTextView) popupView.findViewById(R.id.txt_audio_bitrate);
                // The stored audio bit rate is divided by 1000 and labelled in kilobits per
                // second.
                txtAudioBitRate.setText((movieInfo.audio.bit_rate/1000) + "kb/s");

                final CustomTextView txtAudioCodec = (CustomTextView) popupView.findViewById(R.id.txt_audio_codec);
                txtAudioCodec.setText(movieInfo.audio.codec_name);

                final CustomTextView txtAudioProfile= (CustomTextView) popupView.findViewById(R.id.txt_audio_profile_level);
                txtAudioProfile.setText(movieInfo.audio.profile);

                final CustomTextView txtAudioSampleRate= (CustomTextView) popupView.findViewById(R.id.txt_audio_samplerate);
                txtAudioSampleRate.setText(movieInfo.audio.sample_rate+"Hz");

                final CustomTextView txtAudioChannels= (CustomTextView) popupView.findViewById(R.id.txt_audio_channels);
                txtAudioChannels.setText(String.valueOf(movieInfo.audio.channels.intValue()));

                final CustomTextView txtAudioLanguage= (CustomTextView) popupView.findViewById(R.id.txt_audio_language);
                txtAudioLanguage.setText(movieInfo.audio.tags.language);

                final CustomTextView txtVideoLanguage= (CustomTextView) popupView.findViewById(R.id.txt_video_language);
                txtVideoLanguage.setText(movieInfo.video.tags.language);

            }
        } catch (Exception e) {
            if(e.getLocalizedMessage() != null){
                Logger.log(e.getLocalizedMessage());
            }
                e.printStackTrace();
        }

        View btnClose = popupView.findViewById(R.id.btn_close);

        final PopupWindow movieInfoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movieInfoPopup.dismiss();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            movieInfoPopup.setElevation(5.0f);
        }

        movieInfoPopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);

        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        movieInfoPopup.setFocusable(true);
        movieInfoPopup.setOutsideTouchable(true);
        // Uses the same placement as the resume popup: a quarter of the width in, half the width
        // wide, full height.
        movieInfoPopup.update((width / 4), 0, width / 2, height);
        btnClose.setFocusable(true);
        btnClose.requestFocus();

    }

    /**
     * Clears movieInfo first so the details popup never shows the previous movie while this
     * request is pending. The request sends the account's username and password, action
     * get_vod_info and the id.
     */
    private void loadMovieInfo(String movieId) {
        movieInfo = null;
        RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(getContext()).getUser().username);
        params.put("password", UserController.getInstance(getContext()).getUser().password);
        params.put("action", "get_vod_info");
        params.put("vod_id", movieId);
        Logger.log("VOD ID="+movieId);

        HttpClient.getInstance().request("http://iptv-server.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                final String result = new String(responseBody);
                try {
                    JSONObject info = new JSONObject(result);
                    info = info.getJSONObject("info");
                    // Only the "info" object of the response is mapped by Gson into MovieInfo. A
                    // response without it throws, and movieInfo stays null.
                    movieInfo = BaseApplication.getGson().fromJson(info.toString(), MovieInfo.class);
                    // The rating string is halved for the bar, so "8.4" shows 4.2. A missing or
                    // non-numeric rating throws and is printed, leaving the bar unchanged while
                    // movieInfo stays set.
                    ratingMovie.setRating((Float.valueOf(movieInfo.rating)/2));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure nothing is stored, so movieInfo remains null and showMovieInfo shows
                // no details.
                AppHelper.checkNetworkOrToast();
            }
        });
    }

    /**
     * Adds the live fragment's current movie to favourites, and does nothing when no fragment is
     * alive.
     */
    public static void onFavouriteKey(int keyCode) {
        if (instance != null) {
            instance.addFavourite();
        }
    }

    /**
     * Forwards a key to the live fragment. Key codes without a case in handleKeyCode have no
     * effect.
     */
    public static void dispatchKey(int keyCode) {
        if (instance != null) {
            instance.handleKeyCode(keyCode);
        }
    }

    /**
     * Every integer falls into exactly one branch: 2160 and up is 4K, 1201 to 2159 is HD, 721 to
     * 1200 is 1080p, exactly 720 is 720p and below 720 is SD. For example, a height of 1080 shows
     * the 1080p badge.
     */
    private void updateResolutionIcon(int height){
        if(height >= 2160){
            BaseApplication.getPicasso().load(R.drawable.resolution_4k).into(imgResolution);
        }else if(height > 1200){
            BaseApplication.getPicasso().load(R.drawable.resolution_hd).into(imgResolution);
        }else if(height > 720){
            BaseApplication.getPicasso().load(R.drawable.resolution_1080p).into(imgResolution);
        }else if(height == 720){
            BaseApplication.getPicasso().load(R.drawable.resolution_720p).into(imgResolution);
        }else if(height < 720){
            BaseApplication.getPicasso().load(R.drawable.resolution_sd).into(imgResolution);
        }
    }

    /**
     * Shared by the click listener and the Enter-key path, with the view id selecting the action.
     */
    private void handleButtonClick(int id){

        switch (id) {
            case R.id.btn_play_pause:
                // The icon shows what the next press will do: play after pausing, pause after
                // playing.
                if (player.isPlaying()) {
                    player.pause();
                    btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ico_movie_play));
                } else {
                    player.play();
                    btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ico_movie_pause));
                }
                break;

            case R.id.btn_movie_back:
                // Rebuilds the parent's fragments, switches it to tab 3 and shows its tabs again.
                // getParentFragment may return null, which leaves the screen unchanged.
                FragmentWatches fragWatches = (FragmentWatches) getParentFragment();
                if(fragWatches != null) {
                    fragWatches.createFragments();
                    fragWatches.onTabClicked(3);
                    fragWatches.setTabsVisible(true);
                }
                break;

            case R.id.btn_movie_info:
                showMovieInfo();
                break;

            case R.id.btn_backward:
                player.rewind();
                break;

            case R.id.btn_forward:
                player.fastForward();
                break;

            case R.id.btn_change_audio_format:
                player.switchAudioTrack();
                txtAudioPiste.setText(player.getAudioLabel());
                break;

            case R.id.btn_change_player:
                showPlayerPopup();
                break;

            case R.id.btn_change_resolution:
                // Cycles 0 → 1 → 2 → 0, that is full, 4:3, 16:9 and back to full.
                resolutionMode = (resolutionMode + 1) % 3;
                updateVideoLayout();
                break;

            case R.id.btn_subtitle:
                // Turning subtitles on searches only when no lines are loaded and no search is
                // running, so lines from an earlier pick are reused. Results arrive through
                // onSubtitlesLoaded and open the language popup.
                if (!subtitleEnabled) {
                    subtitleEnabled = true;
                    if (SubtitleUtil.subtitles.size() == 0) {
                        if (subtitleLoader != null) {
                            if (!subtitleLoader.isBusy()) {
                                subtitleLoader.search();
                            }
                        }
                    }
                } else {
                    // Turning subtitles off marks the loader idle, hides its spinner and blanks
                    // the text. The loaded lines stay in SubtitleUtil for the next toggle.
                    subtitleEnabled = false;
                    subtitleLoader.setBusy(false);
                    loadingSubtitle.setVisibility(View.GONE);
                    txtSRT.setText("");
                }
                break;
            case R.id.btn_add_favourite:
                addFavourite();
                break;
        }
    }

    /**
     * Reads the parent first because the back case needs it. Each case catches its own exceptions,
     * so one failing key leaves the fragment running.
     */
    private void handleKeyCode(int keyCode){
        FragmentWatches fragWatches = (FragmentWatches) getParentFragment();
        switch(keyCode){

            case KeyEvent.KEYCODE_BACK:
                try{
                    if(fragWatches != null) {
                        fragWatches.createFragments();
                        fragWatches.onTabClicked(3);
                        fragWatches.setTabsVisible(true);
                    }
                }
                catch(Exception e){e.printStackTrace();}
                break;
            // On the remote, down seeks forward and up seeks back, and each also brings up the
            // OSD.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                try{
                    showOsd();
                    player.fastForward();
                }catch(Exception e){
                    e.printStackTrace();
                }

                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                try{
                    showOsd();
                    player.rewind();
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                try {
                    // With the options popup showing, Enter acts on whichever of its buttons has
                    // focus. Otherwise it only brings back a hidden OSD and does nothing when the
                    // OSD is already visible.
                    if (optionsPopup != null && optionsPopup.getContentView().isShown()) {
                        View btnFavourite = optionsPopup.getContentView().findViewById(R.id.btn_add_favourite);
                        View btnReturn = optionsPopup.getContentView().findViewById(R.id.btn_return);
                        View btnAspect = optionsPopup.getContentView().findViewById(R.id.btn_change_image_format);

                        if (btnReturn.hasFocus()) {
                            // Routed through dispatchKey, KEYCODE_DEL toggles play and pause.
                            dispatchKey(KeyEvent.KEYCODE_DEL);
                        }
                        if(btnFavourite.hasFocus()){
                            addFavourite();
                        }
                        if (btnAspect.hasFocus()) {
                            resolutionMode = (resolutionMode + 1) % 3;
                            updateVideoLayout();
                        }
                    } else if (!layoutOsd.isShown()) {
                        showOsd();
                    }
                }catch(Exception e){
                    e.printStackTrace();;
                }
                break;

            // Four key codes toggle playback. Unlike the button path, the pause icon is set before
            // play is called.
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                try {
                    if (player.isPlaying()) {
                        player.pause();
                        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ico_movie_play));
                    } else {
                        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ico_movie_pause));
                        player.play();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns the started animator, or null below Lollipop, where no animation runs.
     */
    public ObjectAnimator animateOsd(Interpolator interpolator, long duration, Path pathFade) {
        ObjectAnimator animatorPathFade = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With ALPHA as both the x and the y property, each point on the path sets alpha to
            // both of its coordinates. On a straight diagonal those are equal, so alpha moves
            // linearly before the interpolator is applied.
            animatorPathFade = ObjectAnimator.ofFloat(layoutOsd, View.ALPHA, View.ALPHA,
                    pathFade);
            animatorPathFade.setDuration(duration);
            animatorPathFade.setInterpolator(interpolator);
            animatorPathFade.start();
        }
        return animatorPathFade;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound before anything touches them, and instance is set
        // before any static entry point can use it.
        View view = inflater.inflate(R.layout.fragment_watch_movie, container, false);
        ButterKnife.bind(this, view);
        instance = FragmentWatchMovie.this;
        // SubtitleUtil holds its lines statically, so lines from a previous movie are cleared
        // here.
        SubtitleUtil.clear();
        setFullscreen(vlcContainer, true);
        MainActivity.setTabLayoutVisible(false);

        // Each control gets this fragment as both click and key listener, so touch and remote
        // Enter both reach handleButtonClick.
        btnForward.setOnClickListener(this);
        btnBackward.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);
        btnMovieInfo.setOnClickListener(this);
        btnForward.setOnKeyListener(this);
        btnBackward.setOnKeyListener(this);
        btnPlayPause.setOnKeyListener(this);
        btnMovieInfo.setOnKeyListener(this);

        btnChangePlayer.setOnClickListener(this);
        btnChangePlayer.setOnKeyListener(this);
        btnChangeAudioFormat.setOnClickListener(this);
        btnChangeAudioFormat.setOnKeyListener(this);
        btnChangeResolution.setOnClickListener(this);
        btnChangeResolution.setOnKeyListener(this);
        btnSubtitle.setOnClickListener(this);
        btnSubtitle.setOnKeyListener(this);
        btnMovieBack.setOnClickListener(this);
        btnMovieBack.setOnKeyListener(this);

        setKeepScreenOn(true);
        // loadStream runs before the player exists. It only sets the movie, name, icon and
        // subtitle loader.
        loadStream();

        AppHelper.updateLogoVisibility(imgLogo);

        // wasShown keeps the last state, so the hide timer is rescheduled only when the OSD goes
        // from hidden to shown. Removing pending callbacks first keeps at most one hide queued.
        layoutOsd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasShown = false;
            @Override
            public void onGlobalLayout() {
                if (layoutOsd != null) {
                    boolean shown = layoutOsd.isShown();
                    if (shown && !wasShown) {
                        BaseApplication.getHandler().removeCallbacks(hideOsdRunnable);
                        BaseApplication.getHandler().postDelayed(hideOsdRunnable, 10000);
                    }
                    wasShown = shown;
                }
            }
        });

        // A touch shows the OSD but returns false, so the event still reaches click handling.
        vlcContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showOsd();
                return false;
            }
        });

        vlcContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOsd();
            }
        });

        // The player is created after binding because attach takes the root view. Its mode comes
        // from the stored preference before any stream is opened.
        player = new PlayerController();
        player.attach(view);
        playerType = PreferenceStore.getInstance(MainActivity.getInstance()).getPlayer();
        player.setPlayerMode(playerType);
        player.setPlaybackListener(new PlayerController.PlaybackListener() {
            @Override
            public void onProgress(long pos) {
            }

            @Override
            public void onError(boolean isPlaying) {

            }

            @Override
            public void onVideoSizeChanged() {
                // A change in video size lays the surface out again and refreshes the badge from
                // the new height.
                updateVideoLayout();
                updateResolutionIcon(player.getVideoHeight());
            }

            @Override
            public void onPrepared() {
                // Each time a stream is prepared, the movie is taken out of favourites and
                // recorded as watched. It then seeks only when the user picked resume and a stored
                // position above 0 exists.
                removeFavourite();
                BaseApplication.getDatabase().addWatchedMovie(movie);
                final long movPos = PreferenceStore.getInstance(BaseApplication.getAppContext()).
                        getMoviePosition(movie.stream_id);
                if(movPos > 0 && resumeFromLast) {
                    player.seekTo(movPos);
                }
            }
        });

        // A stored position above 0 means the movie was left partway, so the popup's buttons call
        // playMovie. Otherwise playback starts at once, with resumeFromLast still false.
        if(PreferenceStore.getInstance(BaseApplication.getAppContext()).
                getMoviePosition(movie.stream_id) > 0) {
            showResumePopup();
        }else{
            playMovie();
        }
        return view;
    }

    /**
     * Takes the movie from the parent FragmentWatches and hides its tabs. Any failure, including a
     * null parent or a parent of another type, is printed and leaves the previous movie in place.
     */
    public void loadStream() {
        try {
            FragmentWatches fragWatches = (FragmentWatches) getParentFragment();
            fragWatches.setTabsVisible(false);
            movie = fragWatches.movie;
            txtStreamName.setText(movie.name);
            BaseApplication.getPicasso().load(movie.stream_icon).into(imgChannel);
            subtitleLoader = new SubtitleDownloader(movie.name);
            subtitleLoader.setProgressView(loadingSubtitle);
            subtitleLoader.setOnSubtitlesListener(new SubtitleDownloader.OnSubtitlesListener() {
                @Override
                public void onSubtitlesLoaded(final List<OpenSubtitleInfo> subtitles) {
                    Logger.log(TAG, "onLoadedLanguages");
                    // The listener may fire off the main thread, so the popup is built on the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showSubtitleLanguages(subtitles);
                        }
                    });
                }
            });
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Turns subtitles off for the new stream and builds the URL path from the username, password,
     * stream id and container extension. For example, stream 42 with extension mkv ends in
     * "/42.mkv". It then opens the stream, starts the progress loop and requests the details.
     */
    public void playMovie() {
        try {
            subtitleEnabled = false;
            txtSRT.setText("");
            final UserInfo user = UserController.getInstance(getContext()).getUser();
            String url = "http://iptv-server.example:8000/movie".concat("/").concat(user.username).concat("/").concat(user.password).concat("/").concat(String.valueOf(movie.stream_id)).concat(".").concat(movie.container_extension);
            Logger.log("Movie stream id", String.valueOf(movie.stream_id));

            vlcContainer.setVisibility(View.VISIBLE);
            player.open(url);


            BaseApplication.getHandler().post(progressRunnable);
            surfaceForeground.setVisibility(View.VISIBLE);
            loadMovieInfo(movie.stream_id+"");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setMovie(MovieStream movie) {
        this.movie = movie;
    }

    @Override
    public void onClick(View v) {
        handleButtonClick(v.getId());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only centre and Enter act here. Returning false leaves the event unconsumed, so other
        // key handling, such as focus movement, still runs.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
            handleButtonClick(v.getId());
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        try {
            // The position is saved before player.stop below, while the player can still report
            // it.
            saveResumePosition();
            surfaceHolder = null;
            if(optionsPopup != null){
                optionsPopup.dismiss();
            }
            optionsPopup = null;
            MainActivity.setTabLayoutVisible(true);

            if(MainActivity.instance != null){
                MainActivity.instance.layoutTab.requestFocus();
            }
            setFullscreen(vlcContainer, false);
            setKeepScreenOn(false);
            // Cleared so launch, dispatchKey and onFavouriteKey stop reaching this fragment.
            // removeCallbacks then ends the progress loop.
            instance = null;
            BaseApplication.getHandler().removeCallbacks(progressRunnable);

            if(subtitleLoader != null) {
                // Unhooking the listener stops a late search result from opening a popup over a
                // destroyed view.
                subtitleLoader.setOnSubtitlesListener(null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // This call sits outside the try, so the player stops even when a step above throws.
        player.stop();
        super.onDestroyView();
    }
}
