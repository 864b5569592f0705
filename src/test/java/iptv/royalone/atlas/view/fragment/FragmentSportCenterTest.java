/*
 * A Robolectric test opens the Sport Center from the television tab and checks what it shows once
 * loaded: the sport channels, the playing stream and its video size, scores, tweets, the news
 * ticker and a news card; it then checks that the News tab replaces it. texts is static and
 * package-visible so FragmentSocialTVTest reuses it to read the rows of a RecyclerView.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentSportCenterTest {

    /**
     * Reads only the child rows currently attached to the list, not every adapter item; no
     * children give an empty list, and a row without the item id fails with a
     * NullPointerException.
     */
    static List<String> texts(View root, int list, int item) {
        RecyclerView rv = root.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(item)).getText().toString());
        }
        return texts;
    }

    private static View openSportCenter(final MainActivity activity) throws Exception {
        ((ViewGroup) activity.layoutTab.getChildAt(0)).getChildAt(1).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_sport_center) != null);
        activity.findViewById(R.id.btn_sport_center).performClick();
        // The score list appearing marks the Sport Center view as created.
        TestSupport.waitFor(() -> activity.findViewById(R.id.rv_scores) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(FragmentSportCenter.TAG).getView();
    }

    @Test
    public void sportCenterPlaysSportChannelsAndShowsScoresNewsAndTweets() throws Exception {
        final StandInServer server = TestSupport.server();
        final MainActivity main = TestSupport.startMainThroughLoading();
        final View screen = openSportCenter(main);
        // Waits until 3 scores, 2 tweets and non-empty news text and title are all shown together.
        TestSupport.waitFor(() -> texts(screen, R.id.rv_scores, R.id.txt_suggestion_name).size() == 3
                && texts(screen, R.id.rv_tweets, R.id.text_tweet).size() == 2
                && ((TextView) screen.findViewById(R.id.txt_news)).length() > 0
                && ((TextView) screen.findViewById(R.id.txt_news_title)).length() > 0);

        assertEquals(Arrays.asList("Sport Demo 1", "Sport Demo 2"), texts(screen, R.id.rv_channels, R.id.txt_channel_name));
        // The first sport channel's stream, 911, is requested.
        assertTrue(server.requests.contains("GET stream-server.example:8000/2718281828/YOUR_PASSWORD/911"));
        // while it plays, the picture keeps a 4:3 box as wide as its pane
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View pane = screen.findViewById(R.id.layout_stream), video = screen.findViewById(R.id.vlc_surface);
        assertEquals(pane.getWidth(), video.getWidth());
        // The height is width times 3/4 within 1 pixel; a width of 800 gives 600, and the delta
        // absorbs rounding for widths not divisible by 4.
        assertEquals(pane.getWidth() * 3 / 4f, video.getHeight(), 1f);
        assertEquals(Arrays.asList("FT Demo City 2 - 1 Sample United", "67' Placeholder FC 1 - 1 Example Rovers",
                "21:00 Stand-in Athletic ? - ? Mock Town"), texts(screen, R.id.rv_scores, R.id.txt_suggestion_name));
        assertEquals(Arrays.asList("Kick-off in one hour! #democupfinal #atlasprosports", "Tennis quarter-final on Sport Demo 2 #atlasprosports"),
                texts(screen, R.id.rv_tweets, R.id.text_tweet));
        assertEquals(Arrays.asList("Demo Cup", "Sport Demo"), texts(screen, R.id.rv_tweets, R.id.text_user));
        // the ticker: every title of the football feed, its channel's first; the card: one item of the other feed,
        // its description cut at <br/>
        assertEquals("www.lequipe.fr Demo City wins the derby Demo Cup Final tonight", ((TextView) screen.findViewById(R.id.txt_news)).getText().toString().trim());
        // The card may show any one of the three items, so its title and description are joined
        // with "|" and matched against all three.
        assertTrue(Arrays.asList("Tennis: quarter-finals set|Eight players remain.", "Cycling: mountain stage|The climbers attack.",
                "Football: transfer news|Sample United signs a striker.").contains(((TextView) screen.findViewById(R.id.txt_news_title)).getText()
                + "|" + ((TextView) screen.findViewById(R.id.txt_news_description)).getText()));

        // the News tab opens the news, not the sport centre left open
        ((ViewGroup) main.layoutTab.getChildAt(0)).getChildAt(8).performClick();
        // Child 8 of the tab row is the News tab.
        TestSupport.waitFor(() -> main.getCurrentFragment() instanceof FragmentNews);
    }
}
