/*
 * Pages through tracks from MusicRESTAPI. The first call queries by genre and search query, and
 * each later call follows the next_href link that the previous page returned, until a page comes
 * back without one. init and reset clear the paging state, so the next getNextTracks starts again
 * from the first page; init(genre, searchQuery) also replaces the query.
 */
package iptv.royalone.atlas.controller;

import android.support.annotation.Nullable;

import iptv.royalone.atlas.MusicRESTAPI;
import iptv.royalone.atlas.entity.Track;
import iptv.royalone.atlas.entity.Tracks;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets tracks page by page for a genre or search query.
 */
public class GetTracks {
    private static final String TAG = GetTracks.class.getSimpleName();
    protected static final Long MAX_RESULTS = 45L;

    /**
     * Link to the following page; null means the next call fetches the first page.
     */
    protected String nextPageToken = null;
    /**
     * Set once a page arrives without a link; getNextTracks then returns an empty list without
     * calling the API.
     */
    protected boolean noMoreTracks = false;
    private String genre;
    private String searchQuery;


    /**
     * Restarts paging but keeps the current genre and search query.
     */
    public void init() {
        this.noMoreTracks = false;
        this.nextPageToken = null;
    }

    public void init(String genre, String searchQuery) {
        this.genre = genre;
        this.searchQuery = searchQuery;
        this.noMoreTracks = false;
        this.nextPageToken = null;
    }

    /**
     * Get next Tracks
     *
     * @return the next page of tracks, empty when there are no more tracks
     */
    @Nullable
    public List<Track> getNextTracks() {
        // Starts empty so that a call after the last page returns an empty list; otherwise it is
        // replaced by the fetched page's collection.
        List<Track> tracksList = new ArrayList<Track>();

        if (!noMoreTracks()) {
            Tracks tracks;
            // first page: genre or search query mode
            if (nextPageToken == null) {
                tracks = MusicRESTAPI.getTracks(this.genre, this.searchQuery);
            } else {
                tracks = MusicRESTAPI.getTracks(nextPageToken);
            }

            // For example, page one returns link X, so the next call fetches X. When a page
            // returns no link, the flag below is set and later calls return empty.
            nextPageToken = tracks.next_href;
            tracksList = tracks.collection;

            if (nextPageToken == null) {
                noMoreTracks = true;
            }
        }

        return tracksList;
    }

    public boolean noMoreTracks() {
        return noMoreTracks;
    }

    public void reset() {
        nextPageToken = null;
        noMoreTracks = false;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
