/*
 * Serializable event record; Gson reads event_name from the JSON key event name, which contains a
 * space.
 */
package iptv.royalone.atlas.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialStream implements Serializable {
    public String stream_id;
    @SerializedName("event name")
    public String event_name;
    public String event_img;
    public String hashtag;
}
