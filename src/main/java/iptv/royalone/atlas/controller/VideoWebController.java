/*
 * Drives a web-based video player inside a WebView by loading script URLs built by PlayerScripts.
 * The state is set from outside through setState, and state 1 starts a one-second poll that
 * requests position and duration and notifies the listeners. A phone-state listener pauses
 * playback in state 1 when a call rings or is answered, then resumes it when the line goes idle.
 * The WebView, position and duration are static, so every static loadUrl targets the most recently
 * constructed controller's WebView. The expected order is to construct, call init before loading a
 * page, and call release when done.
 */
package iptv.royalone.atlas.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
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

public class VideoWebController
{
    /**
     * Passed to listeners with each update; set through setVideo.
     */
    private YouTubeVideo video;
    /**
     * Static and written through the public setters. notifyListeners reads them truncated to int,
     * so 12.9 becomes 12.
     */
    private static double currentPosition, duration;
    public static double getCurrentPosition() {
        return currentPosition;
    }

    public static void setCurrentPosition(double currentPosition) {
        VideoWebController.currentPosition = currentPosition;
    }

    public static void loadUrl(String address) {

        webView.loadUrl(address);
    }

    public static double getDuration() {
        return duration;
    }

    public static void setDuration(double duration) {
        VideoWebController.duration = duration;
    }



    public static WebView getWebView() {
        return webView;
    }

    /**
     * Reassigned by every constructor call.
     */
    static WebView webView;
    private ArrayList<PlaybackListener> listeners;
    Context context;
    /**
     * Starts at -1, which notifyListeners, seekTo and the call handling all treat as inactive.
     */
    private int state = -1;
    /**
     * True only when a call paused the player, so the idle event resumes only what the call
     * interrupted.
     */
    private boolean playing;

    public VideoWebController(Context context)
    {
        webView = new WebView(context);
        this.context = context;
        webView.setBackgroundColor(Color.parseColor("#000000"));
        random = new Random();
        listeners = new ArrayList<>();
        // Registering for call-state changes here means release() must unregister, or the listener
        // outlives the player.
        TelephonyManager telephonyManager =
                (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private Random random;

    /**
     * Reschedules itself every 1000 ms until setState or release removes it.
     */
    private Runnable pollRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            VideoWebController.loadUrl(PlayerScripts.requestCurrentTime());
            VideoWebController.loadUrl(PlayerScripts.requestDuration());
            notifyListeners();
            // Reposting itself keeps the poll going until removeCallbacks cancels it.
            BaseApplication.getHandler().postDelayed(pollRunnable, 1000);
        }
    };
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause, but only while in state 1. A second call event then
            // finds the state changed and does not pause again, and idle resumes once.
            if(state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if(VideoWebController.this.state == 1) {
                    playing = true;
                    pause();
                }
            } else if(state == TelephonyManager.CALL_STATE_IDLE) {
                if(playing) {
                    playing = false;
                    play();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * States other than 1, 2 and 3 report 0 for both position and duration.
     */
    private void notifyListeners()
    {
        for(int i=0;i<listeners.size();i++){
            int currentPosition = (int)VideoWebController.getCurrentPosition(),duration = (int)VideoWebController.getDuration();
            if(!(state == 2  || state == 1 || state == 3))
            {
                currentPosition = 0;
                duration = 0;
            }
            listeners.get(i).onPlaybackUpdate(video, currentPosition, duration);
        }
    }

    public void setState(int state)
    {
        // Removing before posting keeps exactly one poll pending, so calling setState(1) again
        // does not double the rate.
        this.state = state;
        // state 1 starts polling the player, any other state stops it
        if(this.state == 1){
            BaseApplication.getHandler().removeCallbacks(pollRunnable);
            BaseApplication.getHandler().postDelayed(pollRunnable, 1000);
        }else{
            BaseApplication.getHandler().removeCallbacks(pollRunnable);
        }
    }

    public interface PlaybackListener
    {
        void onPlaybackUpdate(YouTubeVideo video, int currentPosition, int duration);
    }

    /**
     * Add listener
     */
    public void addListener(PlaybackListener listener)
    {
        // Duplicates are ignored, so a listener is notified once per update.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void setVideo(YouTubeVideo video)
    {
        this.video = video;
    }

    /**
     * Internal seek to
     */
    public void seekTo(int seekTime)
    {
        // A seek is sent only in state 1 or 2, and listeners are notified at once with the values
        // already stored.
        if(state==2||state==1) {
            VideoWebController.loadUrl(PlayerScripts.seekTo(seekTime, true));
            notifyListeners();
        }
    }

    /**
     * Remove listener
     */
    public void removeListener(PlaybackListener listener)
    {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Must run before a page loads. The player scripts need JavaScript, and the "Interface" object
     * must be registered before the page script calls it.
     */
    public void init(){
        VideoWebController.webView.getSettings()
                .setJavaScriptEnabled(true);

        // Remote debugging of WebView content is turned on only for debuggable builds on KitKat
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            VideoWebController.webView.setWebContentsDebuggingEnabled(true);
        }
        VideoWebController.webView.setWebChromeClient(new WebChromeClient());
        /*Fix for autoplay*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Lets the player start without a tap on Jelly Bean MR1 and later.
            VideoWebController.webView.getSettings()
                    .setMediaPlaybackRequiresUserGesture(false);
        }
        // A fixed desktop user agent replaces the WebView default.
        VideoWebController.webView.getSettings().setUserAgentString(
                "Mozilla/5.0 (Windows NT 6.2; Win64; x64; rv:21.0.0) Gecko/20121011 Firefox/21.0.0");
         /*Add js interface*/
        VideoWebController.webView.addJavascriptInterface(new PlayerJsInterface(context), "Interface");
        VideoWebController.webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, final String url)
            {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true blocks link navigation started by the page. The static loadUrl
                // calls are not affected.
                return true;
            }
        });
    }

    /**
     * Stops listening for calls and stops polling, so a controller whose player is gone no longer
     * plays or pauses.
     */
    public void release()
    {
        // Undoes the constructor's call-state registration and stops the poll, so calls no longer
        // trigger play or pause.
        TelephonyManager telephonyManager =
                (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        BaseApplication.getHandler().removeCallbacks(pollRunnable);
    }

    public int getState()
    {
        return state;
    }

    public void pause()
    {
        // Sent in any state, unlike seekTo.
        VideoWebController.loadUrl(PlayerScripts.pause());
    }
    public void play()
    {
        VideoWebController.loadUrl(PlayerScripts.play());
    }
}
