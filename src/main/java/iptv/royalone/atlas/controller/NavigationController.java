package iptv.royalone.atlas.controller;

import android.app.Activity;

/**
 * Shared controller that holds the activity on screen. Every activity registers itself in onCreate,
 * replacing the one held before, and starts the controller again.
 */
public class NavigationController {

    private static NavigationController instance;
    private Activity activity;

    public static synchronized NavigationController getInstance() {
        if (instance == null) {
            instance = new NavigationController();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The app gives the controller nothing further to do once it holds the activity.
     */
    public void start() {
    }
}
