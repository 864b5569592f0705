/*
 * Runs the full-screen live TV screen. It fills a channel list from its arguments or from a
 * category cursor loader, plays the chosen stream through a PlayerController, and draws a clock,
 * EPG progress, subtitles and popups for player choice, recording, favourites, parental lock and
 * timeshift programmes. Remote keys reach handleKeyCode through the static dispatchKeyCode, which
 * uses the instance set in onCreateView and cleared in onDestroyView. Choosing a channel runs
 * onChannelSelected, then checkParentalLock, then startPlayback, which picks the player mode,
 * opens the URL and starts the once-a-second clockRunnable. Boolean tags on listChannels,
 * listCategories and layoutHeaderType record which panel the D-pad currently drives.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PlayerTouchListener;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.SubtitleDownloader;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomEditText;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.design.NumberButton;
import iptv.royalone.atlas.design.ScheduleButton;
import iptv.royalone.atlas.design.VerticalScrollingTextView;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.OpenSubtitleInfo;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.Recording;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.player.PlayerController;
import iptv.royalone.atlas.player.StreamRecorder;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.repository.StreamRepository;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.util.SpeedUtil;
import iptv.royalone.atlas.util.SubtitleUtil;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.util.TimeUtils;
import iptv.royalone.atlas.util.ToastUtil;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.CategoryAdapter2;
import iptv.royalone.atlas.view.adapter.ChannelAdapter2;
import iptv.royalone.atlas.view.adapter.DialogFavAdapter;
import iptv.royalone.atlas.view.adapter.MenuProgrammeAdapter;
import iptv.royalone.atlas.view.adapter.SubtitleLanguageAdapter;
import iptv.royalone.atlas.view.adapter.TimeShiftChannelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class FragmentWatchTV
        extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener,
        View.OnKeyListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemSelectedListener,
        TimeShiftChannelAdapter.TimeShiftChannelListener,
        CategoryAdapter2.CategoryClickListener,
        ChannelAdapter2.ChannelClickListener
{

    public static final String TAG = FragmentWatchTV.class.getSimpleName();

    /**
     * The fragment now on screen, set in onCreateView and nulled in onDestroyView; the static
     * helpers openFavouritesIfActive and dispatchKeyCode do nothing while it is null.
     */
    public static FragmentWatchTV instance;

    /**
     * Backs listChannels. Its stream list is replaced by initFromArguments, onLoadFinished,
     * sortChannels and loadCategory, and the row positions used by the key handlers index into
     * this list.
     */
    ChannelAdapter2 channelAdapter;
    CategoryAdapter2 categoryAdapter;

    /**
     * Aspect numerator and denominator used by applyImageFormat: 4 and 3 or 16 and 9 for the fixed
     * modes, or the display size reduced by its gcd in full mode.
     */
    private int aspectWidth;
    private int aspectHeight;
    /**
     * Index of the category chosen through the arguments. It picks the slot of
     * selectedChannelPositions read in onLoadFinished and written in startPlayback, and
     * loadCategory does not change it when another category is opened later.
     */
    private int categoryIndex;

    private Category currentCategory;
    private SurfaceHolder surfaceHolder;
    /**
     * Stream that the OSD, recording, favourite, lock and player popups act on; set by
     * onChannelSelected and, while the channel list is visible, by createOsdPopup from the
     * highlighted row.
     */
    private TVStream currentStream;
    /**
     * Programme shown in the EPG bar, replaced by fetchShortEpg results or by playProgramme; while
     * it is null updateEpgProgress leaves the bar alone and the EPG info button does nothing.
     */
    private Programme currentProgramme;
    /**
     * Subtitle search for the current programme title; recreated by startPlayback and
     * playProgramme, and left null when there is no title to search for.
     */
    private SubtitleDownloader subtitleFetcher;
    private PlayerController videoPlayer;
    /**
     * Popups are kept in fields so handleKeyCode can check whether they show and onDestroyView can
     * dismiss them; inputNumberPopup is rebuilt after each applied number, which resets its text.
     */
    private PopupWindow inputNumberPopup;
    private PopupWindow osdPopup;
    private PopupWindow programmePopup;
    private PopupWindow subtitlePopup;
    private PopupWindow favouritesPopup;

    @Bind(R.id.btn_img_home) View btnImgHome;
    @Bind(R.id.btn_img_countries) View btnImgCountries;
    @Bind(R.id.btn_img_themes) View btnImgThemes;
    @Bind(R.id.btn_img_favourites) View btnImgFavourites;
    @Bind(R.id.layout_content) View layoutContent;
    @Bind(R.id.layout_streams) View layoutChannel;
    @Bind(R.id.layout_osd) View layoutOsd;
    @Bind(R.id.txt_current_date) CustomTextView txtCurrentDate;
    @Bind(R.id.txt_player_info) CustomTextView txtPlayerInfo;
    @Bind(R.id.txt_current_time) CustomTextView txtCurrentTime;
    @Bind(R.id.txt_audio_info) CustomTextView txtAudioInfo;
    @Bind(R.id.txt_header_type_name) CustomTextView txtHeaderTypeName;
    @Bind(R.id.txt_header_name_category) CustomTextView txtHeaderNameCategory;
    @Bind(R.id.txt_header_num_channels) CustomTextView txtHeaderNumChannels;
    @Bind(R.id.txt_header_num_categories) CustomTextView txtHeaderNumCategories;
    @Bind(R.id.txt_start_time) CustomTextView txtStartTime;
    @Bind(R.id.txt_end_time) CustomTextView txtEndTime;
    @Bind(R.id.txt_tv_category) CustomTextView txtTVCategory;
    @Bind(R.id.txt_channel_number) CustomTextView txtChannelNumber;
    @Bind(R.id.txt_stream_name) CustomTextView txtStreamName;
    @Bind(R.id.txt_epg) AutoCompleteTextView txtEpg;
    @Bind(R.id.txt_next_epg) AutoCompleteTextView txtNextEpg;
    @Bind(R.id.txt_srt) CustomTextView txtSRT;
    @Bind(R.id.txt_image_format) CustomTextView txtImageFormat;
    @Bind(R.id.txt_subtitle_info) CustomTextView txtSubtitleInfo;
    @Bind(R.id.img_player_channel) ImageView imgChannel;
    @Bind(R.id.img_logo) ImageView imgLogo;
    @Bind(R.id.img_timeshift) ImageView imgTimeShift;
    @Bind(R.id.vlc_surface) SurfaceView mSurface;
    @Bind(R.id.vlc_overlay) FrameLayout vlcOverlay;
    @Bind(R.id.vlc_container) LinearLayout vlcContainer;
    @Bind(R.id.vlc_seekbar) ProgressBar progressTime;
    @Bind(R.id.list_channels) ListView listChannels;
    @Bind(R.id.rv_categories) ListView listCategories;
    @Bind(R.id.layout_header_type) LinearLayout layoutHeaderType;
    @Bind(R.id.layout_header_channels) LinearLayout layoutHeaderChannels;
    @Bind(R.id.layout_header_categories) LinearLayout layoutHeaderCategories;
    @Bind(R.id.loading_subtitle) View loadingSubtitle;
    @Bind(R.id.layout_stream_error) FrameLayout layoutStreamError;
    @Bind(R.id.surfaceForeground) FrameLayout surfaceForeground;

    /**
     * Player mode read from preferences in onCreateView, used whenever a stream has no stored
     * per-stream mode (a stored value below zero).
     */
    private int defaultPlayer = 0;
    /**
     * Remembered row per category index. The category path adds one 0 per category, while the
     * favourite and search paths add a single entry, so startPlayback's set(categoryIndex, ...)
     * there works because categoryIndex stays 0.
     */
    private List<Integer> selectedChannelPositions = new ArrayList<>();
    /**
     * 0 is full screen, 1 is four by three, 2 is sixteen by nine; the image-format button steps it
     * with (mode + 1) % 3, so 0 goes to 1, 1 to 2 and 2 back to 0.
     */
    private int imageFormatMode = 0;
    /**
     * When true, clockRunnable draws the subtitle cue for the current playback position each
     * second; startPlayback and playProgramme reset it to false.
     */
    private boolean subtitlesEnabled = false;
    /**
     * Streams of the last loaded category in cursor order, kept so sortChannels can rebuild the
     * adapter list from them whatever sort mode is chosen.
     */
    ArrayList<TVStream> allStreams = new ArrayList<>();
    /**
     * Non-fatal playback errors on the current channel. onChannelSelected resets it, onError
     * increments it before retrying, and startPlayback shows the error layout once it exceeds 2,
     * that is on the third error in a row.
     */
    private int streamErrorCount = 0;
    /**
     * Player mode picked by onError for the next startPlayback; -1 means none, and startPlayback
     * consumes it by setting it back to -1 after use.
     */
    private int fallbackPlayerMode = -1;

    /**
     * Runs on the application handler once a second: clock in 24 h or 12 h form per the
     * preference, audio track label, the subtitle cue when enabled, and the EPG progress, then
     * reposts itself. onDestroyView removes it.
     */
    private final Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            if (PreferenceStore.getInstance(BaseApplication.getAppContext()).isTimeFormat24())
                txtCurrentTime.setText(TimeUtils.getCurrentTime24h());
            else
                txtCurrentTime.setText(TimeUtils.getCurrentTime12h());

            txtAudioInfo.setText(videoPlayer.getAudioLabel());

            if(subtitlesEnabled) {
                SubtitleUtil.showSubtitle((int)videoPlayer.getCurrentPosition(), txtSRT, null);
            }
            updateEpgProgress();
            // Rescheduling from inside the runnable keeps the loop going until removeCallbacks in
            // onDestroyView stops it.
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    /**
     * Hides the OSD bar; posted 4000 ms after BACK closes the channel list. It also drops queued
     * handler messages with what code 100.
     */
    final Runnable hideOsdRunnable = new Runnable() {
        @Override
        public void run() {
            if (layoutOsd != null) {
                layoutOsd.setVisibility(View.GONE);
            }
            BaseApplication.getHandler().removeMessages(100);
        }
    };

    /**
     * Opens a popup covering the display with the found subtitle languages in a horizontal
     * RecyclerView; choosing one sets the charset, starts the download, sends MENU and closes the
     * popup. It is reached through a main-looper post from the subtitle listeners in startPlayback
     * and playProgramme.
     */
    private void showSubtitleLanguages(final List<OpenSubtitleInfo> languages) {
        try {
            // A fresh popup is built on each call, so subtitlePopup always refers to the one being
            // shown here.
            createSubtitlePopup();
            subtitlePopup.showAtLocation(vlcContainer, Gravity.CENTER, 0, 0);
            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated
            subtitlePopup.setFocusable(true);
            subtitlePopup.setOutsideTouchable(true);
            // Resizing to the full display width and height after showing makes the popup cover
            // the screen.
            subtitlePopup.update(width, height);

            View popupView = subtitlePopup.getContentView();

            View btnClose = popupView.findViewById(R.id.btn_close);
            btnClose.setFocusable(true);
            // Focus starts on the close button so a remote control can leave without entering the
            // list.
            btnClose.requestFocus();

            RecyclerView rvLanguages = (RecyclerView) popupView.findViewById(R.id.rv_subtitle_languages);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvLanguages.setLayoutManager(linearLayoutManager);
            final SubtitleLanguageAdapter adapter = new SubtitleLanguageAdapter();
            adapter.setLanguages(languages);
            rvLanguages.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new SubtitleLanguageAdapter.SubtitleLanguageClickListener() {
                @Override
                public void onItemClick(int position) {
                    OpenSubtitleInfo subtitleInfo = adapter.getLanguages().get(position);

                    // French subtitles are decoded as ISO-8859-1 and the rest as UTF-8; the
                    // charset is set before clear and download so the new file is read with it.
                    if(subtitleInfo.LanguageName.contains("French"))
                        SubtitleUtil.setCharset("ISO-8859-1");
                    else
                        SubtitleUtil.setCharset("UTF-8");

                    // Old cues are dropped before the download so clockRunnable stops showing
                    // lines of the previous language.
                    SubtitleUtil.clear();
                    txtSubtitleInfo.setText(subtitleInfo.LanguageName);
                    subtitleFetcher.downloadSubtitle(subtitleInfo);
                    // MENU through handleKeyCode toggles playback, so a player paused for the menu
                    // resumes once the list is hidden.
                    handleKeyCode(KeyEvent.KEYCODE_MENU);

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
     * Fires 4000 ms after the last digit or BACK in the number popup: closes it, reads the typed
     * number, rebuilds the popup so its text returns to the layout default, and selects the stream
     * whose num equals the number.
     */
    private Runnable inputNumberApplier = new Runnable() {
        @Override
        public void run() {
            if (inputNumberPopup != null) {
                inputNumberPopup.dismiss();
                CustomTextView txtStreamNumber = (CustomTextView) inputNumberPopup.getContentView().findViewById(R.id.txt_stream_number);
                // The typed text is read before createInputNumberPopup replaces the popup and its
                // text view.
                String currentNumber = txtStreamNumber.getText().toString();
                // Drop the unfilled digit placeholders
                if (currentNumber.indexOf('_') != -1 && currentNumber.indexOf('_') != 0)
                    currentNumber = currentNumber.substring(0, currentNumber.indexOf('_'));
                // Reset the input number
                createInputNumberPopup();
                // Each matching stream is selected in turn, so with duplicate numbers the last
                // match stays selected; no match leaves the current selection unchanged.
                for (int i = 0; i < channelAdapter.getStreams().size(); i++) {
                    if (String.valueOf(channelAdapter.getStreams().get(i).num).equals(currentNumber)) {
                        listChannels.setSelection(i);
                        channelAdapter.selectStream(i);
                    }
                }
            }
        }
    };

    /**
     * Previews under the typed digits the name of the stream whose num equals the partial entry;
     * the name is cleared first so an entry with no match shows nothing.
     */
    private void refreshInputStreamName() {
        if (inputNumberPopup != null) {
            CustomTextView txtStreamNumber = (CustomTextView) inputNumberPopup.getContentView().findViewById(R.id.txt_stream_number);
            CustomTextView txtStreamName = (CustomTextView) inputNumberPopup.getContentView().findViewById(R.id.txt_stream_name);
            txtStreamName.setText("");
            String currentNumber = txtStreamNumber.getText().toString();
            // Drop the unfilled digit placeholders
            if (currentNumber.indexOf('_') != -1 && currentNumber.indexOf('_') != 0)
                currentNumber = currentNumber.substring(0, currentNumber.indexOf('_'));
            for (int i = 0; i < channelAdapter.getStreams().size(); i++) {
                TVStream stream = channelAdapter.getStreams().get(i);
                if (String.valueOf(stream.num).equals(currentNumber)) {
                    txtStreamName.setText(stream.getName());
                }
            }
        }
    }

    /**
     * Fills the EPG bar for currentProgramme: start and end hours, title and a progress
     * percentage. Times are first parsed as yyyy-MM-dd HH:mm:ss in the Europe/Paris zone; if that
     * throws, the yyyyMMddHHmmss Z form is tried. A failure in both is printed and leaves the bar
     * as it was.
     */
    private void updateEpgProgress() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));

            if (currentProgramme != null) {

                Date startEPGDate;
                Date stopEPGDate;
                try {
                    startEPGDate = dateFormat.parse(currentProgramme.start);
                    stopEPGDate = dateFormat.parse(currentProgramme.end);
                } catch (Exception parseError) {
                    SimpleDateFormat xmltvFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
                    startEPGDate = xmltvFormat.parse(currentProgramme.start);
                    stopEPGDate = xmltvFormat.parse(currentProgramme.stop);
                }

                // calculate progression percentage
                float timeProgress = ((new Date()).getTime() - startEPGDate.getTime()) / (stopEPGDate.getTime() - startEPGDate.getTime() + 0.0f) * 100;

                // update seekbar and textviews
                String startHourDate = AppHelper.padTwoDigits(startEPGDate.getHours()) + ":" +  AppHelper.padTwoDigits(startEPGDate.getMinutes());
                // Hours and minutes come from Date.getHours and getMinutes, so they appear in the
                // device's default time zone whatever zone was used to parse them.
                txtStartTime.setText(startHourDate);
                String endEPGHourDate = AppHelper.padTwoDigits(stopEPGDate.getHours()) + ":" + AppHelper.padTwoDigits(stopEPGDate.getMinutes());
                txtEndTime.setText(endEPGHourDate);
                txtEpg.setText(currentProgramme.title);
                // Progress is (now - start) / (stop - start) * 100, with the float term avoiding
                // integer division: a 20:00 to 21:00 programme at 20:15 gives 15 / 60 * 100 = 25.
                // Before start or after stop the value falls outside 0 to 100 and is passed to
                // setProgress as is.
                progressTime.setProgress((int) timeProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides where the channel list comes from. The favourite and search flags both carry a ready
     * stream list and a start row under movie_index; otherwise movie_list holds categories,
     * movie_index picks one and loadCategory fetches its streams. Both adapters must exist first,
     * as onCreateView arranges.
     */
    private void initFromArguments() {
        boolean fromFavourites = getArguments().getBoolean("favourite_stream", false);
        boolean fromSearch = getArguments().getBoolean("search_stream", false);

        if (fromFavourites) {
            ArrayList<TVStream> streams = (ArrayList<TVStream>) getArguments().getSerializable("live_stream");
            channelAdapter.setStreams(streams);
            channelAdapter.notifyDataSetChanged();
            selectedChannelPositions.add(getArguments().getInt("movie_index"));
            // The list is hidden and shown again 400 ms later, when focus and the movie_index
            // selection are applied to the filled list.
            layoutChannel.setVisibility(View.GONE);
            BaseApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutChannel.setVisibility(View.VISIBLE);
                    listChannels.requestFocusFromTouch();
                    listChannels.setSelection(getArguments().getInt("movie_index"));
                }
            }, 400);
        } else if (fromSearch) {
            ArrayList<TVStream> streams = (ArrayList<TVStream>) getArguments().getSerializable("live_stream");
            channelAdapter.setStreams(streams);
            channelAdapter.notifyDataSetChanged();
            selectedChannelPositions.add(getArguments().getInt("movie_index"));
            layoutChannel.setVisibility(View.GONE);
            BaseApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutChannel.setVisibility(View.VISIBLE);
                    listChannels.requestFocusFromTouch();
                    listChannels.setSelection(getArguments().getInt("movie_index"));
                }
            }, 400);
        } else {
            try {
                List<Category> categories = (ArrayList<Category>) getArguments().getSerializable("movie_list");
                for (int i = 0; i < categories.size(); i++)
                    selectedChannelPositions.add(0);

                txtHeaderNumCategories.setText("(" + categories.size() + ")");
                categoryAdapter.setCategories(categories);
                categoryAdapter.notifyDataSetChanged();
                categoryIndex = getArguments().getInt("movie_index");
                // A movie_index beyond the category list throws here and is caught, leaving no
                // category loaded and the channel list empty.
                currentCategory = categories.get(categoryIndex);
                loadCategory(currentCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In the category path the loader works asynchronously, so this count may describe the
        // list before the new streams arrive; onLoadFinished writes the count again.
        txtHeaderNumChannels.setText(channelAdapter.getStreams().size() + " " + getString(R.string.channels));
    }

    /**
     * Builds a fresh number-entry popup; recreating it is how a typed number is reset, since
     * handleKeyCode edits the popup's text in place.
     */
    private void createInputNumberPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_input_number, null);
        inputNumberPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            inputNumberPopup.setElevation(5.0f);
        }
    }

    /**
     * Builds the OSD menu for currentStream and wires its buttons; showOsdPopup shows it and adds
     * the audio handler. While the channel list is visible, the menu targets the highlighted row
     * and keeps just home, return, favourite, lock and featured channel visible.
     */
    private void createOsdPopup() {

        final LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_osd_modes, null);

        View btnAddFavourite = popupView.findViewById(R.id.btn_add_favourite);
        View btnImageFormat = popupView.findViewById(R.id.btn_change_image_format);
        View btnEpg = popupView.findViewById(R.id.btn_tv_guide);
        View btnReturn = popupView.findViewById(R.id.btn_return);
        View btnHome = popupView.findViewById(R.id.btn_home);
        View btnRecordings = popupView.findViewById(R.id.btn_recordings);
        View btnImgChangePlayer = popupView.findViewById(R.id.btn_change_player);
        View btnTimeShift = popupView.findViewById(R.id.btn_timeshift);
        View btnLockUnlockChannel = popupView.findViewById(R.id.btn_lock_unlock_channel);
        View btnSetFeaturedChannel = popupView.findViewById(R.id.btn_set_featured_channel);

        // With the list open, the highlighted row rather than the playing stream becomes
        // currentStream, so lock, favourite and featured act on it.
        if (layoutChannel.isShown()) {
            int channelPosition = listChannels.getSelectedItemPosition();
            currentStream = channelAdapter.getStreams().get(channelPosition);
        }

        btnSetFeaturedChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The featured stream is stored by stream id in PreferenceStore before the menu
                // closes.
                PreferenceStore.getInstance(BaseApplication.getAppContext()).setFeaturedStream(currentStream.stream_id);
                osdPopup.dismiss();
            }
        });

        btnLockUnlockChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored password under streams plus the stream id means unlocked: then
                // the password popup sets a new one; otherwise it asks for the stored one and
                // removes the lock.
                String lockPassword = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getString("streams" + currentStream.stream_id, "");
                if (lockPassword.length() == 0) {
                    osdPopup.dismiss();
                    showParentalPassword(true);
                } else {
                    osdPopup.dismiss();
                    showParentalPassword(false, true);
                }
            }
        });

        // Label and icon follow the lock state: a locked channel offers the unlock action with the
        // open-lock icon, an unlocked one the lock action with the closed icon.
        boolean isChannelLocked = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getString("streams" + currentStream.stream_id, "").length() > 0;
        if (isChannelLocked) {
            ImageView imgLock = (ImageView) popupView.findViewById(R.id.img_lock);
            imgLock.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.lock_open));
            TextView textLock = (TextView) popupView.findViewById(R.id.txt_lock);
            textLock.setText(getString(R.string.unlock_channel));
        } else {
            ImageView imgLock = (ImageView) popupView.findViewById(R.id.img_lock);
            imgLock.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.lock));
            TextView textLock = (TextView) popupView.findViewById(R.id.txt_lock);
            textLock.setText(getString(R.string.lock_channel));
        }

        final CustomTextView txtRecordings = (CustomTextView) popupView.findViewById(R.id.txt_recordings);
        final View btnSubtitle = popupView.findViewById(R.id.btn_subtitle);
        final CustomTextView txtSubtitle = (CustomTextView) popupView.findViewById(R.id.txt_subtitle);

        if (subtitlesEnabled) {
            txtSubtitle.setText(getString(R.string.hide_subtitle));
        } else {
            txtSubtitle.setText(getString(R.string.show_subtitle));
        }

        // When the database already records this stream, the record button starts with the stop
        // label, which its click handler checks.
        if (BaseApplication.getDatabase().isRecording(String.valueOf(currentStream.stream_id))) {
            txtRecordings.setText(getResources().getText(R.string.stop_record));
        }

        btnTimeShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Timeshift lists the stored programmes of this stream's EPG channel; picking one
                // runs playProgramme.
                ArrayList<Programme> programmes = BaseApplication.getDatabase().getProgrammes(currentStream.getEpg_channel_id());
                showProgrammes(programmes);

            }
        });

        btnRecordings.setVisibility(View.VISIBLE);
        btnRecordings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action: stop ends the recording in the database, restores
                // the record label, closes the menu and broadcasts stop_record locally with the
                // stream id; otherwise the recording popup opens.
                if (txtRecordings.getText().toString().equals(getResources().getText(R.string.stop_record))) {
                    BaseApplication.getDatabase().stopRecording(String.valueOf(currentStream.stream_id));
                    txtRecordings.setText(getResources().getText(R.string.record));
                    osdPopup.dismiss();
                    dispatchKeyCode(KeyEvent.KEYCODE_MENU);
                    Intent intentStop = new Intent("stop_record").putExtra("stream_id", String.valueOf(currentStream.stream_id));
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intentStop);
                } else {
                    osdPopup.dismiss();
                    showRecordingPopup();
                }
            }
        });
        btnSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles subtitles by the label text. Turning them on starts a search when no
                // cues are loaded and the fetcher is idle; turning them off marks the fetcher not
                // busy and hides the loading indicator.
                if (txtSubtitle.getText().equals(getString(R.string.show_subtitle))) {
                    txtSubtitle.setText(getString(R.string.hide_subtitle));
                    subtitlesEnabled = true;
                    if (SubtitleUtil.subtitles.size() == 0) {
                        if (subtitleFetcher != null && !subtitleFetcher.isBusy())
                            subtitleFetcher.search();
                    }
                } else {
                    subtitlesEnabled = false;
                    txtSubtitle.setText(getString(R.string.show_subtitle));
                    if (subtitleFetcher != null)
                        subtitleFetcher.setBusy(false);
                    loadingSubtitle.setVisibility(View.GONE);
                }
            }
        });
        View btnReportBug = popupView.findViewById(R.id.btn_report_bug);
        btnEpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EPG details need a current programme; without one the button does nothing and
                // the menu stays open.
                if (currentProgramme != null) {
                    showEpgInfo();
                    osdPopup.dismiss();
                }
            }
        });
        btnAddFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKeyCode(KeyEvent.KEYCODE_MENU);
                openFavourites();

            }
        });

        btnImageFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the format 0 to 1 to 2 and back to 0, then recomputes the surface size.
                imageFormatMode = (imageFormatMode + 1) % 3;
                applyImageFormat();
            }
        });

        btnImgChangePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerChooser();
                osdPopup.dismiss();
            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With the channel list open, return just closes the menu; during playback it
                    // sends MENU, which resumes the paused player and closes the menu.
                    if (layoutChannel.isShown()) {
                        osdPopup.dismiss();
                        osdPopup = null;
                    } else {
                        dispatchKeyCode(KeyEvent.KEYCODE_MENU);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.selectTab(0);
            }
        });

        btnReportBug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKeyCode(KeyEvent.KEYCODE_MENU);
            }
        });

        // Channel-list variant of the menu: every child of the options row is hidden, then five
        // are made visible again.
        if (layoutChannel.isShown()) {
            LinearLayout layoutOptions = (LinearLayout) popupView.findViewById(R.id.layout_options);
            for (int i = 0; i < layoutOptions.getChildCount(); i++)
                layoutOptions.getChildAt(i).setVisibility(View.GONE);
            btnHome.setVisibility(View.VISIBLE);
            btnReturn.setVisibility(View.VISIBLE);
            btnAddFavourite.setVisibility(View.VISIBLE);
            btnLockUnlockChannel.setVisibility(View.VISIBLE);
            btnSetFeaturedChannel.setVisibility(View.VISIBLE);
        }
        // The PopupWindow wraps the view built above; its position and size are set by
        // showOsdPopup after it is shown.
        osdPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            osdPopup.setElevation(5.0f);
        }
    }

    /**
     * Anchored to the top right of the player container, offset 50 px from both edges.
     */
    private void showInputNumberPopup() {
        inputNumberPopup.showAtLocation(vlcContainer, Gravity.TOP | Gravity.RIGHT, 50, 50);
    }

    /**
     * Rebuilds and shows the OSD menu as a column half the display wide, a quarter in and full
     * height: on a 1920 px wide display x is 480 and width 960. Then wires the audio button and
     * its own subtitle toggle. If anything throws, playback resumes, since MENU paused the player
     * before calling this.
     */
    private void showOsdPopup() {
        try {
            createOsdPopup();
            osdPopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated
            osdPopup.setFocusable(true);
            osdPopup.setOutsideTouchable(true);
            osdPopup.update(width / 4, 0, width / 2, height);

            final LinearLayout popupView = (LinearLayout) osdPopup.getContentView();

            View btnAddFavourite = popupView.findViewById(R.id.btn_add_favourite);
            btnAddFavourite.setFocusable(true);
            // Focus starts on the favourite button so the remote can move through the menu.
            btnAddFavourite.requestFocus();

            final CustomTextView txtAudio = (CustomTextView) popupView.findViewById(R.id.txt_audio_piste);
            View btnChangeAudio = popupView.findViewById(R.id.btn_change_audio_format);
            txtAudio.setText(videoPlayer.getAudioLabel());

            btnChangeAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    osdPopup.dismiss();
                    // The menu closes first, then the audio track switches and the label shows the
                    // new track.
                    videoPlayer.switchAudioTrack();
                    txtAudio.setText(videoPlayer.getAudioLabel());
                }
            });

            final View btnSubtitle = popupView.findViewById(R.id.btn_subtitle);
            final CustomTextView txtSubtitle = (CustomTextView) popupView.findViewById(R.id.txt_subtitle);

            if (subtitlesEnabled) {
                txtSubtitle.setText(getString(R.string.hide_subtitle));
            } else {
                txtSubtitle.setText(getString(R.string.show_subtitle));
            }
            // Same toggle as in createOsdPopup; setting it again on this button replaces the
            // listener set there.
            btnSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtSubtitle.getText().equals(getString(R.string.show_subtitle))) {
                        txtSubtitle.setText(getString(R.string.hide_subtitle));
                        subtitlesEnabled = true;
                        if (SubtitleUtil.subtitles.size() == 0) {
                            if (subtitleFetcher != null && !subtitleFetcher.isBusy())
                                subtitleFetcher.search();
                        }
                    } else {
                        subtitlesEnabled = false;
                        txtSubtitle.setText(getString(R.string.show_subtitle));
                        if (subtitleFetcher != null)
                            subtitleFetcher.setBusy(false);
                        loadingSubtitle.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            videoPlayer.play();
        }
    }

    /**
     * Shows a radio list of the three player modes with the mode in force checked: the stream's
     * stored mode, or defaultPlayer when the stored value is below zero. Saving stops playback,
     * stores the choice for this stream and restarts it.
     */
    private void showPlayerChooser() {
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_change_player, null);
        View btnSave = popupView.findViewById(R.id.btn_save);
        View btnClose = popupView.findViewById(R.id.btn_return);
        final RadioButton radioExoPlayer = (RadioButton) popupView.findViewById(R.id.radio_exo_player);
        final RadioButton radioIjkPlayer = (RadioButton) popupView.findViewById(R.id.radio_ijk_player);
        final RadioButton radioVlcPlayer = (RadioButton) popupView.findViewById(R.id.radio_vlc_player);
        int playerMode = PreferenceStore.getInstance(BaseApplication.getAppContext()).getStreamPlayerMode(currentStream);
        if (playerMode < 0)
            playerMode = defaultPlayer;

        // Modes 0, 1 and 2 each check their own radio; any other value leaves none checked.
        switch (playerMode) {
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
        final PopupWindow changePlayerPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlayerPopup.dismiss();
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            changePlayerPopup.setElevation(5.0f);
        }
        changePlayerPopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        changePlayerPopup.setFocusable(true);
        changePlayerPopup.setOutsideTouchable(true);
        changePlayerPopup.update(width / 4, 0, width / 2, height);

        btnSave.setFocusable(true);
        btnSave.requestFocus();

        // This listener replaces the dismiss-only one set above, so save performs the full player
        // switch.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlayerPopup.dismiss();
                dispatchKeyCode(KeyEvent.KEYCODE_MENU);
                videoPlayer.stop();
                // With no radio checked -1 is stored, which startPlayback and this chooser read as
                // no stored mode and replace with defaultPlayer.
                int player = -1;
                if (radioExoPlayer.isChecked())
                    player = 0;
                else if (radioVlcPlayer.isChecked())
                    player = 1;
                else if (radioIjkPlayer.isChecked())
                    player = 2;
                PreferenceStore.getInstance(BaseApplication.getAppContext()).setStreamPlayerMode(currentStream, player);
                // startPlayback reads the per-stream mode just written when it decides how to open
                // the stream.
                startPlayback();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlayerPopup.dismiss();

                dispatchKeyCode(KeyEvent.KEYCODE_MENU);
            }
        });
    }

    /**
     * Shows title, description, channel and formatted start and stop of currentProgramme in the
     * centered half-width popup; its one caller checks currentProgramme is not null first.
     */
    private void showEpgInfo() {
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_epg_info, null);
        View btnClose = popupView.findViewById(R.id.btn_close);
        VerticalScrollingTextView txtDesc = (VerticalScrollingTextView) popupView.findViewById(R.id.txt_epg_description);
        CustomTextView txtChannel = (CustomTextView) popupView.findViewById(R.id.txt_epg_channel);
        CustomTextView txtStart = (CustomTextView) popupView.findViewById(R.id.txt_epg_start);
        CustomTextView txtStop = (CustomTextView) popupView.findViewById(R.id.txt_epg_stop);
        CustomTextView txtTitle = (CustomTextView) popupView.findViewById(R.id.txt_epg_title);
        txtTitle.setText(currentProgramme.title);
        txtDesc.setText(currentProgramme.desc);
        txtChannel.setText(currentProgramme.channel);
        txtStart.setText(AppHelper.formatTimestamp(currentProgramme.start));
        txtStop.setText(AppHelper.formatTimestamp(currentProgramme.stop));
        final PopupWindow epgInfoPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                epgInfoPopup.dismiss();
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            epgInfoPopup.setElevation(5.0f);
        }

        epgInfoPopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        epgInfoPopup.setFocusable(true);
        epgInfoPopup.setOutsideTouchable(true);
        epgInfoPopup.update(width / 4, 0, width / 2, height);

        btnClose.setFocusable(true);
        btnClose.requestFocus();
    }

    /**
     * Collects a recording for currentStream: channel name, the current programme title if any, a
     * duration from the number button and a start delay choice. Saving builds a Recording and runs
     * RecordTask now or after the chosen delay.
     */
    private void showRecordingPopup() {
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_recordings, null);
        final CustomTextView txtRecordChannel = (CustomTextView) popupView.findViewById(R.id.txt_recording_channel);
        txtRecordChannel.setText(currentStream.name);

        final CustomTextView txtRecordProgramme = (CustomTextView) popupView.findViewById(R.id.txt_recording_programme);

        final NumberButton numberDuration = (NumberButton) popupView.findViewById(R.id.number_recording_duration);
        final ScheduleButton numberStartAt = (ScheduleButton) popupView.findViewById(R.id.number_recording_start_at);

        if (currentProgramme != null)
            txtRecordProgramme.setText(currentProgramme.title);

        View btnClose = popupView.findViewById(R.id.btn_close);
        View btnSave = popupView.findViewById(R.id.btn_save);
        final PopupWindow recordingPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordingPopup.dismiss();
                dispatchKeyCode(KeyEvent.KEYCODE_MENU);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordingPopup.dismiss();

                // An AsyncTask runs once, so a new task is made for each save.
                final RecordTask task = new RecordTask();
                final String url = AppHelper.buildTvStreamUrl(currentStream);
                dispatchKeyCode(KeyEvent.KEYCODE_MENU);
                Recording recording = new Recording();
                recording.stream_id = String.valueOf(currentStream.stream_id);
                recording.channel = txtRecordChannel.getText().toString();
                recording.programme = txtRecordProgramme.getText().toString();
                recording.duration = numberDuration.numberCounter.getText().toString();
                // start_at holds the save time in epoch milliseconds, even when the recording
                // starts later.
                recording.start_at = String.valueOf((new Date()).getTime());
                recording.stream_icon = currentStream.stream_icon;
                recording.url = url;

                // Delay index 1 maps to 1 minute, 2 to 5, 3 to 10, 4 to 30, 5 to 60, others to 0;
                // index 3 posts the task 1000 * 60 * 10 = 600000 ms later on the application
                // handler.
                if (numberStartAt.getCurrentIndex() == 0) {
                    task.execute(recording);
                } else {
                    int delayInMinutes = 0;

                    switch (numberStartAt.getCurrentIndex()) {
                        case 1:
                            delayInMinutes = 1;
                            break;
                        case 2:
                            delayInMinutes = 5;
                            break;
                        case 3:
                            delayInMinutes = 10;
                            break;
                        case 4:
                            delayInMinutes = 30;
                            break;
                        case 5:
                            delayInMinutes = 60;
                            break;
                        default:
                            delayInMinutes = 0;
                            break;
                    }
                    final Recording finalRecording = recording;
                    BaseApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            task.execute(finalRecording);
                        }
                    }, 1000 * 60 * delayInMinutes);
                }
            }
        });


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            recordingPopup.setElevation(5.0f);
        }
        recordingPopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        recordingPopup.setFocusable(true);
        recordingPopup.setOutsideTouchable(true);
        recordingPopup.update(width / 4, 0, width / 2, height);

        btnClose.setFocusable(true);
        btnClose.requestFocus();
    }

    /**
     * Moves one row down, wrapping from the last row to 0, marks that row selected in the adapter
     * and shows the OSD bar 400 ms later; with 10 rows, row 9 goes to row 0.
     */
    private void selectNextChannel() {
        if (listChannels.getSelectedItemPosition() + 1 < channelAdapter.getStreams().size())
            listChannels.setSelection(listChannels.getSelectedItemPosition() + 1);
        else
            listChannels.setSelection(0);

        // The adapter selection follows the list position so the adapter knows which stream was
        // picked.
        channelAdapter.selectStream(listChannels.getSelectedItemPosition());

        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.VISIBLE);
            }
        }, 400);
    }

    /**
     * Moves one row up, wrapping from row 0 to the last row, then selects it and shows the OSD bar
     * like selectNextChannel.
     */
    private void selectPreviousChannel() {
        if (listChannels.getSelectedItemPosition() == 0)
            listChannels.setSelection(channelAdapter.getStreams().size() - 1);
        else
            listChannels.setSelection(listChannels.getSelectedItemPosition() - 1);

        channelAdapter.selectStream(listChannels.getSelectedItemPosition());

        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.VISIBLE);
            }
        }, 400);
    }

    /**
     * Records one stream off the main thread: sets the duration in minutes from the Recording,
     * copies the recorder's file path into it, adds it to the database, then records. Any
     * exception is swallowed and the task ends quietly.
     */
    private class RecordTask extends AsyncTask<Recording, String, Void> {
        protected Void recordInBackground(Recording... recordings) {
            try {
                StreamRecorder recorder = new StreamRecorder();
                Recording recording = recordings[0];
                // Integer.valueOf throws on a duration that is not a number, which skips both the
                // database entry and the recording.
                recorder.setDurationMinutes(Integer.valueOf(recording.duration));
                // The path is set before addRecording so the stored row points at the recorder's
                // output file.
                recording.path = recorder.getFilePath();
                BaseApplication.getDatabase().addRecording(recording);
                recorder.recordStream(recording);
            } catch (Exception e) {

            }
            return null;
        }

        protected void finishRecord(Void result) {
            // Calls AsyncTask's own onPostExecute; no further work follows a recording.
            super.onPostExecute(result);
        }

        /**
         * doInBackground and onPostExecute only delegate to the two methods above.
         */
        @Override
        protected Void doInBackground(Recording... params) {
            return recordInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishRecord(aVoid);
        }
    }

    private void openFavourites() {
        // Show favourites popup
        showFavouritesPopup();
    }

    /**
     * Resizes the video surface for imageFormatMode. Modes 1 and 2 fit 4:3 or 16:9 inside the
     * decor view; mode 0 sets the holder buffer to the display size. Also runs from
     * onVideoSizeChanged, and an exception is printed and leaves the surface as it was.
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

            int sw = getActivity().getWindow().getDecorView().getWidth();
            int sh = getActivity().getWindow().getDecorView().getHeight();
            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            int dw, dh;

            // If the decor view's shape disagrees with the configured orientation, width and
            // height are swapped so dw is the width for the orientation in force.
            if (sw > sh && isPortrait || sw < sh && !isPortrait) {
                dw = sh;
                dh = sw;
            } else {
                dw = sw;
                dh = sh;
            }

            if (imageFormatMode == 0) {
                txtImageFormat.setText("Full");
                if (surfaceHolder != null) {
                    WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    int width = display.getWidth();  // deprecated
                    int height = display.getHeight();  // deprecated
                    // The display size reduced by its gcd gives the aspect: 1920 by 1080 has gcd
                    // 120, so 16 by 9. The view layout below still takes the decor view size.
                    int gcd = (int) SpeedUtil.gcd(width, height);
                    aspectWidth = width / gcd;
                    aspectHeight = height / gcd;
                    surfaceHolder.setFixedSize(width, height);
                }

            } else {
                // fit the surface to the selected aspect ratio
                float aspectRatio = (float) aspectWidth / aspectHeight;
                float displayRatio = (float) dw / dh;

                // A display wider than the aspect narrows the width, a taller one shortens the
                // height: 1920 by 1080 with 4:3 gives 1.333 * 1080 = 1440, so 1440 by 1080. For
                // 16:9 the ratios match and only the height drops by 100, to 980.
                if (displayRatio < aspectRatio)
                    dh = (int) (dw / aspectRatio);
                else if (displayRatio > aspectRatio)
                    dw = (int) (aspectRatio * dh);
                else {
                    dh = dh - 100;
                }

                if (surfaceHolder != null) {
                    surfaceHolder.setFixedSize(dw, dh);
                }
            }

            // Set Surface size
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            // The SurfaceView layout follows the computed size so the view on screen matches the
            // buffer.
            lp.width = dw;
            lp.height = dh;
            mSurface.setLayoutParams(lp);
            mSurface.invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the favourites popup from the subtitle-languages layout and wires its close button;
     * showFavouritesPopup fills its list.
     */
    private void createFavouritesPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_subtitle_languages, null);
        View btnClose = popupView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    favouritesPopup.dismiss();
                    favouritesPopup = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        favouritesPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            favouritesPopup.setElevation(5.0f);
        }
    }

    /**
     * Shows the favourite categories from StreamRepository.getDefaultCategories across the
     * display; choosing position n saves currentStream in the database under category_id My Fav
     * n+1, the prefix loadCategory checks to read favourites from the database.
     */
    private void showFavouritesPopup() {
        try {
            createFavouritesPopup();
            favouritesPopup.showAtLocation(vlcContainer, Gravity.CENTER, 0, 0);
            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated
            favouritesPopup.setFocusable(true);
            favouritesPopup.setOutsideTouchable(true);
            favouritesPopup.update(width, height);

            final View popupView = favouritesPopup.getContentView();

            View btnClose = popupView.findViewById(R.id.btn_close);
            btnClose.setFocusable(true);
            btnClose.requestFocus();

            RecyclerView rvFavouriteCategories = (RecyclerView) popupView.findViewById(R.id.rv_subtitle_languages);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvFavouriteCategories.setLayoutManager(linearLayoutManager);
            final DialogFavAdapter adapter = new DialogFavAdapter();
            adapter.setCategories(StreamRepository.getDefaultCategories());
            rvFavouriteCategories.setAdapter(adapter);

            adapter.setOnItemClickListener(new DialogFavAdapter.CategoryClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        // add to favourite
                        currentStream.category_id = "My Fav " + (position + 1);
                        // Position 0 becomes My Fav 1. category_id is changed on the stream object
                        // itself before saving; a failure is ignored and the popup still closes.
                        BaseApplication.getDatabase().addFavouriteTv(currentStream);
                    } catch (Exception e) {

                    }

                    if (favouritesPopup != null) {
                        favouritesPopup.dismiss();
                        favouritesPopup = null;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the subtitle popup; closing it also sends MENU through handleKeyCode so playback
     * resumes or pauses with it.
     */
    private void createSubtitlePopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_subtitle_languages, null);
        View btnClose = popupView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    subtitlePopup.dismiss();
                    subtitlePopup = null;
                    handleKeyCode(KeyEvent.KEYCODE_MENU);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        subtitlePopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            subtitlePopup.setElevation(5.0f);
        }
    }

    /**
     * Fast-forward shows the OSD bar so the seek is visible; seekBackward does the same for
     * rewind.
     */
    private void seekForward() {
        videoPlayer.fastForward();
        if (!layoutOsd.isShown())
            layoutOsd.setVisibility(View.VISIBLE);
    }

    private void seekBackward() {
        videoPlayer.rewind();
        if (!layoutOsd.isShown())
            layoutOsd.setVisibility(View.VISIBLE);
    }

    /**
     * Set-or-check flow that keeps the lock in place after a correct password.
     */
    private void showParentalPassword(final boolean setPassword) {
        showParentalPassword(setPassword, false);
    }

    /**
     * Password popup for the lock stored under streams plus the stream id. setPassword stores the
     * entry as the lock; otherwise it must equal the stored value, after which removeLock clears
     * the lock to an empty string or playback starts. A wrong entry clears the field with a toast;
     * an empty one only toasts.
     */
    private void showParentalPassword(final boolean setPassword, final boolean removeLock) {
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_parental_password, null);
        final CustomEditText editPassword = (CustomEditText) popupView.findViewById(R.id.edit_password);
        View btnClose = popupView.findViewById(R.id.btn_close);
        View btnSave = popupView.findViewById(R.id.btn_save);
        final PopupWindow passwordPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPassword.getText().toString().length() > 0) {
                    if (setPassword) {
                        // Lock the channel with the entered password
                        PreferenceHelper.getInstance(BaseApplication.getAppContext())
                                .putString("streams" + currentStream.stream_id, editPassword.getText().toString());
                        passwordPopup.dismiss();
                    } else if (PreferenceHelper.getInstance(BaseApplication.getAppContext()).getString("streams" + currentStream.stream_id, "")
                            .equals(editPassword.getText().toString())) {
                        passwordPopup.dismiss();
                        if (removeLock)
                            PreferenceHelper.getInstance(BaseApplication.getAppContext()).putString("streams" + currentStream.stream_id, "");
                        else
                            startPlayback();
                    } else {
                        editPassword.setText("");
                        ToastUtil.showToast(getString(R.string.invalid_password));
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.enter_your_password));
                }
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            passwordPopup.setElevation(5.0f);
        }
        passwordPopup.showAtLocation(vlcContainer, Gravity.NO_GRAVITY, 0, 0);
        WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        passwordPopup.setFocusable(true);
        passwordPopup.setOutsideTouchable(true);
        // Same layout as the other option popups: x at a quarter of the display width, half the
        // width wide, full height.
        passwordPopup.update(width / 4, 0, width / 2, height);

        btnClose.setFocusable(true);
        btnClose.requestFocus();
    }

    /**
     * Static entry that opens the favourites popup on the fragment now on screen, if there is one.
     */
    public static void openFavouritesIfActive(int mode) {
        if (instance != null)
            instance.openFavourites();
    }

    /**
     * Lets code outside the fragment forward remote keys; with no fragment on screen the key is
     * dropped.
     */
    public static void dispatchKeyCode(int keyCode) {
        if (instance != null)
            instance.handleKeyCode(keyCode);
    }

    /**
     * Binds views, creates both adapters with this fragment as listener, starts with only the
     * channel panel, hides tabs and goes full screen, then reads the arguments. The player is
     * created after initFromArguments, so argument handling must not reach videoPlayer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_stream, container, false);
        ButterKnife.bind(this, view);
        instance = this;
        // Pending image loads tagged for the category screens are cancelled before this screen
        // loads its own.
        BaseApplication.getPicasso().cancelTag("get_live_country_categories");
        BaseApplication.getPicasso().cancelTag("get_live_featured_categories");
        channelAdapter = new ChannelAdapter2(listChannels);
        channelAdapter.setClickListener(this);
        categoryAdapter = new CategoryAdapter2(listCategories);
        categoryAdapter.setClickListener(this);
        listChannels.setItemsCanFocus(true);
        listCategories.setItemsCanFocus(true);
        listChannels.setAdapter(channelAdapter);
        listCategories.setAdapter(categoryAdapter);

        // The category panel and its headers start hidden; the D-pad LEFT case and the side
        // buttons show them.
        listCategories.setVisibility(View.GONE);
        layoutHeaderCategories.setVisibility(View.GONE);
        layoutHeaderType.setVisibility(View.GONE);
        listCategories.setOnItemSelectedListener(this);
        listChannels.setOnItemSelectedListener(this);
        MainActivity.setTabsVisible(false);
        setFullscreen(vlcContainer, true);
        setKeepScreenOn(true);
        initFromArguments();
        AppHelper.updateLogoVisibility(imgLogo);
        vlcContainer.setOnTouchListener(new PlayerTouchListener(getContext()));
        layoutOsd.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Created before any key arrives, since number entry in handleKeyCode reads this popup's
        // text.
        createInputNumberPopup();
        btnImgCountries.setOnClickListener(this);
        btnImgThemes.setOnClickListener(this);
        btnImgHome.setOnClickListener(this);
        btnImgFavourites.setOnClickListener(this);
        btnImgCountries.setOnKeyListener(this);
        btnImgThemes.setOnKeyListener(this);
        btnImgHome.setOnKeyListener(this);
        btnImgFavourites.setOnKeyListener(this);
        txtCurrentDate.setText(TimeUtils.formatDateWithYear((new Date()).getTime()));
        videoPlayer = new PlayerController();
        videoPlayer.attach(view);
        // The default mode comes from preferences and is set on the player before any stream
        // opens.
        defaultPlayer = PreferenceStore.getInstance(MainActivity.getInstance()).getPlayer();
        videoPlayer.setPlayerMode(defaultPlayer);
        videoPlayer.setPlaybackListener(new PlayerController.PlaybackListener() {
            @Override
            public void onProgress(long timeInSeconds) {

            }

            @Override
            public void onVideoSizeChanged() {
                // The surface is resized when the video dimensions change so the chosen format
                // still fits.
                applyImageFormat();
            }

            @Override
            public void onError(boolean fatal) {
                try {
                    // Fatal errors show the error layout and stop. Non-fatal ones count, move to
                    // the other of modes 0 and 1 by (mode + 1) % 2 (0 to 1, 1 to 0, 2 to 1), keep
                    // that in fallbackPlayerMode, reattach the player and retry; the third in a
                    // row makes startPlayback show the error layout.
                    if (fatal) {
                        layoutStreamError.setVisibility(View.VISIBLE);
                        videoPlayer.stop();
                    } else {
                        streamErrorCount++;
                        videoPlayer.playerMode = (videoPlayer.playerMode + 1) % 2;
                        fallbackPlayerMode = videoPlayer.playerMode;
                        videoPlayer.stop();
                        videoPlayer.attach(getView());
                        startPlayback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrepared() {

            }
        });
        return view;
    }

    /**
     * Loader id 1009 gives a CursorLoader over the streams content URI filtered by the category_id
     * in args; other ids return null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = AtlasContract.Streams.contentUri;
        switch (id) {
            case 1009: {
                String condition = "category_id= ?";
                String[] conditionArgs = new String[]{args.getString("category_id")};
                return new CursorLoader(BaseApplication.getAppContext(), uri, null, condition, conditionArgs, null);
            }
        }

        return null;
    }

    /**
     * Maps the category cursor into a new allStreams, copying EPG title and timestamps from the
     * adapter's programmes whose channel equals the stream's EPG channel id (the last match wins),
     * then sorts, focuses the list and restores the saved row.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        allStreams = new ArrayList<>();
        List<Programme> programmes = channelAdapter.getProgrammes();

        if (loader.getId() == 1009) {
            try {
                if (data.moveToFirst()) {
                    do {
                        TVStream stream = CursorMappers.readTvStream(data);
                        allStreams.add(stream);
                        // Streams without an EPG channel id keep whatever EPG fields the cursor
                        // gave them.
                        if (stream.getEpg_channel_id() != null) {
                            for (Programme p : programmes) {
                                if (p.channel.equals(stream.epg_channel_id)) {
                                    stream.epg_title = p.title;
                                    stream.timestamp_start = p.timestamp_start;
                                    stream.timestamp_stop = p.timestamp_stop;
                                }
                            }
                        }
                    } while (data.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            channelAdapter.setStreams(allStreams);
            channelAdapter.notifyDataSetChanged();
            txtHeaderNumChannels.setText(channelAdapter.getStreams().size() + " " + getString(R.string.channels));
            // sortChannels replaces the unsorted list set just above with a sorted copy of
            // allStreams.
            sortChannels();
            listChannels.requestFocusFromTouch();
            // Tags mark the channel list, not the category list, as the panel that ENTER and D-pad
            // keys act on.
            listChannels.setTag(true);
            listCategories.setTag(false);
            // Reads the slot for categoryIndex, the category chosen through the arguments, even
            // after another category was loaded.
            int position = selectedChannelPositions.get(categoryIndex);
            listChannels.setSelection(position);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    /**
     * Loads the clicked category and switches back from the category panel to the channel panel.
     */
    @Override
    public void onCategoryClick(Category category) {
        loadCategory(category);
        layoutHeaderType.setVisibility(View.GONE);
        layoutHeaderCategories.setVisibility(View.GONE);
        listCategories.setVisibility(View.GONE);
        if (!listChannels.isShown()) {
            listChannels.setVisibility(View.VISIBLE);
            layoutHeaderChannels.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays a past programme through the timeshift endpoint: shows its time range, resets
     * subtitles and starts a search for its title, shows the next programme of the channel, and
     * opens a URL with the account, stream id, UTC start and length in minutes. A parse failure
     * shows the error layout.
     */
    public void playProgramme(final Programme programme) {

        final String pattern = "yyyyMMddHHmmss Z";
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

        subtitlesEnabled = false;
        String programTime = formatProgrammeTime(programme);
        txtEpg.setText(programTime);
        currentProgramme = programme;

        // Reset subtitles
        SubtitleUtil.clear();
        // Dropping the old fetcher here means a programme without a title leaves subtitleFetcher
        // null, so the subtitle toggles skip the search.
        subtitleFetcher = null;
        BaseApplication.getHandler().post(clockRunnable);

        if (programme.title != null && !programme.title.equals("")) {

            // Lancer la recherche de sous-titres
            subtitleFetcher = new SubtitleDownloader(programme.title);
            subtitleFetcher.setProgressView(loadingSubtitle);

            subtitleFetcher.setOnSubtitlesListener(new SubtitleDownloader.OnSubtitlesListener() {
                @Override
                public void onSubtitlesLoaded(final List<OpenSubtitleInfo> languages) {
                    // on peut désormais afficher la liste des sous-titres trouvés
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    mainHandler.post(new Runnable() {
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

        // Finds the programme by title and start in the stored list; without a match foundIndex
        // stays 0, so the entry at index 1 is shown as next.
        if (currentStream.getEpg_channel_id() != null) {
            ArrayList<Programme> programmes = BaseApplication.getDatabase().getProgrammes(currentStream.getEpg_channel_id());
            int foundIndex = 0;

            for (int i = 0; i < programmes.size(); i++) {
                if (programmes.get(i).title.equals(currentProgramme.title) && TextUtils.equals(programmes.get(i).start, currentProgramme.start)) {
                    foundIndex = i;
                    break;
                }
            }

            // Get the next programme
            if (foundIndex + 1 < programmes.size()) {
                Programme p = programmes.get(foundIndex + 1);
                String programmeInfos = formatProgrammeTime(p);
                txtNextEpg.setText(programmeInfos);
            }
        }

        try {
            Date dateStart = format.parse(currentProgramme.start);
            Date dateEnd = format.parse(currentProgramme.stop);

            long diff = dateEnd.getTime() - dateStart.getTime();
            // Length in minutes: a programme from 20:00 to 21:30 gives 5400000 ms / 60000 = 90.
            long diffMinutes = diff / (60 * 1000);
            String encodedTime = TimeUtils.formatDateUtc(dateStart);
            UserController controller = UserController.getInstance(BaseApplication.getAppContext());
            UserInfo userInfo = controller.getUser();
            String dUrl = "http://iptv.example:8000/streaming/timeshift.php";
            // Username, password, stream id, encoded start and duration are appended as query
            // parameters in this order.
            String streamUrl = dUrl.concat("?username=").concat(userInfo.username)
                    .concat("&password=").concat(userInfo.password)
                    .concat("&stream=").concat(String.valueOf(currentStream.getStream_id()))
                    .concat("&start=").concat(encodedTime)
                    .concat("&duration=").concat(String.valueOf(diffMinutes));
            videoPlayer.open(streamUrl);
            surfaceForeground.setVisibility(View.VISIBLE);
            // The OSD bar appears 400 ms after the stream opens.
            BaseApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutOsd.setVisibility(View.VISIBLE);
                }
            }, 400);
        } catch (Exception e) {
            e.printStackTrace();
            layoutStreamError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when a channel row is chosen: requests the short EPG, shows number, name and logo,
     * resets the error count and fallback mode for the new channel, then goes through the parental
     * lock check to playback.
     */
    @Override
    public void onChannelSelected(TVStream stream) {
        try {
            fetchShortEpg(stream);
            currentStream = stream;
            // Numbers are zero-padded to four digits: 7 becomes 0007.
            String channelNumber = String.format("%04d", stream.getNum());
            txtChannelNumber.setText(channelNumber);
            txtStreamName.setText(stream.getName());
            BaseApplication.getPicasso().load(stream.getStream_icon()).into(imgChannel);
            // Resetting here gives each newly chosen channel its own three tries and starts it
            // without a fallback mode.
            streamErrorCount = 0;
            fallbackPlayerMode = -1;
            checkParentalLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty stored password asks for it before playing; otherwise playback starts at once.
     */
    public void checkParentalLock() {
        // Check if channel is locked with password
        String passwordLock = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getString("streams" + currentStream.stream_id, "");
        boolean isLocked = passwordLock.length() > 0;
        if (isLocked)
            showParentalPassword(false);
        else
            startPlayback();
    }

    /**
     * Starts or refreshes playback of currentStream. Above two errors it shows the error layout
     * instead; otherwise it saves the list position, schedules overlay changes, and opens the
     * stream when its URL differs from the player's source, choosing the player mode, resetting
     * subtitles and preparing a subtitle search.
     */
    public void startPlayback() {
        if (streamErrorCount > 2) {
            layoutStreamError.setVisibility(View.VISIBLE);
        } else {
            layoutStreamError.setVisibility(View.GONE);
            channelAdapter.notifyDataSetChanged();
            // Saves the current list row as the remembered position of categoryIndex.
            selectedChannelPositions.set(categoryIndex, listChannels.getSelectedItemPosition());

            // 400 ms later the channel list hides and the OSD bar shows; 6000 ms later the bar
            // hides again.
            BaseApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutChannel != null) {
                        layoutChannel.setVisibility(View.GONE);

                    }
                    if (layoutOsd != null)
                        layoutOsd.setVisibility(View.VISIBLE);
                }
            }, 400);

            BaseApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutOsd.setVisibility(View.GONE);
                }
            }, 6000);

            String streamUrl = AppHelper.buildTvStreamUrl(currentStream);
            String currentPlayingStream = null;

            if (videoPlayer.getDataSource() != null)
                currentPlayingStream = videoPlayer.getDataSource();

            // The stream opens when no source is set or the URL differs; choosing the channel
            // already playing only refreshes the list and overlays.
            if (currentPlayingStream == null || !currentPlayingStream.equals(streamUrl)) {
                // Mode order: a fallback from onError first, then the stream's stored mode, then
                // defaultPlayer; the fallback is used for this one opening only.
                int playerMode = PreferenceStore.getInstance(BaseApplication.getAppContext()).getStreamPlayerMode(currentStream);
                if (playerMode < 0)
                    playerMode = defaultPlayer;
                if (fallbackPlayerMode >= 0) {
                    playerMode = fallbackPlayerMode;
                    fallbackPlayerMode = -1;
                }

                // The player is stopped before the switch unless its current mode is 2.
                if (videoPlayer.getPlayerMode() != 2) {
                    videoPlayer.stop();
                }

                videoPlayer.setPlayerMode(playerMode);
                videoPlayer.open(streamUrl);
                subtitlesEnabled = false;

                // The adapter is told which stream now plays.
                channelAdapter.setPlayingStream(currentStream);

                // The timeshift icon shows when tv_archive is non-zero.
                if (currentStream.tv_archive.intValue() != 0)
                    imgTimeShift.setVisibility(View.VISIBLE);
                else
                    imgTimeShift.setVisibility(View.GONE);

                setPlayerInfo(playerMode);

                surfaceForeground.setVisibility(View.VISIBLE);
                // The clock loop starts with the stream; onDestroyView removes it.
                BaseApplication.getHandler().post(clockRunnable);
                try {
                    // Reset subtitles
                    SubtitleUtil.clear();
                    subtitleFetcher = null;

                    // A subtitle search is prepared for the programme airing now on the stream's
                    // EPG channel, if that programme has a title.
                    if (currentStream.getEpg_channel_id() != null) {
                        Date now = new Date();
                        Programme p = BaseApplication.getDatabase().getCurrentProgramme(currentStream.getEpg_channel_id(), now);
                        if (p != null && p.title != null && !p.title.equals("")) {

                            // Lancer la recherche de sous-titres
                            subtitleFetcher = new SubtitleDownloader(p.title);
                            subtitleFetcher.setProgressView(loadingSubtitle);

                            subtitleFetcher.setOnSubtitlesListener(new SubtitleDownloader.OnSubtitlesListener() {
                                @Override
                                public void onSubtitlesLoaded(final List<OpenSubtitleInfo> languages) {
                                    // on peut désormais afficher la liste des sous-titres trouvés
                                    dispatchKeyCode(KeyEvent.KEYCODE_MENU);
                                    // The popup work is posted to the main looper so it runs on
                                    // the UI thread whatever thread calls the listener.
                                    Handler mainHandler = new Handler(Looper.getMainLooper());

                                    mainHandler.post(new Runnable() {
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Rebuilds the adapter list from a copy of allStreams ordered by the preference: 1 is A to Z,
     * 2 is Z to A, both ignoring case; other values keep cursor order.
     */
    public void sortChannels() {
        ArrayList<TVStream> streams = new ArrayList<>();
        streams.addAll(allStreams);
        int sortMode = PreferenceStore.getInstance(BaseApplication.getAppContext()).getTvStreamsSortMode();
        if (sortMode == 1) { // Sort by A-Z
            Collections.sort(streams, new Comparator() {
                public int compare(Object o1, Object o2) {
                    TVStream s1 = (TVStream) o1;
                    TVStream s2 = (TVStream) o2;
                    // Same sign as compareToIgnoreCase, so apple comes before Banana.
                    return (s1.name.compareToIgnoreCase(s2.name) > 0 ? 1 : (s1.name.compareToIgnoreCase(s2.name) < 0 ? -1 : 0));
                }
            });
        } else if (sortMode == 2) { // sort by Z-A
            Collections.sort(streams, new Comparator() {
                public int compare(Object o1, Object o2) {
                    TVStream s1 = (TVStream) o1;
                    TVStream s2 = (TVStream) o2;
                    // Signs are swapped to give Z to A order.
                    return (s1.name.compareToIgnoreCase(s2.name) > 0 ? -1 : (s1.name.compareToIgnoreCase(s2.name) < 0 ? 1 : 0));
                }
            });
        }

        channelAdapter.setStreams(streams);
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the player API endpoint for get_short_epg with the account and stream id. On success
     * entry 0 becomes currentProgramme with a cleaned title and entry 1 gives the next title. The
     * answer arrives asynchronously and is applied to whatever channel is current by then.
     */
    public void fetchShortEpg(final TVStream stream) {
        RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(MainActivity.getInstance()).getUser().username);
        params.put("password", UserController.getInstance(MainActivity.getInstance()).getUser().password);
        params.put("action", "get_short_epg");
        params.put("stream_id", stream.getStream_id());
        HttpClient.getInstance().request("http://iptv.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                JSONArray items;
                try {
                    // Cleared first so a failure before entry 0 is read blanks both EPG lines;
                    // with a single entry, entry 0 stays set and the next line keeps its old text.
                    currentProgramme = null;
                    JSONObject result = new JSONObject(json);
                    items = result.getJSONArray("epg_listings");

                    JSONObject itemAtIndexZero = items.getJSONObject(0);
                    currentProgramme = BaseApplication.getGson().fromJson(itemAtIndexZero.toString(), Programme.class);
                    currentProgramme.title = TextUtil.clean(currentProgramme.title);
                    // The bar is redrawn at once instead of waiting for the next clockRunnable
                    // tick.
                    updateEpgProgress();
                    JSONObject itemAtIndexOne = items.getJSONObject(1);
                    Programme nextProgramme = BaseApplication.getGson().fromJson(itemAtIndexOne.toString(), Programme.class);
                    txtNextEpg.setText(TextUtil.clean(nextProgramme.title));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (currentProgramme == null) {
                        txtEpg.setText("");
                        txtNextEpg.setText("");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On HTTP failure only the network check or toast runs; the EPG lines are left
                // unchanged.
                AppHelper.checkNetworkOrToast();
            }
        });
    }

    /**
     * Shows the label of the player mode; values other than 0, 1 and 2 leave the text unchanged.
     */
    public void setPlayerInfo(int playerMode) {
        switch (playerMode) {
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
     * Shows the category name and fills the channel list. Names containing My Fav are read from
     * the favourites table at once; other categories restart loader 1009 with the category_id, and
     * the result arrives in onLoadFinished.
     */
    private void loadCategory(Category category) {
        // Show category name in header
        txtHeaderNameCategory.setText(category.category_name);
        final Bundle args = new Bundle();
        args.putString("category_id", category.category_id);
        currentCategory = category;
        txtTVCategory.setText(category.category_name);
        if (category.category_name.contains("My Fav")) {
            ArrayList<TVStream> favouriteStreams = BaseApplication.getDatabase().getFavouriteTvByCategory(category);
            channelAdapter.setStreams(favouriteStreams);
            channelAdapter.notifyDataSetChanged();
            txtHeaderNumChannels.setText(channelAdapter.getStreams().size() + " " + getString(R.string.channels));
        } else {
            try {
                MainActivity.getInstance().getSupportLoaderManager().restartLoader(1009, args, this);
                // forceLoad makes the restarted loader run its query now.
                MainActivity.getInstance().getSupportLoaderManager().getLoader(1009).forceLoad();
                BaseApplication.getPicasso().cancelTag("get_live_streams");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows programmes in a vertical list across the display; clicking one plays it through
     * playProgramme, sends MENU and closes the popup.
     */
    private void showProgrammes(final List<Programme> programmes) {
        try {
            View popupView = getLayoutInflater().inflate(R.layout.popup_programmes, null);
            programmePopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            View btnClose = popupView.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        programmePopup.dismiss();
                        programmePopup = null;
                        handleKeyCode(KeyEvent.KEYCODE_MENU);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnClose.setFocusable(true);
            btnClose.requestFocus();

            programmePopup.showAtLocation(vlcContainer, Gravity.CENTER, 0, 0);
            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated
            programmePopup.setFocusable(true);
            programmePopup.setOutsideTouchable(true);
            programmePopup.update(width, height);
            RecyclerView rvProgrammes = (RecyclerView) popupView.findViewById(R.id.rv_programmes);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rvProgrammes.setLayoutManager(linearLayoutManager);
            final MenuProgrammeAdapter adapter = new MenuProgrammeAdapter();
            adapter.setProgrammes(programmes);
            rvProgrammes.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnProgrammeClickListener(new MenuProgrammeAdapter.OnProgrammeClickListener() {
                @Override
                public void onProgrammeClick(int position) {
                    final Programme programme = adapter.getProgrammes().get(position);
                    playProgramme(programme);

                    handleKeyCode(KeyEvent.KEYCODE_MENU);
                    if (programmePopup != null) {
                        programmePopup.dismiss();
                        programmePopup = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a programme as HH:mm-HH:mm followed by its title in the device zone, from start and
     * stop in yyyyMMddHHmmss Z form: 9:05 to 10:30 titled News gives 09:05-10:30 News. A parse
     * failure returns an empty string.
     */
    private String formatProgrammeTime(Programme p) {
        String result = "";
        final String pattern = "yyyyMMddHHmmss Z";
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date dateStart = format.parse(p.start);
            Date dateEnd = format.parse(p.stop);

            String startHour = String.valueOf(dateStart.getHours());
            // Single-digit values get a leading zero, so 9 becomes 09.
            if (startHour.length() == 1)
                startHour = "0" + startHour;

            String startMinutes = String.valueOf(dateStart.getMinutes());
            if (startMinutes.length() == 1)
                startMinutes = "0" + startMinutes;

            String stopHour = String.valueOf(dateEnd.getHours());
            if (stopHour.length() == 1)
                stopHour = "0" + stopHour;

            String stopMinutes = String.valueOf(dateEnd.getMinutes());
            if (stopMinutes.length() == 1)
                stopMinutes = "0" + stopMinutes;

            result = startHour + ":" + startMinutes + "-" + stopHour + ":" + stopMinutes + " " + p.title;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Central remote-key handler. Nothing happens while the main tab bar has focus. Digits and
     * BACK go first to the channel-number popup; other keys act according to which of channel
     * list, category list, header, OSD bar and OSD popup are shown.
     */
    private void handleKeyCode(int keyCode) {
        if (MainActivity.getInstance().layoutTab.hasFocus())
            return;
        try {
            if (inputNumberPopup != null) {
                CustomTextView txtStreamNumber = (CustomTextView) inputNumberPopup.getContentView().findViewById(R.id.txt_stream_number);
                String currentNumber = txtStreamNumber.getText().toString();
                // A digit fills the first placeholder, so 1__ plus 5 gives 15_; each edit restarts
                // the 4000 ms timer of inputNumberApplier and refreshes the name preview. With no
                // placeholder left the digit is ignored but still consumed.
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    int number = keyCode - KeyEvent.KEYCODE_0;
                    if (!inputNumberPopup.isShowing())
                        showInputNumberPopup();
                    if (currentNumber.indexOf('_') != -1) {
                        StringBuilder sb = new StringBuilder(currentNumber);
                        sb.setCharAt(currentNumber.indexOf('_'), Character.forDigit(number, 10));
                        txtStreamNumber.setText(sb.toString());
                        BaseApplication.getHandler().removeCallbacks(inputNumberApplier);
                        BaseApplication.getHandler().postDelayed(inputNumberApplier, 4000);
                        refreshInputStreamName();
                    }

                    return;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && inputNumberPopup.isShowing()) {
                    if (currentNumber.indexOf('_') == -1)
                        txtStreamNumber.setText(currentNumber.substring(0, 2) + "_");
                    else if (currentNumber.indexOf('_') == 0)
                        return;
                    else {
                        StringBuilder sb = new StringBuilder(currentNumber);
                        sb.setCharAt(currentNumber.indexOf('_') - 1, '_');
                        txtStreamNumber.setText(sb.toString());
                    }
                    BaseApplication.getHandler().removeCallbacks(inputNumberApplier);
                    BaseApplication.getHandler().postDelayed(inputNumberApplier, 4000);
                    refreshInputStreamName();
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        switch (keyCode) {
            // BACK cycles the overlays: an open list closes and the OSD bar shows for 4000 ms; a
            // shown bar hides and the list opens; with neither shown, the list opens.
            case KeyEvent.KEYCODE_BACK: {
                try {
                    if (layoutChannel.isShown()) {
                        layoutChannel.setVisibility(View.GONE);
                        layoutOsd.setVisibility(View.VISIBLE);
                        BaseApplication.getHandler().postDelayed(hideOsdRunnable, 4000);
                    } else if (layoutOsd.isShown()) {
                        layoutOsd.setVisibility(View.GONE);
                        layoutChannel.setVisibility(View.VISIBLE);
                    } else {
                        layoutChannel.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Volume keys read the music stream level as a percentage of its maximum and pass it
            // to the player: level 7 of 15 gives 46.
            case KeyEvent.KEYCODE_VOLUME_UP: {
                try {
                    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    final float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    final int currentVolumeLevel = (int) ((currentVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 100f);
                    videoPlayer.setVolume(currentVolumeLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                try {
                    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    final float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    final int currentVolumeLevel = (int) ((currentVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 100f);
                    videoPlayer.setVolume(currentVolumeLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // With the OSD popup shown, ENTER acts on its focused button and stops. Otherwise a
            // hidden channel list opens 400 ms later; an open list loads the focused category or
            // plays the focused channel, whichever panel tag is true.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                try {
                    if (osdPopup != null) {
                        if (osdPopup.getContentView().isShown()) {
                            View btnFavourites = osdPopup.getContentView().findViewById(R.id.btn_add_favourite);
                            View btnFormat = osdPopup.getContentView().findViewById(R.id.btn_change_image_format);
                            View btnReturn = osdPopup.getContentView().findViewById(R.id.btn_return);
                            if (btnReturn.hasFocus())
                                dispatchKeyCode(KeyEvent.KEYCODE_MENU);
                            if (btnFavourites.hasFocus()) {
                                openFavourites();
                            }
                            if (btnFormat.hasFocus()) {
                                imageFormatMode = (imageFormatMode + 1) % 3;
                                applyImageFormat();
                            }

                            return;
                        }
                    }

                    if (!layoutChannel.isShown()) {
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutOsd.setVisibility(View.GONE);
                                layoutChannel.setVisibility(View.VISIBLE);
                            }
                        }, 400);
                    } else {
                        // The boolean casts read tags set earlier by onLoadFinished,
                        // onItemSelected or the D-pad cases; the surrounding catch prints any
                        // exception from them.
                        if ((boolean) listCategories.getTag()) {
                            Category category = categoryAdapter.getCategories().get(listCategories.getSelectedItemPosition());
                            listChannels.setVisibility(View.VISIBLE);
                            layoutHeaderChannels.setVisibility(View.VISIBLE);
                            channelAdapter.enableFocus();
                            loadCategory(category);

                            listCategories.setVisibility(View.GONE);
                            layoutHeaderCategories.setVisibility(View.GONE);
                            listCategories.setTag(false);

                            layoutHeaderType.setVisibility(View.GONE);
                        } else if ((boolean) listChannels.getTag()) {
                            onChannelSelected(channelAdapter.getStreams().get(listChannels.getSelectedItemPosition()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_MENU:
            // MENU, TAB and play/pause pause a playing stream and show the OSD menu; on a paused
            // stream they resume and close the menu when the list is hidden, or show the menu when
            // it is open.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                try {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        showOsdPopup();
                    } else {
                        if (!layoutChannel.isShown()) {
                            videoPlayer.play();
                            osdPopup.dismiss();
                            osdPopup = null;
                        } else {
                            if (layoutChannel.isShown())
                                showOsdPopup();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
                try {
                    seekBackward();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                try {
                    seekForward();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // With the list hidden and no OSD popup, DOWN moves to the previous channel. In an
            // open list, when the adapter reports its last item focused, the selection wraps to
            // row 0.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                try {
                    if (!layoutChannel.isShown()) {
                        if (osdPopup != null && osdPopup.isShowing())
                            break;
                        selectPreviousChannel();
                    }
                    if (listCategories.isShown() && (boolean) listCategories.getTag()) {
                        if (categoryAdapter.getLastItemFocused()) {
                            categoryAdapter.setLastItemFocused(false);
                            listCategories.setSelection(0);
                            listCategories.requestFocus();
                        }
                    }

                    if (listChannels.isShown() && (boolean) listChannels.getTag()) {
                        if (channelAdapter.getLastItemFocused()) {
                            channelAdapter.setLastItemFocused(false);
                            listChannels.setSelection(0);
                            listChannels.requestFocus();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // UP moves to the next channel under the same conditions as DOWN.
            case KeyEvent.KEYCODE_DPAD_UP: {
                try {
                    if (!layoutChannel.isShown() && (osdPopup == null || !osdPopup.isShowing())) {
                        selectNextChannel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // LEFT rewinds while the OSD bar shows. From the channel list it switches to the
            // category panel; from the category list it moves the active flag to the header.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                try {
                    if (layoutOsd.isShown())
                        seekBackward();
                    else if (!listCategories.isShown() && listChannels.isShown()) {
                        categoryAdapter.enableFocus();
                        channelAdapter.disableFocus();

                        layoutHeaderChannels.setVisibility(View.GONE);
                        listChannels.setVisibility(View.GONE);

                        listCategories.setVisibility(View.VISIBLE);
                        layoutHeaderCategories.setVisibility(View.VISIBLE);
                        layoutHeaderType.setVisibility(View.VISIBLE);
                        listCategories.requestFocus();

                        listCategories.setTag(true);
                        layoutHeaderType.setTag(false);
                        listChannels.setTag(false);
                    } else if (listCategories.isShown() && layoutHeaderType.isShown() && (boolean) listCategories.getTag()) {
                        layoutHeaderType.setTag(true);
                        listCategories.setTag(false);
                        listChannels.setTag(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // RIGHT fast-forwards while the OSD bar shows. With the header flag set it returns to
            // the category list; otherwise it loads the category at the position held in the
            // focused row's tag and switches back to the channel panel.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_NEXT: {
                try {
                    if (layoutOsd.isShown())
                        seekForward();
                    else if (layoutHeaderType.isShown() && listCategories.isShown() && (boolean) layoutHeaderType.getTag()) {
                        listCategories.setTag(true);
                        listCategories.requestFocus();
                        layoutHeaderType.setTag(false);
                    } else if (layoutHeaderType.isShown() && listCategories.isShown() && !(boolean) layoutHeaderType.getTag()) {
                        final int activePosition = (int) listCategories.getFocusedChild().getTag();
                        Category category = categoryAdapter.getCategories().get(activePosition);
                        loadCategory(category); // load selected category

                        channelAdapter.enableFocus();
                        categoryAdapter.disableFocus();

                        layoutHeaderType.setVisibility(View.GONE);
                        listCategories.setVisibility(View.GONE);
                        layoutHeaderCategories.setVisibility(View.GONE);

                        listChannels.setVisibility(View.VISIBLE);
                        layoutHeaderChannels.setVisibility(View.VISIBLE);
                        listChannels.requestFocus();
                        channelAdapter.notifyDataSetChanged();

                        listChannels.setTag(true);
                        layoutHeaderType.setTag(false);
                        listCategories.setTag(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    /**
     * Handles the four side buttons. Countries, themes and favourites load their category list
     * from the arguments, then show the category panel with its count; an exception while loading
     * returns before the panel shows. Home selects tab 0.
     */
    public void onButtonPressed(int id) {
        switch (id) {
            case R.id.btn_img_countries: {
                try {
                    ArrayList<Category> categories = (ArrayList<Category>) getArguments().getSerializable("stream_categories_countries");
                    categoryAdapter.setCategories(categories);
                    txtHeaderTypeName.setText(getString(R.string.view_by_countries));
                } catch (Exception e) {
                    return;
                }
                break;
            }
            case R.id.btn_img_themes: {
                try {
                    ArrayList<Category> categories = (ArrayList<Category>) getArguments().getSerializable("stream_categories_theme");
                    categoryAdapter.setCategories(categories);
                    txtHeaderTypeName.setText(getString(R.string.view_by_theme));
                } catch (Exception e) {
                    return;
                }
                break;
            }
            case R.id.btn_img_favourites: {
                try {
                    ArrayList<Category> categories = (ArrayList<Category>) getArguments().getSerializable("stream_categories_favourite");
                    categoryAdapter.setCategories(categories);
                    txtHeaderTypeName.setText(getString(R.string.view_by_favourites));
                } catch (Exception e) {
                    return;
                }
                break;
            }
            case R.id.btn_img_home: {
                try {
                    MainActivity.selectTab(0);
                } catch (Exception e) {
                    return;
                }
                break;
            }
        }

        // The second switch runs only for the three category buttons and only after their list was
        // set without an exception.
        switch (id) {
            case R.id.btn_img_countries:
            case R.id.btn_img_themes:
            case R.id.btn_img_favourites: {
                try {
                    if (!listCategories.isShown()) {
                        listCategories.setVisibility(View.VISIBLE);
                        layoutHeaderCategories.setVisibility(View.VISIBLE);
                    }
                    txtHeaderNumCategories.setText("(" + categoryAdapter.getCategories().size() + ")");
                    categoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    /**
     * Resumes playback whenever the fragment resumes; onPause pauses a stream that is playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            videoPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in order: stops and drops the player, dismisses popups, clears the static
     * instance, leaves full screen, restores tabs and focus, stops the clock and detaches
     * listeners. The loader is destroyed after the try, so this runs even if a step above throws.
     */
    @Override
    public void onDestroyView() {
        try {
            videoPlayer.stop();
            videoPlayer = null;
            if (inputNumberPopup != null) {
                inputNumberPopup.dismiss();
                inputNumberPopup = null;
            }
            if (osdPopup != null) {
                osdPopup.dismiss();
                osdPopup = null;
            }
            if (subtitlePopup != null) {
                subtitlePopup.dismiss();
                subtitlePopup = null;
            }
            if (favouritesPopup != null) {
                favouritesPopup.dismiss();
                favouritesPopup = null;
            }
            if (programmePopup != null) {
                programmePopup.dismiss();
                programmePopup = null;
            }
            instance = null;
            surfaceHolder = null;
            setFullscreen(vlcContainer, false);
            MainActivity.setTabsVisible(true);
            if (MainActivity.instance != null)
                MainActivity.instance.layoutTab.requestFocus();
            setKeepScreenOn(false);
            BaseApplication.getHandler().removeCallbacks(clockRunnable);
            layoutOsd.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (subtitleFetcher != null) {
                // Removing the listener keeps a late subtitle result from opening a popup on this
                // view.
                subtitleFetcher.setOnSubtitlesListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.getInstance().getSupportLoaderManager().destroyLoader(1009);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Clicks and ENTER or center presses on the side buttons share onButtonPressed.
        onButtonPressed(v.getId());
    }

    @Override
    public void onGlobalLayout() {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            onButtonPressed(v.getId());
        }
        // Returning false lets the key go on to normal handling after the button action.
        return false;
    }

    /**
     * Selecting a row in the channel list makes it the active panel; a selection in the category
     * list changes nothing here.
     */
    @Override
    public void onItemSelected(AdapterView<?> lv, View vi, int position, long id) {
        switch (lv.getId()) {
            case R.id.list_channels: {
                listChannels.setTag(true);
                listCategories.setTag(false);
                layoutHeaderType.setTag(false);
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
