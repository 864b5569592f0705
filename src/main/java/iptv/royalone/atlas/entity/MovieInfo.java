/*
 * Serializable movie details: release date, genre, plot, cast, rating, trailer and duration, plus
 * video and audio info and the stream record.
 */
package iptv.royalone.atlas.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieInfo implements Serializable {

    public String releasedate;
    public String genre;
    public String youtube_trailer;
    public String plot;
    public String rating;
    public String cast;
    public String movie_image;
    public String duration;
    public Long duration_secs;
    public String director;

    public String imdb_id;
    public VideoInfo video;
    public AudioInfo audio;
    /**
     * The annotation repeats the field name, so Gson reads the JSON key movie_data either way.
     */
    @SerializedName("movie_data")
    public MovieStream movie_data;

}
