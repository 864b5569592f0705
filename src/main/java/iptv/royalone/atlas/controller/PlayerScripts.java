package iptv.royalone.atlas.controller;

/**
 * Scripts for the iframe player page of YoutubePlayerHtml, to be run with WebView.loadUrl. The
 * position requests answer through the "Interface" bridge (PlayerJsInterface).
 */
public class PlayerScripts {

    public static String requestCurrentTime() {
        return "javascript:Interface.currentTime(String(player.getCurrentTime()));";
    }

    public static String requestDuration() {
        return "javascript:Interface.duration(String(player.getDuration()));";
    }

    public static String seekTo(int seconds, boolean allowSeekAhead) {
        return "javascript:player.seekTo(" + seconds + ", " + allowSeekAhead + ");";
    }

    public static String play() {
        return "javascript:player.playVideo();";
    }

    public static String pause() {
        return "javascript:player.pauseVideo();";
    }
}
