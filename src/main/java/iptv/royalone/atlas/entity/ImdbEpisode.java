/*
 * Plain episode record: season and episode numbers, name, overview, banner and air date.
 */
package iptv.royalone.atlas.entity;

public class ImdbEpisode {

    public String bannerUrl;
    public Integer season;
    public Integer episode;
    public String name;
    public String overview;
    public String airDate;
}
