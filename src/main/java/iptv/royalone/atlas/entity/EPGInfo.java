/*
 * Plain holder for a channel's display name, icon and channel ID.
 */
package iptv.royalone.atlas.entity;

public class EPGInfo {
    public String displayName;
    public String icon;
    public String channelID;
}
