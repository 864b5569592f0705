/*
 * Keeps the app-wide singletons in static fields that onCreate fills when the process starts, so
 * the static getters work only after onCreate has run; before that, getAppContext and getPicasso
 * would dereference a null instance. onCreate also opens the shared StreamRepository against the
 * application, and getDatabase hands back that same repository. The two controllers are not
 * created here: other code stores them through the setters and reads them back, and their getters
 * return null until then.
 */
package iptv.royalone.atlas;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import iptv.royalone.atlas.controller.PlayerController;
import iptv.royalone.atlas.controller.VideoWebController;
import iptv.royalone.atlas.repository.StreamRepository;

/**
 * Holds the objects the whole app shares: the application context, the main-looper handler,
 * one Gson, one Picasso and the opened StreamRepository.
 */
public class BaseApplication extends Application {
    public static int streamCount;
    private static BaseApplication instance;
    private static Handler handler;
    private static Gson gson;
    private static VideoWebController videoController;
    private static PlayerController playerController;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper, so runnables posted through getHandler run on the UI thread
        // whichever thread posts them.
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
        StreamRepository.getInstance().open(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Gson getGson() {
        return gson;
    }

    public static Picasso getPicasso() {
        // Picasso.with returns the library's single shared instance, so every caller shares one
        // image cache.
        return Picasso.with(instance);
    }

    public static StreamRepository getDatabase() {
        return StreamRepository.getInstance();
    }

    public static VideoWebController getVideoController() {
        return videoController;
    }

    public static void setVideoController(VideoWebController controller) {
        videoController = controller;
    }

    public static PlayerController getPlayerController() {
        return playerController;
    }

    public static void setPlayerController(PlayerController controller) {
        playerController = controller;
    }

    public String getUserAgent() {
        // Example: with app_name "X" on a device whose release is "8.1.0", this returns "X/8.1.0".
        return getString(R.string.app_name) + "/" + android.os.Build.VERSION.RELEASE;
    }
}
