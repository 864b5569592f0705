package iptv.royalone.atlas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.util.PreferenceHelper;

import org.robolectric.RuntimeEnvironment;

/** What every test needs: the stand-in server, an activated subscriber, waiting for the app. */
public final class TestSupport {

    public static StandInServer server() throws Exception {
        return StandInServer.start();
    }

    /** Stores the stand-in panel's subscriber as an activation would (the licence check itself refuses). */
    public static UserInfo activate() {
        UserInfo user = new UserInfo();
        user.username = "2718281828";
        user.password = "YOUR_PASSWORD";
        user.auth = 1;
        user.status = "Active";
        user.expireDate = "4102444800";
        user.maxConnections = 2;
        UserController.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    /** Runs the main looper (moving the fake clock) until done, at most 15 s of real time. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!done.call()) {
            if (System.nanoTime() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Robolectric keeps static fields from test to test, so the app's preferences singleton would too: empty it. */
    public static void clearPreferences() throws Exception {
        Field prefs = PreferenceHelper.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        ((SharedPreferences) prefs.get(null)).edit().clear().commit();
    }

    public static int count(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
