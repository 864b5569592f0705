/*
 * Plain recording record: URL, programme, channel, icon, stream id, start, duration and path.
 */
package iptv.royalone.atlas.entity;

public class Recording {

    public String url;
    public String programme;
    public String channel;
    public String stream_icon ;
    public String duration;
    public String stream_id;
    public String start_at;
    public String path;
}
