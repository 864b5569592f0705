/*
 * Asks the YouTube Data API for the snippet part of the given videos and copies each one's id,
 * title, description and medium thumbnail URL into a YouTubeVideo. The results collect in one list
 * that getVideos returns. Each loadVideos call appends to that same list and nothing here clears
 * it, so a second call keeps the videos of the first.
 */
package iptv.royalone.atlas.controller;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;

import iptv.royalone.atlas.ApiKeys;
import iptv.royalone.atlas.entity.YouTubeVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the details of videos by id and turns them into YouTubeVideo objects.
 */
public class YouTubeVideoMapper {
    private List<YouTubeVideo> videos = new ArrayList<>();

    /**
     * ids are comma separated, e.g. "a,b".
     */
    public void loadVideos(String ids) throws IOException {
        YouTube.Videos.List videosList = YouTubeProvider.get().videos().list("snippet");
        videosList.setId(ids);
        videosList.setKey(ApiKeys.getApiKey());
        for (Video item : videosList.execute().getItems()) {
            YouTubeVideo video = new YouTubeVideo();
            video.id = item.getId();
            video.title = item.getSnippet().getTitle();
            video.description = item.getSnippet().getDescription();
            video.thumbnailUrl = item.getSnippet().getThumbnails().getMedium().getUrl();
            videos.add(video);
        }
    }

    public List<YouTubeVideo> getVideos() {
        return videos;
    }
}
