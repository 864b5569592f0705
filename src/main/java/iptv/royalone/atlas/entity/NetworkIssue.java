/*
 * Serializable item holding publish date, title, link and description text.
 */
package iptv.royalone.atlas.entity;

import java.io.Serializable;

public class NetworkIssue implements Serializable {

    public String pubDate;
    public String title;
    public String link;
    public String description;

}
