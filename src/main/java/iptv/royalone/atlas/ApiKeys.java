package iptv.royalone.atlas;

/**
 * Keys of the outside APIs. The values are placeholders for the app's own keys.
 */
public class ApiKeys {

    // Page size of the YouTube and music lists
    public static final Long MAX_RESULTS = 45L;
    // "key:secret" of the Twitter app, sent Base64-encoded for an app-only token
    public static String TWITTER_CREDENTIALS = "YOUR_TWITTER_KEY:YOUR_TWITTER_SECRET";

    public static String getApiKey() {
        return "YOUR_YOUTUBE_API_KEY";
    }

    public static String getClientId() {
        return "YOUR_CLIENT_ID";
    }
}
