/*
 * Tests the TV guide screen by driving MainActivity through Robolectric. openTelevision activates
 * the app, runs a sync until the preference store's loading count reaches nine, builds the
 * activity and waits until the Television tab shows its channel count. FragmentWatchTimeShiftTest
 * reuses that helper. The test clears the guide's static EPG cache and opens the guide. It moves
 * focus with remote keys and compares the shown title, description and time with the database's
 * programmes, while StandInServer's request record shows which stream was fetched.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentTVGuideTest {

    @Test
    public void guideShowsAChannelsProgrammesAtTheirTimesAndPlaysTheChosenChannel() throws Exception {
        StandInServer server = TestSupport.server();
        final MainActivity activity = openTelevision();
        FragmentTVGuide.epgCache = new HashMap<>();   // a new process has no schedule yet

        activity.findViewById(R.id.btn_tv_guide).performClick();
        // Both conditions are needed: the fragment can be current before its title label has been
        // filled.
        TestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FragmentTVGuide
                && text(R.id.txt_programme_title).length() > 0);

        // into the grid, down past Demo Un and Demo Info (ordered by number) to UK Demo One, OK
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_ENTER);
        // The expected programme comes from the same database the guide reads, taken at the
        // current time.
        Programme onAir = BaseApplication.getDatabase().getCurrentProgramme("demo1.uk", new Date());
        assertEquals(onAir.title, text(R.id.txt_programme_title));
        assertEquals(onAir.desc, text(R.id.txt_programme_desc));
        // time() yields "HH:mm-HH:mm " with a trailing space, so the label must match it character
        // for character.
        assertEquals(time(onAir), text(R.id.txt_programme_time));
        // the row plays its stream 201, not the row's place 2
        TestSupport.waitFor(() -> server.requests.contains("GET iptv-server.example:8000/2718281828/YOUR_PASSWORD/201.ts"));

        // DPAD_RIGHT moves one programme later on the same row. The expected one is the programme
        // whose start string equals the on-air programme's stop string.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        Programme next = null;
        for (Programme p : BaseApplication.getDatabase().getProgrammes("demo1.uk")) {
            // This is exact string equality on raw XMLTV values, so both must carry the same
            // offset text; if several match, the last one wins.
            if (p.start.equals(onAir.stop)) next = p;
        }
        assertEquals(next.title, text(R.id.txt_programme_title));
        assertEquals(time(next), text(R.id.txt_programme_time));
    }

    /**
     * Shared setup that returns the activity once the Television tab counts its channels.
     */
    static MainActivity openTelevision() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        TestSupport.activate();
        AtlasSyncAdapter.initAccount(app);
        AtlasSyncAdapter.requestImmediateSync(app);
        // Building the activity waits until the sync has advanced the loading count to at least
        // nine.
        TestSupport.waitFor(() -> PreferenceStore.getInstance(app).getLoadingCount() >= 9);
        // windowFocusChanged(true) gives the window focus so the later DPAD and ENTER presses
        // reach the focused views.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // selectTab is static; index 1 is the tab whose fragment the wait below expects to be
        // FragmentTelevision.
        MainActivity.selectTab(1);
        // the Television screen is ready once it counts its channels
        TestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FragmentTelevision
                && ((TextView) activity.getCurrentFragment().getView().findViewById(R.id.txt_num_available_channels)).length() > 0);
        return activity;
    }

    private static String text(int id) {
        // Reads from whichever fragment MainActivity.getInstance() currently shows, so the id must
        // belong to that screen and be a TextView.
        return ((TextView) MainActivity.getInstance().getCurrentFragment().getView().findViewById(id)).getText().toString();
    }

    private static String time(Programme p) throws Exception {
        // Both formats use the JVM default zone. A programme from 20:30 to 21:00 local time gives
        // "20:30-21:00 ", the form the guide's time label shows.
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
        return clock.format(xmltv.parse(p.start)) + "-" + clock.format(xmltv.parse(p.stop)) + " ";
    }
}
