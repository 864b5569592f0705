/*
 * Serializable holder for one audio stream's codec, sample format, channel, timing and bit rate
 * details, plus language and handler tags.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class AudioInfo implements Serializable {

    /**
     * Numeric fields are boxed types, so they can hold null when no value was set.
     */
    public Integer index;
    public String codec_name;
    public String codec_long_name;
    public String profile;
    public String codec_type;
    public String codec_time_base;
    public String codec_tag_string;
    public String codec_tag;
    public String sample_fmt;
    public String sample_rate;
    public Integer channels;
    public String channel_layout;
    public String bits_per_sample;
    public String r_frame_rate;
    public String avg_frame_rate;
    public String time_base;
    public Integer start_pts;
    public Float start_time;
    public Long duration_ts;
    public Float duration;
    public Long bit_rate;
    public Long nb_frames;
    public Long max_bit_rate;
    public Tag tags;

    /**
     * A non-static inner class, so Java serialization of a Tag also writes its enclosing
     * AudioInfo, which is itself Serializable.
     */
    public class Tag implements Serializable {
        public String language;
        public String handler_name;
    }
}
