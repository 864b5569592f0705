package iptv.royalone.atlas;

/**
 * The page that holds YouTube's iframe player for one video. It starts playing when ready and
 * reports every player state to the "Interface" bridge.
 */
public class YoutubePlayerHtml {

    private static String videoId;

    public static void setVideoId(String videoId) {
        YoutubePlayerHtml.videoId = videoId;
    }

    public static String getHtml() {
        return "<!DOCTYPE html><html><head><style>html,body{height:100%;margin:0;background:#000}</style></head><body>"
                + "<div id=\"player\"></div>"
                + "<script src=\"https://www.youtube.com/iframe_api\"></script>"
                + "<script>var player;"
                + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
                + "videoId:'" + videoId + "',playerVars:{autoplay:1,controls:0},"
                + "events:{onReady:function(e){e.target.playVideo();},"
                + "onStateChange:function(e){Interface.showPlayerState(e.data);}}});}"
                + "</script></body></html>";
    }
}
