/*
 * Converts UserInfo to and from JSON with the application's shared Gson, through a single instance
 * created when the class loads.
 */
package iptv.royalone.atlas.controller;

import com.google.gson.Gson;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.UserInfo;

public class Serializer {
    public static Serializer _instance = new Serializer();
    private final Gson gson = BaseApplication.getGson();

    public static Serializer getInstance() {
        return _instance;
    }

    public String serializeUser(final UserInfo user){
        return gson.toJson(user, UserInfo.class);
    }

    public UserInfo deserializeUser(final String jsonString){
        return gson.fromJson(jsonString, UserInfo.class);
    }
}
