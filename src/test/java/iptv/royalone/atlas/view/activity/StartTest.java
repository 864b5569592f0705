/*
 * Drives the start of the app as a user meets it: the launcher leads to activation, or to loading
 * and then main with every tab. It also covers the failure toast for a refused code and for an
 * unreachable panel, the language choice and its return on the next launch, and the default
 * uncaught-exception handler. Each next screen is taken from the activity the previous one
 * started, as the application recorded it, and is built with Robolectric. So the flow follows the
 * app's own intents, in the order the app sends them.
 */
package iptv.royalone.atlas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.util.CrashHandler;
import iptv.royalone.atlas.view.fragment.FragmentApps;
import iptv.royalone.atlas.view.fragment.FragmentHome;
import iptv.royalone.atlas.view.fragment.FragmentMediaCenter;
import iptv.royalone.atlas.view.fragment.FragmentMoviesCategory;
import iptv.royalone.atlas.view.fragment.FragmentMusic;
import iptv.royalone.atlas.view.fragment.FragmentNews;
import iptv.royalone.atlas.view.fragment.FragmentRadio;
import iptv.royalone.atlas.view.fragment.FragmentSeriesHome;
import iptv.royalone.atlas.view.fragment.FragmentSetting;
import iptv.royalone.atlas.view.fragment.FragmentSupport;
import iptv.royalone.atlas.view.fragment.FragmentTelevision;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, activation, loading, the main screen's tabs, the language, the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The manifest's launcher entry for this package, as a home screen would start it.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity the intent names, as the host does. */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // Only explicit intents work here: the component's class name is the class that gets
        // built.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup();
    }

    private Intent next() {
        // Returns and removes the oldest started activity not yet taken, or null when there is
        // none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherOpensActivationOrLoadsAStoredActivationIntoMainWithItsTabs() throws Exception {
        TestSupport.server();
        // With no stored activation, the launcher finishes itself and opens the activation screen.
        assertTrue(open(launcher()).get().isFinishing());
        assertTrue(open(next()).get() instanceof LogInActivity);

        TestSupport.activate();
        // Once an activation is stored, the same launch hands over to the loading screen.
        open(launcher());
        ActivityController<? extends Activity> loading = open(next());
        assertTrue(loading.get() instanceof LoadingActivity);
        TestSupport.waitFor(loading.get()::isFinishing);
        loading.pause().stop().destroy();   // as the host ends a finished activity (its timer stops)
        MainActivity main = (MainActivity) open(next()).get();

        Class<?>[] screens = {FragmentHome.class, FragmentTelevision.class, FragmentMoviesCategory.class,
                FragmentSeriesHome.class, FragmentRadio.class, FragmentMediaCenter.class, FragmentApps.class,
                FragmentMusic.class, FragmentNews.class, FragmentSupport.class, FragmentSetting.class};
        // The tab strip is the first child of layoutTab, and its children follow the order of
        // screens.
        ViewGroup strip = (ViewGroup) main.layoutTab.getChildAt(0);
        assertEquals(screens.length, strip.getChildCount());
        // Each click is followed by idling the main looper, so the fragment change has run before
        // the current fragment is read.
        for (int i = 0; i < screens.length; i++) {
            strip.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], main.getCurrentFragment().getClass());
        }
    }

    @Test
    public void refusedOrFailedActivationShowsFailureAndStays() throws Exception {
        StandInServer server = TestSupport.server();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_activation_code)).setText("2718281828");
        login.findViewById(R.id.btn_activate).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        // The panel login was sent with the code as username.
        assertTrue(server.requests.contains("POST panel.example:8000/player_api.php password=YOUR_PASSWORD&username=2718281828"));

        // the panel out of reach: the same message
        server.close();
        login.findViewById(R.id.btn_activate).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);

        assertEquals(login.getString(R.string.activation_failure),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // Neither attempt finishes the screen, starts another activity or stores a user; the
        // stored user reads as an empty string.
        assertFalse(login.isFinishing());
        assertNull(next());
        assertEquals("", PreferenceStore.getInstance(app).getUser());
    }

    @Test
    public void chosenLanguageSwitchesTheLocaleAndTheNextStartAppliesIt() throws Exception {
        TestSupport.server();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // Choosing French changes the application's configuration at once and restarts the screen:
        // the old one finishes and a new LogInActivity is started.
        login.findViewById(R.id.img_lang_french).performClick();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(login.isFinishing());
        Activity french = open(next()).get();
        assertTrue(french instanceof LogInActivity);
        // The restarted screen takes its texts from the French resources.
        assertEquals("Activer", ((TextView) french.findViewById(R.id.btn_activate)).getText().toString());

        TestSupport.activate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // selectTab is static; index 10 is the settings tab, the last of the eleven in the order
        // the first test checks.
        MainActivity.selectTab(10);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_language).performClick();
        main.findViewById(R.id.btn_germany).performClick();
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        shadowOf(Looper.getMainLooper()).idle();
        // Read through MainActivity.getInstance(), not main, so the check follows whichever
        // instance is current after the language change.
        ViewGroup strip = (ViewGroup) MainActivity.getInstance().layoutTab.getChildAt(0);
        assertEquals("Einstellungen", ((TextView) strip.getChildAt(10).findViewById(R.id.tab_title)).getText().toString());

        // a new process starts in the device's language
        RuntimeEnvironment.setQualifiers("en");
        Locale.setDefault(Locale.ENGLISH);
        open(launcher());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void uncaughtExceptionReachesTheCrashHandler() throws Exception {
        TestSupport.server();
        TestSupport.activate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity installs CrashHandler as the default handler for uncaught
        // exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // The thread has no handler of its own, so its exception goes to the default one; join
        // waits until that has run.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        thread.start();
        thread.join();
        // The handler finishes the activity and kills this process, which ShadowProcess records
        // instead of exiting.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
