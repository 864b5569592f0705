/*
 * Gson fills tweets from the JSON statuses array; the list starts empty before that.
 */
package iptv.royalone.atlas.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TweetList {
    @SerializedName("statuses")
    public ArrayList<Tweet> tweets = new ArrayList<>();
}
