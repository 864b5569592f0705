/*
 * Plays a video-on-demand movie through a PlayerController and adds an auto-hiding control layer,
 * a resume prompt, aspect and player switching, an info popup, and subtitle search and download.
 * onCreateView binds the views, records the live instance, takes the movie from the parent
 * FragmentWatches via initFromWatches and creates the player. It then either shows the resume
 * prompt or calls startPlayback directly. startPlayback opens the stream, starts the one-second
 * progressTask loop and calls loadVodInfo; when that finishes, searchSubtitles runs with the
 * returned IMDb id, or a background IMDb page lookup finds one first. Keys reach handleKeyCode
 * through the static sendKeyCode, clicks reach handleButtonClick, and subtitle cues live in the
 * static SubtitleUtil shared by all of them. onDestroyView saves the position, stops the player,
 * and clears the instance and the progress loop.
 */
package iptv.royalone.atlas.view.fragment;

import cz.msebera.android.httpclient.Header;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Path;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import iptv.royalone.atlas.util.ToastUtil;
import iptv.royalone.atlas.util.Unzipper;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.SubtitleLanguageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentWatchMovieWithSubtitle extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    public static final String TAG = FragmentWatchMovieWithSubtitle.class.getSimpleName();
    /**
     * Static handle to the fragment whose view currently exists: set in onCreateView and cleared
     * in onDestroyView. The static play and sendKeyCode entry points do nothing while it is null,
     * so calls that arrive after the view is gone are dropped.
     */
    private static FragmentWatchMovieWithSubtitle instance;
    /**
     * Created by initDownloadDialog, which only searchSubtitles calls. DownloadSubtitleTask shows,
     * updates and dismisses it, each step inside its own try block, so a task started before any
     * search does not crash on it.
     */
    ProgressDialog downloadDialog;
    /**
     * The annotated fields are assigned by the generated view binder when onCreateView calls
     * ButterKnife.bind, so they are null before that call.
     */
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
    @Bind(R.id.btn_forward)
    ImageView btnForward;
    @Bind(R.id.btn_backward)
    ImageView btnBackward;
    @Bind(R.id.rv_subtitle_languages)
    RecyclerView rvSubtitleLanguages;
    @Bind(R.id.vlc_container)
    LinearLayout vlcContainer;
    @Bind(R.id.vlc_surface)
    SurfaceView mSurface;
    @Bind(R.id.vlc_overlay)
    FrameLayout vlcOverlay;
    @Bind(R.id.btn_play_pause)
    ImageView btnPlayPause;
    @Bind(R.id.vlc_seekbar)
    ProgressBar vlcSeekbar;
    @Bind(R.id.vlc_duration)
    TextView vlcDuration;
    @Bind(R.id.layout_osd)
    View layoutOsd;
    @Bind(R.id.txt_srt)
    CustomTextView txtSRT;
    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.loading_subtitle)
    View loadingSubtitle;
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
     * Re-read from mSurface on each adjustVideoSize call and set to null in onDestroyView; nothing
     * else reads it.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Target display ratio used by adjustVideoSize: 16:9 for aspectMode 2, 4:3 for mode 1, and in
     * mode 0 the display's width and height reduced by their greatest common divisor.
     */
    private int aspectNumerator, aspectDenominator;
    private SubtitleLanguageAdapter subtitleAdapter;
    private SubtitleDownloader subtitleDownloader;
    /**
     * Starts empty and is replaced by initFromWatches with the parent's selection, or by setMovie.
     * Its stream_id keys the saved resume position and builds the stream URL; its name drives the
     * subtitle and IMDb searches.
     */
    private MovieStream movie = new MovieStream();
    private String streamUrl;
    /**
     * Engine code as mapped in showPlayerChooser: 0 for the radio_exo_player choice, 1 for
     * radio_vlc_player, 2 for radio_ijk_player. onCreateView replaces this default with the value
     * stored in PreferenceStore before any stream is opened.
     */
    private int playerType = 1;
    /**
     * 0 fills the display (label Full), 1 letterboxes to 4:3, 2 to 16:9. The on-screen button and
     * the image-format key both advance it with (aspectMode + 1) % 3, so the cycle runs Full, 4:3,
     * 16:9 and back to Full.
     */
    private int aspectMode = 0;

    /**
     * Set by createSubtitlePopup. Both ways of closing dismiss it and set it back to null, which
     * lets the item click in showSubtitleList check whether it is still open.
     */
    private PopupWindow subtitlePopup;
    private PopupWindow osdPopup;
    /**
     * While true, progressTask writes the cue for the current position into txtSRT every second.
     * startPlayback resets it to false, the subtitle button toggles it, and DownloadSubtitleTask
     * sets it to true at the end of its work.
     */
    private boolean subtitlesShown = false;
    private MovieInfo movieInfo;
    /**
     * Chosen in the resume prompt before startPlayback runs; onPrepared seeks to the stored
     * position only when this is true and the stored position is greater than zero.
     */
    private boolean resumeRequested = false;

    /**
     * Posted ten seconds after each layout pass in which layoutOsd is showing (see the global
     * layout listener in onCreateView). The null check makes a late run do nothing once the view
     * fields have been cleared.
     */
    final Runnable hideOsdTask = new Runnable() {
        public void run() {
            if (layoutOsd != null) {
                hideOsd();
            }
        }
    };
    private PlayerController player;
    /**
     * Refreshes the seek bar, the time text and the subtitle line. It reposts itself before doing
     * any work, so an exception in the body, which is only logged, does not end the loop. The loop
     * ends only when onDestroyView removes the callback.
     */
    private final Runnable progressTask = new Runnable() {
        public void run() {
            try {
                BaseApplication.getHandler().postDelayed(this, 1000);
                // Position over duration as a fraction: 30 000 of 120 000 gives 0.25 and a
                // progress of 25, which matches the ProgressBar default maximum of 100.
                float percent = (float) player.getCurrentPosition() / ((float) player.getDuration() + 0.0f);
                vlcSeekbar.setProgress((int) (percent * 100.0f));
                if (subtitlesShown) {
                    // The cue is chosen by the player's current position from the static
                    // SubtitleUtil store, which DownloadSubtitleTask fills.
                    SubtitleUtil.showSubtitle((int) (player.getCurrentPosition()), txtSRT, null);
                }
                vlcDuration.setText(AppHelper.formatElapsedTime(player.getCurrentPosition()) + "/" + AppHelper.formatElapsedTime(player.getDuration()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Switches the live fragment to another movie and starts it. The OSD is shown 400 ms later,
     * and the instance is checked again at that point because the fragment may have been destroyed
     * in between. initFromWatches then reloads the movie from the parent FragmentWatches, so when
     * a parent is attached the movie that plays is the parent's current selection. Unlike the
     * create and Up/Down key paths, this starts playback without the resume prompt; any exception
     * is only logged.
     */
    public static void play(MovieStream movie) {
        try {
            if (instance != null) {
                instance.setMovie(movie);
                BaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            instance.showOsd();
                        }
                    }
                }, 400);

                instance.initFromWatches();
                instance.startPlayback();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a fresh subtitle popup sized to the whole display. It lists the entries delivered by
     * SubtitleDownloader in the popup's own horizontal RecyclerView, separate from the fragment's
     * rvSubtitleLanguages field. Picking an entry sets the charset, toggles playback, drops the
     * old cues, hands the entry to SubtitleDownloader and closes the popup.
     */
    private void showSubtitleList(final List<OpenSubtitleInfo> openSubtitleInfos) {
        try {
            createSubtitlePopup();
            // The popup is shown first and then resized with update, which applies the display
            // width and height to the window already on screen.
            subtitlePopup.showAtLocation(vlcContainer, Gravity.CENTER, 0, 0);
            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int mActivityWidth = display.getWidth();
            int mActivityHeight = display.getHeight();
            subtitlePopup.setFocusable(true);
            subtitlePopup.setOutsideTouchable(true);
            subtitlePopup.update(mActivityWidth, mActivityHeight);
            final View popupView = subtitlePopup.getContentView();
            View btnClose = popupView.findViewById(R.id.btn_close);
            btnClose.setFocusable(true);
            // Focus moves to the close button so D-pad input lands inside the popup instead of on
            // the player controls behind it.
            btnClose.requestFocus();
            RecyclerView rvSubtitleLanguages = (RecyclerView) popupView.findViewById(R.id.rv_subtitle_languages);
            rvSubtitleLanguages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            final SubtitleLanguageAdapter adapter = new SubtitleLanguageAdapter();
            adapter.setLanguages(openSubtitleInfos);
            rvSubtitleLanguages.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new SubtitleLanguageAdapter.SubtitleLanguageClickListener() {
                @Override
                public void onItemClick(int position) {
                    OpenSubtitleInfo info = adapter.getLanguages().get(position);
                    // Entries whose language name contains "French" are decoded as ISO-8859-1 and
                    // all others as UTF-8. The charset is set before downloadSubtitle starts, so
                    // the download that follows sees it.
                    if (info.LanguageName.contains("French")) {
                        SubtitleUtil.setCharset("ISO-8859-1");
                    } else {
                        SubtitleUtil.setCharset("UTF-8");
                    }

                    // KEYCODE_DEL is one of the play/pause keys in handleKeyCode, so this flips
                    // the playback state. SubtitleUtil.clear then drops the previous cues before
                    // the new download.
                    handleKeyCode(KeyEvent.KEYCODE_DEL);
                    SubtitleUtil.clear();

                    subtitleDownloader.downloadSubtitle(info);
                    // The close button may already have dismissed the popup and set the field to
                    // null, hence the check.
                    if (subtitlePopup != null) {
                        subtitlePopup.dismiss();
                        subtitlePopup = null;
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the dialog that DownloadSubtitleTask uses: indeterminate, and not closed by back or
     * an outside touch. The Cancel button only dismisses the dialog; it holds no reference to the
     * task, which keeps running. Each call replaces the previous dialog object.
     */
    private void initDownloadDialog() {
        downloadDialog = new ProgressDialog(getContext());
        downloadDialog.setCancelable(false);
        downloadDialog.setMessage("Downloading...");
        downloadDialog.setIndeterminate(true);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadDialog.dismiss();
            }
        });
    }

    /**
     * Scrapes the IMDb title search page for the movie name and passes the first id found to
     * searchSubtitles. Because it does network I/O it runs on ImdbLookupTask's background thread,
     * and the hand-off is posted to the main looper. If the page fails to load or nothing matches,
     * searchSubtitles receives an empty string.
     */
    private void findImdbId() {
        String query = Uri.encode(movie.name);
        String imDBID = "";
        String IMDB_BASE_SEARCH_URL = "http://www.imdb.com/find?q={0}&s=tt";

        String urlString = IMDB_BASE_SEARCH_URL.replace("{0}", query);

        try {
            Logger.log(urlString);
            // A timeout of 0 makes Jsoup wait without limit; the selector collects the links
            // inside each search result row.
            Elements movieurl = Jsoup.parse(new URL(urlString), 0).select(".findResult a");
            for (int index = 0; index < movieurl.size(); index++) {
                Element movielink = movieurl.get(index);
                movielink.attr("href");
                String item = movielink.attr("href");
                // Links that are blank or equal to "-1" are skipped.
                if (item.trim().isEmpty() || item.trim().equals("-1")) {
                    continue;
                }

                // Takes the text between "/tt" and the next slash: an href of
                // "/title/tt1234567/?ref_=fn" gives "1234567", the id without its "tt" prefix.
                imDBID = item.substring(item.indexOf("/tt") + 3, item.indexOf("/", item.indexOf("/tt") + 3));
                Logger.log("------imDBID------ =" + imDBID);
                // The first non-empty id ends the loop.
                if (imDBID != null && !imDBID.equals("")) {
                    break;
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        // Copied into a final local so the Runnable below can capture it.
        final String imdb_Id = imDBID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                searchSubtitles(imdb_Id);

            }
        });
    }

    private void addFavourite() {
        BaseApplication.getDatabase().addFavouriteMovie(movie);

    }

    /**
     * Builds a new popup around the inflated language layout and stores it in subtitlePopup;
     * callers show and size it. Its close button dismisses it, clears the field and sends
     * KEYCODE_DEL, which toggles playback in handleKeyCode.
     */
    private void createSubtitlePopup() {
        View content = getLayoutInflater().inflate(R.layout.popup_subtitle_languages, null);
        content.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subtitlePopup.dismiss();
                subtitlePopup = null;
                handleKeyCode(KeyEvent.KEYCODE_DEL);
            }
        });
        subtitlePopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Elevation exists only from Lollipop (API 21) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            subtitlePopup.setElevation(5.0f);
        }
    }

    /**
     * Called from onDestroyView before the player is stopped. The value stored per stream_id is
     * read by onCreateView and the Up/Down key handlers to choose between the resume prompt and a
     * direct start, and onPrepared seeks to it.
     */
    private void saveCurrentPosition() {
        Logger.log("******** saveCurrentPlayerPosition ********");
        long currentPosition = player.getCurrentPosition();
        Logger.log(String.valueOf(currentPosition));
        // A player that has not started yet reports no position; the stored one stays.
        if (currentPosition > 0)
            PreferenceStore.getInstance(BaseApplication.getAppContext()).setMoviePosition(movie.stream_id, currentPosition);
    }

    /**
     * Resizes mSurface for aspectMode. Mode 0 sets the surface buffer to the display size and the
     * layout to the decor size. Modes 1 and 2 fit the ratio inside the decor area by shrinking one
     * side, and apply the result to both the buffer and the layout. It runs on each video size
     * change and each aspect toggle; any exception is only logged.
     */
    private void adjustVideoSize() {
        try {
            surfaceHolder = mSurface.getHolder();
            // Mode 0 leaves the ratio fields alone here; its branch below recomputes them from the
            // display.
            if (aspectMode == 2) {
                aspectNumerator = 16;
                aspectDenominator = 9;
                txtResolution.setText("16:9");
            } else if (aspectMode == 1) {
                aspectNumerator = 4;
                aspectDenominator = 3;
                txtResolution.setText("4:3");
            }


            int sw = getActivity().getWindow().getDecorView().getWidth();
            int sh = getActivity().getWindow().getDecorView().getHeight();
            Logger.log("Screen Width =" + sw + ":" + sh);
            // dw and dh start as the decor size and become the fitted size in modes 1 and 2.
            int dw = sw, dh = sh;
            boolean isPortrait = getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT;

            // swap the decor size when it does not match the current orientation
            if (sw > sh && isPortrait || sw < sh && !isPortrait) {
                dw = sh;
                dh = sw;
            }

            // Screen ratio, compared below with the target ratio dar.
            float ar = (float) dw / dh;
            int lp_width = dw;
            int lp_height = dh;
            if (aspectMode == 0) {
                txtResolution.setText("Full");
                if (surfaceHolder != null) {
                    Logger.log("holder is not null;");
                    WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    int activityWidth = display.getWidth();
                    int activityHeight = display.getHeight();
                    // Example: a 1920×1080 display has gcd 120, giving 16:9. In this branch the
                    // layout keeps the decor size held in lp_width and lp_height.
                    int gcd = (int) SpeedUtil.gcd(activityWidth, activityHeight);
                    aspectNumerator = activityWidth / gcd;
                    aspectDenominator = activityHeight / gcd;
                    Logger.log("holder is not null;" + aspectNumerator + ":" + aspectDenominator);
                    surfaceHolder.setFixedSize(activityWidth, activityHeight);
                } else {
                    Logger.log("holder is null");
                }
            } else {
                float dar = (float) aspectNumerator / aspectDenominator;
                // Letterbox fit. A 1920×1080 decor (ratio 1.78) with 4:3 (1.33) is wider, so the
                // width becomes 1.333 × 1080 = 1440 and the height stays 1080. A portrait
                // 1080×1920 decor (0.56) with 16:9 is narrower, so the height becomes 1080 / 1.778
                // = 607 and the width stays 1080.
                if (ar < dar) {
                    Logger.log("screenAR < videoAR");
                    dh = (int) (dw / dar);
                } else if (ar > dar) {
                    Logger.log("screenAR > videoAR");
                    dw = (int) (dar * dh);
                } else {
                    Logger.log("screenAR = videoAR");
                    // Exactly equal ratios, such as 16:9 on a 1920×1080 decor, keep the width and
                    // trim the height by 100 pixels, giving 980.
                    dh = dh - 100;
                }


                if (surfaceHolder != null) {
                    surfaceHolder.setFixedSize(dw, dh);
                }
                lp_height = dh;
                lp_width = dw;
            }

            // The same size goes into the layout params, so in modes 1 and 2 the view's bounds
            // match the buffer.
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = lp_width;
            lp.height = lp_height;
            mSurface.setLayoutParams(lp);
            mSurface.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks whether to resume at the stored position and holds playback until a button is pressed.
     * Resume and Start over both call startPlayback and differ only in resumeRequested, which
     * onPrepared checks before seeking. The popup is focusable so D-pad input goes to its buttons.
     */
    private void showResumeDialog() {


        LinearLayout layout =
                (LinearLayout) getLayoutInflater().inflate(R.layout.popup_resume_movie, null);
        CustomTextView txtMovieName = (CustomTextView) layout.findViewById(R.id.txt_movie_name);
        txtMovieName.setText(movie.name);
        View btnResume = layout.findViewById(R.id.btn_resume);
        View btnStartOver = layout.findViewById(R.id.btn_startover);
        ImageView imgMovieThumbnail = (ImageView) layout.findViewById(R.id.img_movie_thumbnail);
        try {
            // Thumbnail loading is wrapped in a try, so a failing image request does not stop the
            // prompt from appearing.
            BaseApplication.getPicasso().load(movie.stream_icon).into(imgMovieThumbnail);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final PopupWindow resumeWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeRequested = true;
                startPlayback();
                resumeWindow.dismiss();
            }
        });

        btnStartOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                resumeRequested = false;
                startPlayback();
                resumeWindow.dismiss();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resumeWindow.setElevation(5.0f);
        }
        try {
            resumeWindow.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int mActivityWidth = display.getWidth();
            int mActivityHeight = display.getHeight();
            resumeWindow.setFocusable(true);
            resumeWindow.setOutsideTouchable(true);
            // update(x, y, width, height) places the popup at a quarter of the display width and
            // makes it half as wide, centring it horizontally: on a 1920-wide display x is 480 and
            // the width 960, at full height.
            resumeWindow.update(mActivityWidth / 4, 0, mActivityWidth / 2, mActivityHeight);
            btnResume.setFocusable(true);
            btnResume.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void removeFavourite() {
        BaseApplication.getDatabase().removeFavouriteMovie(movie);
    }

    /**
     * Shows the control layer. From Lollipop on, alpha is animated from 0 to 1 over 400 ms with a
     * fast-out-slow-in curve; on every API level layoutOsd becomes visible after 400 ms and
     * play/pause takes focus. Becoming visible triggers the layout listener in onCreateView, which
     * schedules the hide ten seconds later.
     */
    private void showOsd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Interpolator collapseInterpolator = AnimationUtils.loadInterpolator(MainActivity.getInstance(),
                    android.R.interpolator.fast_out_slow_in);
            Path fadeInPath = new Path();
            fadeInPath.moveTo(0f, 0f);
            fadeInPath.lineTo(1f, 1f);

            animateOsd(collapseInterpolator, 400, fadeInPath);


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
     * Mirror of showOsd: fades alpha from 1 to 0 over 400 ms where animation is available, then
     * sets layoutOsd to GONE after the same 400 ms delay.
     */
    private void hideOsd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Collapse animation
            Interpolator collapseInterpolator = AnimationUtils.loadInterpolator(MainActivity.getInstance(),
                    android.R.interpolator.fast_out_slow_in);
            Path fadeOutPath = new Path();
            fadeOutPath.moveTo(1f, 1f);
            fadeOutPath.lineTo(0f, 0f);
            animateOsd(collapseInterpolator, 400, fadeOutPath);
        }

        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.GONE);

            }
        }, 400);

    }

    /**
     * Lets the user pick the playback engine. Each radio button writes its code into selected, a
     * one-element array so the anonymous listeners can change it. Nothing is applied until Save,
     * which dismisses the popup, stops the player, sets playerType and the player's mode, and
     * restarts the current movie through startPlayback. Return only closes the popup.
     */
    private void showPlayerChooser() {

        LinearLayout layout =
                (LinearLayout) getLayoutInflater().inflate(R.layout.popup_change_player, null);
        View btnSave = layout.findViewById(R.id.btn_save);
        View btnReturn = layout.findViewById(R.id.btn_return);
        RadioButton radioExoPlayer = (RadioButton) layout.findViewById(R.id.radio_exo_player);
        RadioButton radioIjkPlayer = (RadioButton) layout.findViewById(R.id.radio_ijk_player);
        RadioButton radioVlcPlayer = (RadioButton) layout.findViewById(R.id.radio_vlc_player);
        final int[] selected = {playerType};
        radioExoPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selected[0] = 0;
                }
            }
        });
        radioIjkPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selected[0] = 2;
                }
            }
        });
        radioVlcPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selected[0] = 1;
                }
            }
        });
        // Checking the current engine fires its listener, which writes the same code back into
        // selected.
        switch (playerType) {
            case 0:
                radioExoPlayer.setChecked(true);
                break;
            case 1:
                radioVlcPlayer.setChecked(true);
                break;
            case 2:
                radioIjkPlayer.setChecked(true);
                break;
        }
        final PopupWindow choosePlayerWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // setOnClickListener keeps a single listener, so this one is replaced by the Save handler
        // assigned further down, which is the one that runs.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePlayerWindow.dismiss();

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            choosePlayerWindow.setElevation(5.0f);
        }
        choosePlayerWindow.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int mActivityWidth = display.getWidth();
        int mActivityHeight = display.getHeight();
        choosePlayerWindow.setFocusable(true);
        choosePlayerWindow.setOutsideTouchable(true);
        choosePlayerWindow.update(mActivityWidth / 4, 0, mActivityWidth / 2, mActivityHeight);
        btnSave.setFocusable(true);
        btnSave.requestFocus();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePlayerWindow.dismiss();
                sendKeyCode(KeyEvent.KEYCODE_MENU);
                player.stop();
                playerType = selected[0];
                player.setPlayerMode(playerType);
                startPlayback();
            }
        });
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePlayerWindow.dismiss();
                sendKeyCode(KeyEvent.KEYCODE_MENU);
            }
        });
    }

    /**
     * Fills the info popup from movieInfo, which loadVodInfo sets once the server answers; until
     * then only the subtitle language line is filled. The player call and the movieInfo fields sit
     * in separate try blocks, so a failure in one does not prevent the other. Inside the movieInfo
     * block, a null nested object such as video.tags stops the fields after it, and the popup
     * still opens.
     */
    private void showMovieInfo() {

        LinearLayout layout =
                (LinearLayout) getLayoutInflater().inflate(R.layout.popup_movie_info, null);

        try {
            Logger.log("TimeText Language :" + player.getSubtitleLanguage());
            ((CustomTextView) layout.findViewById(R.id.txt_timetext_language)
            ).setText(player.getSubtitleLanguage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (movieInfo != null) {
                ((CustomTextView) layout.findViewById(R.id.txt_movie_length)
                ).setText(movieInfo.duration);
                ((CustomTextView) layout.findViewById(R.id.txt_movie_resolution)
                ).setText(movieInfo.video.width + " x " + movieInfo.video.height);
                ((CustomTextView) layout.findViewById(R.id.txt_movie_name)
                ).setText(movie.name);
                ((CustomTextView) layout.findViewById(R.id.txt_video_framerate)
                ).setText(movieInfo.video.r_frame_rate);
                ((CustomTextView) layout.findViewById(R.id.txt_video_bitrate)
                ).setText(movieInfo.video.bitrate);
                ((CustomTextView) layout.findViewById(R.id.txt_video_codec)
                ).setText(movieInfo.video.codec_name);
                ((CustomTextView) layout.findViewById(R.id.txt_video_pixel_format)
                ).setText(movieInfo.video.pix_fmt);
                ((CustomTextView) layout.findViewById(R.id.txt_video_profile_level)
                ).setText(movieInfo.video.profile);
                ((CustomTextView) layout.findViewById(R.id.txt_video_resolution)
                ).setText(movieInfo.video.width + " x " + movieInfo.video.height);
                ((CustomTextView) layout.findViewById(R.id.txt_audio_bitrate)
                ).setText(movieInfo.audio.bit_rate / 1000 + "kb/s");
                ((CustomTextView) layout.findViewById(R.id.txt_audio_codec)
                ).setText(movieInfo.audio.codec_name);
                ((CustomTextView) layout.findViewById(R.id.txt_audio_profile_level)
                ).setText(movieInfo.audio.profile);
                ((CustomTextView) layout.findViewById(R.id.txt_audio_samplerate)
                ).setText(movieInfo.audio.sample_rate + "Hz");
                ((CustomTextView) layout.findViewById(R.id.txt_audio_channels)
                ).setText(String.valueOf(movieInfo.audio.channels));
                ((CustomTextView) layout.findViewById(R.id.txt_audio_language)
                ).setText(movieInfo.audio.tags.language);
                ((CustomTextView) layout.findViewById(R.id.txt_video_language)
                ).setText(movieInfo.video.tags.language);
            }


        } catch (Exception ex) {
            if (ex.getLocalizedMessage() != null) {
                Logger.log(ex.getLocalizedMessage());
            }
            ex.printStackTrace();
        }


        View btnClose = layout.findViewById(R.id.btn_close);


        final PopupWindow movieInfoWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movieInfoWindow.dismiss();

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            movieInfoWindow.setElevation(5.0f);
        }
        movieInfoWindow.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int mActivityWidth = display.getWidth();
        int mActivityHeight = display.getHeight();
        movieInfoWindow.setFocusable(true);
        movieInfoWindow.setOutsideTouchable(true);
        movieInfoWindow.update(mActivityWidth / 4, 0, mActivityWidth / 2, mActivityHeight);
        btnClose.setFocusable(true);
        btnClose.requestFocus();
    }


    /**
     * Requests the VOD details for the stream id from the player API, sending the user's
     * credentials and action get_vod_info. On success the "info" object becomes movieInfo and sets
     * the rating bar. onFinish, which the HTTP library calls after success or failure, starts the
     * subtitle search with the returned IMDb id, or starts ImdbLookupTask to find one when the id
     * is empty.
     */
    private void loadVodInfo(String vodId) {
        RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(getActivity()).getUser().username);
        params.put("password", UserController.getInstance(getActivity()).getUser().password);
        params.put("action", "get_vod_info");
        params.put("vod_id", vodId);
        // One-element array so the success and finish callbacks can share the id; it stays empty
        // when the request fails or parsing throws before the assignment.
        final String[] imdbId = {""};
        HttpClient.getInstance().get("http://iptv.example:8000/player_api.php", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String serverResponse = new String(binaryData);
                try {
                    JSONObject response = new JSONObject(serverResponse);
                    JSONObject info = response.getJSONObject("info");
                    movieInfo = BaseApplication.getGson().fromJson(info.toString(), MovieInfo.class);
                    imdbId[0] = movieInfo.imdb_id;
                    // The rating string is parsed and halved for the star bar: a rating of 7.4
                    // shows 3.7.
                    ratingMovie.setRating(Float.valueOf(movieInfo.rating) / 2f);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // Failure only checks the network or shows a toast; onFinish still follows, and
                // with no id it goes through the IMDb lookup.
                AppHelper.checkNetworkOrToast();
            }

            @Override
            public void onFinish() {
                try {
                    if (imdbId[0].equals("")) {
                        new ImdbLookupTask().execute();
                    } else {
                        searchSubtitles(imdbId[0]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries OpenSubtitles over XML-RPC in two chained asynchronous calls. LogIn, with empty user
     * and password, returns a token; SearchSubtitles then uses that token to search for the IMDb
     * id in all languages. The reply items become OpenSubtitleInfo entries, sorted by language
     * name, numbered within each language and placed in the fragment's rvSubtitleLanguages. Login
     * errors hide the loading view and show the message as a toast. initDownloadDialog runs first
     * so that a later DownloadSubtitleTask finds its dialog.
     */
    private void searchSubtitles(final String imdbId) {
        try {
            URL url = new URL("https://api.opensubtitles.org/xml-rpc");
            final XMLRPCClient xmlrpcclient = new XMLRPCClient(url);
            initDownloadDialog();
            xmlrpcclient.callAsync(new XMLRPCCallback() {
                @Override
                public void onError(long id, XMLRPCException error) {
                    Logger.log("--------------xmlrpcclient onError-----------");
                    // Visibility changes go through runOnUiThread because the XML-RPC callbacks do
                    // not run on the UI thread.
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingSubtitle.setVisibility(View.GONE);
                        }
                    });
                    if (error.getLocalizedMessage() != null) {
                        ToastUtil.showToast(error.getLocalizedMessage());
                    }
                }

                @Override
                public void onServerError(long id, XMLRPCServerException error) {
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingSubtitle.setVisibility(View.GONE);
                        }
                    });
                    Logger.log("--------------xmlrpcclient onServerError-----------");
                    if (error.getLocalizedMessage() != null) {
                        ToastUtil.showToast(error.getLocalizedMessage());
                    }
                }

                @Override
                public void onResponse(long id, Object result) {
                    Logger.log("--------------xmlrpcclient onresponse-----------");
                    Logger.log(BaseApplication.getGson().toJson(result));

                    // Only a map reply holding "token" leads on to the search; any other reply
                    // ends the chain with no further output.
                    if (result instanceof HashMap) {
                        HashMap response = (HashMap) result;
                        if (response.containsKey("token")) {
                            String token = (String) response.get("token");
                            HashMap params = new HashMap();
                            // "all" asks for every language; the map is passed after the token as
                            // a one-element array.
                            params.put("sublanguageid", "all");
                            params.put("imdbid", imdbId);
                            Logger.log("-----------------Download subtitle------------");
                            Logger.log(params.toString());
                            xmlrpcclient.callAsync(new XMLRPCCallback() {


                                @Override
                                public void onError(long id, XMLRPCException error) {
                                    Logger.log("--------------xmlrpcclient1 onError-----------");
                                }

                                @Override
                                public void onServerError(long id, XMLRPCServerException error) {
                                    Logger.log("--------------xmlrpcclient1 onServerError-----------");
                                }

                                @Override
                                public void onResponse(long id, Object result) {
                                    Logger.log("--------------xmlrpcclient1 onresponse-----------");
                                    Logger.log(BaseApplication.getGson().toJson(result));
                                    final List<OpenSubtitleInfo> openSubtitleInfos = new ArrayList<>();
                                    HashMap count_languages = new HashMap();
                                    HashMap count_languages_index = new HashMap();
                                    HashMap response = (HashMap) result;

                                    if (response.containsKey("data")) {
                                        // A data value that is not an array counts as no results:
                                        // the toast is shown and the callback returns before any
                                        // list update.
                                        Object[] subtitles = response.get("data") instanceof Object[] ? (Object[]) response.get("data") : new Object[0];
                                        if (subtitles.length == 0) {
                                            ToastUtil.showToast(getString(R.string.no_subtitle_on_server));
                                            return;
                                        }
                                        for (Object obj : subtitles) {
                                            if (obj instanceof HashMap) {
                                                HashMap item = (HashMap) obj;
                                                OpenSubtitleInfo subtitleInfo = new OpenSubtitleInfo();
                                                if (item.containsKey("SubFileName")) {
                                                    subtitleInfo.subFileName = (String) item.get("SubFileName");
                                                }
                                                if (item.containsKey("ZipDownloadLink")) {
                                                    subtitleInfo.zipDownloadLink = (String) item.get("ZipDownloadLink");
                                                }
                                                if (item.containsKey("SubDownloadsCnt")) {
                                                    // The download count arrives as a string and is
                                                    // parsed into an integer.
                                                    subtitleInfo.subDownloadsCnt = Integer.valueOf((String) item.get("SubDownloadsCnt"));
                                                }
                                                if (item.containsKey("SubLanguageID")) {
                                                    subtitleInfo.subLanguageID = (String) item.get("SubLanguageID");
                                                }
                                                if (item.containsKey("LanguageName")) {
                                                    subtitleInfo.LanguageName = (String) item.get("LanguageName");
                                                }
                                                if (item.containsKey("MovieYear")) {
                                                    subtitleInfo.MovieYear = (String) item.get("MovieYear");
                                                }
                                                // count_languages holds the number of items per
                                                // language name, and count_languages_index starts
                                                // equal to it; the numbering loop at the end counts
                                                // the index copy down.
                                                if (!count_languages.containsKey(subtitleInfo.LanguageName)) {
                                                    count_languages.put(subtitleInfo.LanguageName, 1);
                                                    count_languages_index.put(subtitleInfo.LanguageName, 1);

                                                } else {
                                                    int value = (Integer) count_languages.get(subtitleInfo.LanguageName);
                                                    count_languages.put(subtitleInfo.LanguageName, value + 1);
                                                    count_languages_index.put(subtitleInfo.LanguageName, value + 1);

                                                }
                                                // Only items that carry MovieName are listed, while
                                                // the language counts above include every map item.
                                                if (item.containsKey("MovieName")) {
                                                    openSubtitleInfos.add(subtitleInfo);
                                                }
                                            }
                                        }

                                    }
                                    // Sorts by LanguageName ascending; compareByLanguage only
                                    // narrows compareTo to -1, 0 or 1. Collections.sort is stable,
                                    // so the entries of one language keep the server's order.
                                    Collections.sort(openSubtitleInfos, new Comparator() {
                                        public int compare(Object o1, Object o2) {
                                            return compareByLanguage((OpenSubtitleInfo) o1, (OpenSubtitleInfo) o2);
                                        }

                                        public int compareByLanguage(OpenSubtitleInfo a1, OpenSubtitleInfo a2) {
                                            return a1.LanguageName.compareTo(a2.LanguageName) > 0 ? 1 : a1.LanguageName.compareTo(a2.LanguageName) < 0 ? -1 : 0;
                                        }
                                    });

                                    Logger.log("---------------------openSubtitleInfos234234123094810923840912834289---------------");
                                    Logger.log(BaseApplication.getGson().toJson(openSubtitleInfos));

                                    // The adapter update is posted to the UI thread, while the
                                    // numbering loop below runs on this callback thread and
                                    // changes the same objects.
                                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.log("--------------subtitleLanguageAdapter Set Data----------------");

                                            subtitleAdapter.setLanguages(openSubtitleInfos);
                                            subtitleAdapter.notifyDataSetChanged();
                                            if (openSubtitleInfos.size() != 0) {
                                                rvSubtitleLanguages.setVisibility(View.VISIBLE);
                                            }
                                            loadingSubtitle.setVisibility(View.GONE);
                                        }
                                    });
                                    Logger.log("---------------------openSubtitleInfos---------------");
                                    Logger.log(BaseApplication.getGson().toJson(openSubtitleInfos));
                                    // Numbers the entries of each language that has more than one.
                                    // With three listed English entries the index copy counts 3,
                                    // 2, 1, so their LanguageIndex values are 3−3+1 = 1, 3−2+1 = 2
                                    // and 3−1+1 = 3, in sorted order. Languages with a single
                                    // entry are left unnumbered.
                                    for (OpenSubtitleInfo info : openSubtitleInfos) {
                                        if ((Integer) count_languages.get(info.LanguageName) > 1) {
                                            info.LanguageIndex = (Integer) count_languages.get(info.LanguageName) - (Integer) count_languages_index.get(info.LanguageName) + 1;
                                            count_languages_index.put(info.LanguageName, (Integer) count_languages_index.get(info.LanguageName) - 1);
                                            Logger.log("::::::::" + (info.LanguageIndex - 1));
                                        }
                                    }

                                }
                            }, "SearchSubtitles", token, new Object[]{params});
                        }
                    }
                }
            }, "LogIn", "", "", "en", "TemporaryUserAgent");

        } catch (Exception ex) {
            Logger.log("--------------------ONMAIN ERROR-----------");
            if (ex.getLocalizedMessage() != null) {
                Logger.log(ex.getLocalizedMessage());
            }
            ex.printStackTrace();
        }
    }

    /**
     * Public and static, so key codes can be sent without a reference to the fragment; the
     * fragment also calls it itself. Calls made when no live instance exists are ignored.
     */
    public static void sendKeyCode(int keyCode) {
        if (instance != null) {
            instance.handleKeyCode(keyCode);
        }
    }

    /**
     * Picks the badge by pixel height: 2160 and up gives 4k, 1201 to 2159 hd, 721 to 1200 1080p,
     * exactly 720 gives 720p, and below 720 sd. A 1080-line video therefore shows the 1080p badge
     * and a 1440-line video the hd one.
     */
    private void updateResolutionIcon(int videoHeight) {
        if (videoHeight >= 2160) {
            BaseApplication.getPicasso().load(R.drawable.resolution_4k).into(imgResolution);
        } else if (videoHeight > 1200) {
            BaseApplication.getPicasso().load(R.drawable.resolution_hd).into(imgResolution);
        } else if (videoHeight > 720) {
            BaseApplication.getPicasso().load(R.drawable.resolution_1080p).into(imgResolution);
        } else if (videoHeight == 720) {
            BaseApplication.getPicasso().load(R.drawable.resolution_720p).into(imgResolution);
        } else if (videoHeight < 720) {
            BaseApplication.getPicasso().load(R.drawable.resolution_sd).into(imgResolution);
        }
    }

    /**
     * Maps remote and media keys to actions. Up and Down ask the parent for the next or previous
     * movie, then start it or show the resume prompt. Left and Right, with the media previous,
     * next, rewind and fast-forward keys, seek. Center and Enter act on the OSD. Tab, Del,
     * Forward-Del and play/pause toggle playback, and Back returns to the parent's tabs. Each case
     * catches its own exceptions, and an outer catch covers the rest.
     */
    private void handleKeyCode(int keyCode) {
        FragmentWatches fragmentWatches = (FragmentWatches) getParentFragment();
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    try {
                        // Movie switching is blocked while osdPopup is showing.
                        if (osdPopup != null && osdPopup.isShowing())
                            return;
                        fragmentWatches.showNextMovie();
                        // A stored position above zero brings up the resume prompt, which starts
                        // playback itself; otherwise playback starts at once.
                        if (PreferenceStore.getInstance(BaseApplication.getAppContext()).getMoviePosition(movie.stream_id) > 0) {
                            showResumeDialog();
                        } else {
                            startPlayback();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    try {
                        if (osdPopup != null && osdPopup.isShowing())
                            return;
                        fragmentWatches.showPreviousMovie();
                        if (PreferenceStore.getInstance(BaseApplication.getAppContext()).getMoviePosition(movie.stream_id) > 0) {
                            showResumeDialog();
                        } else {
                            startPlayback();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    try {
                        player.rewind();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    try {
                        player.fastForward();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    try {

                        // While osdPopup is shown, Enter acts on whichever of its buttons has
                        // focus: return toggles playback through KEYCODE_DEL, add-favourite stores
                        // the movie, and image-format advances aspectMode. Otherwise Enter only
                        // opens the control layer if it is hidden.
                        if (osdPopup != null && osdPopup.getContentView().isShown()) {
                            View btnAddFavourite = osdPopup.getContentView().findViewById(R.id.btn_add_favourite);
                            View btnChangeImageFormat = osdPopup.getContentView().findViewById(R.id.btn_change_image_format);
                            View btnReturn = osdPopup.getContentView().findViewById(R.id.btn_return);
                            if (btnReturn.hasFocus()) {
                                sendKeyCode(KeyEvent.KEYCODE_DEL);
                            }
                            if (btnAddFavourite.hasFocus()) {
                                addFavourite();
                            }
                            if (btnChangeImageFormat.hasFocus()) {
                                aspectMode = (aspectMode + 1) % 3;
                                adjustVideoSize();
                            }

                        } else {
                            if (!layoutOsd.isShown()) {
                                showOsd();
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case KeyEvent.KEYCODE_TAB:
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    try {
                        // Toggles playback and sets the icon to the action now available. This key
                        // path uses the ico_movie_* drawables, while the on-screen button path in
                        // handleButtonClick uses control_*.
                        if (player.isPlaying()) {

                            player.pause();
                            btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ico_movie_play));
                        } else {
                            btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ico_movie_pause));
                            player.play();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    try {
                        // Back asks the parent to rebuild its fragments, select tab index 3 and
                        // show its tabs again; without a parent nothing happens.
                        if (fragmentWatches != null) {
                            fragmentWatches.createFragments();
                            fragmentWatches.onTabClicked(3);
                            fragmentWatches.setTabsVisible(true);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches by view id for both clicks (onClick) and Enter or D-pad center presses (onKey).
     * Ids without a case are ignored.
     */
    private void handleButtonClick(int id) {

        switch (id) {
            case R.id.btn_play_pause:
                if (player.isPlaying()) {
                    player.pause();
                    btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.control_play));
                } else {
                    player.play();
                    btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.control_pause));
                }
                break;
            case R.id.btn_movie_back:
                FragmentWatches fragmentWatches = (FragmentWatches) getParentFragment();
                if (fragmentWatches != null) {
                    fragmentWatches.createFragments();
                    fragmentWatches.onTabClicked(3);
                    fragmentWatches.setTabsVisible(true);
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
                // The audio label is re-read after switching, so txtAudioPiste shows the new
                // track.
                txtAudioPiste.setText(player.getAudioLabel());
                break;
            case R.id.btn_change_player:
                showPlayerChooser();
                break;
            case R.id.btn_change_resolution:
                aspectMode = (aspectMode + 1) % 3;
                adjustVideoSize();
                break;
            case R.id.btn_subtitle:
                // Turning subtitles on starts a search only when no cues are loaded and the
                // downloader is idle, so cues already loaded are simply shown again by
                // progressTask. Turning them off clears the downloader's busy flag, hides the
                // spinner and blanks the line, but keeps the loaded cues.
                if (!subtitlesShown) {
                    subtitlesShown = true;
                    if (SubtitleUtil.subtitles.size() == 0 && subtitleDownloader != null && !subtitleDownloader.isBusy()) {
                        subtitleDownloader.search();
                    }
                } else {
                    subtitlesShown = false;
                    subtitleDownloader.setBusy(false);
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
     * Animates layoutOsd's alpha along path. View.ALPHA is passed as both the x and the y
     * property, so alpha follows the path's coordinates: 0 to 1 for the fade-in path, 1 to 0 for
     * the fade-out path. Returns null before Lollipop, where no animation runs.
     */
    public ObjectAnimator animateOsd(Interpolator interpolator, long duration, Path path) {
        ObjectAnimator objectAnimator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            objectAnimator = ObjectAnimator.ofFloat(layoutOsd, View.ALPHA, View.ALPHA, path);
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(interpolator);
            objectAnimator.start();
        }
        return objectAnimator;
    }

    /**
     * Order matters here. Views are bound before any field is touched, instance is published, and
     * the shared SubtitleUtil store is emptied of earlier cues. initFromWatches loads the movie
     * before the player is created and the resume check reads its stored position. The container
     * stays hidden until startPlayback shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_movie, container, false);
        ButterKnife.bind(this, view);
        instance = this;
        SubtitleUtil.clear();
        vlcContainer.setVisibility(View.GONE);
        setFullscreen(vlcContainer, true);
        MainActivity.setTabLayoutVisible(false);
        subtitleAdapter = new SubtitleLanguageAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSubtitleLanguages.setLayoutManager(layoutManager);
        rvSubtitleLanguages.setAdapter(subtitleAdapter);

        // Each control gets both listeners; onKey routes Enter and D-pad center to the same
        // handleButtonClick as a click.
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
        initFromWatches();
        AppHelper.updateLogoVisibility(imgLogo);
        // Each layout pass with the control layer showing cancels the pending hide and posts a new
        // one. Only this listener posts hideOsdTask, so at most one is queued, and it fires ten
        // seconds after the last layout pass.
        layoutOsd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutOsd != null && layoutOsd.isShown()) {
                    BaseApplication.getHandler().removeCallbacks(hideOsdTask);
                    BaseApplication.getHandler().postDelayed(hideOsdTask, 10000);
                }
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener below can also run
        // showOsd.
        vlcContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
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
        // Clicks in the fragment's own language list take a different route from showSubtitleList:
        // DownloadSubtitleTask fetches the chosen archive along with its file name, and the
        // parent's tabs are hidden.
        subtitleAdapter.setOnItemClickListener(new SubtitleLanguageAdapter.SubtitleLanguageClickListener() {
            @Override
            public void onItemClick(int position) {

                FragmentWatches fragmentWatches = (FragmentWatches) getParentFragment();
                OpenSubtitleInfo info = subtitleAdapter.getLanguages().get(position);
                if (info.LanguageName.contains("French")) {
                    SubtitleUtil.setCharset("ISO-8859-1");
                } else {
                    SubtitleUtil.setCharset("UTF-8");
                }
                // The arguments are the archive link and the subtitle file name expected inside
                // it, which doInBackground reads as urlArgs[0] and urlArgs[1].
                new DownloadSubtitleTask().execute(info.zipDownloadLink, info.subFileName);
                if (fragmentWatches != null) {
                    fragmentWatches.setTabsVisible(false);
                }
            }
        });
        // The loading indicator stays visible until searchSubtitles hides it.
        loadingSubtitle.setVisibility(View.VISIBLE);
        player = new PlayerController();
        player.attach(view);

        // The stored engine choice is applied before any stream is opened.
        playerType = PreferenceStore.getInstance(MainActivity.getInstance()).getPlayer();
        player.setPlayerMode(playerType);
        player.setPlaybackListener(
                new PlayerController.PlaybackListener() {
                    @Override
                    public void onProgress(long l) {

                    }

                    @Override
                    public void onError(boolean b) {

                    }

                    // A new video size reruns the aspect fit and picks the resolution badge from
                    // the video height.
                    @Override
                    public void onVideoSizeChanged() {
                        adjustVideoSize();
                        updateResolutionIcon(player.getVideoHeight());
                    }

                    // Each prepared stream takes the movie off the favourites and records it as
                    // watched. The seek to the stored position happens only when the resume prompt
                    // chose Resume.
                    @Override
                    public void onPrepared() {

                        removeFavourite();
                        BaseApplication.getDatabase().addWatchedMovie(movie);
                        long position = PreferenceStore.getInstance(BaseApplication.getAppContext()).getMoviePosition(movie.stream_id);
                        if (position > 0 && resumeRequested) {
                            player.seekTo(position);
                        }
                    }
                });

        // A stored position above zero defers playback to the resume prompt.
        if (PreferenceStore.getInstance(BaseApplication.getAppContext()).getMoviePosition(movie.stream_id) > 0) {
            showResumeDialog();
        } else {
            startPlayback();
        }
        return view;
    }

    /**
     * Takes the selected movie from the parent FragmentWatches, hides the parent's tabs, and shows
     * the movie's name and icon. It also creates a new SubtitleDownloader for the movie name,
     * whose results open in showSubtitleList on the main looper. Without a parent the first call
     * throws; the exception is only logged and movie stays unchanged.
     */
    public void initFromWatches() {
        try {
            FragmentWatches fragmentWatches = (FragmentWatches) getParentFragment();
            fragmentWatches.setTabsVisible(false);
            movie = fragmentWatches.movie;
            txtStreamName.setText(movie.name);
            BaseApplication.getPicasso().load(movie.stream_icon).into(imgChannel);
            subtitleDownloader = new SubtitleDownloader(movie.name);
            subtitleDownloader.setProgressView(loadingSubtitle);
            subtitleDownloader.setOnSubtitlesListener(new SubtitleDownloader.OnSubtitlesListener() {
                @Override
                public void onSubtitlesLoaded(final List<OpenSubtitleInfo> openSubtitleInfos) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showSubtitleList(openSubtitleInfos);
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the current movie. It hides subtitles and builds the URL from the base movie path,
     * the user's username and password, the stream id and the container extension; stream 42 with
     * extension mkv ends in /42.mkv. It then shows the container, opens the stream in the player,
     * posts progressTask and requests the VOD info that leads to the subtitle search.
     */
    public void startPlayback() {

        try {

            subtitlesShown = false;
            txtSRT.setText("");
            UserInfo user = UserController.getInstance(getActivity()).getUser();
            streamUrl = "http://iptv.example:8000/movie".concat("/")
                    .concat(user.username).concat("/").concat(user.password)
                    .concat("/")
                    .concat(String.valueOf(movie.stream_id)).concat(".").concat(movie.container_extension);
            vlcContainer.setVisibility(View.VISIBLE);
            player.open(streamUrl);
            BaseApplication.getHandler().post(progressTask);
            loadVodInfo(String.valueOf(movie.stream_id));
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    public void setMovie(MovieStream movie) {
        this.movie = movie;
    }

    @Override
    public void onClick(View view) {
        handleButtonClick(view.getId());
    }

    /**
     * Returns false so the key event still reaches the view's default handling after the button
     * action.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            handleButtonClick(view.getId());
        }
        return false;
    }

    /**
     * Teardown order: the position is saved while the player still holds it, then the player stops
     * and the popup and surface references are dropped. The tab layout and screen flags are
     * restored, and the static instance is cleared so sendKeyCode and play stop acting. Finally
     * the progress loop is removed and the downloader's listener detached. Failures are logged and
     * super still runs.
     */
    @Override
    public void onDestroyView() {
        try {
            saveCurrentPosition();
            player.stop();
            surfaceHolder = null;
            if (osdPopup != null) {
                osdPopup.dismiss();
            }
            osdPopup = null;

            MainActivity.setTabLayoutVisible(true);
            if (MainActivity.instance != null) {
                MainActivity.instance.layoutTab.requestFocus();
            }
            setFullscreen(vlcContainer, false);

            setKeepScreenOn(false);
            instance = null;
            BaseApplication.getHandler().removeCallbacks(progressTask);
            if (subtitleDownloader != null) {
                subtitleDownloader.setOnSubtitlesListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    /*
    DOWNLOAD SUBTITLE
     */
    public class DownloadSubtitleTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Runs on the UI thread; the dialog is shown inside a try because it exists only after
         * searchSubtitles has created it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        downloadDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        /**
         * urlArgs[0] is the archive URL and urlArgs[1] the subtitle file name expected after
         * extraction. The archive is written to atlas_downloaded.rar in the Download folder of
         * external storage, extracted there with Unzipper, and deleted. The named file is then
         * loaded into SubtitleUtil if it lies inside that folder, and subtitle display is switched
         * on. The loading step runs whether or not the download succeeded; the returned flag
         * reports only the download.
         */
        @Override
        protected Boolean doInBackground(String... urlArgs) {
            boolean downloaded = false;
            try {
                Logger.log("Parameters=" + BaseApplication.getGson().toJson(urlArgs));
                URL url = new URL(urlArgs[0]);
                Logger.log("----------------------------Subtitle URL---------------------------------");
                Logger.log(urlArgs[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                // connect
                urlConnection.connect();

                // Progress is bytes read so far over the reported length: 51 200 of 102 400 bytes
                // gives 50.
                int fileLength = urlConnection.getContentLength();
                String PATH = Environment.getExternalStorageDirectory() + "/Download/";

                File file = new File(PATH);
                // Creates the Download folder under external storage if it is absent.
                file.mkdirs();
                File outputFile = new File(file, "atlas_downloaded.rar");
                if (outputFile.exists()) {
                    outputFile.delete();

                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = null;
                try {
                    is = urlConnection.getInputStream();

                    byte[] buffer = new byte[1024];

                    int len1 = 0;
                    int total = 0;
                    while ((len1 = is.read(buffer)) != -1) {

                        fos.write(buffer, 0, len1);
                        total += len1;
                        final int downloadProgress = (total * 100) / fileLength;
                        publishProgress(downloadProgress);

                    }
                } finally {
                    fos.close();
                    if (is != null) {
                        is.close();
                    }
                    urlConnection.disconnect();
                }
                Logger.log("------------------DECOMPRESS-------------------");
                // Extraction writes into the same Download folder; the archive is deleted
                // afterwards.
                Unzipper unzipper = new Unzipper(PATH.concat("/").concat("atlas_downloaded.rar"), PATH);
                unzipper.unzip();
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                downloaded = true;
            } catch (Exception ex) {

            }
            String srtPathToParse = Environment.getExternalStorageDirectory() + "/Download/" + urlArgs[1];
            try {
                File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/Download/");
                File srtFile = new File(srtPathToParse);
                // Only a file whose canonical path lies inside the download folder is parsed; a
                // name such as "../x.srt" that resolves elsewhere is logged and skipped.
                if (isInsideFolder(downloadFolder, srtFile)) {
                    SubtitleUtil.load(new FileInputStream(srtFile));
                } else {
                    Logger.log("Subtitle path outside download folder: " + urlArgs[1]);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Display is switched on from the UI thread once loading has been attempted.
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    subtitlesShown = true;
                }
            });

            return downloaded;
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // dismiss the dialog after the file was downloaded
            super.onPostExecute(downloaded);
            try {
                downloadDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * The first progress update turns the dialog into a determinate bar from 0 to 100.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            try {

                downloadDialog.setIndeterminate(false);
                downloadDialog.setMax(100);
                downloadDialog.setProgress(progress[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. The
     * separator appended to the base keeps a sibling such as Download2 from matching Download.
     * Download/../x.srt resolves outside the folder and gives false, and an I/O error also gives
     * false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs findImdbId off the main thread, where Android forbids network access; findImdbId posts
     * its result back to the main looper itself.
     */
    private class ImdbLookupTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            findImdbId();
            return null;
        }
    }


}
