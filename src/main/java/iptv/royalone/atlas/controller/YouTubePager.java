/*
 * Pages through YouTube search results. initRequest builds a search.list request that asks only
 * for video ids and the next page token, and setQuery sets its search text. Each fetchNextPage
 * runs the request with the stored token. Search results carry only ids, so toVideos joins them
 * into one comma list and loads full details through YouTubeVideoMapper. initRequest must run
 * before fetchNextPage, and reset restarts from the first page.
 */
package iptv.royalone.atlas.controller;

import android.util.Log;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import iptv.royalone.atlas.ApiKeys;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.AppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YouTubePager {

    private static final String LOG_TAG = YouTubePager.class.getSimpleName();
    protected static final Long MAX_RESULTS = 45L;
    protected String nextPageToken = null;
    protected boolean exhausted = false;
    protected YouTube.Search.List searchRequest = null;

    private List<YouTubeVideo> toVideos(List<SearchResult> list) {

        YouTubeVideoMapper ytvm = new YouTubeVideoMapper();
        try {
            StringBuilder ids = new StringBuilder();
            for (SearchResult result : list) {
                // Ids A, B and C build "A,B,C," and the trailing comma is cut. An empty list makes
                // replace start at -1, which throws, and the catch returns an empty list.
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

    public void initRequest() throws IOException {
        // Get a list of ids in the search results
        searchRequest = YouTubeProvider.get().search().list("id");
        searchRequest.setFields("items(id/videoId), nextPageToken");
        searchRequest.setKey(ApiKeys.getApiKey());
        searchRequest.setRegionCode(AppHelper.getCountryCode());
        searchRequest.setType("video");
        searchRequest.setSafeSearch("none");
        searchRequest.setMaxResults(ApiKeys.MAX_RESULTS);

        // Clears the page token but not exhausted; reset clears both.
        this.nextPageToken = null;
    }

    public void setQuery(String query) {
        if (searchRequest != null)
            searchRequest.setQ(query);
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

                if (nextPageToken == null) {
                    this.exhausted = true;
                }
            } catch (IOException e) {
                // The token and exhausted flag are left unchanged, so the next call retries the
                // same page; this call returns null.
                Log.e(LOG_TAG, e.getLocalizedMessage());
            }
        }

        // null means exhausted or a failed request; an empty list means there were no ids or the
        // detail lookup failed.
        return list != null ? toVideos(list) : null;
    }

    public boolean isExhausted() {
        return this.exhausted;
    }

    public void reset() {
        nextPageToken = null;
        this.exhausted = false;
    }
}
