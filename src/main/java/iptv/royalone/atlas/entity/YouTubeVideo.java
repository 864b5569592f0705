/*
 * Holds one video's id, title, description and thumbnail URL; the public fields are set directly,
 * for example by YouTubeVideoMapper, and the getters only read them.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class YouTubeVideo implements Serializable {
    public String id;
    public String title;
    public String description;
    public String thumbnailUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
