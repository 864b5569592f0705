/*
 * Builds a YouTube Data API request for video categories with the snippet part, limited to the
 * region code from AppSettings and keyed with Constant's API key. getNextVideos runs the request
 * built by init, so init must be called first.
 */
package iptv.royalone.atlas.controller;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.Constant;

import java.io.IOException;
import java.util.List;

/**
 * Lists video categories of youtube for the configured region. <br />
 */
public class GetVideoCategories {
    private static final String TAG = GetPlayListVideos.class.getSimpleName();
    protected YouTube.VideoCategories.List videoCategoriesList = null;

    public void init() throws IOException {
        videoCategoriesList = YouTubeAPI.create()
                .videoCategories()
                .list("snippet");

        videoCategoriesList.set(
                "regionCode",
                AppSettings.with(BaseApplication.getContext()).getRegionCode()
        );

        videoCategoriesList.setKey(Constant.getYoutubeAPIKey());
    }


    /**
     * Runs the same prepared request on every call, with no paging. Any exception, including one
     * from an uninitialised request, is printed and null is returned, so callers must handle null.
     */
    public List<VideoCategory> getNextVideos() {
        List<VideoCategory> categoriesList = null;
        VideoCategoryListResponse videoCategoryListResponse;
        try {
            videoCategoryListResponse = videoCategoriesList.execute();
            categoriesList = videoCategoryListResponse.getItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoriesList;
    }
}
