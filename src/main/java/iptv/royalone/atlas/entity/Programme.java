package iptv.royalone.atlas.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One programme of the TV guide as stored in atlas_programme; Gson also fills it from the panel's
 * get_short_epg listings.
 */
public class Programme implements Serializable {
    public String title;
    @SerializedName(value = "desc", alternate = "description")
    public String desc;
    public String start;
    public String stop;
    public String end;
    @SerializedName(value = "channel", alternate = "channel_id")
    public String channel;
    public String category_id;
    public double timestamp_start;
    public double timestamp_stop;
}
