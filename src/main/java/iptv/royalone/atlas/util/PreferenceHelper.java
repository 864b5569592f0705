/*
 * Wraps one app-private SharedPreferences file behind a lazily created singleton. The file is
 * opened from the application context on the first getInstance, so later contexts are ignored;
 * getters fall back to the given or fixed defaults and putters save with apply.
 */
package iptv.royalone.atlas.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Static and taken from the application context, so it does not hold on to the activity that
     * first asked for it.
     */
    private static SharedPreferences prefs;
    private static final String PREF_NAME = "sawatruck_preferences";

    private PreferenceHelper(Context context) {
        if (prefs == null)
            prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static PreferenceHelper instance;
    public static PreferenceHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new PreferenceHelper(ctx);
        }

        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putDouble(String key, double val) {
        // Stored as the raw IEEE bit pattern in a long, e.g. 1.0 becomes 4607182418800017408;
        // reading it back needs getLong followed by Double.longBitsToDouble.
        putLong(key, Double.doubleToRawLongBits(val));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
