/*
 * A lazily created singleton that keeps an app Context for preference access. The user is stored
 * as one string in PreferenceStore, converted by Serializer, while the logged-in flag lives in
 * PreferenceHelper under "pref_logged_in". getUser returns an empty UserInfo when nothing has been
 * stored.
 */
package iptv.royalone.atlas.controller;

import android.content.Context;

import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.util.PreferenceHelper;

/**
 * Stores information regarding the user in a neater way
 */
public class UserController
{

    private final Context context;
    private static UserController instance;

    private UserController(Context context)
    {
        this.context = context;
    }

    public static UserController getInstance(Context context)
    {
        // Only the first caller's context is kept; later calls return the same instance and ignore
        // their argument.
        if (instance == null)
        {
            instance = new UserController(context);
        }
        return instance;
    }

    public UserInfo getUser()
    {
        String user = PreferenceStore.getInstance(context).getUser();
        UserInfo userInfo = new UserInfo();
        // An empty stored string means no saved user, and the default UserInfo is returned.
        if(!user.equals("")) {
            userInfo = Serializer.getInstance().deserializeUser(user);
        }
        return userInfo;
    }

    public void saveUser(UserInfo userInfo)
    {
        String user = Serializer.getInstance().serializeUser(userInfo);
        PreferenceStore.getInstance(context).setUser(user);
    }

    public void setLoggedIn(boolean loggedin)
    {
        PreferenceHelper.getInstance(context).putBoolean("pref_logged_in", loggedin);
    }

    public boolean isLoggedIn()
    {
        return PreferenceHelper.getInstance(context).getBoolean("pref_logged_in");
    }
}
