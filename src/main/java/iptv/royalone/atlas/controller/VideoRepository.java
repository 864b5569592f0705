/*
 * Builds and sends a YouTube Data API request for the video categories of the device's region,
 * keeping the prepared request in a field between the two steps. load must run before getResults;
 * called first, getResults meets a null request, and the catch turns that into a null result.
 */
package iptv.royalone.atlas.controller;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoCategory;

import iptv.royalone.atlas.ApiKeys;
import iptv.royalone.atlas.util.AppHelper;

import java.io.IOException;
import java.util.List;

/**
 * Lists YouTube's video categories for the region. load builds the request, getResults sends it.
 */
public class VideoRepository {
    private YouTube.VideoCategories.List videoCategoriesList = null;

    public void load() throws IOException {
        videoCategoriesList = YouTubeProvider.get().videoCategories().list("snippet");
        videoCategoriesList.setRegionCode(AppHelper.getCountryCode());
        videoCategoriesList.setKey(ApiKeys.getApiKey());
    }

    /**
     * Any failure returns null.
     */
    public List<VideoCategory> getResults() {
        try {
            return videoCategoriesList.execute().getItems();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
