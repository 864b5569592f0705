/*
 * Serializable series listing: number, id, name, cover, plot, cast, director, genre, release date,
 * rating, category, trailer, run time and last modified time.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class SeriesStream implements Serializable {

    public Long num;
    public String name;
    public Long series_id;
    public String cover;
    public String plot;
    public String cast;
    public String director;
    public String genre;
    public String releaseDate;
    public Long rating;
    public String category_id;
    public String youtube_trailer;
    public String episode_run_time;
    public String last_modified;
}
