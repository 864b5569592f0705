package iptv.royalone.atlas.controller;

import android.util.Log;

import iptv.royalone.atlas.ApiKeys;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.AppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through keyword search results. Call initRequest, then setQuery, before fetchNextPage.
 */
public class YouTubePager {

    private static final String LOG_TAG = YouTubePager.class.getSimpleName();
    protected static final Long MAX_RESULTS = 45L;
    protected String nextPageToken = null;
    protected boolean exhausted = false;
    protected com.google.a.b.a.a_2.c_2.a_3 searchRequest = null;

    private List<YouTubeVideo> toVideos(List<com.google.a.b.a.a.c_2> list) {

        YouTubeVideoMapper ytvm = new YouTubeVideoMapper();
        try {
            StringBuilder ids = new StringBuilder();
            for (com.google.a.b.a.a.c_2 result : list) {
                ids.append(result.a().a());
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
        searchRequest = YouTubeProvider.get().h().a("id");
        searchRequest.a("items(id/videoId), nextPageToken");
        searchRequest.b(ApiKeys.getApiKey());
        searchRequest.g(AppHelper.getCountryCode());
        searchRequest.i("video");
        searchRequest.h("none");
        searchRequest.a(ApiKeys.MAX_RESULTS);

        this.nextPageToken = null;
    }

    /**
     * Ignored until initRequest has built the request.
     */
    public void setQuery(String query) {
        if (searchRequest != null)
            searchRequest.f(query);
    }

    /**
     * Returns null when already exhausted or after an IOException, and an empty list when the page
     * holds no ids.
     */
    public List<YouTubeVideo> fetchNextPage() {
        List<com.google.a.b.a.a.c_2> list = null;

        if (!this.isExhausted()) {
            // Call the API's search.list method to retrieve results matching the specified
            // query term.
            try {
                searchRequest.e(nextPageToken);
                com.google.a.b.a.a.b_2 response = searchRequest.e();

                list = response.a();
                nextPageToken = response.e();

                // A null token ends paging until reset is called.
                if (nextPageToken == null) {
                    this.exhausted = true;
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getLocalizedMessage());
            }
        }

        return list != null ? toVideos(list) : null;
    }

    public boolean isExhausted() {
        return this.exhausted;
    }

    /**
     * Restarts paging for the same request and query; call this before reusing the pager for a new
     * search.
     */
    public void reset() {
        nextPageToken = null;
        this.exhausted = false;
    }
}
