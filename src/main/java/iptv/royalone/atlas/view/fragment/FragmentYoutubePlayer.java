/*
 * Plays a YouTube video in a WebView shared through VideoWebController's static accessors, with a
 * play/pause button, a progress readout and an on-screen overlay driven by remote or keyboard
 * keys. onCreateView builds a fresh controller, loads the player page through play() and registers
 * for progress callbacks. onResume moves the shared WebView into this layout, and onStop and
 * onDestroyView take it out again; onDestroyView also releases the controller and destroys the
 * WebView. Key presses come in through the static handleKeyDown, which reaches the live fragment
 * via sInstance. Controller states 1 and 3 are treated as playing and 2 as paused, both for
 * toggling and for icons.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import iptv.royalone.atlas.YoutubePlayerHtml;
import iptv.royalone.atlas.controller.VideoWebController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;

public class FragmentYoutubePlayer extends BaseFragment implements View.OnClickListener, VideoWebController.PlaybackListener {

    @Bind(R.id.btn_play_pause) ImageView btnPlayPause;
    @Bind(R.id.layout_videoplayer) FrameLayout layoutVideoPlayer;
    @Bind(R.id.vlc_seekbar) ProgressBar vlcSeekbar;
    @Bind(R.id.vlc_duration) TextView vlcDuration;
    @Bind(R.id.txt_channel_number) CustomTextView txtChannelNumber;
    @Bind(R.id.img_player_channel) ImageView imgChannel;
    @Bind(R.id.txt_stream_name) CustomTextView txtStreamName;
    @Bind(R.id.txt_epg) AutoCompleteTextView txtEpg;
    @Bind(R.id.txt_remaining_time) CustomTextView txtRemainingTime;
    @Bind(R.id.txt_resolution) CustomTextView txtResolution;
    @Bind(R.id.img_logo) ImageView imgLogo;
    @Bind(R.id.layout_osd) LinearLayout layoutOsd;

    /**
     * Set in onCreateView and onResume() and cleared in onStop() and onDestroyView(). Static callers must
     * null-check it because the binder nulls the views it holds on unbind.
     */
    private static FragmentYoutubePlayer sInstance;

    public static final String TAG = FragmentYoutubePlayer.class.getSimpleName();

    /**
     * Static, so it needs no fragment instance. The video id is stored before the HTML is fetched
     * and loaded, and the YouTube player API address becomes the page's base URL and origin. The
     * controller is then given the video and state 1, the value the toggles treat as playing.
     */
    public static void play(YouTubeVideo video) {
        YoutubePlayerHtml.setVideoId(video.getId());
        VideoWebController.getWebView().loadDataWithBaseURL("https://www.youtube.com/player_api",
                YoutubePlayerHtml.getHtml(), "text/html", null, null);

        BaseApplication.getVideoController().setVideo(video);
        BaseApplication.getVideoController().setState(1);
    }

    /**
     * Moves forward 100 from the truncated position, e.g. 42.7 becomes 42, then 142. The value is
     * stored in VideoWebController before the controller seeks and resumes. A failure is printed,
     * and the overlay is still shown afterwards.
     */
    private void seekForward() {
        try {
            double position = VideoWebController.getCurrentPosition();
            Logger.log("Error Position = " + position);
            // the position is truncated to whole units before stepping
            int newPosition = (int) position + 100;
            VideoWebController.setCurrentPosition(newPosition);
            BaseApplication.getVideoController().seekTo(newPosition);
            BaseApplication.getVideoController().play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!layoutOsd.isShown()) {
            layoutOsd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as seekForward, but back by 100. For example 42.7 gives 42, then -58, and no
     * lower bound is applied before the value is passed on.
     */
    private void seekBackward() {
        try {
            double position = VideoWebController.getCurrentPosition();
            Logger.log("Error Position = " + position);
            // the position is truncated to whole units before stepping
            int newPosition = (int) position - 100;
            VideoWebController.setCurrentPosition(newPosition);
            BaseApplication.getVideoController().seekTo(newPosition);
            BaseApplication.getVideoController().play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!layoutOsd.isShown()) {
            layoutOsd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for the host's key events; keys that arrive while no fragment is live (sInstance
     * null) are dropped.
     */
    public static void handleKeyDown(int keyCode) {
        if (sInstance != null) {
            sInstance.handleKeyCode(keyCode);
        }
    }

    /**
     * Maps status to the button image: 0 and 2 load the play icon, 1 and 3 the pause icon. Any
     * other value leaves the image unchanged, and the bitmap is cleared before each load.
     */
    public static void updatePlayPauseIcon(int status) {
        if (sInstance != null) {
            switch (status) {
                case 0:
                    sInstance.btnPlayPause.setImageBitmap(null);
                    BaseApplication.getPicasso().load(R.drawable.control_play).into(sInstance.btnPlayPause);
                    break;
                case 1:
                    sInstance.btnPlayPause.setImageBitmap(null);
                    BaseApplication.getPicasso().load(R.drawable.control_pause).into(sInstance.btnPlayPause);
                    break;
                case 2:
                    sInstance.btnPlayPause.setImageBitmap(null);
                    BaseApplication.getPicasso().load(R.drawable.control_play).into(sInstance.btnPlayPause);
                    break;
                case 3:
                    sInstance.btnPlayPause.setImageBitmap(null);
                    BaseApplication.getPicasso().load(R.drawable.control_pause).into(sInstance.btnPlayPause);
                    break;
            }
        }
    }

    public static void onPlaybackStatus(int status) {

    }

    private void handleKeyCode(int keyCode) {
        Logger.log("onKeyDown = " + keyCode);
        switch (keyCode) {
            // Play/pause and delete both toggle playback: state 1 or 3 pauses and shows the play
            // icon, state 2 resumes and shows the pause icon, and any other state does nothing.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                try {
                    if (BaseApplication.getVideoController().getState() == 1
                            || BaseApplication.getVideoController().getState() == 3) {
                        BaseApplication.getVideoController().pause();
                        BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
                    } else if (BaseApplication.getVideoController().getState() == 2) {
                        BaseApplication.getVideoController().play();
                        BaseApplication.getPicasso().load(R.drawable.control_pause).into(btnPlayPause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                try {
                    if (BaseApplication.getVideoController().getState() == 1
                            || BaseApplication.getVideoController().getState() == 3) {
                        BaseApplication.getVideoController().pause();
                        BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
                    } else if (BaseApplication.getVideoController().getState() == 2) {
                        BaseApplication.getVideoController().play();
                        BaseApplication.getPicasso().load(R.drawable.control_pause).into(btnPlayPause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Right and fast-forward share the forward step; left and rewind below share the
            // backward step.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                try {
                    seekForward();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                try {
                    seekBackward();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Toggles the overlay. Showing it also queues a hide after 2000 ms that acts only if
            // the overlay is still visible then, and the return leaves the method at once.
            // Pressing while the overlay is visible hides it immediately.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                try {
                    if (!layoutOsd.isShown()) {
                        layoutOsd.setVisibility(View.VISIBLE);
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (layoutOsd.isShown()) {
                                    layoutOsd.setVisibility(View.GONE);
                                }
                            }
                        }, 2000);
                        return;
                    }
                    layoutOsd.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same overlay toggle as the center key.
            case KeyEvent.KEYCODE_ENTER:
                try {
                    if (!layoutOsd.isShown()) {
                        layoutOsd.setVisibility(View.VISIBLE);
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (layoutOsd.isShown()) {
                                    layoutOsd.setVisibility(View.GONE);
                                }
                            }
                        }, 2000);
                        return;
                    }
                    layoutOsd.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Back is routed by the parent fragment's simple class name: FragmentYoutube gets
            // showVideoList(), FragmentSeriesDetail gets onTabClicked(3). With no parent fragment
            // the call throws, and the exception is only printed.
            case KeyEvent.KEYCODE_BACK:
                try {

                    if (getParentFragment().getClass().getSimpleName()
                            .equals("FragmentYoutube")) {
                        ((FragmentYoutube)getParentFragment()).showVideoList();
                    }

                    if (getParentFragment().getClass().getSimpleName()
                            .equals("FragmentSeriesDetail")) {
                        ((FragmentSeriesDetail)getParentFragment()).onTabClicked(3);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_player, container, false);
        ButterKnife.bind(this, view);
        // Set right after binding so handleKeyDown and updatePlayPauseIcon can reach these views.
        sInstance = this;
        btnPlayPause.setOnClickListener(this);

        Bundle bundle = getArguments();
        // Callers must pass a YouTubeVideo under "youtube_video". If there are no arguments,
        // getArguments() is null and this line throws outside any try.
        YouTubeVideo youTubeVideo = (YouTubeVideo) bundle.getSerializable("youtube_video");

        // Every view creation replaces the application-wide controller with a new one, and init()
        // runs before play() uses it.
        BaseApplication.setVideoController(new VideoWebController(getActivity()));
        BaseApplication.getVideoController().init();

        play(youTubeVideo);
        setKeepScreenOn(true);
        // Title, thumbnail and description are filled inside a try, so a failure here is printed
        // and the rest of the setup still runs.
        try {
            txtStreamName.setText(youTubeVideo.getTitle());
            BaseApplication.getPicasso().load(youTubeVideo.getThumbnailUrl()).into(imgChannel);
            txtEpg.setText(youTubeVideo.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // play() has just requested state 1, so in the usual case this picks the pause icon. State
        // 2 picks play, and other states keep the layout's image.
        if (BaseApplication.getVideoController().getState() == 1
                || BaseApplication.getVideoController().getState() == 3) {
            btnPlayPause.setImageBitmap(null);
            BaseApplication.getPicasso().load(R.drawable.control_pause).into(btnPlayPause);
        } else if (BaseApplication.getVideoController().getState() == 2) {
            btnPlayPause.setImageBitmap(null);
            BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
        }

        AppHelper.updateLogoVisibility(imgLogo);
        // The overlay starts visible and is hidden 2000 ms after creation, whatever its state
        // then.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.GONE);
            }
        }, 2000);

        // Registers for onPlaybackUpdate callbacks once every view above is set up.
        BaseApplication.getVideoController().addListener(this);

        return view;
    }

    @Override
    public void onPlaybackUpdate(YouTubeVideo video, int current, int duration) {
        // Both values are multiplied by 1000 before formatting.
        vlcDuration.setText(AppHelper.formatElapsedTime(current * 1000) + "/" + AppHelper.formatElapsedTime(duration * 1000));
        // Progress is a percentage: current 30 with duration 120 gives 0.25, so 25. With duration
        // 0, the float division gives NaN (cast to 0) when current is 0 and Infinity (cast to
        // Integer.MAX_VALUE) otherwise.
        vlcSeekbar.setProgress((int) (((float) current / (duration + 0.0f)) * 100.0f));
    }

    /**
     * Moves the shared WebView into this fragment's player frame. A View can have only one parent
     * and addView throws otherwise, so it is first removed from any current parent.
     */
    public void attachVideoView() {
        WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        if (VideoWebController.getWebView().getParent() != null) {
            ((ViewGroup)VideoWebController.getWebView()
                    .getParent()).removeView(VideoWebController.getWebView());
        }

        layoutVideoPlayer.addView(VideoWebController.getWebView(), layoutParams);
        // The overlay is removed and re-added with its own layout params so that it becomes the
        // last child and draws above the WebView in the FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutOsd.getLayoutParams();
        layoutVideoPlayer.removeView(layoutOsd);
        layoutVideoPlayer.addView(layoutOsd, params);
    }

    @Override
    public void onClick(View v) {
        // Same toggle as the play/pause key, without the exception guard.
        switch (v.getId()) {
            case R.id.btn_play_pause:
                if (BaseApplication.getVideoController().getState() == 1
                        || BaseApplication.getVideoController().getState() == 3) {
                    BaseApplication.getVideoController().pause();
                    BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
                } else if (BaseApplication.getVideoController().getState() == 2) {
                    BaseApplication.getVideoController().play();
                    BaseApplication.getPicasso().load(R.drawable.control_pause).into(btnPlayPause);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sInstance = this;
        // Runs on every resume, so the WebView is reattached here after onStop has removed it.
        attachVideoView();
        VideoWebController.getWebView().onResume();
        // onCreateView already added this fragment on first resume, so removing it before adding
        // keeps it from being registered twice.
        BaseApplication.getVideoController().removeListener(this);
        BaseApplication.getVideoController().addListener(this);
        setKeepScreenOn(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // sInstance is cleared first so static callbacks stop reaching this view. The WebView is
        // detached and paused, and any failure is swallowed.
        try {
            sInstance = null;
            layoutVideoPlayer.removeView(VideoWebController.getWebView());
            BaseApplication.getVideoController().removeListener(this);
            VideoWebController.getWebView().onPause();
            setKeepScreenOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Unlike onStop, this also releases the controller and destroys the shared WebView.
            // super runs after the try, so a teardown failure never skips it.
            sInstance = null;
            layoutVideoPlayer.removeView(VideoWebController.getWebView());
            BaseApplication.getVideoController().removeListener(this);
            BaseApplication.getVideoController().release();
            VideoWebController.getWebView().destroy();
            setKeepScreenOn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
