/*
 * Runs a keyword search on YouTube one page at a time and returns the video details for each page.
 * init must come before setQuery, since setQuery does nothing while the request is null. The
 * request asks only for video ids and the next page token. getNextVideos fetches a page, resolves
 * its ids through GetVideosDetailsByIDs and records the next token. noMoreVideoPages stops
 * requests after the last page until reset().
 */
package iptv.royalone.atlas.controller;

import android.util.Log;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import iptv.royalone.atlas.Constant;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetSearchVideos {

    private static final String TAG = GetSearchVideos.class.getSimpleName();

    protected static final Long MAX_RESULTS = 45L;

    // Next page token for search command.
    protected String nextPageToken = null;

    // Signals when there are no more video pages available.
    protected boolean noMoreVideoPages = false;

    // For accessing the search features of the API.
    protected YouTube.Search.List videosList = null;


    public void init() throws IOException {
        videosList = YouTubeAPI.create().search().list("id");

        videosList.setFields("items(id/videoId), nextPageToken");
        videosList.setKey(Constant.getYoutubeAPIKey());
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setType("video");
        videosList.setSafeSearch("none");
        videosList.setMaxResults(Constant.YOUTUBE_MAX_RESULTS);
        nextPageToken = null;
    }

    public void setQuery(String query) {
        // A query set before init is dropped.
        if (videosList != null) {
            videosList.setQ(query);
        }
    }

    public List<YouTubeVideo> getNextVideos() {
        // Stays null when no pages remain, when the page has no items, or when the request throws
        // an IOException; other exceptions are not caught and reach the caller.
        List<YouTubeVideo> youTubeVideos = null;
        if (!noMoreVideoPages()) {

            try {
                videosList.setPageToken(nextPageToken);

                // execute the query
                SearchListResponse searchResponse = videosList.execute();

                // identify the videos on this page.
                List<SearchResult> videoList = searchResponse.getItems();
                if (videoList != null)
                    youTubeVideos = getVideosList(videoList);

                // The token is saved even when the page had no items, so the next call continues
                // paging.
                nextPageToken = searchResponse.getNextPageToken();

                if (nextPageToken == null) {
                    noMoreVideoPages = true;
                }
            } catch (IOException ex) {
                Log.e(TAG, ex.getLocalizedMessage());
            }
        }
        return youTubeVideos;
    }

    /**
     * Builds "id1,id2" from the results by trimming the trailing comma; an empty list makes
     * substring throw and yields an empty list.
     */
    private List<YouTubeVideo> getVideosList(List<SearchResult> videoList) {
        GetVideosDetailsByIDs getVideo = new GetVideosDetailsByIDs();
        try {
            StringBuilder videoIds = new StringBuilder();
            for (SearchResult res : videoList) {
                videoIds.append(res.getId().getVideoId());
                videoIds.append(',');
            }
            String videos = videoIds.substring(0, videoIds.length() - 1);


            getVideo.init(videos);
        } catch (final Exception e) {
            e.printStackTrace();
            return new ArrayList<YouTubeVideo>();
        }
        return getVideo.getNextVideos();
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    /**
     * Keeps the query, so the next getNextVideos restarts the same search from its first page.
     */
    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }
}
