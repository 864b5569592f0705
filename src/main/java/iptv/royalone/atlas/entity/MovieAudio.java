/*
 * Holds the properties of one audio stream as public, mutable fields with no methods or checks, so
 * callers set and read them directly.
 */
package iptv.royalone.atlas.entity;

public class MovieAudio

{
    /**
     * Numeric fields use boxed types, so each one can stay null when a value is absent.
     */
    public Float duration;
    public Long bit_rate;
    public Long max_bit_rate;
    public String bits_per_sample;


    public String channel_layout;
    public Integer channels;

    public String codec_name;
    public String codec_long_name;
    public String codec_tag;
    public String codec_tag_string;
    public String codec_type;
    public String codec_time_base;


    public String avg_frame_rate;
    public String r_frame_rate;
    public String time_base;
    public String sample_fmt;
    public String sample_rate;

    public Long duration_ts;
    public Long nb_frames;


    public Integer start_pts;
    public Float start_time;
    public Integer index;

}
