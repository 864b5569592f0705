package iptv.royalone.atlas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.sync.AtlasSyncService;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What every test needs: the stand-in server, an activated subscriber, waiting for the app. */
public final class TestSupport {

    public static StandInServer server() throws Exception {
        return StandInServer.start();
    }

    /** Stores the stand-in panel's subscriber as an activation would (the licence check itself refuses). */
    public static UserInfo activate() {
        // Every test's app runs in this one JVM: the singletons kept from an earlier test's app (its
        // context, preferences and sync adapter) are dropped, as a new process would not have them.
        ReflectionHelpers.setStaticField(AtlasSyncService.class, "syncAdapter", null);
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "prefs", null);
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        ReflectionHelpers.setStaticField(UserController.class, "instance", null);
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

    /**
     * MainActivity as the user first sees it: after activation and the first sync (LoadingActivity's
     * calls). Destroy it at the test's end, so that its fragments let go of their statics.
     */
    public static ActivityController<MainActivity> startMain() throws Exception {
        server();
        activate();
        AtlasSyncAdapter.initAccount(RuntimeEnvironment.getApplication());
        AtlasSyncAdapter.requestImmediateSync(RuntimeEnvironment.getApplication());
        waitFor(() -> PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getLoadingCount() >= 9);
        return Robolectric.buildActivity(MainActivity.class).setup();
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

    public static int count(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
