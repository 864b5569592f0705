/*
 * Plain data holder whose public fields are used both directly and through bean-style accessors
 * that keep the underscored field names. The accessors cover only the stored fields; epg_title and
 * the two timestamps are reached through the fields alone. Boxed Long and Integer fields stay null
 * when a value is missing, while the timestamps are primitive doubles that start at 0.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

/**
 * A live channel as the panel's get_live_streams lists it and the streams table stores it.
 * epg_title and the timestamps are not stored: the screens set them from the programme on air.
 */
public class TVStream implements Serializable {

    /**
     * Boxed, so null means the value was absent; unboxing it without a check throws
     * NullPointerException.
     */
    public Long num;
    public String name;
    public String stream_type;
    public Long stream_id;
    public String stream_icon;
    public String epg_channel_id;
    public String added;
    public String category_id;
    public String custom_sid;
    public String direct_source;
    /**
     * Integer rather than int, so a missing archive flag stays null instead of reading as 0.
     */
    public Integer tv_archive;
    /**
     * Held as text, not as a number; callers must parse it before doing arithmetic.
     */
    public String tv_archive_duration;
    public String epg_title;
    /**
     * Primitive, so it reads 0 until a screen sets it, never null.
     */
    public double timestamp_start;
    public double timestamp_stop;

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public Long getStream_id() {
        return stream_id;
    }

    public void setStream_id(Long stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCustom_sid() {
        return custom_sid;
    }

    public void setCustom_sid(String custom_sid) {
        this.custom_sid = custom_sid;
    }

    public String getDirect_source() {
        return direct_source;
    }

    public void setDirect_source(String direct_source) {
        this.direct_source = direct_source;
    }

    public Integer getTv_archive() {
        return tv_archive;
    }

    public void setTv_archive(Integer tv_archive) {
        this.tv_archive = tv_archive;
    }

    public String getTv_archive_duration() {
        return tv_archive_duration;
    }

    public void setTv_archive_duration(String tv_archive_duration) {
        this.tv_archive_duration = tv_archive_duration;
    }
}
