/*
 * Lazily created singleton that maps typed getters and setters onto string keys in
 * PreferenceHelper. Most methods read or write straight through on each call. Only the volume and
 * the saved track are kept in fields after their first read, and this class never refreshes those
 * fields. Per-item keys append an id to a fixed prefix, so stream player modes and movie, episode
 * and programme positions get one entry per item. Each getter picks its own default for an absent
 * key.
 */
package iptv.royalone.atlas.controller;

import android.content.Context;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.Track;
import iptv.royalone.atlas.util.PreferenceHelper;

public class PreferenceStore {

    /**
     * The Context from the first getInstance call is the one kept for every later call.
     */
    private static PreferenceStore instance = null;
    private final String trackKey = "SETTING_TRACK";
    private Context context = null;
    private Integer volumeCache;
    private Track track;

    private PreferenceStore(Context context) {
        if (this.context == null)
            this.context = context;
    }

    /**
     * Later calls ignore their Context argument and return the instance the first call built.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public int getStreamPlayerMode(TVStream tvStream) {
        // For example, stream_id 12 reads key pref_tv_stream_player_mode12; -1 is returned when no
        // mode is stored for that stream.
        return PreferenceHelper.getInstance(context).getInt("pref_tv_stream_player_mode" + tvStream.stream_id, -1);
    }

    public long getMoviePosition(Long movieId) {
        // Returns 0 for a movie never saved. A null movieId is joined as the text null, so all
        // null ids share one key.
        return PreferenceHelper.getInstance(context).getLong("movie_position_" + movieId, 0L);
    }

    public String getRegionCode() {
        return PreferenceHelper.getInstance(context).getString("pref_region_code");
    }

    public void setLatitude(double latitude) {
        PreferenceHelper.getInstance(context).putDouble("pref_latitude", latitude);
    }

    public void setPlayer(int playerType) {
        PreferenceHelper.getInstance(context).putInt("pref_player", playerType);
    }

    public void setStreamPlayerMode(TVStream tvStream, int playerMode) {
        // Written under the same per-stream key that getStreamPlayerMode reads.
        PreferenceHelper.getInstance(context).putInt("pref_tv_stream_player_mode" + tvStream.stream_id, playerMode);
    }

    /**
     * loadingCount must not be null; it is unboxed before storing.
     */
    public void setLoadingCount(Integer loadingCount) {
        PreferenceHelper.getInstance(context).putInt("pref_loading_count", loadingCount.intValue());
    }

    public void setMoviePosition(Long movieId, long position) {
        PreferenceHelper.getInstance(context).putLong("movie_position_" + movieId, position);
    }

    public void setRegionCode(String regionCode) {
        PreferenceHelper.getInstance(context).putString("pref_region_code", regionCode);
    }

    public void setEpisodePosition(String episodeId, long position) {
        // One entry per episode id, read back by getEpisodePosition with a default of 0.
        PreferenceHelper.getInstance(context).putLong("episode_position_" + episodeId, position);
    }

    public void setAutoStartup(boolean autoStartup) {
        PreferenceHelper.getInstance(context).putBoolean("pref_auto_startup", autoStartup);
    }

    public String getUser() {
        return PreferenceHelper.getInstance(context).getString("pref_user");
    }


    public void setLongitude(double longitude) {
        PreferenceHelper.getInstance(context).putDouble("pref_longitude", longitude);
    }


    public void setMovieCategorySortMode(int movieCategorySortMode) {
        PreferenceHelper.getInstance(context).putInt("pref_movie_category_sort_mode", movieCategorySortMode);
    }

    public void setFeaturedStream(Long featuredStream) {
        // featuredStream is unboxed, so a null argument throws NullPointerException before
        // anything is stored.
        PreferenceHelper.getInstance(context).putLong("pref_featured_stream", featuredStream.longValue());
    }

    public void setUser(String user) {
        PreferenceHelper.getInstance(context).putString("pref_user", user);
    }

    public void setProgrammePosition(String programmeKey, long position) {
        // One entry per programmeKey; getProgrammePosition returns 0 when nothing is stored under
        // it.
        PreferenceHelper.getInstance(context).putLong("programme_position_" + programmeKey, position);
    }

    public long getProgrammePosition(String programmeKey) {
        return PreferenceHelper.getInstance(context).getLong("programme_position_" + programmeKey, 0L);
    }

    public void setLanguageDefined(boolean languageDefined) {
        PreferenceHelper.getInstance(context).putBoolean("pref_language_defined", languageDefined);
    }

    public String getTwitterAccessToken() {
        return PreferenceHelper.getInstance(context).getString("pref_twitter_access_token");
    }

    public void setMoviesSortMode(int moviesSortMode) {
        PreferenceHelper.getInstance(context).putInt("pref_movies_sort_mode", moviesSortMode);
    }

    public void setTwitterAccessToken(String twitterAccessToken) {
        PreferenceHelper.getInstance(context).putString("pref_twitter_access_token", twitterAccessToken);
    }

    public void setTimeFormat24(boolean timeFormat24) {
        // Written under the same key that isTimeFormat24 reads, so the pair stays consistent.
        PreferenceHelper.getInstance(context).putBoolean("pref_time_format_12", timeFormat24);
    }


    public String getActivationCode() {
        return PreferenceHelper.getInstance(context).getString("pref_activation_code");
    }

    public void setActivationCode(String activationCode) {
        PreferenceHelper.getInstance(context).putString("pref_activation_code", activationCode);
    }

    public String getNewsCookie() {
        return PreferenceHelper.getInstance(context).getString("pref_news_cookie");
    }

    public void setNewsCookie(String cookie) {
        PreferenceHelper.getInstance(context).putString("pref_news_cookie", cookie);
    }

    public String getRequestMovieCookie() {
        return PreferenceHelper.getInstance(context).getString("pref_request_movie_cookie");
    }

    public void setRequestMovieCookie(String cookie) {
        PreferenceHelper.getInstance(context).putString("pref_request_movie_cookie", cookie);
    }

    public void setLocale(String locale) {
        PreferenceHelper.getInstance(context).putString("pref_locale", locale);
    }

    public boolean isAutoStartup() {
        return PreferenceHelper.getInstance(context).getBoolean("pref_auto_startup", false);
    }

    public long getEpisodePosition(String episodeId) {
        return PreferenceHelper.getInstance(context).getLong("episode_position_" + episodeId, 0L);
    }

    public Integer getLoadingCount() {
        // Whatever PreferenceHelper returns for a missing key is passed through unchanged.
        return PreferenceHelper.getInstance(context).getInt("pref_loading_count");
    }

    public void incrementLoadingCount() {
        // Reads the stored count, adds one and writes it back; for example, a stored 4 becomes 5.
        setLoadingCount(Integer.valueOf(getLoadingCount().intValue() + 1));
    }

    public void setCity(String city) {
        PreferenceHelper.getInstance(context).putString("pref_city", city);
    }

    public int getPlayer() {
        return PreferenceHelper.getInstance(context).getInt("pref_player", 0);
    }

    public void setStreamFormat(String streamFormat) {
        PreferenceHelper.getInstance(context).putString("pref_stream_format", streamFormat);
    }

    /**
     * Reads the stored volume once, with a default of 100, then serves the cached value;
     * PlayerController divides it by 100 to get its gain.
     */
    public Integer getVolume() {
        if (volumeCache == null) {
            volumeCache = PreferenceHelper.getInstance(context).getInt("SETTING_VOLUME", 100);
        }
        return volumeCache;
    }

    /**
     * Deserialises the stored JSON once with the application Gson and caches the Track. When
     * nothing is stored it returns null, and because the field stays null the next call reads
     * storage again.
     */
    public Track getTrack() {
        if (track == null) {
            String strTrack = PreferenceHelper.getInstance(context).getString(trackKey, null);
            if (strTrack != null) {
                track = BaseApplication.getGson().fromJson(strTrack, Track.class);
            }
        }
        return track;
    }

    public String getSyncFrequency() {
        // Returned as a string, with a default of "180".
        return PreferenceHelper.getInstance(context).getString("sync_frequency", "180");
    }

    public boolean isLanguageDefined() {
        return PreferenceHelper.getInstance(context).getBoolean("pref_language_defined", false);
    }

    public String getLocale() {
        return PreferenceHelper.getInstance(context).getString("pref_locale");
    }

    /**
     * 24-hour format is the default when unset.
     */
    public boolean isTimeFormat24() {
        return PreferenceHelper.getInstance(context).getBoolean("pref_time_format_12", true);
    }


    public int getMovieCategorySortMode() {
        return PreferenceHelper.getInstance(context).getInt("pref_movie_category_sort_mode", 0);
    }

    public int getMoviesSortMode() {
        return PreferenceHelper.getInstance(context).getInt("pref_movies_sort_mode", 0);
    }

    public int getTvStreamsSortMode() {
        return PreferenceHelper.getInstance(context).getInt("pref_tv_streams_sort_mode", 0);
    }

    public String getCity() {
        // An unset city comes back as an empty string, not null.
        return PreferenceHelper.getInstance(context).getString("pref_city", "");
    }

    public String getStreamFormat() {
        // Defaults to "ts" when no format has been chosen.
        return PreferenceHelper.getInstance(context).getString("pref_stream_format", "ts");
    }

    public Long getFeaturedStream() {
        // Falls back to a fixed stream id when none is stored.
        return PreferenceHelper.getInstance(context).getLong("pref_featured_stream", 7733L);
    }

}
