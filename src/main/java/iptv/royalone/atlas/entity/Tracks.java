/*
 * Holds a list of Track objects and a next_href string.
 */
package iptv.royalone.atlas.entity;

import java.util.ArrayList;

public class Tracks {
    public ArrayList<Track> collection;
    public String next_href;
}
