/*
 * User profile holder; Gson maps the screen_name, name and profile_image_url JSON keys to these
 * fields.
 */
package iptv.royalone.atlas.entity;

import com.google.gson.annotations.SerializedName;

public class TwitterUser {

    @SerializedName("screen_name")
    public String screenName;
    @SerializedName("name")
    public String name;
    @SerializedName("profile_image_url")
    public String profileImageUrl;
}
