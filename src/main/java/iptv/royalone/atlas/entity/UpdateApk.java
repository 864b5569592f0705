/*
 * Plain holder for an update's version string and URL.
 */
package iptv.royalone.atlas.entity;

public class UpdateApk {
    public String version;
    public String url;
}
