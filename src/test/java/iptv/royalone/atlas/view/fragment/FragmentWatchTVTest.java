/*
 * Tests the live watch screen reached from the Television tab: playing a channel with its
 * programmes, zapping by keys and by a typed number, favourites groups, PIN locking, the server's
 * logo switch, changing player engine and a stream the server does not serve. Most tests start
 * with openCountry, which reuses FragmentTelevisionTest.openTelevision (so the request record
 * starts empty) and clicks a browse category. waitPlaying counts a channel as playing only when
 * its stream's hit count has risen above a given value and the surfaceForeground cover has gone.
 * The options popup is opened with MENU and found as the latest PopupWindow.
 */
package iptv.royalone.atlas.view.fragment;

import static iptv.royalone.atlas.view.fragment.FragmentTelevisionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentWatchTVTest {

    /**
     * Controller from FragmentTelevisionTest.openTelevision; closeTheApp tears it down after each
     * test.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeTheApp() {
        if (main != null) main.pause().stop().destroy();
    }

    private View openTelevision() throws Exception {
        main = FragmentTelevisionTest.openTelevision();
        return FragmentTelevision.instance.getView();
    }

    /** The television tab, then a country (0 France, 1 UK). */
    private View openCountry(int position) throws Exception {
        ((RecyclerView) openTelevision().findViewById(R.id.rv_browse_category)).getChildAt(position).performClick();
        // At least one channel row must be laid out before a test clicks into the list.
        TestSupport.waitFor(() -> FragmentWatchTV.instance != null && channels().getChildCount() > 0);
        return FragmentWatchTV.instance.getView();
    }

    private static ListView channels() {
        return FragmentWatchTV.instance.getView().findViewById(R.id.list_channels);
    }

    /** A remote's key: down and up through the activity. */
    private void key(int code) {
        // Both halves of a press go through the activity, which decides whether the player, the
        // list or a popup gets the key.
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static long hits(String streamId) throws Exception {
        List<String> requests = TestSupport.server().requests;
        // The count runs under the list's monitor, so it cannot interleave with code that appends
        // while holding the same lock. Matching is exact, so the path must end in the bare stream
        // id.
        synchronized (requests) {
            return requests.stream().filter(r -> r.equals("GET stream-server.example:8000/2718281828/YOUR_PASSWORD/" + streamId)).count();
        }
    }

    /** Waits until the channel's stream was fetched once more and the screen plays it. */
    private void waitPlaying(final View screen, final String streamId, final long before) throws Exception {
        // before is the number of fetches already made. For example, returning to 101 after one
        // earlier play passes 1 and waits for its second fetch.
        TestSupport.waitFor(() -> hits(streamId) > before
                && screen.findViewById(R.id.surfaceForeground).getVisibility() == View.GONE);
    }

    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the latest popup has already closed, so a dismissed dialog is caught here and
        // not read by mistake.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void aChannelOfTheCategoryPlaysWithItsProgrammeOnAir() throws Exception {
        View screen = openCountry(0);
        assertEquals("Demo Un", text(channels().getChildAt(0), R.id.txt_channel_name));

        channels().getChildAt(0).performClick();
        waitPlaying(screen, "101", 0);
        assertEquals("Demo Un", text(screen, R.id.txt_stream_name));
        final Programme onAir = BaseApplication.getDatabase().getCurrentProgramme("demo1.fr", new Date());
        // The programme line is filled after playback starts, so it is polled. The next
        // programme's title comes from the server's guide.
        TestSupport.waitFor(() -> text(screen, R.id.txt_epg).equals(onAir.title));
        assertEquals("Magazine du soir", text(screen, R.id.txt_next_epg));

        // the options' guide button: the programme's description and channel
        TestSupport.waitFor(() -> !channels().isShown());
        key(KeyEvent.KEYCODE_MENU);
        popup().findViewById(R.id.btn_tv_guide).performClick();
        assertEquals(onAir.desc, text(popup(), R.id.txt_epg_description));
        assertEquals("demo1.fr", text(popup(), R.id.txt_epg_channel));
        // Opening the guide details also requested the short EPG for stream 101.
        assertTrue(TestSupport.server().requests.contains("GET iptv.example:8000/player_api.php?password=YOUR_PASSWORD"
                + "&action=get_short_epg&username=2718281828&stream_id=101"));
    }

    @Test
    public void zapUpAndATypedNumberChangeTheChannel() throws Exception {
        View screen = openCountry(0);
        channels().getChildAt(0).performClick();
        waitPlaying(screen, "101", 0);
        TestSupport.waitFor(() -> !channels().isShown());

        // DPAD_UP moves to stream 102, Demo Info. before stays 0 because 102 has not been fetched
        // yet.
        key(KeyEvent.KEYCODE_DPAD_UP);
        waitPlaying(screen, "102", 0);
        assertEquals("Demo Info", text(screen, R.id.txt_stream_name));

        // Typing 1 selects channel number 1, Demo Un again. That is its second fetch, hence before
        // is 1.
        key(KeyEvent.KEYCODE_1);
        waitPlaying(screen, "101", 1);
        assertEquals("Demo Un", text(screen, R.id.txt_stream_name));
    }

    @Test
    public void aChannelAddedToAFavouritesGroupIsListedUnderIt() throws Exception {
        View screen = openCountry(0);
        channels().getChildAt(1).performClick();
        waitPlaying(screen, "102", 0);
        TestSupport.waitFor(() -> !channels().isShown());

        key(KeyEvent.KEYCODE_MENU);
        popup().findViewById(R.id.btn_add_favourite).performClick();
        // The favourites groups are listed in the view with id rv_subtitle_languages. Adapter
        // position 2 is the third group, which is taken by adapter position because the child
        // index can differ.
        final RecyclerView groups = popup().findViewById(R.id.rv_subtitle_languages);
        TestSupport.waitFor(() -> groups.getChildCount() > 2);
        groups.findViewHolderForAdapterPosition(2).itemView.performClick();

        // BACK closes the options popup before the favourites button on the screen is used.
        key(KeyEvent.KEYCODE_BACK);
        screen.findViewById(R.id.btn_img_favourites).performClick();
        final ListView categories = screen.findViewById(R.id.rv_categories);
        TestSupport.waitFor(() -> categories.getChildCount() > 2);
        // The group chosen at position 2 appears at index 2 of the favourites list as "My Fav 3"
        // and then lists only Demo Info. The group at index 1 lists none.
        assertEquals("My Fav 3", text(categories.getChildAt(2), R.id.txt_channel_name));
        categories.getChildAt(2).performClick();
        TestSupport.waitFor(() -> channels().getChildCount() == 1);
        assertEquals("Demo Info", text(channels().getChildAt(0), R.id.txt_channel_name));
        screen.findViewById(R.id.btn_img_favourites).performClick();
        categories.getChildAt(1).performClick();
        TestSupport.waitFor(() -> channels().getChildCount() == 0);
    }

    @Test
    public void aLockedChannelPlaysOnlyAfterTheRightPin() throws Exception {
        View screen = openCountry(0);
        channels().getChildAt(0).performClick();
        waitPlaying(screen, "101", 0);
        TestSupport.waitFor(() -> !channels().isShown());
        // The channel locked below is 102, the one playing when the popup opens.
        key(KeyEvent.KEYCODE_DPAD_UP);
        waitPlaying(screen, "102", 0);

        key(KeyEvent.KEYCODE_MENU);
        popup().findViewById(R.id.btn_lock_unlock_channel).performClick();
        ((EditText) popup().findViewById(R.id.edit_password)).setText("4321");
        popup().findViewById(R.id.btn_save).performClick();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitPlaying(screen, "101", 1);

        key(KeyEvent.KEYCODE_DPAD_UP);
        // Going back up to the locked channel brings up the PIN popup instead of playing.
        View pin = popup();
        ((EditText) pin.findViewById(R.id.edit_password)).setText("1234");
        pin.findViewById(R.id.btn_save).performClick();
        // One second of main-looper time lets the invalid-password toast be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.get().getString(R.string.invalid_password),
                text(ShadowToast.getLatestToast().getView(), R.id.message));
        // After a wrong PIN the same popup stays open, and 102 has still been fetched only once.
        assertSame(pin, popup());
        assertEquals(1, hits("102"));

        ((EditText) pin.findViewById(R.id.edit_password)).setText("4321");
        pin.findViewById(R.id.btn_save).performClick();
        // The right PIN plays 102, which is its second fetch.
        waitPlaying(screen, "102", 1);
    }

    @Test
    public void theLogoIsHiddenWhenTheServerSaysSo() throws Exception {
        // The property is set before the app is opened so the server answers the logo setting with
        // the hidelogo resource. The finally block clears it so later tests get the default
        // answer.
        System.setProperty("standin.showlogo", "/android/hidelogo.json");
        try {
            final View screen = openCountry(1);
            TestSupport.waitFor(() -> screen.findViewById(R.id.img_logo).getVisibility() == View.GONE);
        } finally {
            System.clearProperty("standin.showlogo");
        }
    }

    @Test
    public void changingThePlayerReopensTheSameStreamOnTheChosenEngine() throws Exception {
        // Settings' choice of player: IJK
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setPlayer(2);
        View screen = openCountry(1);
        channels().getChildAt(0).performClick();
        waitPlaying(screen, "201", 0);
        assertEquals("IJKPlayer", text(screen, R.id.txt_player_info));
        TestSupport.waitFor(() -> !channels().isShown());

        // Each choice refetches stream 201, so waitPlaying gets i + 1: 1 for VLC (after the first
        // IJK play), 2 for Exo and 3 for IJK again.
        int[] radios = {R.id.radio_vlc_player, R.id.radio_exo_player, R.id.radio_ijk_player};
        String[] engines = {"VLCPlayer", "ExoPlayer", "IJKPlayer"};
        for (int i = 0; i < radios.length; i++) {
            key(KeyEvent.KEYCODE_MENU);
            popup().findViewById(R.id.btn_change_player).performClick();
            ((RadioButton) popup().findViewById(radios[i])).setChecked(true);
            popup().findViewById(R.id.btn_save).performClick();
            waitPlaying(screen, "201", i + 1);
            assertEquals(engines[i], text(screen, R.id.txt_player_info));
        }
    }

    @Test
    public void aStreamTheServerDoesNotServeEndsInTheErrorScreen() throws Exception {
        // A favourite for stream 999, which the server does not serve. It is stored in the
        // database before the tab opens, so My favourites lists exactly this one channel.
        TVStream gone = new TVStream();
        gone.stream_id = 999L;
        gone.num = 9L;
        gone.name = "Gone TV";
        gone.category_id = "1";
        gone.tv_archive = 0;
        BaseApplication.getDatabase().addFavouriteTv(gone);
        openTelevision().findViewById(R.id.btn_my_fav).performClick();
        TestSupport.waitFor(() -> FragmentWatchTV.instance != null && channels().getChildCount() == 1);
        final View screen = FragmentWatchTV.instance.getView();
        channels().getChildAt(0).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.layout_stream_error).getVisibility() == View.VISIBLE);
        // By the time the error layout shows, the stream has been requested exactly three times.
        assertEquals(3, hits("999"));
    }
}
