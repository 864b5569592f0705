/*
 * Serializable track record that derives artwork URL variants by swapping a large.jpg suffix and
 * builds a stream URL with a client id query.
 */
package iptv.royalone.atlas.entity;

import iptv.royalone.atlas.ApiKeys;

import java.io.Serializable;

public class Track implements Serializable {

    public Long id;
    public String title;
    public Integer duration;
    public String artwork_url;
    public User user;
    public Boolean streamable;
    public String stream_url;

    /**
     * Returns null unless the URL ends in large.jpg; otherwise it swaps that suffix, so
     * .../a-large.jpg becomes .../a-t300x300.jpg.
     */
    public String getArtworkURL300() {
        if (artwork_url == null || !artwork_url.endsWith("large.jpg"))
            return null;

        String ARTWORK_SUFFIX_LARGE = "large.jpg";
        String ARTWORK_SUFFIX_300 = "t300x300.jpg";

        return artwork_url.substring(0, artwork_url.length() - ARTWORK_SUFFIX_LARGE.length()) + ARTWORK_SUFFIX_300;
    }

    /**
     * Same rule with crop.jpg, so .../a-large.jpg becomes .../a-crop.jpg.
     */
    public String getArtworkURL400() {
        if (artwork_url == null || !artwork_url.endsWith("large.jpg"))
            return null;

        String ARTWORK_SUFFIX_LARGE = "large.jpg";
        String ARTWORK_SUFFIX_400 = "crop.jpg";

        return artwork_url.substring(0, artwork_url.length() - ARTWORK_SUFFIX_LARGE.length()) + ARTWORK_SUFFIX_400;
    }

    /**
     * Appends ?client_id= and ApiKeys.getClientId(), which expects stream_url to have no query
     * string yet; returns null when there is no stream URL.
     */
    public String getStreamUrl() {
        if (stream_url == null)
            return null;

        return stream_url + "?client_id=" + ApiKeys.getClientId();
    }

    public String getTitle() {
        return title;
    }

    public User getUser() {
        return user;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
