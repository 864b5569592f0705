/*
 * Tests the YouTube screen hosted in MainActivity: category tabs with paging, search with
 * suggestions and paging, and playback in a WebView player driven through a JavaScript bridge.
 * openYoutube shows a new FragmentYoutube and waits until its video list has rows, and tab reaches
 * the nth tab inside tracks_menu's first child. Row texts are compared through
 * FragmentSportCenterTest.texts. Paging is judged by the adapter's item count: a first page of 45,
 * then the rest after scrolling to position 44, the last row of that page. StandInServer answers
 * the requests and its record checks the exact second-page search request.
 */
package iptv.royalone.atlas.view.fragment;

import static iptv.royalone.atlas.view.fragment.FragmentSportCenterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PlayerJsInterface;
import iptv.royalone.atlas.controller.VideoWebController;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class FragmentYoutubeTest {

    /** FragmentYoutube in MainActivity's container, showing the first category's videos. */
    private static FragmentYoutube openYoutube(final MainActivity activity) throws Exception {
        // The fragment is added under its TAG, so it can be fetched back by that tag below.
        activity.showFragment(new FragmentYoutube(), FragmentYoutube.TAG);
        TestSupport.waitFor(() -> activity.findViewById(R.id.rv_youtube_videos) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_youtube_videos)).getChildCount() > 0);
        return (FragmentYoutube) activity.getSupportFragmentManager().findFragmentByTag(FragmentYoutube.TAG);
    }

    private static View tab(View screen, int position) {
        // The first child of tracks_menu holds the tab views, and position 0 is the Search tab.
        return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tracks_menu)).getChildAt(0)).getChildAt(position);
    }

    @Test
    public void eachCategoryTabListsItsVideosPageByPage() throws Exception {
        TestSupport.server();
        TestSupport.activate();
        final View screen = openYoutube(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        final RecyclerView videos = screen.findViewById(R.id.rv_youtube_videos);
        // tabs: the search, then the region's video categories; the first category is shown
        List<String> tabs = new ArrayList<>();
        // Only the first five tabs are read, so more tabs would not fail the assertion.
        for (int i = 0; i < 5; i++) tabs.add(((TextView) tab(screen, i).findViewById(R.id.tab_title)).getText().toString());
        assertEquals(Arrays.asList("Search", "Music", "Sports", "Entertainment", "Trailers"), tabs);
        // The first category, Music, is shown on opening, with these three titles.
        assertEquals(Arrays.asList("Harbour Blues (live)", "Night Train Jazz", "Harbour Lights Theme"), texts(screen, R.id.rv_youtube_videos, R.id.txt_video_title));

        // Sports: 48 videos, a page of 45, the rest when the list is scrolled to its end
        tab(screen, 2).performClick();
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 45);
        assertEquals(Arrays.asList("Demo Cup Final - Highlights", "Open de demo - Best rallies"),
                texts(screen, R.id.rv_youtube_videos, R.id.txt_video_title).subList(0, 2));
        // Position 44 is the 45th row, the end of the first page. Reaching it loads the last 3 of
        // Sports' 48 videos.
        videos.scrollToPosition(44);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 48);

        // after the search tab's suggestions, a category shows its videos again
        tab(screen, 0).performClick();
        tab(screen, 2).performClick();
        TestSupport.waitFor(() -> texts(screen, R.id.rv_youtube_videos, R.id.txt_video_title).contains("Demo Cup Final - Highlights"));
    }

    @Test
    public void searchWithSuggestionsListsTheMatchingVideosPageByPage() throws Exception {
        final StandInServer server = TestSupport.server();
        TestSupport.activate();
        final View screen = openYoutube(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        final RecyclerView videos = screen.findViewById(R.id.rv_youtube_videos);

        // typing suggests, a suggestion searches
        tab(screen, 0).performClick();
        SearchView search = screen.findViewById(R.id.search_view);
        // Submit false only types, so suggestion rows, read through txt_suggestion_name, replace
        // the videos.
        search.setQuery("harbour l", false);
        TestSupport.waitFor(() -> texts(screen, R.id.rv_youtube_videos, R.id.txt_suggestion_name)
                .equals(Arrays.asList("harbour lights - season 1 trailer", "harbour lights theme")));
        // Child 1 is the second suggestion, "harbour lights theme". Clicking it searches for that
        // text, which finds one video.
        videos.getChildAt(1).performClick();
        TestSupport.waitFor(() -> texts(screen, R.id.rv_youtube_videos, R.id.txt_video_title).equals(Arrays.asList("Harbour Lights Theme")));

        // 46 matches: a page of 45, the next one when the list is scrolled to its end
        typeThenSubmit(server, search, "matchday");
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 45);
        // 46 matches: the first page holds 45 starting at Matchday 1, and scrolling to the end
        // adds Matchday 46.
        assertEquals("League Matchday 1 - Highlights", texts(screen, R.id.rv_youtube_videos, R.id.txt_video_title).get(0));
        videos.scrollToPosition(44);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 46);
        List<String> shown = texts(screen, R.id.rv_youtube_videos, R.id.txt_video_title);
        assertEquals("League Matchday 46 - Highlights", shown.get(shown.size() - 1));
        // The second-page request carries the page token from the first answer and is recorded
        // exactly once, so reaching the end requested the next page only once. The record is
        // copied before counting.
        assertEquals(1, Collections.frequency(new ArrayList<>(server.requests), "GET www.googleapis.com/youtube/v3/search?fields=items(id/videoId),%20nextPageToken"
                + "&key=YOUR_YOUTUBE_API_KEY&maxResults=45&pageToken=P45&part=id&q=matchday&regionCode=US&safeSearch=none&type=video"));

        // a query nothing matches lists nothing
        typeThenSubmit(server, search, "zebra");
        // Waits until the zebra search has been sent and AsyncTask's pool has no active task, then
        // idles the main looper so the empty result has reached the adapter before the count is
        // checked.
        TestSupport.waitFor(() -> server.requests.toString().contains("&q=zebra&")
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, videos.getAdapter().getItemCount());
    }

    /** Types the query and lets its suggestions come back before it is submitted, as they do over a network. */
    private static void typeThenSubmit(StandInServer server, SearchView search, String query) throws Exception {
        search.setQuery(query, false);
        // The match is done on the record's toString, so any recorded suggestion request
        // containing this query text satisfies it. The HTTP client's pool must also be idle, and
        // then the main looper delivers the suggestions before the submit.
        TestSupport.waitFor(() -> server.requests.toString().contains("suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=" + query)
                && ((ThreadPoolExecutor) HttpClient.getInstance().getClient().getThreadPool()).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        search.setQuery(query, true);
    }

    private static void press(MainActivity activity, int key) {
        // Both halves of a press go through the activity's dispatchKeyEvent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void aChosenVideoPlaysInTheWebPlayerDrivenThroughTheBridge() throws Exception {
        TestSupport.server();
        TestSupport.activate();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FragmentYoutube youtube = openYoutube(activity);
        ((RecyclerView) youtube.getView().findViewById(R.id.rv_youtube_videos)).getChildAt(0).performClick();
        // The player is a child fragment of FragmentYoutube and must be resumed, not just
        // attached, before its views are read.
        TestSupport.waitFor(() -> youtube.getChildFragmentManager().findFragmentByTag(FragmentYoutubePlayer.TAG) != null
                && youtube.getChildFragmentManager().findFragmentByTag(FragmentYoutubePlayer.TAG).isResumed());
        final View player = youtube.getChildFragmentManager().findFragmentByTag(FragmentYoutubePlayer.TAG).getView();
        // The player received the first video under the "youtube_video" argument.
        assertEquals("ytDemo0101", ((YouTubeVideo) youtube.getChildFragmentManager().findFragmentByTag(FragmentYoutubePlayer.TAG)
                .getArguments().getSerializable("youtube_video")).getId());

        // the iframe page for that id, in the WebView shown in the player's frame, with the bridge
        WebView web = VideoWebController.getWebView();
        // The shared WebView from VideoWebController is placed inside the player's
        // layout_videoplayer.
        assertSame(player.findViewById(R.id.layout_videoplayer), web.getParent());
        // The page is loaded as data with the player API page as base URL, and its markup embeds
        // the chosen id.
        assertEquals("https://www.youtube.com/player_api", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("videoId:'ytDemo0101'"));
        assertEquals("Harbour Blues (live)", ((TextView) player.findViewById(R.id.txt_stream_name)).getText().toString());

        // the page reports playing at 30 s of 120 s: the next poll shows it
        PlayerJsInterface page = (PlayerJsInterface) shadowOf(web).getJavascriptInterface("Interface");
        page.showPlayerState(1);
        page.currentTime("30");
        page.duration("120");
        // 30 of 120 s shows as "00:30/02:00", and the seek bar reads 25, i.e. 30/120 on a scale of
        // 100.
        TestSupport.waitFor(() -> ((TextView) player.findViewById(R.id.vlc_duration)).getText().toString().equals("00:30/02:00"));
        assertEquals(25, ((ProgressBar) player.findViewById(R.id.vlc_seekbar)).getProgress());

        // play/pause and seek keys send the player's scripts
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals("javascript:player.pauseVideo();", shadowOf(web).getLastLoadedUrl());
        page.showPlayerState(2);
        shadowOf(Looper.getMainLooper()).idle();
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals("javascript:player.playVideo();", shadowOf(web).getLastLoadedUrl());
        // seeking steps 100 s on from the reported position
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(130, (int) VideoWebController.getCurrentPosition());

        // a call pauses the playing video until it ends; once the player is closed, calls leave it be
        page.showPlayerState(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals("javascript:player.pauseVideo();", shadowOf(web).getLastLoadedUrl());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("javascript:player.playVideo();", shadowOf(web).getLastLoadedUrl());
        // The player fragment is kept before BACK so its view can be seen to become null once it
        // closes.
        final Fragment closed = youtube.getChildFragmentManager().findFragmentByTag(FragmentYoutubePlayer.TAG);
        press(activity, KeyEvent.KEYCODE_BACK);
        TestSupport.waitFor(() -> closed.getView() == null);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // After closing, a ringing call no longer loads the pause script; the last loaded URL
        // stays as it was.
        assertNotEquals("javascript:player.pauseVideo();", shadowOf(web).getLastLoadedUrl());
    }
}
