/*
 * Pages through track listings from TrackService. The first fetch queries by genre and query, and
 * each later fetch follows the previous response's next_href until it is null.
 */
package iptv.royalone.atlas.controller;

import iptv.royalone.atlas.TrackService;
import iptv.royalone.atlas.entity.Track;
import iptv.royalone.atlas.entity.Tracks;

import java.util.ArrayList;
import java.util.List;

public class TrackPager {

    private static final String LOG_TAG = TrackPager.class.getSimpleName();
    protected static final Long PAGE_SIZE = 45L;
    protected String nextHref = null;
    protected boolean exhausted = false;
    private String genre;
    private String query;

    /**
     * The first call queries by genre and query; later calls follow next_href. A null next_href
     * ends paging, after which an empty list is returned.
     */
    public List<Track> fetchNextTracks() {
        ArrayList<Track> list = new ArrayList<>();

        if (!this.isExhausted()) {
            Tracks tracks;
            if (nextHref == null) {
                tracks = TrackService.getTracks(genre, query);
            } else {
                tracks = TrackService.getTracksPage(nextHref);
            }
            nextHref = tracks.next_href;
            // The response's own collection is returned, so a null collection comes back as null.
            list = tracks.collection;
            if (nextHref == null) {
                this.exhausted = true;
            }
        }

        return list;
    }

    /**
     * New arguments restart paging from the first genre and query lookup.
     */
    public void setArgs(String genre, String query) {
        this.genre = genre;
        this.query = query;
        exhausted = false;
        nextHref = null;
    }

    public boolean isExhausted() {
        return this.exhausted;
    }

    public void reset() {
        // Keeps genre and query, so the next fetch repeats the first page of the same search.
        nextHref = null;
        this.exhausted = false;
    }
}
