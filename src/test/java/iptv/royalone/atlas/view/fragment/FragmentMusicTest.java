/*
 * Exercises the music tab of MainActivity on a 1280x720 landscape configuration. Before each test,
 * openMusicTab starts the activity, selects tab 7 and keeps the rv_tracks list. The tests cover
 * paging of a genre's track list, search suggestions and results, playback control through
 * ShadowMediaPlayer and remote keys, and where back leads from the tab. The fields are set again
 * before every test and the controller is destroyed after each one, so no activity carries over
 * between tests.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.SuggestionAdapter;
import iptv.royalone.atlas.view.adapter.TrackAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class FragmentMusicTest {

    /**
     * Kept so closeApp can destroy the activity after each test; main and tracks are read from it
     * in openMusicTab.
     */
    private ActivityController<MainActivity> app;
    private MainActivity main;
    private RecyclerView tracks;

    @After
    public void closeApp() {
        app.destroy();
    }

    @Before
    public void openMusicTab() throws Exception {
        app = TestSupport.startMain();
        main = app.get();
        // selectTab is static on MainActivity; the looper is idled right after it so the tab's
        // fragment and its rv_tracks exist before findViewById runs.
        MainActivity.selectTab(7);
        shadowOf(Looper.getMainLooper()).idle();
        tracks = main.findViewById(R.id.rv_tracks);
    }

    @Test
    public void aGenreTabListsThatGenresTracksAndTheEndOfTheListLoadsTheNextPage() throws Exception {
        // the first genre tab, Pop, opens with the music API's first page (45 tracks)
        TestSupport.waitFor(() -> tracks.getAdapter().getItemCount() == 45);
        assertEquals("Pop Song 01", texts(R.id.text_title).get(0));
        assertEquals("pop-parade", texts(R.id.text_artist).get(0));

        // Scrolling to row 44, the last of the first 45, reaches the end of the list and loads the
        // next page. The count then becomes 48, so that page adds 3 tracks.
        tracks.scrollToPosition(44);
        TestSupport.waitFor(() -> tracks.getAdapter().getItemCount() == 48);
        tracks.scrollToPosition(47);
        // Idling binds the newly scrolled rows, since texts reads only laid-out children.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(R.id.text_title).contains("Pop Song 48"));
    }

    @Test
    public void aSearchSuggestsThenListsTheMatchingTracks() throws Exception {
        // the track pages load at once, so an empty one can be told from one on its way
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((SlidingTabLayout) main.findViewById(R.id.tracks_menu)).selectTab(0);
        SearchView search = main.findViewById(R.id.search_view);
        // With submit false, only the query text changes, and that is what produces suggestions;
        // the submitted search comes later.
        search.setQuery("harb", false);
        TestSupport.waitFor(() -> texts(R.id.txt_suggestion_name).contains("harbour blues"));

        // texts adds labels in child order, and its index is used here as the position of the
        // suggestion row among the list's children.
        tracks.getChildAt(texts(R.id.txt_suggestion_name).indexOf("harbour blues")).performClick();
        TestSupport.waitFor(() -> texts(R.id.text_title).size() > 0);
        assertEquals(Arrays.asList("Harbour Blues"), texts(R.id.text_title));

        search.setQuery("Nothing like it", false);
        // Typing again without submitting brings back the SuggestionAdapter. Waiting for that lets
        // the later TrackAdapter check show that the submit itself swapped the adapter.
        TestSupport.waitFor(() -> tracks.getAdapter() instanceof SuggestionAdapter);
        search.setQuery("Nothing like it", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected request fixes the query encoding, with spaces sent as +, and a page size of
        // 45, which matches the first page count in the genre test.
        assertTrue(TestSupport.server().requests.contains(
                "GET music.example/tracks?client_id=YOUR_CLIENT_ID&linked_partitioning=1&limit=45&q=Nothing+like+it"));
        assertTrue(tracks.getAdapter() instanceof TrackAdapter);
        // A query with no matches leaves an empty TrackAdapter in place, not a missing adapter.
        assertEquals(0, tracks.getAdapter().getItemCount());
    }

    @Test
    public void aTrackPlaysPausesSeeksAndTheNextTrackPlays() throws Exception {
        // Collects each MediaPlayer the app creates, in creation order, so the first and second
        // track's players can be inspected by index.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // the host's media engine is told what the stream URLs hold
        for (int id : new int[]{8101, 8102}) {
            // Each stream URL gets 180000 ms of media and a 100 ms preparation delay, so
            // ShadowMediaPlayer can prepare and play these sources.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(id)), new ShadowMediaPlayer.MediaInfo(180000, 100));
        }
        // A stored volume of 40 shows up as 0.4f on the player in the check below, so the setting
        // is scaled from 0-100 to 0-1.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("SETTING_VOLUME", 40);
        TestSupport.waitFor(() -> tracks.getAdapter().getItemCount() == 45);

        tracks.getChildAt(0).performClick();
        TestSupport.waitFor(() -> players.size() == 1 && state() == 4);
        ShadowMediaPlayer first = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(stream(8101)), first.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
        assertEquals(0.4f, first.getLeftVolume(), 0.001f);

        // the on-screen button pauses and resumes, as the remote's key does
        View playPause = main.findViewById(R.id.btn_play_pause);
        playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, first.getState());
        playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(ShadowMediaPlayer.State.PAUSED, first.getState());
        // The position is set while paused. The checks below show that a DPAD_RIGHT seek from the
        // paused state also resumes playback.
        first.setCurrentPosition(60000);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // 100 ms on, give or take the moments it has played since
        assertEquals(60100, first.getCurrentPositionRaw(), 500);
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
        // a seek while playing goes on playing from there
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(4, state());
        assertEquals(60200, first.getCurrentPositionRaw(), 500);

        // back on the genre's list, the next track
        ((SlidingTabLayout) main.findViewById(R.id.tracks_menu)).selectTab(1);
        TestSupport.waitFor(() -> tracks.getAdapter().getItemCount() == 45);
        // Child 1 is the second track of the genre's list, whose stream uses id 8102.
        tracks.getChildAt(1).performClick();
        TestSupport.waitFor(() -> players.size() == 2 && state() == 4);
        assertEquals(DataSource.toDataSource(stream(8102)), shadowOf(players.get(1)).getDataSource());
    }

    @Test
    public void backOnTheMusicTabLeadsHomeButNoLongerOnceTheTabIsLeft() throws Exception {
        key(KeyEvent.KEYCODE_BACK);
        // Back while the music tab is showing makes the home fragment current.
        assertEquals(FragmentHome.TAG, main.getCurrentFragment().getTag());

        // After moving to tab 4, the same key leaves the radio fragment current instead of going
        // home.
        MainActivity.selectTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(FragmentRadio.TAG, main.getCurrentFragment().getTag());
    }

    /**
     * Builds the exact URL the app should hand to MediaPlayer for a track id; it must match the
     * registered media info character for character.
     */
    private static String stream(int id) {
        return "http://music.example/tracks/" + id + "/stream?client_id=YOUR_CLIENT_ID";
    }

    /**
     * Returns -1 while no player controller exists, so waits can run before any track has been
     * chosen.
     */
    private static int state() {
        return BaseApplication.getPlayerController() == null ? -1 : BaseApplication.getPlayerController().getState();
    }

    /**
     * Only an ACTION_UP event is sent, with no ACTION_DOWN before it; idling then runs whatever
     * the key handling posts.
     */
    private void key(int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views with this id in the rows the list shows. */
    private List<String> texts(int id) {
        // Rows without a view of this id are skipped, so the result can be shorter than the child
        // count.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tracks.getChildCount(); i++) {
            TextView text = tracks.getChildAt(i).findViewById(id);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }
}
