/*
 * Pages through the items of one YouTube playlist and converts each page into YouTubeVideo
 * details. init builds a playlistItems request for the snippet and contentDetails parts. Each
 * getNextVideos call fetches one page, saves the next page token and passes the page's video ids
 * to GetVideosDetailsByIDs. When a page arrives without a token, further calls return an empty
 * list until reset().
 */
package iptv.royalone.atlas.controller;

import android.util.Log;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;

import iptv.royalone.atlas.Constant;
import iptv.royalone.atlas.entity.YouTubeVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetPlayListVideos {
    private static final String TAG = GetPlayListVideos.class.getSimpleName();

    // Next page token for search command.
    protected String nextPageToken = null;

    // Signals when there are no more video pages available.
    protected boolean noMoreVideoPages = false;

    // For accessing the playlist items of the API.
    protected YouTube.PlaylistItems.List videosList = null;

    /**
     * Pages fetched since the last init or reset.
     */
    protected int tokenCount = 0;

    /**
     * Sets the playlist id through the generic set call and clears the page token and counter. It
     * leaves noMoreVideoPages alone, so reusing the object after the last page also needs reset().
     */
    public void init(String playListID) throws IOException {
        videosList = YouTubeAPI.createYoutubeService().playlistItems().list("snippet, contentDetails");

        videosList.set("playlistId", playListID);
        videosList.setMaxResults(Constant.YOUTUBE_MAX_RESULTS);
        nextPageToken = null;
        tokenCount = 0;
    }

    public List<YouTubeVideo> getNextVideos() {
        List<PlaylistItem> videoList = null;
        if (!noMoreVideoPages()) {
            try {
                // setup next page token and execute the query
                videosList.setPageToken(nextPageToken);
                PlaylistItemListResponse searchResponse = videosList.execute();
                // identify the videos on this page.
                videoList = searchResponse.getItems();

                // save nextpageToken for next query.
                nextPageToken = searchResponse.getNextPageToken();

                // No token means the last page was reached.
                if (nextPageToken == null) {
                    noMoreVideoPages = true;
                }

                tokenCount++;
            } catch (final Exception ex) {
                // A failed request leaves videoList null, and toYouTubeVideoList turns that into
                // an empty list.
                Log.e(TAG, ex.getLocalizedMessage());
            }
        }
        return toYouTubeVideoList(videoList);
    }

    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
        tokenCount = 0;
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    /**
     * Collects each item's video id from contentDetails into a comma list, trailing comma
     * included, such as "a,b,". A null list throws in the loop, and then the empty list created up
     * front is returned; the same happens if the details lookup fails.
     */
    protected List<YouTubeVideo> toYouTubeVideoList(List<PlaylistItem> videoList) {
        List<YouTubeVideo> videos = new ArrayList<>();
        StringBuilder videoIds = new StringBuilder();
        try {
            for (PlaylistItem res : videoList) {
                videoIds.append(res.getContentDetails().getVideoId());
                videoIds.append(',');
            }
            GetVideosDetailsByIDs getVideo = new GetVideosDetailsByIDs();

            getVideo.init(videoIds.toString());
            videos = getVideo.getNextVideos();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return videos;
    }
}
