/*
 * Keeps the current user as a JSON string in AppSettings, converted through Serializer, and a
 * logged-in flag in Prefs under "pref_logged_in". The single instance is created on the first with
 * call and keeps that first Context; contexts passed later are ignored.
 */
package iptv.royalone.atlas.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.util.Prefs;

public class UserManager {
    private static UserManager instance;
    private final Context _context;


    private UserManager(Context context){
        _context = context;
    }

    public static UserManager with(@NonNull Context context) {
        if (instance == null) instance = new UserManager(context);
        return instance;
    }

    /**
     * An empty stored string yields a new default UserInfo instead of a deserialized one.
     */
    public UserInfo getCurrentUser(){
        String jsonString = AppSettings.with(_context).getUser();
        UserInfo user = new UserInfo();
        if (!jsonString.equals("")) {
            user = Serializer.getInstance().deserializeUser(jsonString);
        }
        return user;
    }

    public void setCurrentUser(final UserInfo user){
        AppSettings.with(_context).setUser(Serializer.getInstance().serializeUser(user));
    }

    public void setLoggedIn(final boolean isLoggedIn){
        Prefs.with(_context).writeBoolean("pref_logged_in", isLoggedIn);
    }

    public boolean isLoggedIn(){
        return Prefs.with(_context).readBoolean("pref_logged_in");
    }
}
