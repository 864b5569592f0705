/*
 * Walks the series section of MainActivity on a 1280x720 landscape configuration, finding views by
 * shown text rather than by fixed positions. Setup starts the activity, clicks Series and waits
 * for two category tiles. The tests open a series from a category and check trailer loading,
 * seasons, episode playback into the watched history, the watch list, search, resuming a
 * part-watched episode, seasons sent as an object, and subtitles. The helpers search the decor
 * view tree recursively for views that are shown, so hidden screens left in the hierarchy are
 * skipped. A matched text is clicked through its nearest clickable ancestor.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.VideoWebController;
import iptv.royalone.atlas.design.GridImageView;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class FragmentSeriesHomeTest {

    /**
     * Destroyed after each test; main is its activity, which every helper searches from.
     */
    private ActivityController<MainActivity> app;
    private MainActivity main;

    @After
    public void closeApp() {
        app.destroy();
    }

    @Before
    public void openSeriesTab() throws Exception {
        app = TestSupport.startMain();
        main = app.get();
        click("Series");
        GridLayout categories = (GridLayout) shown(main.getWindow().getDecorView(), R.id.grid_home);
        // Two category tiles are expected; openSeries picks among them by title.
        TestSupport.waitFor(() -> categories.getChildCount() == 2);
    }

    @Test
    public void aSeriesOfACategoryShowsItsSeasonsAndItsEpisodesPlayIntoTheWatchedHistory() throws Exception {
        openSeries("Drama", "Harbour Lights");
        // After Watch trailer, the series screen stays in view with its name shown, and the
        // trailer page is loaded into the shared web view from VideoWebController.
        click("Watch trailer");
        assertEquals(Arrays.asList("Harbour Lights"), texts(R.id.txt_stream_name));
        assertTrue(shadowOf(VideoWebController.getWebView()).getLastLoadDataWithBaseURL().data.contains("ytDemo0011"));

        click("Watch now");
        // Season 2 has a single episode, so one text inside rv_episodes means the first season's
        // list has been bound.
        TestSupport.waitFor(() -> texts(R.id.rv_episodes).size() == 1);
        // the last season with episodes comes first
        assertEquals(Arrays.asList("Season 2"), texts(R.id.txt_season));
        assertEquals(Arrays.asList("Harbour Lights - S02E01 - Return"), texts(R.id.rv_episodes));
        // btn_prev_season moves back to Season 1; idling lets the episode list rebind before it is
        // read.
        shown(main.getWindow().getDecorView(), R.id.btn_prev_season).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Season 1"), texts(R.id.txt_season));
        assertEquals(Arrays.asList("Harbour Lights - S01E01 - Arrival", "Harbour Lights - S01E02 - Fog"), texts(R.id.rv_episodes));

        clickIn(R.id.rv_episodes, "Harbour Lights - S01E01 - Arrival");
        // Playing an episode adds it to the watched history in the database, and that count is the
        // signal that playback began.
        TestSupport.waitFor(() -> BaseApplication.getDatabase().getAllWatchedEpisodes().size() == 1);
        assertEquals(Arrays.asList("Harbour Lights"), texts(R.id.txt_stream_name));
        // the episode, with its video and audio details, goes into the screen's saved state
        Parcel saved = Parcel.obtain();
        // Bundle.writeToParcel throws if any argument value cannot be parcelled, so the write
        // alone is the check.
        main.getSupportFragmentManager().findFragmentByTag(FragmentWatchSeries.TAG).getArguments().writeToParcel(saved, 0);
        // The parcel is only written and never read back, so it is recycled immediately.
        saved.recycle();
        // Back leaves the player and returns to the episode list, where the second episode is
        // clicked.
        key(KeyEvent.KEYCODE_BACK);
        clickIn(R.id.rv_episodes, "Harbour Lights - S01E02 - Fog");
        TestSupport.waitFor(() -> BaseApplication.getDatabase().getAllWatchedEpisodes().size() == 2);
        // Both episodes' files must have been requested from the server.
        assertTrue(TestSupport.server().requests.contains("GET streams.example:8000/series/2718281828/YOUR_PASSWORD/5001.mp4"));
        assertTrue(TestSupport.server().requests.contains("GET streams.example:8000/series/2718281828/YOUR_PASSWORD/5002.mp4"));

        key(KeyEvent.KEYCODE_BACK);
        click("Series");
        // Recent lists the watched episodes in the order they were played.
        click("Recent");
        assertEquals(Arrays.asList("Harbour Lights - S01E01 - Arrival", "Harbour Lights - S01E02 - Fog"), texts(R.id.rv_favourite_series));
    }

    @Test
    public void aSeriesAddedToTheWatchListIsFoundThere() throws Exception {
        openSeries("Comedy", "Office Days");
        click("Add to watch list");

        click("Series");
        click("Watch list");
        assertEquals(Arrays.asList("Office Days"), texts(R.id.rv_featured_series));
    }

    @Test
    public void searchListsTheSeriesWhoseNameHoldsTheText() throws Exception {
        // ights matches in the middle of Harbour Lights, so the search matches substrings, not
        // just prefixes.
        search("ights");
        assertEquals(Arrays.asList("Harbour Lights"), texts(R.id.rv_featured_series));

        // Series is clicked first because a search hides the series home, as the wait in search
        // shows.
        click("Series");
        search("Nowhere");
        RecyclerView found = (RecyclerView) shown(main.getWindow().getDecorView(), R.id.rv_featured_series);
        // A search with no match leaves an empty result list rather than a missing one.
        assertEquals(0, found.getAdapter().getItemCount());
    }

    @Test
    public void anEpisodeLeftPartWayResumesWhereItWasLeft() throws Exception {
        openSeries("Drama", "Harbour Lights");
        click("Watch now");
        TestSupport.waitFor(() -> texts(R.id.rv_episodes).size() == 1);
        clickIn(R.id.rv_episodes, "Harbour Lights - S02E01 - Return");
        TestSupport.waitFor(() -> BaseApplication.getDatabase().getAllWatchedEpisodes().size() == 1);
        // A single DPAD_RIGHT moves playback forward before back leaves the episode, and the
        // resume position is taken from that point.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_BACK);

        clickIn(R.id.rv_episodes, "Harbour Lights - S02E01 - Return");
        // A duration text starting with 00:00/ is the state before playback resumes, so the wait
        // skips it.
        TestSupport.waitFor(() -> texts(R.id.vlc_duration).size() == 1 && !texts(R.id.vlc_duration).get(0).startsWith("00:00/"));
        // it plays on from there: the first second shown after the start is the 15th or the 16th
        assertTrue(texts(R.id.vlc_duration).get(0), texts(R.id.vlc_duration).get(0).matches("00:1[56]/.*"));
    }

    @Test
    public void aSeriesWhoseSeasonsComeAsAnObjectShowsThemAndTheirEpisodes() throws Exception {
        openSeries("Comedy", "Office Days");
        click("Watch now");
        TestSupport.waitFor(() -> texts(R.id.rv_episodes).size() == 2);
        assertEquals(Arrays.asList("Season 1"), texts(R.id.txt_season));
        assertEquals(Arrays.asList("Office Days - S01E01 - Printer", "Office Days - S01E02 - Coffee"), texts(R.id.rv_episodes));
    }

    @Test
    public void subtitlesFoundByTheSeriesNameShowTheChosenLanguagesLines() throws Exception {
        openSeries("Drama", "Harbour Lights");
        click("Watch now");
        TestSupport.waitFor(() -> texts(R.id.rv_episodes).size() == 1);
        clickIn(R.id.rv_episodes, "Harbour Lights - S02E01 - Return");
        TestSupport.waitFor(() -> BaseApplication.getDatabase().getAllWatchedEpisodes().size() == 1);

        // pausing opens the menu; its subtitle button looks the series up on IMDb by name
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        popup().findViewById(R.id.btn_subtitle).performClick();
        // The language list fills only after the name lookup finishes, so the test waits until it
        // has rows.
        TestSupport.waitFor(() -> popup().findViewById(R.id.rv_subtitle_languages) != null
                && !texts(popup().findViewById(R.id.rv_subtitle_languages)).isEmpty());
        assertTrue(TestSupport.server().requests.contains("GET www.imdb.com/find?q=Harbour%20Lights&s=tt"));
        View language = find(popup().findViewById(R.id.rv_subtitle_languages), "German");
        while (!language.isClickable()) language = (View) language.getParent();
        language.performClick();
        // Play/pause again resumes playback, after which the chosen language's lines appear in
        // txt_srt.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        TestSupport.waitFor(() -> texts(R.id.txt_srt).contains("Willkommen im Hafen."));

        // hidden from the menu, the line showing goes too
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        popup().findViewById(R.id.btn_subtitle).performClick();
        // No wait is needed here, because the shown line is cleared as soon as the subtitle button
        // is pressed again.
        assertFalse(texts(R.id.txt_srt).contains("Willkommen im Hafen."));
    }

    /**
     * Returns the content of the most recent popup. Callers read it again each time, because each
     * pause can open a new popup.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Clicks every tile whose title equals category, then waits for the series name to appear in
     * rv_featured_series before clicking it by text.
     */
    private void openSeries(String category, String series) throws Exception {
        GridLayout categories = (GridLayout) shown(main.getWindow().getDecorView(), R.id.grid_home);
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (((GridImageView) categories.getChildAt(i)).getGridItem().getTitle().equals(category)) categories.getChildAt(i).performClick();
        }
        TestSupport.waitFor(() -> texts(R.id.rv_featured_series).contains(series));
        click(series);
    }

    /**
     * Search opens a popup holding the search view. Submitting the query hides FragmentSeriesHome,
     * and the wait on isHidden marks the results as ready.
     */
    private void search(String text) throws Exception {
        click("Search");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SearchView) popup.findViewById(R.id.search_view)).setQuery(text, true);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(FragmentSeriesHome.TAG).isHidden());
    }

    private void key(int keyCode) {
        // Sends ACTION_UP only, then idles so the work the key posts runs before the next step.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String text) {
        // Searches the whole content view for the text.
        clickIn(android.R.id.content, text);
    }

    private void clickIn(int id, String text) {
        // find returns the TextView holding the text, and the click goes to its nearest clickable
        // ancestor, since a label may sit inside a clickable row.
        View view = find(shown(main.getWindow().getDecorView(), id), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown inside the shown view with this id. */
    private List<String> texts(int id) {
        View view = shown(main.getWindow().getDecorView(), id);
        // Returns an empty list when no shown view has this id, so waits can poll before the
        // screen exists.
        return view == null ? new ArrayList<String>() : texts(view);
    }

    /**
     * Depth-first search that returns the first shown view with this id. isShown is false when the
     * view or any ancestor is not visible, so hidden fragments left in the tree never match.
     */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View root, String text) {
        // Matches the whole text exactly, only on shown TextViews, and returns the first such
        // match in depth-first order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of every shown TextView under root in depth-first order, which is the
     * order the assertions compare against.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
