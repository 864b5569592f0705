/*
 * Holds the properties of one video stream, all as strings except the integer index, with language
 * and handler name grouped in a nested Tag. Callers must parse numeric-looking fields such as
 * width, height or frame rates themselves.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    public Integer index;

    public String codec_name;
    public String codec_long_name;
    public String profile;
    public String codec_type;
    public String codec_time_base;
    public String codec_tag;

    public String width;
    public String height;
    public String coded_width;
    public String coded_height;
    public String has_b_frames;
    public String sample_aspect_ratio;
    public String display_aspect_ratio;
    public String pix_fmt;
    public String level;
    public String chroma_location;
    public String refs;
    public String is_avc;
    public String nal_length_size;
    public String r_frame_rate;
    public String avg_frame_rate;
    public String time_base;
    public String start_pts;

   public String start_time;
   public String bits_per_raw_sample;

    public String color_range;
    public String color_space;
    public String color_primaries;
    public String field_order;
    public String codec_tag_string;


    public Tag tags;
    public String bitrate;


    /**
     * Tag is an inner class, not a static one, so each Tag needs an enclosing VideoInfo to be
     * created and keeps a reference to it, which is also serialized along with it.
     */
    public class Tag implements Serializable {

        public String language;
        public String handler_name;
    }

}
