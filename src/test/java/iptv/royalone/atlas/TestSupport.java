package iptv.royalone.atlas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.concurrent.Callable;

import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.view.activity.LoadingActivity;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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

    /** Runs the main looper (moving the fake clock) until done, at most 30 s of real time. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.call()) {
            if (System.nanoTime() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Presses keys on the activity's window as a remote does, through its view root: the window must
     * have focus (ActivityController.windowFocusChanged(true)), and a first arrow key leaves touch mode.
     */
    public static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static int count(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** After activation: LoadingActivity (sync, Twitter token) until it opens MainActivity and finishes, then that activity. */
    public static MainActivity startMainThroughLoading() throws Exception {
        server();
        activate();
        final PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        final ShadowActivity shadow = shadowOf(loading.get());
        waitFor(() -> shadow.peekNextStartedActivity() != null && !store.getTwitterAccessToken().isEmpty());
        Intent main = shadow.getNextStartedActivity();
        // it finished: destroyed as Android does, once its timer (started 1 s after onCreate) runs, which onDestroy stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        loading.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
