/*
 * Pages through YouTube search results for one video category and turns each page into
 * YouTubeVideo details. init builds the search request, which asks only for video ids and the next
 * page token. Each getNextVideos call fetches one page, stores its token and passes the ids to
 * GetVideosDetailsByIDs. Once a page comes back without a token, noMoreVideoPages blocks further
 * requests until reset().
 */
package iptv.royalone.atlas.controller;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import iptv.royalone.atlas.Constant;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetCategoryVideos {

    private static final String TAG = GetCategoryVideos.class.getSimpleName();

    /**
     * Kept so a 403 retry can rebuild the request for the same category.
     */
    private String categoryId;

    // Next page token for search command.
    protected String nextPageToken = null;

    // Signals when there are no more video pages available.
    protected boolean noMoreVideoPages = false;

    // For accessing the search features of the API.
    protected YouTube.Search.List videosList = null;

    /**
     * Pages fetched since the last reset(); init does not clear it.
     */
    protected int tokenCount = 0;

    // True while the single 403 retry is running.
    private boolean retrying403 = false;

    /**
     * Must run before getNextVideos; it also clears nextPageToken, so calling it again restarts
     * from the first page.
     */
    public void init(String videoCategoryId) throws IOException {
        videosList = YouTubeAPI.create().search().list("id");
        videosList.setFields("items(id/videoId), nextPageToken");

        Logger.print("--------------------Youtube videoCategoryId------------------");
        Logger.print(videoCategoryId);
        videosList.setVideoCategoryId(videoCategoryId);
        videosList.setKey(Constant.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setRegionCode(Utils.getRegionCode());

        videosList.setSafeSearch("none");
        videosList.setMaxResults(Constant.YOUTUBE_MAX_RESULTS);
        nextPageToken = null;

        this.categoryId = videoCategoryId;
    }

    public List<YouTubeVideo> getNextVideos() {
        List<SearchResult> videoList = null;
        if (!noMoreVideoPages()) {

            try {
                // setup next page token and execute the query
                videosList.setPageToken(nextPageToken);
                SearchListResponse searchResponse = videosList.execute();

                // identify the videos on this page.
                videoList = searchResponse.getItems();

                // save nextpageToken for next query.
                nextPageToken = searchResponse.getNextPageToken();

                // A missing token means this was the last page.
                if (nextPageToken == null) {
                    noMoreVideoPages = true;
                }

                tokenCount++;
            } catch (final Exception ex) {
                // A 403 triggers one rebuild of the request and a recursive fetch. retrying403
                // stops a second 403 from recursing again, and the finally clears it once the
                // retry returns. Because init clears the page token, the retry fetches the first
                // page.
                if (ex.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                    GoogleJsonResponseException exception = (GoogleJsonResponseException) ex;
                    if (exception.getStatusCode() == 403 && !retrying403) {
                        try {
                            retrying403 = true;
                            init(categoryId);
                            return getNextVideos();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            retrying403 = false;
                        }
                    }
                }
                // Any other failure leaves videoList null, and getVideosList then returns an empty
                // list.
                Log.e(TAG, ex.getLocalizedMessage());
            }
        }

        return getVideosList(videoList);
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
     * Joins the ids with commas and drops the final comma, so ids a and b give "a,b". A null list
     * throws in the loop and an empty one throws in substring, and both cases return an empty
     * list.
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
         } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<YouTubeVideo>();
        }
        return getVideo.getNextVideos();
    }
}
