/*
 * Serializable episode record with season and number, container extension, cover, detail info and
 * a reference to its series.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class Episode implements Serializable {

    public String id;
    public String title;
    public String season;
    public String episode_num;
    public String container_extension;
    public String added;
    public MovieInfo info;
    public String custom_sid;
    public String cover;
    public SeriesStream seriesStream;
    public String direct_source;
}
