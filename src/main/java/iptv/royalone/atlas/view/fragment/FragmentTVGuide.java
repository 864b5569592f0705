/*
 * Shows a TV programme guide grid filtered by stream category, with details and playback of the
 * selected programme. On resume a cursor loader reads the stream categories, and the result builds
 * a row of tabs whose first entry is All. Picking a tab loads that category's schedule, either
 * from the static epgCache or through a background EpgLoadTask that queries the category's streams
 * and their programmes. Clicking an event stores it in EpgScheduler.currentProgramme, which
 * showProgramme and playCurrentStream read to fill the title, description and time fields and to
 * open the channel's stream. The static instance field lets the task and restoreCategoryTab reach
 * the live fragment, and onDestroyView clears it together with the players.
 */
package iptv.royalone.atlas.view.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.epg.EPG;
import iptv.royalone.atlas.epg.EpgScheduler;
import iptv.royalone.atlas.epg.ScheduleListener;
import iptv.royalone.atlas.epg.ScheduleSource;
import iptv.royalone.atlas.epg.data.EpgBuilder;
import iptv.royalone.atlas.epg.model.EpgEvent;
import iptv.royalone.atlas.player.VideoPlayer;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.view.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

public class FragmentTVGuide extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = FragmentTVGuide.class.getSimpleName();
    /**
     * Schedules are keyed by the EPG view's tag, which is either All or a category id. Because the
     * map is static it outlives the fragment, so a category's schedule is reused across views
     * unless the stored value is null.
     */
    public static HashMap<String, ScheduleSource> epgCache = new HashMap<>();


    @Bind(R.id.loading_programmes)
    AVLoadingIndicatorView loadProgressBar;
    private EpgLoadTask epgLoadTask;

    @Bind(R.id.epg)
    EPG epg;
    @Bind(R.id.movies_menu)
    SlidingTabLayout streamCategoriesMenu;

    @Bind(R.id.txt_programme_title)
    CustomTextView txtProgrammeTitle;
    @Bind(R.id.txt_programme_desc)
    CustomTextView txtProgrammeDesc;
    @Bind(R.id.txt_programme_time)
    CustomTextView txtProgrammeTime;

    @Bind(R.id.vlc_surface)
    SurfaceView mSurface;
    /**
     * These VLC objects are static, so they belong to the class rather than to one fragment;
     * initPlayer replaces them on each view creation and releasePlayer clears them.
     */
    private static LibVLC libVlc;
    private static MediaPlayer mediaPlayer;

    /**
     * This is a tab position, not a category index: 0 is All and position n maps to
     * categories.get(n - 1).
     */
    private int selectedCategoryIndex = 0;
    private List<Category> categories = new ArrayList<>();

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view of this
     * fragment exists.
     */
    public static FragmentTVGuide instance;
    private VideoPlayer videoPlayer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_guide, container, false);
        // Views must be bound before initVideoPlayer and the listener below touch epg and the
        // other fields.
        ButterKnife.bind(this, rootView);

        instance = this;
        initVideoPlayer(rootView);
        initPlayer();

        try {
            epg.setEPGClickListener(new ScheduleListener() {
                @Override
                public void onCleared() {
                    Logger.log("onResetButtonClicked");
                    epg.refresh(null, true);
                }

                @Override
                public void onProgrammeChanged(int i, int i1, EpgEvent epgEvent) {
                    Logger.log("onEventClicked");
                    // The event is stored globally before showProgramme runs, because
                    // playCurrentStream takes the channel from EpgScheduler.currentProgramme
                    // rather than from the argument.
                    EpgScheduler.currentProgramme = epgEvent;
                    showProgramme(epgEvent.getProgramme());
                }
            });
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        return rootView;
    }

    /**
     * Starts playback and fills the details panel. Start and stop are parsed with the pattern
     * yyyyMMddHHmmss Z and shown as zero-padded hours and minutes in the default time zone, so a
     * programme running from 9:05 to 10:30 gives 09:05-10:30 with a trailing space.
     */
    private void showProgramme(Programme programme) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
        Date startDate, stopDate;
        try {
            // Playback starts first, and title and description are set before parsing. If a time
            // fails to parse, the stream still plays and those texts stay; only the time field
            // keeps its old value.
            playCurrentStream();
            txtProgrammeTitle.setText(programme.title);
            txtProgrammeDesc.setText(programme.desc);
            startDate = format.parse(programme.start);
            stopDate = format.parse(programme.stop);
            String str = "";
            String sh = String.valueOf(startDate.getHours());
            // Single-digit values get a leading zero, so hour 7 becomes 07.
            if (sh.length() == 1) {
                sh = "0" + sh;
            }
            str += sh + ":";
            String sm = String.valueOf(startDate.getMinutes());
            if (sm.length() == 1) {
                sm = "0" + sm;
            }
            str += sm + "-";

            sh = String.valueOf(stopDate.getHours());
            if (sh.length() == 1) {
                sh = "0" + sh;
            }
            str += sh + ":";
            sm = String.valueOf(stopDate.getMinutes());
            if (sm.length() == 1) {
                sm = "0" + sm;
            }
            str += sm + " ";

            txtProgrammeTime.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The task is static, so it holds no implicit reference to the fragment; it reaches the
     * fragment only through the static instance field.
     */
    private static class EpgLoadTask extends AsyncTask<String, Integer, ScheduleSource> {

        AVLoadingIndicatorView progressBar;
        private EPG epgView;
        private final String cacheKey;

        public EpgLoadTask(EPG epg, AVLoadingIndicatorView progressBar) {
            this.epgView = epg;
            // The tag is captured at creation, so the result is cached under, and compared
            // against, the category that was selected when loading started.
            this.cacheKey = (String) epg.getTag();
            this.progressBar = progressBar;
        }

        @Override
        protected ScheduleSource doInBackground(String... catID) {
            ScheduleSource scheduleSource = null;
            // catID[0] is the category id passed by loadEpgForCategory, which is an empty string
            // for the All tab.
            ArrayList<TVStream> streams = BaseApplication.getDatabase().getTvStreamsByCategory(catID[0]);
            String channelList = "";
            // Builds a WHERE clause over the streams that have an EPG channel id. With channel ids
            // a and b the result is where channel='a' OR channel='b', with a leading space; if no
            // stream has an id, the string stays empty.
            for (int i = 0; i < streams.size(); i++) {
                if (streams.get(i).epg_channel_id != null) {
                    if (channelList.length() != 0)
                        channelList += " OR ";
                    else
                        channelList += " where ";
                    // quotes are doubled so a channel id cannot break out of the SQL literal
                    channelList += "channel='" + streams.get(i).epg_channel_id.replace("'", "''") + "'";
                }
            }

            ArrayList<Programme> programmes = BaseApplication.getDatabase().getProgrammesWhere(channelList);
            try {
                long startMock = System.currentTimeMillis();
                // Any exception while building the schedule yields null, which onPostExecute still
                // caches.
                scheduleSource = new EpgBuilder(EpgScheduler.buildSchedule(programmes));
                Logger.log("Mockup Speed = " + (System.currentTimeMillis() - startMock) + " ms ");
            } catch (Exception e) {
                scheduleSource = null;
            }

            return scheduleSource;
        }

        @Override
        protected void onPostExecute(ScheduleSource scheduleSource) {
            try {
                // The result is cached even if the user has moved to another tab, so returning to
                // this one reuses it. A null result reads back as missing, so the next visit
                // starts another load.
                epgCache.put(cacheKey, scheduleSource);
                Object currentTag = epgView.getTag();
                // If the EPG view's tag changed while loading, another tab is active, and this
                // result must not replace that tab's data. The null branch handles a null key.
                if (cacheKey == null ? currentTag != null : !cacheKey.equals(currentTag))
                    return;
                epgView.setEPGData(scheduleSource);
                epgView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                epgView.refresh(null, false);
                // Shows details and plays the stored current programme. When none has been chosen
                // yet, the resulting exception is caught below and the grid stays visible.
                instance.showProgramme(EpgScheduler.currentProgramme.getProgramme());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reselects the remembered tab while a view exists, and does nothing after onDestroyView.
     */
    public static void restoreCategoryTab() {
        if (instance != null)
            instance.streamCategoriesMenu.selectTab(instance.selectedCategoryIndex);
    }

    /**
     * Creates the VLC library with these option strings and builds a media player on it. Any
     * failure is ignored, which leaves both static fields as they were.
     */
    private void initPlayer() {
        try {
            ArrayList<String> options = new ArrayList<String>();
            options.add("-vvv");
            options.add("--no-sub-autodetect-file");
            options.add("--swscale-mode=0");
            options.add("--no-drop-late-frames");
            options.add("--avcodec-skip-frame");
            options.add("--avcodec-hw=any");
            options.add(":network-caching=100000000");
            options.add(":file-caching=1000000000");
            options.add(":disc-caching=1000000000");
            options.add(":enable_frame_skip");

            libVlc = new LibVLC(BaseApplication.getAppContext(), options);
            mediaPlayer = new MediaPlayer(libVlc);

        } catch (Exception e) {

        }
    }

    private void releasePlayer() {
        // The media player is stopped and detached from its views before it is released, and it
        // goes before libVlc, from which initPlayer built it. Nulling both lets the next
        // initPlayer start fresh and makes a repeated call do nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.getVLCVout().detachViews();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (libVlc != null) {
            libVlc.release();
            libVlc = null;
        }
    }


    /**
     * Rebuilds the tabs from categories, with All prepended so that positions match
     * loadEpgForCategory's index rule. For example, categories News and Sports give tabs All,
     * News, Sports.
     */
    private void setupCategoryTabs() {
        try {
            streamCategoriesMenu.setDistributeEvenly(false);
            streamCategoriesMenu.setCustomTabView(R.layout.custom_tab);
            List<String> tabNames = new ArrayList<>();
            tabNames.add("All");
            for (Category category : categories) {
                tabNames.add(category.category_name);
            }
            streamCategoriesMenu.setStrTabNames(tabNames);
            streamCategoriesMenu.populateTabs();
            streamCategoriesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
                @Override
                public void onItemClicked(int position) {
                    // The position is remembered so that restoreCategoryTab and the next setup
                    // reselect the same tab.
                    selectedCategoryIndex = position;
                    loadEpgForCategory(position);
                }
            });
            // The spinner stays visible until a schedule is set. The remembered tab is reselected
            // 200 ms later through the application handler.
            loadProgressBar.setVisibility(View.VISIBLE);
            (BaseApplication.getHandler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    streamCategoriesMenu.selectTab(selectedCategoryIndex);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVideoPlayer(View view) {
        videoPlayer = new VideoPlayer("ExoVideoPlayer", getContext());
        videoPlayer.attach(view);
    }

    /**
     * Chooses a schedule for a tab position: it tags the EPG view, then uses the cached schedule
     * or starts a task. Position 2 with categories News and Sports tags the view with Sports'
     * category_id and passes that id to the task; position 0 tags All and passes an empty id.
     */
    private void loadEpgForCategory(int catIndex) {
        try {
            loadProgressBar.setVisibility(View.VISIBLE);
            String selectedCategoryId = "";
            if (catIndex == 0) {
                epg.setTag("All");
            } else {
                Category category = categories.get(catIndex - 1);
                selectedCategoryId = category.category_id;
                epg.setTag(category.category_id);
            }

            // The tag also serves as the cache key, the same key EpgLoadTask reads in its
            // constructor, so it must be set before both the lookup and task creation.
            ScheduleSource scheduleSource = epgCache.get((String) epg.getTag());
            if (scheduleSource == null) {
                Logger.log("EPG DATA is NULL");
                epgLoadTask = new EpgLoadTask(epg, loadProgressBar);
                epgLoadTask.execute(selectedCategoryId);
            } else {
                Logger.log("CACHED EPG DATA");
                // This cache-hit path mirrors EpgLoadTask.onPostExecute, including its reliance on
                // a current programme already being set.
                epg.setEPGData(scheduleSource);
                epg.setVisibility(View.VISIBLE);
                loadProgressBar.setVisibility(View.GONE);
                epg.refresh(null, false);
                instance.showProgramme(EpgScheduler.currentProgramme.getProgramme());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = AtlasContract.StreamsCategory.contentUri;
        CursorLoader cursorLoader = null;
        switch (id) {
            // stream categories loader
            case 1008:
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), baseUri, null, null, null, null);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            switch (loader.getId()) {
                case 1008:
                    // The list is replaced rather than appended to, so the reload on each resume
                    // does not duplicate tabs.
                    categories = new ArrayList<>();
                    if (data.moveToFirst()) {
                        do {
                            Category category = new Category();
                            category.category_id = data.getString(data.getColumnIndex("category_id"));
                            category.category_name = data.getString(data.getColumnIndex("category_name"));
                            category.category_img = data.getString(data.getColumnIndex("category_img"));
                            // A category is kept only when its stored count under the key streams
                            // plus its category id is 0 or absent.
                            int streamCount = PreferenceHelper.getInstance(BaseApplication.getAppContext()).
                                    getInt("streams" + category.category_id, 0);

                            if (streamCount == 0)
                                categories.add(category);

                        } while (data.moveToNext());
                        // Tabs are rebuilt only when the cursor has at least one row. On an empty
                        // cursor, categories is emptied but the existing tabs are left unchanged.
                        setupCategoryTabs();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    public void playCurrentStream() {
        // Stops current playback, then builds the URL as server/username/password/streamId.format
        // from the logged-in user, the current programme's channel and the stored stream format.
        videoPlayer.stop();
        UserInfo user = UserController.getInstance(BaseApplication.getAppContext()).getUser();
        String streamId = String.valueOf(EpgScheduler.currentProgramme.getChannel().getStreamId());
        String urlToStream = "http://iptv-server.example:8000".concat("/").concat(user.username).concat("/").concat(user.password)
                .concat("/").concat(streamId).concat(".")
                .concat(PreferenceStore.getInstance(BaseApplication.getAppContext()).getStreamFormat());
        // the URL carries the user's credentials, so only the stream id is logged
        Logger.log("urlToStream for stream " + streamId);
        videoPlayer.open(urlToStream, "mp4", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader discards any earlier loader with id 1008 and its data, and forceLoad
        // starts the query on the new one, so categories and tabs are refreshed on every resume.
        MainActivity.getInstance().getSupportLoaderManager().restartLoader(1008, null, this);
        MainActivity.getInstance().getSupportLoaderManager().getLoader(1008).forceLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // instance is cleared first so that static callers such as restoreCategoryTab stop
        // reaching this fragment. Playback is then stopped and VLC released, and currentProgramme
        // is cleared so the next view starts with no selected event.
        instance = null;
        videoPlayer.stop();
        releasePlayer();
        EpgScheduler.currentProgramme = null;
    }
}
