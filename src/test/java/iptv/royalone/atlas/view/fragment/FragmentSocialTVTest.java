/*
 * Robolectric tests open Social TV from the television tab, pick an event and check its stream
 * screen: the stream request, the event name and hashtag, and a tweet feed loaded from the search
 * for that hashtag. watchEvent does the navigation and checks the two-event list on the way;
 * requests counts how often a request line was recorded, which shows the search is sent again
 * while the screen stays open. The second test swaps the stored access token to show the feed
 * stays empty while searches fail and fills once the token is restored.
 */
package iptv.royalone.atlas.view.fragment;

import static iptv.royalone.atlas.view.fragment.FragmentSportCenterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentSocialTVTest {

    /**
     * Search request for the second event's hashtag; %23 is the URL-encoded "#".
     */
    private static final String UK_TWEETS = "GET api.twitter.com/1.1/search/tweets.json?q=%23ukdemolive&include_entities=false";

    /** Television tab, Social TV, then the event at the given position: its stream screen. */
    private static View watchEvent(final MainActivity activity, int position) throws Exception {
        ((ViewGroup) activity.layoutTab.getChildAt(0)).getChildAt(1).performClick();
        // The second child of the first tab row opens the television tab, which holds the Social
        // TV button.
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_social_tv) != null);
        activity.findViewById(R.id.btn_social_tv).performClick();
        // Exactly two event rows are expected before the list is read.
        TestSupport.waitFor(() -> activity.findViewById(R.id.rv_social_tv) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_social_tv)).getChildCount() == 2);
        View list = activity.getSupportFragmentManager().findFragmentByTag(FragmentSocialTV.TAG).getView();
        assertEquals(Arrays.asList("Demo Cup Final", "UK Demo Live"), texts(list, R.id.rv_social_tv, R.id.txt_event_name));
        assertEquals(Arrays.asList("#democupfinal", "#ukdemolive"), texts(list, R.id.rv_social_tv, R.id.txt_event_tag));

        ((RecyclerView) activity.findViewById(R.id.rv_social_tv)).getChildAt(position).performClick();
        // The fragment can be found before its view exists, so the wait checks both.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(FragmentWatchSocialStream.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(FragmentWatchSocialStream.TAG).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(FragmentWatchSocialStream.TAG).getView();
    }

    /**
     * Counts equal request lines in a copy of the recorded list; three identical searches give 3.
     */
    private static int requests(StandInServer server, String request) {
        return Collections.frequency(new ArrayList<>(server.requests), request);
    }

    @Test
    public void anEventPlaysItsStreamBesideTheTweetsOfItsHashtag() throws Exception {
        final StandInServer server = TestSupport.server();
        final View screen = watchEvent(TestSupport.startMainThroughLoading(), 1);
        // Counting from the moment the screen opens, two more searches prove the feed is fetched
        // again, not just once.
        final int before = requests(server, UK_TWEETS);
        TestSupport.waitFor(() -> texts(screen, R.id.rv_tweets, R.id.text_tweet).size() == 1 && requests(server, UK_TWEETS) >= before + 2);

        assertEquals("UK Demo Live", ((TextView) screen.findViewById(R.id.txt_event_name)).getText().toString());
        assertEquals("#ukdemolive", ((TextView) screen.findViewById(R.id.txt_hash_tag)).getText().toString());
        // Event position 1 plays stream 201.
        assertTrue(server.requests.contains("GET stream-server.example:8000/2718281828/YOUR_PASSWORD/201"));
        assertEquals(Arrays.asList("Live from the studio now #ukdemolive"), texts(screen, R.id.rv_tweets, R.id.text_tweet));
        assertEquals(Arrays.asList("UK Demo One"), texts(screen, R.id.rv_tweets, R.id.text_user));
    }

    @Test
    public void withoutAValidTokenNoTweetsShowUntilOneIsStored() throws Exception {
        final StandInServer server = TestSupport.server();
        MainActivity activity = TestSupport.startMainThroughLoading();
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // The working token is kept so it can be stored again later.
        String token = store.getTwitterAccessToken();
        store.setTwitterAccessToken("expired");
        final View screen = watchEvent(activity, 1);
        final int before = requests(server, UK_TWEETS);
        // the refused searches leave the feed empty
        TestSupport.waitFor(() -> requests(server, UK_TWEETS) >= before + 3);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_tweets)).getChildCount());

        // the next refresh sends the token stored by then
        store.setTwitterAccessToken(token);
        TestSupport.waitFor(() -> texts(screen, R.id.rv_tweets, R.id.text_tweet).size() == 1);
    }
}
