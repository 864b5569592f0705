/*
 * Token reply holder; Gson maps the token_type and access_token JSON keys to camel-case fields.
 */
package iptv.royalone.atlas.entity;

import com.google.gson.annotations.SerializedName;

public class TwitterTokenType {
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("access_token")
    public String accessToken;
}
