/*
 * Exposes methods that page JavaScript in a WebView can call to report player state and timing.
 * State changes are posted to a Handler so the video controller and player fragment are updated on
 * that handler's thread; duration and currentTime parse the string and store it in
 * VideoWebController directly.
 */
package iptv.royalone.atlas.controller;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.view.fragment.FragmentYoutubePlayer;

public class PlayerJsInterface {

    Context context;
    /**
     * Created when the class is first loaded, so it is bound to the looper of the thread that
     * loads it.
     */
    static Handler handlerForJavascriptInterface = new Handler();

    public PlayerJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showPlayerState(final int status) {

        handlerForJavascriptInterface.post(new Runnable() {
            @Override
            public void run() {
                BaseApplication.getVideoController().setState(status);
                FragmentYoutubePlayer.updatePlayPauseIcon(status);
            }
        });

    }

    @JavascriptInterface
    public void duration(String seconds) {
        // Parses the reported text, e.g. "12.5" becomes 12.5; non-numeric text throws
        // NumberFormatException.
        double dSeconds = Double.parseDouble(seconds);
        VideoWebController.setDuration(dSeconds);
    }

    @JavascriptInterface
    public void currentTime(String seconds) {
        double dSeconds = Double.parseDouble(seconds);
        VideoWebController.setCurrentPosition(dSeconds);
    }
}
