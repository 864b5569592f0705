/*
 * Robolectric tests for the support tab: the server issues list, the status WebView loaded with
 * the stored cookie, the ticket button opening a browser, and an empty issues feed. openSupport
 * starts the server and activates, then opens tab child 9 without syncing, so these tests do not
 * depend on stream data.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FragmentSupportTest {

    /** Opens the support tab the way the user does. */
    private static MainActivity openSupport() throws Exception {
        // The returned server is not needed here; the call is made for its side effect before
        // activation.
        TestSupport.server();
        TestSupport.activate();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.layoutTab.getChildAt(0)).getChildAt(9).performClick();
        return activity;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_issue_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheFeedShowsTheStatusPageAndOpensTheTicketForm() throws Exception {
        // Stored before the tab opens so the status page load carries it as the Cookie header.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setNewsCookie("session=42");
        final MainActivity activity = openSupport();
        TestSupport.waitFor(() -> activity.findViewById(R.id.rv_server_issues) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_server_issues)).getChildCount() > 0);

        RecyclerView issues = activity.findViewById(R.id.rv_server_issues);
        // Titles are checked in display order, three rows.
        assertEquals(Arrays.asList("EPG delays on UK channels", "Maintenance of the streaming servers", "Resolved: radio streams"),
                titles(issues));
        assertEquals("Radio streams are back to normal.",
                ((TextView) issues.getChildAt(2).findViewById(R.id.txt_issue_description)).getText().toString());

        WebView status = activity.findViewById(R.id.webview_server_status);
        // The status page loads its fixed URL with the cookie passed as an extra header.
        assertEquals("https://stats.example/", shadowOf(status).getLastLoadedUrl());
        assertEquals("session=42", shadowOf(status).getLastAdditionalHttpHeaders().get("Cookie"));

        activity.findViewById(R.id.btn_open_ticket).performClick();
        // The ticket button opens the form in a browser through an ACTION_VIEW intent.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://support.example/submitticket.php", browser.getDataString());
    }

    @Test
    public void anEmptyFeedListsNoIssue() throws Exception {
        // Set before the server is used and cleared in finally, so later tests in the same JVM do
        // not see it.
        System.setProperty("standin.issues", "issues-none.json");
        try {
            // the feed is fetched and parsed as the task starts, so the list is final once the looper is idle
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // Clearing recorded requests first means the check below proves the feed was fetched
            // during this test.
            TestSupport.server().requests.clear();
            final MainActivity activity = openSupport();
            TestSupport.waitFor(() -> activity.findViewById(R.id.rv_server_issues) != null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(TestSupport.server().requests.contains("GET issues.example/shop/networkissuesrss.php"));
            // Checks the adapter's item count, not the attached rows, so the data itself is empty.
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_server_issues)).getAdapter().getItemCount());
        } finally {
            System.clearProperty("standin.issues");
        }
    }
}
