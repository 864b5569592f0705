/*
 * Plays YouTube video inside one WebView by loading javascript: URLs built by JavaScript helpers,
 * and tracks the play state, position and duration. While the state is 1, a runnable on the
 * application handler requests the time values every second and notifies listeners; state 2 stops
 * it. A phone state listener pauses playback when a call rings or goes off hook and resumes it
 * when the line is idle. setupPlayer enables JavaScript and registers the bridge, so it is called
 * before content is loaded. destroy stops polling, unregisters the phone listener and destroys the
 * WebView.
 */
package iptv.royalone.atlas.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.YouTubeVideo;

import java.util.ArrayList;
import java.util.Random;

public class YoutubePlayer {
    /**
     * Static, so loadScript and getPlayer can reach it without an instance; each constructor call
     * replaces it.
     */
    static WebView player;
    Context context;
    private Random random;
    /**
     * Stored through the static setters and truncated to whole seconds in
     * notifyAboutPositionChange.
     */
    private static double currentPosition;
    private static double duration;
    private YouTubeVideo currentVideo;
    // 1 = playing, 2 = paused, 3 = video cued
    private int playState = -1;
    private ArrayList<OnMediaPlayerStateChangedListener> OnMediaPlayerStateChangedListeners;
    /************
     ** For phone call
     */
    private boolean mResumeAfterCall;

    /**
     * loadUrl does not wait for the scripts, so listeners may receive the values stored before
     * this tick.
     */
    private Runnable positionRunnable = new Runnable() {

        @Override
        public void run() {
            loadScript(JavaScript.getCurrentTime());
            loadScript(JavaScript.getDuration());

            notifyAboutPositionChange();

            // Reposts itself every second until setState(2) or destroy removes it.
            BaseApplication.getApplication().getHandler().postDelayed(this, 1000);
        }

    };
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if(((state == TelephonyManager.CALL_STATE_RINGING) ||
                    (state == TelephonyManager.CALL_STATE_OFFHOOK)) && (playState == 1)) {

                mResumeAfterCall = true;
                pausePlayback();

            } else if(state == TelephonyManager.CALL_STATE_IDLE && mResumeAfterCall) {
                mResumeAfterCall = false;
                resumePlayback();
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };


    public YoutubePlayer(Context context) {
        player = new WebView(context);
        this.context = context;
        player.setBackgroundColor(Color.parseColor("#000000"));
        random = new Random();
        OnMediaPlayerStateChangedListeners = new ArrayList<OnMediaPlayerStateChangedListener>();
        //+++++++++++ for phone call
        TelephonyManager mgr = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null; without it, call handling is skipped.
        if(mgr != null) {
            mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        //----------- for phone call

    }

    public static double getCurrentPosition() {
        return currentPosition;
    }

    public static void setCurrentPosition(double currentPosition) {
        YoutubePlayer.currentPosition = currentPosition;
    }

    public static double getDuration() {
        return duration;
    }

    public static void setDuration(double duration) {
        YoutubePlayer.duration = duration;
    }

    public void setupPlayer() {

        player.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }


        player.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later, lets startPlayback start video from code without a user tap.
            player.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }


        player.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.2; Win64; x64; rv:21.0.0) Gecko/20121011 Firefox/21.0.0");


        // Registers the bridge under the name "Interface", the object that page scripts call.
        player.addJavascriptInterface(new JavaScriptInterface(context), "Interface");

        player.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link, so the player page
                // stays loaded.
                return true;
            }

        });

    }

    public static void loadScript(String s) {
        player.loadUrl(s);
    }

    public static WebView getPlayer() {
        return player;
    }

    public void destroy() {
        // Polling is stopped before the WebView is destroyed, so the runnable never loads scripts
        // into a destroyed view.
        BaseApplication.getApplication().getHandler().removeCallbacks(positionRunnable);
        TelephonyManager mgr = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        player.destroy();
    }

    public void loadDataWithUrl(String baseUrl, String videoHTML, String mimeType, String encoding, String historyUrl) {
        player.loadDataWithBaseURL(baseUrl, videoHTML, mimeType, encoding, historyUrl);
    }

    public YouTubeVideo getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(YouTubeVideo currentVideo) {
        this.currentVideo = currentVideo;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void addOnMediaPlayerStateChangedListener(
            OnMediaPlayerStateChangedListener listener) {
        // The contains check prevents duplicate registration, so each listener gets one callback
        // per notification.
        if (!OnMediaPlayerStateChangedListeners.contains(listener))
            OnMediaPlayerStateChangedListeners.add(listener);
    }

    public void removeOnMediaPlayerStateChangedListener(
            OnMediaPlayerStateChangedListener listener) {
        OnMediaPlayerStateChangedListeners.remove(listener);


    }

    private void notifyAboutPositionChange() {
        for (int i = 0; i < OnMediaPlayerStateChangedListeners.size(); i++) {
            // The cast truncates, e.g. 12.9 seconds becomes 12.
            int position = (int) YoutubePlayer.getCurrentPosition();
            int duration = (int) YoutubePlayer.getDuration();

            if (playState != 2
                    && playState != 1
                    && playState != 3) {
                position = 0;
                duration = 0;
            }

            OnMediaPlayerStateChangedListeners.get(i).onPositionChanged(
                    currentVideo,
                    position,
                    duration);

        }

    }

    public void setState(int newState) {
        playState = newState;

        if (playState == 1) {
            // Removing before posting keeps repeated state-1 reports from stacking several
            // pollers; the first poll runs one second later.
            BaseApplication.getApplication().getHandler().removeCallbacks(positionRunnable);
            BaseApplication.getApplication().getHandler().postDelayed(positionRunnable, 1000);
        } else if (playState == 2) {
            BaseApplication.getApplication().getHandler().removeCallbacks(positionRunnable);
        }
    }

    /**
     * With a cued video (3) it loads the given id and updates currentVideo only for a different
     * object. When paused (2) on the same id it resumes. Otherwise it loads the video, records it
     * and notifies listeners.
     */
    public void startPlayback(YouTubeVideo video) {
        if (playState == 3) {
            if (video != currentVideo)
                setCurrentVideo(video);
            loadScript(JavaScript.loadVideoScript(video.getId()));
        } else if (playState == 2
                && video.getId().equals(currentVideo.getId())) {
            resumePlayback();
        } else {
            loadScript(JavaScript.loadVideoScript(video.getId()));
            setCurrentVideo(video);
            notifyAboutPositionChange();
        }
    }

    public void mute() {
        setVolume(0);
    }

    public void unmute() {
        setVolume(100);
    }

    private void setVolume(int amount) {
        // Maps 0 to 100 onto a logarithmic 0 to 1. For example, 100 gives 1, 0 gives 1 -
        // ln100/ln100 = 0, and 50 gives 1 - 3.912/4.605 ≈ 0.15.
        float volume = (float) (1 - ((100 - amount) > 0 ? Math.log(100 - amount) : 0) / Math.log(100));
        loadScript(JavaScript.setVolume(String.valueOf(volume)));
    }

    public void pausePlayback() {
        loadScript(JavaScript.pauseVideoScript());
    }

    public void resumePlayback() {
        loadScript(JavaScript.playVideoScript());
    }

    public void seekTo(int sec) {
        // Seeking is only sent while playing or paused; in any other state the call does nothing.
        if (playState == 2
                || playState == 1) {
            loadScript(JavaScript.seekTo(sec, true));
            notifyAboutPositionChange();
        }
    }

    /**
     * Listeners receive whole seconds, or 0 and 0 when no recognised state is set.
     */
    public interface OnMediaPlayerStateChangedListener {
        void onPositionChanged(YouTubeVideo currentVideo, int current, int total);
    }

}
