package iptv.royalone.atlas.entity;

/**
 * One status of a Twitter search result.
 */
public class Tweet {
    public String text;
    public TwitterUser user;
}
