/*
 * Pages through YouTube search results, sending the channelId value as the video category id.
 * initRequest builds the id-only search request and resets paging. fetchNextPage runs it with the
 * stored page token, counts pages and turns the ids into full videos through YouTubeVideoMapper.
 * An HTTP 403 triggers one rebuild of the request and a retry from the first page.
 */
package iptv.royalone.atlas.controller;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import iptv.royalone.atlas.ApiKeys;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.AppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YouTubeSearchLoader {
    private static final String LOG_TAG = YouTubeSearchLoader.class.getSimpleName();
    protected String nextPageToken = null;
    protected boolean exhausted = false;
    protected YouTube.Search.List searchRequest = null;
    protected int pageCount = 0;
    private String channelId;
    /**
     * Stops the recursive fetch from rebuilding again; it is cleared in finally once that attempt
     * returns.
     */
    private boolean retrying = false;

    private List<YouTubeVideo> toVideos(List<SearchResult> list) {

        YouTubeVideoMapper ytvm = new YouTubeVideoMapper();
        try {
            StringBuilder ids = new StringBuilder();
            for (SearchResult result : list) {
                ids.append(result.getId().getVideoId());
                ids.append(',');
            }
            ids.replace(ids.length() - 1, ids.length(), "");
            ytvm.loadVideos(ids.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return ytvm.getVideos();
    }

    public List<YouTubeVideo> fetchNextPage() {
        List<SearchResult> list = null;

        if (!this.isExhausted()) {
            // Call the API's search.list method to retrieve results matching the specified
            // query term.
            try {
                searchRequest.setPageToken(nextPageToken);
                SearchListResponse response = searchRequest.execute();

                list = response.getItems();
                nextPageToken = response.getNextPageToken();

                // A null token ends paging until initRequest starts a new one.
                if (nextPageToken == null) {
                    this.exhausted = true;
                }

                // pageCount rises only after a successful execute.
                pageCount++;
            } catch (Exception e) {
                // On a 403 the request is rebuilt once, and paging restarts from the first page
                // because initRequest clears nextPageToken.
                if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                    if (((GoogleJsonResponseException) e).getStatusCode() == 403 && !retrying) {
                        retrying = true;
                        try {
                            initRequest(channelId);
                            // The retry's own result, empty or not, is returned directly.
                            return fetchNextPage();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } finally {
                            retrying = false;
                        }
                    }
                }
                Log.e(LOG_TAG, e.getLocalizedMessage());
            }
        }

        // When exhausted or failed, list is null here. Iterating it throws inside toVideos, whose
        // catch returns an empty list, so callers get an empty list, never null.
        return toVideos(list);
    }

    public void initRequest(String channelId) throws IOException {
        // Get a list of ids in the search results
        searchRequest = YouTubeProvider.get().search().list("id");
        searchRequest.setFields("items(id/videoId), nextPageToken");
        searchRequest.setVideoCategoryId(channelId);
        searchRequest.setKey(ApiKeys.getApiKey());
        searchRequest.setType("video");
        searchRequest.setRegionCode(AppHelper.getCountryCode());
        searchRequest.setSafeSearch("none");
        searchRequest.setMaxResults(ApiKeys.MAX_RESULTS);

        this.nextPageToken = null;
        this.exhausted = false;
        // channelId is kept so the 403 path can rebuild the same request.
        this.channelId = channelId;
    }

    public boolean isExhausted() {
        return this.exhausted;
    }
}
