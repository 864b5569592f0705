/*
 * Drives the multi-view screen of MainActivity under Robolectric, starting from the Television
 * screen that FragmentTVGuideTest.openTelevision opens. One test fills the first two tiles by
 * picking a category and a channel in each tile's popup. It then checks the tile titles, that the
 * server from TestSupport got exactly one stream request per chosen channel, that the other two
 * tiles stay locked, and that back returns to Television. The other test checks that the ninth tab
 * button opens the news page. The helpers choose and row find popup entries by list position and
 * by shown channel name.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentMultiTVTest {

    @Test
    public void tilesUpToMaxConnectionsPlayTheirChannelsAndTheRestAreLocked() throws Exception {
        StandInServer server = TestSupport.server();
        final MainActivity activity = FragmentTVGuideTest.openTelevision();   // the stored user has max_connections 2
        activity.findViewById(R.id.btn_multi_tv).performClick();
        // The click swaps fragments after it returns, so the test waits for the new fragment
        // instead of reading getCurrentFragment at once.
        TestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FragmentMultiTV);
        final View root = activity.getCurrentFragment().getView();

        choose(root.findViewById(R.id.layout_channel1), 0, "Demo Info");
        choose(root.findViewById(R.id.layout_channel2), 1, "UK Demo One");
        // The test takes surfaceForeground going GONE on both tiles as the sign that each tile's
        // playback has begun, and reads titles and requests only after that.
        TestSupport.waitFor(() -> root.findViewById(R.id.layout_channel1).findViewById(R.id.surfaceForeground).getVisibility() == View.GONE
                && root.findViewById(R.id.layout_channel2).findViewById(R.id.surfaceForeground).getVisibility() == View.GONE);
        assertEquals("Demo Info", ((TextView) root.findViewById(R.id.txt_channel_name1)).getText().toString());
        assertEquals("UK Demo One", ((TextView) root.findViewById(R.id.txt_channel_name2)).getText().toString());
        // The request strings are compared exactly, so a repeated request for the same channel
        // would make the count 2 and fail.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("GET stream-server.example:8000/2718281828/YOUR_PASSWORD/102")).count());
        assertEquals(1, server.requests.stream().filter(r -> r.equals("GET stream-server.example:8000/2718281828/YOUR_PASSWORD/201")).count());

        // The latest popup is remembered before the locked tiles are tapped, so the assertSame
        // after the clicks shows that those taps opened no new popup.
        PopupWindow lastPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int id : new int[]{R.id.layout_channel3, R.id.layout_channel4}) {
            View tile = root.findViewById(id);
            assertEquals("you have max connections = 2 please order more connexions for your code to enable service ",
                    ((TextView) tile.findViewById(R.id.txt_lock)).getText().toString());
            // A tile that is not focusable cannot take remote focus, so D-pad navigation skips the
            // locked tiles.
            assertFalse(tile.isFocusable());
            tile.performClick();
        }
        // Half a second of main-looper time lets any delayed work posted by the clicks run before
        // the popup check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(lastPopup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // back on the remote returns to the Television screen, whose content multi-view had hidden
        TestSupport.press(activity, KeyEvent.KEYCODE_BACK);
        // Waiting on isShown as well as on the fragment type checks that the hidden Television
        // content becomes visible again, not just that the fragment is current.
        TestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FragmentTelevision
                && activity.getCurrentFragment().getView().findViewById(R.id.layout_television).isShown());
    }

    @Test
    public void theNewsTabOpensTheNewsFromMultiView() throws Exception {
        TestSupport.server();
        final MainActivity activity = FragmentTVGuideTest.openTelevision();
        activity.findViewById(R.id.btn_multi_tv).performClick();
        TestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FragmentMultiTV);
        ((ViewGroup) activity.layoutTab.getChildAt(0)).getChildAt(8).performClick();
        TestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FragmentNews);
    }

    /** Taps the tile, then in its popup the category at that place and the channel of that name. */
    private static void choose(View tile, int category, String channel) throws Exception {
        tile.performClick();
        final Application app = RuntimeEnvironment.getApplication();
        // The popup is created by the click but may not be showing yet, so the test waits for
        // isShowing before reading its content view.
        TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.list_categories)).getChildAt(category).performClick();
        final ListView channels = popup.findViewById(R.id.list_channels);
        // Channel rows load only after the category click, so the test waits until a row with this
        // name appears.
        TestSupport.waitFor(() -> row(channels, channel) != null);
        row(channels, channel).performClick();
    }

    /**
     * Scans only the rows the ListView has laid out as children, not every adapter item. Returns
     * null when no shown row's txt_channel_name equals channel exactly, which is what the wait in
     * choose polls on.
     */
    private static View row(ListView list, String channel) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_channel_name)).getText().toString().equals(channel)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
