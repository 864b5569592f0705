/*
 * Tests the Television tab's ways into the watch screen (a featured theme, the server's featured
 * category and channel search) and the refresh button's re-sync. openTelevision is shared with
 * FragmentWatchTVTest: it empties StandInServer's request record, activates, syncs, builds
 * MainActivity and waits until two browse categories and a count of 8 channels appear. channels()
 * polls FragmentWatchTV's static instance for an exact number of list rows, and back() leaves the
 * watch screen with a long-press BACK. The controller kept in main is paused, stopped and
 * destroyed after every test.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentTelevisionTest {

    /**
     * Set by each test from openTelevision; it stays null if a test fails before that, which
     * closeTheApp checks.
     */
    private ActivityController<MainActivity> main;

    /**
     * After activation and the sync, MainActivity's television tab, once it is ready: the categories
     * listed, the preview started and the channels counted. The stand-in's record starts empty.
     */
    static ActivityController<MainActivity> openTelevision() throws Exception {
        // Emptying the record first means counts such as the refresh test's single streams request
        // include only this test's traffic.
        TestSupport.server().requests.clear();
        final Context app = RuntimeEnvironment.getApplication();
        TestSupport.activate();
        AtlasSyncAdapter.initAccount(app);
        AtlasSyncAdapter.requestImmediateSync(app);
        TestSupport.waitFor(() -> PreferenceStore.getInstance(app).getLoadingCount() >= 9);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.selectTab(1);
        TestSupport.waitFor(() -> FragmentTelevision.instance != null);
        final View television = FragmentTelevision.instance.getView();
        // Ready means two browse categories are laid out and the counter reads "8". That is the
        // same number of stream rows the refresh test finds in the database.
        TestSupport.waitFor(() -> ((RecyclerView) television.findViewById(R.id.rv_browse_category)).getChildCount() == 2
                && text(television, R.id.txt_num_available_channels).equals("8"));
        return main;
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The watch screen's channel list, once it lists count channels. */
    static ListView channels(final int count) throws Exception {
        // The wait is for exactly count laid-out rows, not at least count, so channels(0) waits
        // for an empty list.
        TestSupport.waitFor(() -> FragmentWatchTV.instance != null
                && ((ListView) FragmentWatchTV.instance.getView().findViewById(R.id.list_channels)).getChildCount() == count);
        return FragmentWatchTV.instance.getView().findViewById(R.id.list_channels);
    }

    @After
    public void closeTheApp() {
        // Runs the lifecycle down to destroy, so one test's activity does not keep running into
        // the next.
        if (main != null) main.pause().stop().destroy();
    }

    private View television() {
        return FragmentTelevision.instance.getView();
    }

    private void search(String text) {
        // The search popup opens from btn_search and is taken as the application's latest
        // PopupWindow. Submitting with true runs the search at once.
        television().findViewById(R.id.btn_search).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SearchView) popup.findViewById(R.id.search_view)).setQuery(text, true);
    }

    /** A remote's long press on back: from the watch screen to the television tab. */
    private void back() throws Exception {
        // Only a down event is sent, with repeat 1 and FLAG_LONG_PRESS set. The wait relies on
        // FragmentWatchTV's static instance becoming null once the watch screen has gone.
        main.get().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        TestSupport.waitFor(() -> FragmentWatchTV.instance == null);
    }

    @Test
    public void aThemeAndTheServersFeaturedCategoryOpenTheirChannels() throws Exception {
        main = openTelevision();
        final RecyclerView themes = television().findViewById(R.id.rv_featured);
        // The featured row is filled after the tab is ready, so its two items are waited for
        // before the first is clicked.
        TestSupport.waitFor(() -> themes.getChildCount() == 2);
        themes.getChildAt(0).performClick();
        // The first theme opens two channels, Demo Un first.
        ListView channels = channels(2);
        assertEquals("Demo Un", text(channels.getChildAt(0), R.id.txt_channel_name));

        back();
        // content.example's 1featuredcat.json names Sport
        TestSupport.waitFor(() -> television().findViewById(R.id.img_featured_category).getTag() != null);
        television().findViewById(R.id.img_featured_category).performClick();
        channels = channels(2);
        assertEquals("Sport Demo 1", text(channels.getChildAt(0), R.id.txt_channel_name));
        assertEquals("Sport Demo 2", text(channels.getChildAt(1), R.id.txt_channel_name));
    }

    @Test
    public void searchListsTheChannelsWhoseNameHasTheTextAndNoneForAnUnknownText() throws Exception {
        main = openTelevision();
        search("uk");
        // The query "uk" finds "UK Demo One" and "UK Movies", so the name match ignores case.
        ListView found = channels(2);
        assertEquals("UK Demo One", text(found.getChildAt(0), R.id.txt_channel_name));
        assertEquals("UK Movies", text(found.getChildAt(1), R.id.txt_channel_name));

        back();
        search("zzz");
        // Even a text that matches nothing opens the watch screen, with an empty list and a header
        // reading "0 channels".
        TestSupport.waitFor(() -> FragmentWatchTV.instance != null);
        channels(0);
        assertEquals("0 channels", text(FragmentWatchTV.instance.getView(), R.id.txt_header_num_channels));
    }

    @Test
    public void refreshSyncsTheChannelsAgainBehindAProgressDialog() throws Exception {
        main = openTelevision();
        // This is the live-streams request as StandInServer records it. The initial sync made it
        // exactly once, since openTelevision emptied the record.
        final String streams = "GET panel.example:8000/player_api.php?password=YOUR_PASSWORD&action=get_live_streams&username=2718281828";
        final java.util.List<String> requests = TestSupport.server().requests;
        assertEquals(1, java.util.Collections.frequency(requests, streams));
        television().findViewById(R.id.btn_update_tv).performClick();
        // The dialog is read straight after the click, so the click itself must have shown it.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Once the dialog closes, the streams request has been made a second time. The table still
        // holds 8 rows, so the re-sync leaves no duplicates.
        TestSupport.waitFor(() -> !progress.isShowing());
        assertEquals(2, java.util.Collections.frequency(requests, streams));
        assertEquals(8, TestSupport.count(AtlasContract.Streams.contentUri));
    }
}
