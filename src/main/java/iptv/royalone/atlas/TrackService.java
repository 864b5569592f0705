package iptv.royalone.atlas;

import iptv.royalone.atlas.entity.Tracks;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking calls to the music API; run them off the main thread. A page is
 * {collection:[track...], next_href}, and next_href is null on the last page.
 */
public class TrackService {

    private static final String TRACKS_URL = "http://music.example/tracks";

    /**
     * First page of the tracks matching a query and/or of a genre; empty arguments are left out.
     */
    public static Tracks getTracks(String genre, String query) {
        try {
            String url = TRACKS_URL + "?client_id=" + ApiKeys.getClientId() + "&linked_partitioning=1&limit=" + ApiKeys.MAX_RESULTS;
            if (genre != null && genre.length() > 0)
                url += "&genres=" + URLEncoder.encode(genre, "UTF-8");
            if (query != null && query.length() > 0)
                url += "&q=" + URLEncoder.encode(query, "UTF-8");
            return getTracksPage(url);
        } catch (Exception e) {
            e.printStackTrace();
            return new Tracks();
        }
    }

    /**
     * Any failure gives an empty page, which ends the paging.
     */
    public static Tracks getTracksPage(String nextHref) {
        try (Reader reader = new InputStreamReader(new URL(nextHref).openStream(), "UTF-8")) {
            return BaseApplication.getGson().fromJson(reader, Tracks.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new Tracks();
        }
    }
}
