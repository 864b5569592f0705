/*
 * Tests catch-up playback: the replay screen's list of a channel's programmes for the local day,
 * the timeshift request a chosen programme makes, a programme that has not aired, resuming from a
 * saved position, and replay from the live player's programme list. localMidday picks a default
 * time zone for each test and restoreZone puts the original back. openReplay reuses
 * FragmentTVGuideTest.openTelevision and presses btn_replay, and pick clicks a listed programme by
 * title. clock and utc turn an XMLTV time into the screen's HH:mm and the request's UTC start
 * parameter.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentWatchTimeShiftTest {

    /**
     * Captured when JUnit creates the instance for a test, before localMidday changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void localMidday() {
        // The list holds the local day's programmes: a zone where it is now 12:30-13:29 keeps the
        // stand-in's guide (3 h back, 3.5 h on) inside one day, and is never UTC.
        long hour = System.currentTimeMillis() / 3600000 % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:30", 12 - hour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void catchUpPlaysAPastProgrammeThroughTheTimeshiftUrl() throws Exception {
        StandInServer server = TestSupport.server();
        openReplay();
        // The replay screen starts on the first archived channel.
        assertEquals("Demo Un", text(R.id.txt_channel_name));   // the first archived channel

        Programme film = pick("Le grand film");   // ended at the start of this hour, 120 min
        // The programme line shows the local start and stop clock times followed by the title.
        assertEquals(clock(film.start) + "-" + clock(film.stop) + " Le grand film", text(R.id.txt_epg));
        // The request carries the start converted to UTC by utc() and a duration of 120, the
        // film's length in minutes.
        TestSupport.waitFor(() -> server.requests.contains("GET stream-host.example:8000/streaming/timeshift.php"
                + "?username=2718281828&password=YOUR_PASSWORD&stream=101&start=" + utc(film.start) + "&duration=120"));
    }

    @Test
    public void aProgrammeOutsideTheArchiveWindowShowsNoPicture() throws Exception {
        StandInServer server = TestSupport.server();
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setPlayer(2);   // IJK uncovers the picture once it plays
        openReplay();
        final View cover = view(R.id.surfaceForeground);

        pick("Le grand film");
        // A past programme plays, so the IJK player uncovers the picture.
        TestSupport.waitFor(() -> cover.getVisibility() == View.GONE);

        // not aired yet: the stand-in answers 404, the player reports an error and the cover stays
        Programme later = pick("Magazine du soir");
        TestSupport.waitFor(() -> server.requests.contains("GET stream-host.example:8000/streaming/timeshift.php"
                + "?username=2718281828&password=YOUR_PASSWORD&stream=101&start=" + utc(later.start) + "&duration=90"));
        // A cover that never changes cannot be waited for. Instead, one real second passes before
        // checking that the cover is still shown.
        final long settled = System.nanoTime() + 1_000_000_000L;   // the answer reaches the player well within it
        TestSupport.waitFor(() -> System.nanoTime() > settled);
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void aReplayResumesWhereItWasLeft() throws Exception {
        final PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        store.setPlayer(2);   // IJK uncovers the picture once it plays
        openReplay();
        // The programme serialised with the app's Gson is the key for its saved position. Both
        // opens must yield the same JSON.
        final String programme = BaseApplication.getGson().toJson(pick("Le grand film"));
        waitUncovered();
        // Thirty seconds of main-looper time carry the position past 30000 ms before BACK saves
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.press(MainActivity.getInstance(), KeyEvent.KEYCODE_BACK);
        TestSupport.waitFor(() -> store.getProgrammePosition(programme) >= 30000);
        long left = store.getProgrammePosition(programme);

        // BACK has returned the same activity to Television, so replay is opened again from there.
        replay(MainActivity.getInstance());   // back on Television
        pick("Le grand film");
        waitUncovered();
        TestSupport.press(MainActivity.getInstance(), KeyEvent.KEYCODE_BACK);
        TestSupport.waitFor(() -> !(MainActivity.getInstance().getCurrentFragment() instanceof FragmentWatchTimeShift));
        // The second visit is short, so a position below the first would mean playback restarted.
        // At least the old value shows it resumed.
        assertTrue(store.getProgrammePosition(programme) >= left);
    }

    @Test
    public void theLivePlayersProgrammeListReplaysAPastProgramme() throws Exception {
        StandInServer server = TestSupport.server();
        final MainActivity activity = FragmentTVGuideTest.openTelevision();
        ((RecyclerView) view(R.id.rv_browse_category)).getChildAt(0).performClick();   // FR: Demo Un plays
        TestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FragmentWatchTV);

        TestSupport.press(activity, KeyEvent.KEYCODE_MENU);
        final Application app = RuntimeEnvironment.getApplication();
        // The popup from MENU is polled because it may appear after the key's own handling.
        TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_timeshift).performClick();
        final RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_programmes);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        Programme film = null;
        // The film's XMLTV start is read from the database to build the expected request's start
        // parameter.
        for (Programme p : BaseApplication.getDatabase().getProgrammes("demo1.fr")) {
            if (p.title.equals("Le grand film")) film = p;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row is clicked when its name contains the title, because the row text can hold
            // more than the title alone.
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_item_name)).getText().toString().contains("Le grand film")) {
                list.getChildAt(i).performClick();
            }
        }
        final String start = utc(film.start);
        // This request differs from the replay screen's only in its host, since the live player
        // builds the timeshift address itself.
        TestSupport.waitFor(() -> server.requests.contains("GET iptv.example:8000/streaming/timeshift.php"
                + "?username=2718281828&password=YOUR_PASSWORD&stream=101&start=" + start + "&duration=120"));
    }

    private static void openReplay() throws Exception {
        replay(FragmentTVGuideTest.openTelevision());
    }

    private static void replay(final MainActivity activity) throws Exception {
        activity.findViewById(R.id.btn_replay).performClick();
        // Waits for both the fragment and at least one laid-out programme row, so pick has rows to
        // search.
        TestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FragmentWatchTimeShift
                && ((ListView) view(R.id.list_programme)).getChildCount() > 0);
    }

    private static void waitUncovered() throws Exception {
        final View cover = view(R.id.surfaceForeground);
        TestSupport.waitFor(() -> cover.getVisibility() == View.GONE);
    }

    /** Taps the programme's row in the day's list. */
    private static Programme pick(String title) {
        ListView list = (ListView) view(R.id.list_programme);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The same index i is used for the adapter item and the child view, so the title must
            // be among the rows laid out. Otherwise an AssertionError names it.
            Programme programme = (Programme) list.getItemAtPosition(i);
            if (programme.title.equals(title)) {
                list.getChildAt(i).performClick();
                return programme;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    private static View view(int id) {
        return MainActivity.getInstance().getCurrentFragment().getView().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String clock(String xmltv) throws Exception {
        // Both formats use the default zone, which is the test's zone set by localMidday.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(xmltv));
    }

    private static String utc(String xmltv) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: an XMLTV start at 20:30 with offset +0200 becomes 18:30 UTC, written as the
        // date followed by ":18-30".
        return format.format(new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(xmltv));
    }
}
