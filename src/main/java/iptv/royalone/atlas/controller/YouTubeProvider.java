/*
 * Creates a YouTube Data API client over Android's compatible HTTP transport and default JSON
 * factory, with no request initializer, so the list requests built by its callers carry the API
 * key themselves.
 */
package iptv.royalone.atlas.controller;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.youtube.YouTube;

public class YouTubeProvider
{

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static YouTube get()
    {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        AndroidJsonFactory jsonFactory = AndroidJsonFactory.getDefaultInstance();
        return new YouTube.Builder(transport, jsonFactory, null).setApplicationName("+").build();
    }
}
