/*
 * Holds the paging fields of a YouTube search (next token, exhausted flag, request and page count)
 * with no behaviour of its own.
 */
package iptv.royalone.atlas.controller;

public class YouTubeSearchState {

    private static final String LOG_TAG = YouTubeSearchState.class.getSimpleName();

    protected String nextPageToken = null;
    protected boolean exhausted = false;
    protected com.google.api.services.youtube.YouTube.Search.List searchRequest = null;
    protected int pageCount = 0;

}
