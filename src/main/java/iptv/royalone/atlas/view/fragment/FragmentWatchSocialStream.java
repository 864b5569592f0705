/*
 * Plays a list of social streams full-screen and shows a live tweet feed for the current stream's
 * hashtag. onCreateView binds the views, builds the player, reads the stream list and start index
 * from the arguments, starts playback and begins a tweet poll that repeats every second.
 * Remote-control keys arrive through the static sendKeyCode, which forwards them to the registered
 * instance. Those keys switch streams, seek, toggle play and show or hide the on-screen display
 * (OSD). A layout listener hides the OSD 4 seconds after it appears. Player callbacks resize the
 * surface to the video's aspect ratio and update the resolution label and icon. onStop or
 * onDestroyView tears all of this down, and onStart rebuilds it after a stop.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.TwitterApiService;
import iptv.royalone.atlas.controller.PlayerTouchListener;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.SocialStream;
import iptv.royalone.atlas.entity.TweetList;
import iptv.royalone.atlas.player.BasePlayer;
import iptv.royalone.atlas.player.VideoPlayer;
import iptv.royalone.atlas.util.SpeedUtil;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.TweetAdapter;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.IVLCVout;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentWatchSocialStream extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener,
        BasePlayer.PlayerListener, IVLCVout.Callback {
    public static final String    TAG              = FragmentWatchSocialStream.class.getSimpleName();
    /**
     * static instance of social fragment, used to forward key codes to the fragment that is shown
     */
    private static FragmentWatchSocialStream instance;
    private        SurfaceHolder             surfaceHolder;
    /**
     * Last video size the player reported. It is kept so that onConfigurationChanged can refit the
     * surface without a new player callback, and it stays 0 until the first layout.
     */
    private        int                       videoWidth;
    private        int                       videoHeight;
    @Bind(R.id.txt_channel_number)
    CustomTextView      txtChannelNumber;
    @Bind(R.id.img_player_channel)
    ImageView           imgChannel;
    @Bind(R.id.txt_stream_name)
    CustomTextView      txtStreamName;
    @Bind(R.id.txt_epg)
    AutoCompleteTextView txtEpg;
    @Bind(R.id.txt_remaining_time)
    CustomTextView      txtRemainingTime;
    @Bind(R.id.btn_forward)
    ImageView           btnForward;
    @Bind(R.id.btn_backward)
    ImageView               btnBackward;
    @Bind(R.id.vlc_container)
    LinearLayout            vlcContainer;
    @Bind(R.id.vlc_surface)
    SurfaceView             mSurface;
    @Bind(R.id.vlc_overlay)
    FrameLayout             vlcOverlay;
    @Bind(R.id.btn_play_pause)
    ImageView               vlcButtonPlayPause;
    @Bind(R.id.vlc_seekbar)
    ProgressBar             vlcSeekbar;
    @Bind(R.id.vlc_duration)
    TextView                vlcDuration;
    @Bind(R.id.txt_resolution)
    CustomTextView          txtResolution;
    @Bind(R.id.layout_osd)
    View                    layoutOsd;
    @Bind(R.id.rv_tweets)
    RecyclerView            rvTweets;
    @Bind(R.id.txt_hash_tag) CustomTextView txtHashTag;
    @Bind(R.id.txt_event_name) CustomTextView txtEventName;
    @Bind(R.id.img_resolution) ImageView      imgResolution;
    private TweetAdapter    tweetAdapter;
    private VideoPlayer     player;
    /**
     * Starts as an empty SocialStream, so updateStreamInfo and the tweet poll have an object to
     * read even when the arguments fail to load.
     */
    private SocialStream currentStream= new SocialStream();
    private List<SocialStream> streams    = new ArrayList<>();
    /**
     * Position of currentStream in streams. nextStream and previousStream wrap it, so with a
     * non-empty list it stays between 0 and size - 1.
     */
    private int                currentIndex = 0;
    /**
     * Set by onStop and cleared by onStart, so that only a restart after a stop rebuilds the
     * player; the first onStart after onCreateView does nothing.
     */
    private boolean            stopped      = false;
    /**
     * Reloads tweets for whatever currentStream is when it runs, so switching streams changes the
     * feed on the next tick. It re-posts itself every 1000 ms until removeCallbacks in onStop() or
     * onDestroyView().
     */
    private final Runnable tweetRefresher = new Runnable() {
        @Override public void run() {
            loadTweets(currentStream);
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    /**
     * Builds a bearer token from the stored Twitter access token and queries tweets for "#" plus
     * the stream's hashtag, using a new API client on every call. On success the adapter's list is
     * replaced and redrawn. A failure is ignored, so the feed keeps the previous result until a
     * later poll succeeds.
     */
    private void loadTweets(SocialStream stream) {
        String token = "Bearer " + PreferenceStore.getInstance(BaseApplication.getAppContext()).getTwitterAccessToken();
        String hashTag = "#" + stream.hashtag;
        TwitterApiService twitterAPi = createTwitterApi();
        twitterAPi.getTweetList(token, hashTag, false, new Callback<TweetList>() {
            @Override public void success(TweetList tl, Response response) {
                showTweets(tl, response);
            }

            public void showTweets(TweetList tl, Response response) {
                tweetAdapter.setTweetList(tl);
                tweetAdapter.notifyDataSetChanged();
            }

            @Override public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Shows the current stream's hashtag and event name, and loads its event image into imgChannel
     * through Picasso. Call it after currentStream changes so the labels match what plays.
     */
    private void updateStreamInfo() {
        txtHashTag.setText("#"+currentStream.hashtag);
        txtEventName.setText(currentStream.event_name);
        BaseApplication.getPicasso().load(currentStream.event_img).into(imgChannel);
    }

    private TwitterApiService createTwitterApi() {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.twitter.com")
                .build();
        return restAdapter.create(TwitterApiService.class);
    }

    /**
     * Advances with wrap-around: with 3 streams, index 2 moves to 0. An empty list makes
     * streams.get(0) throw, which the calling key handler catches.
     */
    private void nextStream() {
        if (currentIndex + 1 < streams.size()) {
            currentStream= streams.get(currentIndex + 1);
            currentIndex++;
        } else {
            currentStream= streams.get(0);
            currentIndex = 0;
        }
        updateStreamInfo();

        // The OSD is shown after a 400 ms delay. Showing it triggers the layout listener, which
        // schedules the 4-second hide.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                layoutOsd.setVisibility(View.VISIBLE);
            }
        }, 400);
        startPlayback();
    }

    private void previousStream() {
        // Moving back from index 0 wraps to the last entry; with 4 streams it goes to index 3.
        if (currentIndex == 0) currentIndex = streams.size() - 1;
        else currentIndex = currentIndex - 1;
        currentStream= streams.get(currentIndex);
        updateStreamInfo();

        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                layoutOsd.setVisibility(View.VISIBLE);
            }
        }, 400);

        startPlayback();
    }

    /**
     * Reads the player field at click time, so after initPlayer makes a new player the buttons
     * drive the new one. Unlike fastForward() and rewind(), these clicks do not force the OSD
     * visible.
     */
    private void setupButtons() {
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                player.fastForward();
            }
        });
        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                player.rewind();
            }
        });
    }

    /**
     * Seeks through the player and reveals the OSD when it is hidden, so the user sees the seek
     * and the hide timer restarts.
     */
    private void fastForward() {
        player.fastForward();

        if (!layoutOsd.isShown()) layoutOsd.setVisibility(View.VISIBLE);
    }

    private void rewind() {
        player.rewind();

        if (!layoutOsd.isShown()) layoutOsd.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a player bound to view v and registers this fragment for its callbacks. It runs from
     * onCreateView and again from onStart after onStop has destroyed the previous player.
     */
    private void initPlayer(View v) {
        player = new VideoPlayer("ExoVideoPlayer", getContext());
        player.attach(v);
        player.addListener(this);
    }

    /**
     * Fits the surface inside the screen while keeping the video's aspect ratio, leaving bars on
     * the long side. The sizes are stored before the guard so later refits can reuse them. Any
     * exception, such as a detached activity, is printed and the layout is left as it was.
     */
    private void updateVideoSize(int mVideoWidth, int mVideoHeight) {
        try {
            videoWidth = mVideoWidth;
            videoHeight = mVideoHeight;
            // A missing size such as 0 x 1080 gives a product of 0, so it returns before dividing
            // by a zero height.
            if (videoWidth * videoHeight <= 1) {
                return;
            }

            // get screen size
            int w = getActivity().getWindow().getDecorView().getWidth();
            int h = getActivity().getWindow().getDecorView().getHeight();

            // getWindow().getDecorView() doesn't always take orientation into
            // account, we have to correct the values
            boolean isPortrait =
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Swaps width and height when they contradict the orientation; for example, w = 800
            // and h = 1280 in landscape becomes 1280 x 800.
            if (w > h && isPortrait || w < h && !isPortrait) {
                int i = w;
                w = h;
                h = i;
            }

            float videoAR = (float) videoWidth / (float) videoHeight;
            float screenAR = (float) w / (float) h;

            // Example: a 1920x1080 video gives videoAR 1.78, and a 1280x800 screen gives screenAR
            // 1.6, so h becomes 1280 / 1.78 = 720 and the surface is 1280x720.
            if (screenAR < videoAR) h = (int) (w / videoAR);
            else w = (int) (h * videoAR);
            // force surface buffer size
            if (surfaceHolder != null) surfaceHolder.setFixedSize(videoWidth, videoHeight);

            // set display size
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = w;
            lp.height = h;
            mSurface.setLayoutParams(lp);
            mSurface.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no instance is registered, before onCreateView or after onStop() or
     * onDestroyView() clears it.
     */
    public static void sendKeyCode(int keyCode) {
        if (instance != null) instance.handleKeyCode(keyCode);
    }

    public static void clearOsdTimer(int timeOut) {

    }

    /**
     * Binding must come first because every later step uses the bound views. Playback starts even
     * if reading the arguments fails, and in that case it uses the default empty currentStream.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_watch_social_stream, container, false);
        ButterKnife.bind(this, v);
        initPlayer(v);
        tweetAdapter = new TweetAdapter(getActivity());
        GridLayoutManager layoutManager =
                new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        rvTweets.setLayoutManager(layoutManager);
        rvTweets.setAdapter(tweetAdapter);
        // These listeners are replaced by setupButtons when startPlayback runs later in this
        // method.
        btnForward.setOnClickListener(this);
        btnBackward.setOnClickListener(this);

        setKeepScreenOn(true);
        instance = this;

        try {
            // Expects a serializable list under "live_stream" and a start index under
            // "movie_index". A bad index throws here, leaving currentStream at its default.
            streams = (List<SocialStream>) getArguments().getSerializable("live_stream");
            currentIndex = getArguments().getInt("movie_index");
            currentStream= streams.get(currentIndex);
            updateStreamInfo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        startPlayback();
        BaseApplication.getHandler().post(tweetRefresher);

        final Runnable runnable = new Runnable() {
            @Override public void run() {
                layoutOsd.setVisibility(View.GONE);
            }
        };
        // When the OSD becomes shown, the next layout pass starts a single 4-second hide timer.
        // removeCallbacks runs before postDelayed, so only one hide is ever pending.
        ViewTreeObserver vto = layoutOsd.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so an OSD that is already visible on the first layout pass still
            // starts a hide timer.
            private boolean wasShown = false;
            @Override public void onGlobalLayout() {
                try {
                    boolean shown = layoutOsd.isShown();
                    if (shown && !wasShown) {
                        BaseApplication.getHandler().removeCallbacks(runnable);
                        BaseApplication.getHandler().postDelayed(runnable, 4000);
                    }
                    wasShown = shown;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        vlcContainer.setOnTouchListener(new PlayerTouchListener(getContext()));
        return v;
    }

    @Override public void onProgress(int currentPercent, int totalDuration) {

    }

    /**
     * Makes the player container visible, builds the URL for currentStream, rebinds the seek
     * buttons and opens the stream, then shows the OSD after 400 ms. Errors are printed, so
     * callers such as onCreateView carry on and still start the tweet poll.
     */
    public void startPlayback() {
        try {
            vlcContainer.setVisibility(View.VISIBLE);
            String streamUrl = AppHelper.buildSocialStreamUrl(currentStream);
            setupButtons();
            player.open(streamUrl, "mp4", true);
            BaseApplication.getHandler().postDelayed(new Runnable() {
                @Override public void run() {
                    layoutOsd.setVisibility(View.VISIBLE);
                }
            }, 400);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Converts the size returned by findPreviewSize into a reduced ratio label and picks the icon
     * from the resolution argument. An exception, such as a null size, is printed and the label
     * keeps its old text.
     */
    @Override public void onBufferProgress(int bufferedPerc, int resolution) {
        try {
            Camera.Size size = AppHelper.findPreviewSize(bufferedPerc, resolution);
            int x = (int) SpeedUtil.gcd(size.width, size.height);
            String preview = size.width / x + ":" + size.height / x;
            txtResolution.setText(preview);
            String res = size.width + "p";
            updateResolutionIcon(resolution);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override public void onDataSourceError(boolean show) {

    }

    /**
     * State 124 shows the pause drawable and state 126 the play drawable; any other state leaves
     * the button as it is.
     */
    @Override public void onStateChanged(int state) {
        switch (state) {
            case 124:
                vlcButtonPlayPause.setImageDrawable(
                        BaseApplication.getAppContext().getResources().getDrawable(R.drawable.control_pause));
                break;
            case 126:
                vlcButtonPlayPause.setImageDrawable(
                        BaseApplication.getAppContext().getResources().getDrawable(R.drawable.control_play));
                break;
        }
    }

    /**
     * Each action is wrapped in its own try, so a failure is printed and never reaches
     * sendKeyCode's caller. Keys not listed here are ignored.
     */
    public void handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    ((MainActivity) getActivity()).onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                try {
                    // isShown is false when the OSD or any of its parents is hidden, so in that
                    // case this press shows it.
                    if (!layoutOsd.isShown()) {
                        layoutOsd.setVisibility(View.VISIBLE);
                    } else {
                        layoutOsd.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                try {
                    nextStream();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                try {
                    previousStream();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // These keys go through fastForward() and so also reveal the OSD; MEDIA_FAST_FORWARD
            // below seeks without touching it.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_NEXT:

                try {
                    fastForward();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                try {
                    rewind();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                try {
                    // DEL and PLAY_PAUSE both toggle between pause and play based on the player's
                    // current state.
                    if (player.isPlaying()) player.pause();
                    else player.play();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                try {
                    player.rewind();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                try {
                    player.fastForward();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override public void onPlayStarted() {

    }

    @Override public void onClick(View view) {

    }

    /**
     * Refits the surface to the new screen shape using the stored video size. Before any video has
     * loaded that size is 0, so updateVideoSize returns without resizing.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVideoSize(videoWidth, videoHeight);
    }

    @Override public void onHardwareAccelerationError(IVLCVout vout) {

    }

    /**
     * Called when the video output reports a new size. The icon is chosen from the height, and the
     * surface is refitted. For the label, both sides of the size from findPreviewSize are divided
     * by x from SpeedUtil.gcd, so 1920x1080 with x = 120 reads 16:9.
     */
    @Override public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth,
            int visibleHeight, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        updateResolutionIcon(videoHeight);
        updateVideoSize(videoWidth, videoHeight);
        try {
            Camera.Size size = AppHelper.findPreviewSize(width, height);
            int x = (int) SpeedUtil.gcd(size.width, size.height);
            String preview = size.width / x + ":" + size.height / x;
            txtResolution.setText(preview);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override public void onSurfacesCreated(IVLCVout vout) {

    }

    @Override public void onSurfacesDestroyed(IVLCVout vout) {

    }

    @Override public void surfaceChanged(final SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Only a restart after onStop rebuilds anything: it makes a new player on the existing view,
     * registers the instance again, restarts playback and restarts the tweet poll.
     */
    @Override public void onStart() {
        super.onStart();
        if (stopped) {
            stopped = false;
            try {
                initPlayer(getView());
                instance = this;
                setKeepScreenOn(true);
                startPlayback();
                BaseApplication.getHandler().post(tweetRefresher);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Stops the player, the tweet loop and key forwarding. The same steps run in onDestroyView(),
     * so either path tears down. Errors are printed and do not stop super.onStop().
     */
    @Override public void onStop() {
        super.onStop();
        // The flag is set before the teardown try, so onStart still rebuilds even if the teardown
        // throws partway.
        stopped = true;
        try {
            player.destroy();
            surfaceHolder = null;
            instance = null;
            BaseApplication.getHandler().removeCallbacks(tweetRefresher);
            setKeepScreenOn(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same teardown as onStop(), but the superclass call runs after it.
     */
    @Override public void onDestroyView() {
        try {
            player.destroy();
            surfaceHolder = null;
            instance = null;
            BaseApplication.getHandler().removeCallbacks(tweetRefresher);
            setKeepScreenOn(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * The branches cover every int exactly once: 2160 and above is 4k, 1201 to 2159 is HD, 721 to
     * 1200 is 1080p, exactly 720 is 720p, and below 720 is SD. For example, a height of 1080 loads
     * the 1080p drawable.
     */
    private void updateResolutionIcon(int res) {
        if (res >= 2160) {
            BaseApplication.getPicasso().load(R.drawable.resolution_4k).into(imgResolution);
        } else if (res > 1200) {
            BaseApplication.getPicasso().load(R.drawable.resolution_hd).into(imgResolution);
        } else if (res > 720) {
            BaseApplication.getPicasso().load(R.drawable.resolution_1080p).into(imgResolution);
        } else if (res == 720) {
            BaseApplication.getPicasso().load(R.drawable.resolution_720p).into(imgResolution);
        } else if (res < 720) {
            BaseApplication.getPicasso().load(R.drawable.resolution_sd).into(imgResolution);
        }
    }
}
