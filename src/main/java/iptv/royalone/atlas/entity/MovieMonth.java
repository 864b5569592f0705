/*
 * Serializable holder for a movie's id, name and image.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class MovieMonth implements Serializable {
    public String movie_id;
    public String movie_name;
    public String movie_img;
}
