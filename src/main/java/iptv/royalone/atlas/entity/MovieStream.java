/*
 * Serializable record for one movie stream entry, with public fields and one setter per field that
 * assigns the value unchanged.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

/**
 * Fields stay public, so callers can read or write them directly as well as through the setters.
 */
public class MovieStream implements Serializable {

    public String added;
    public String category_id;
    public String container_extension;
    public String custom_sid;
    public String direct_source;
    public String name;
    /**
     * Boxed Long, so it can be null when unset; the same holds for stream_id.
     */
    public Long num;
    public String series_no;
    public String stream_icon;
    public Long stream_id;
    public String stream_type;

    /**
     * Setters neither validate nor convert input; a null argument is stored as given, and later
     * calls overwrite earlier values.
     */
    public void setAdded(String added) {
        this.added = added;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public void setCustom_sid(String custom_sid) {
        this.custom_sid = custom_sid;
    }

    public void setDirect_source(String direct_source) {
        this.direct_source = direct_source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public void setSeries_no(String series_no) {
        this.series_no = series_no;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setStream_id(Long stream_id) {
        this.stream_id = stream_id;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }
}
