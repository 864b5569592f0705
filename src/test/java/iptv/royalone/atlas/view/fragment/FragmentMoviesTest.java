/*
 * Exercises the movies tab of MainActivity end to end under Robolectric against the server reached
 * through TestSupport. It covers browsing and sorting categories, the detail page, playback with
 * resume and favourites, the watch and recent lists, subtitle download and display, trailers and
 * the request form. Each test first runs startMain, which activates a subscriber and waits for a
 * sync before building the activity, and closeMain tears it down through the shared controller
 * field. The helpers navigate by clicking tabs and list items as a remote would and idle the main
 * looper after each step, while waitFor polls until asynchronous loads reach the views being
 * asserted.
 */
package iptv.royalone.atlas.view.fragment;

import static iptv.royalone.atlas.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.VideoWebController;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The movies tab: browse, detail, watch, subtitles, lists, request, trailer. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMoviesTest {

    /**
     * Set by startMain and read by closeMain; it stays null when a test fails before the activity
     * is built, hence the null check there.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void browseACategorySortedByNameAndOpenAMovie() throws Exception {
        MainActivity main = startMain();
        FragmentMovies movies = openCategory(main, 0);
        // Before any sort, category 0 lists its two movies in the order the server delivered them.
        assertEquals(Arrays.asList("The Last Harbour", "Night Train to Lyon"), items(list(movies, R.id.rv_movies)));

        // the menu key opens the sort modes; A-Z sorts the category's movies by name
        key(main, KeyEvent.KEYCODE_MENU);
        // choose() clicks the radio button and then Return, and the same fragment's list is read
        // again afterwards.
        choose(R.id.radio_a_z);
        assertEquals(Arrays.asList("Night Train to Lyon", "The Last Harbour"), items(list(movies, R.id.rv_movies)));

        FragmentWatches watches = openMovie(main, movies, "Night Train to Lyon");
        assertEquals(Arrays.asList("Night Train to Lyon", "2019-11-20", "01:35:00", "Eve Sample", "Action", "Dan Placeholder",
                "Two strangers share a compartment and a secret."), detail(watches));
        // 6.8 halved, on a bar of half stars
        assertEquals(3.5f, ((RatingBar) watches.getView().findViewById(R.id.rating_movie)).getRating(), 0.01f);
        // the poster: the stand-in's 64x48 image in place of the placeholder
        waitFor(() -> ((ImageView) watches.getView().findViewById(R.id.img_movie_thumbnail)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) watches.getView().findViewById(R.id.img_movie_thumbnail)).getDrawable()).getBitmap().getWidth() == 64);

        // next and previous go through the list in its sorted order
        clickTab(watches.moviesMenu, "Next");
        // Next loads the following movie into the same FragmentWatches, so the wait is on the new
        // plot text rather than on a new fragment.
        waitFor(() -> detail(watches).contains("A harbour master uncovers a smuggling ring."));
        assertEquals("The Last Harbour", text(watches, R.id.txt_movie_name));
        clickTab(watches.moviesMenu, "Previous");
        waitFor(() -> detail(watches).contains("Night Train to Lyon"));

        // back to the category's movies, then to the categories
        clickTab(watches.moviesMenu, "Back");
        // Back must bring back the FragmentMovies instance captured earlier and make it visible
        // again.
        assertTrue(movies.isVisible());
        clickTab(movies.moviesMenu, "Back");
        assertTrue(main.getCurrentFragment() instanceof FragmentMoviesCategory && main.getCurrentFragment().isVisible());
    }

    @Test
    public void categoriesLeaveOutHiddenOnesAndSortAndTheMonthAndSearchOpenMovies() throws Exception {
        MainActivity main = startMain();
        // parental control has hidden Comedy (11)
        PreferenceHelper.getInstance(main).putInt("movies11", 1);
        FragmentMoviesCategory categories = showMoviesTab(main);
        waitFor(() -> list(categories, R.id.rv_other_movies_category).getChildCount() > 0);
        // With Comedy hidden, the main grid holds two categories and the other grid one.
        assertEquals(2, list(categories, R.id.rv_movies_category).getAdapter().getItemCount());
        assertEquals(1, list(categories, R.id.rv_other_movies_category).getAdapter().getItemCount());

        // the movie of the month opens once the file has named it
        waitFor(() -> {
            categories.getView().findViewById(R.id.img_film_month).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return main.getCurrentFragment() instanceof FragmentWatches;
        });
        // More than one filled text means the detail request has answered, not only the name.
        waitFor(() -> detail((FragmentWatches) main.getCurrentFragment()).size() > 1);
        assertEquals("The Last Harbour", text(main.getCurrentFragment(), R.id.txt_movie_name));

        // Z-A on the categories: the first one is Documentary, and its screen lists the categories in that order
        showMoviesTab(main);
        key(main, KeyEvent.KEYCODE_MENU);
        choose(R.id.radio_z_a);
        list(categories, R.id.rv_movies_category).getChildAt(0).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof FragmentMovies && list(main.getCurrentFragment(), R.id.rv_movies).getChildCount() > 0);
        FragmentMovies movies = (FragmentMovies) main.getCurrentFragment();
        // texts() gathers every visible text on the screen: the Back tab, the categories in Z-A
        // order, then the first category's movie titles.
        assertEquals(Arrays.asList("Back", "Documentary", "Action", "Ocean Deep"), texts(movies.getView()));

        FragmentMoviesCategory again = showMoviesTab(main);
        again.getView().findViewById(R.id.btn_search).performClick();
        // The search button opens a popup, and setQuery with submit true runs the search, which
        // opens a FragmentMovies holding only the matches.
        PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SearchView) search.getContentView().findViewById(R.id.search_view)).setQuery("train", true);
        waitFor(() -> main.getCurrentFragment() instanceof FragmentMovies && list(main.getCurrentFragment(), R.id.rv_movies).getChildCount() > 0);
        // The match is on part of the name regardless of case: "train" finds Night Train to Lyon.
        assertEquals(Collections.singletonList("Night Train to Lyon"), items(list(main.getCurrentFragment(), R.id.rv_movies)));
    }

    @Test
    public void aMovieResumesAtTheStoredPositionAndIsAFavouriteUntilItPlaysAgain() throws Exception {
        MainActivity main = startMain();
        FragmentWatches watches = openMovie(main, openCategory(main, 0), "The Last Harbour");
        clickTab(watches.moviesMenu, "Watch now");
        waitPlaying(watches);
        // Playback must have requested movie 3001's file from the server.
        assertTrue(TestSupport.server().requests.contains("GET iptv-server.example:8000/movie/2718281828/YOUR_PASSWORD/3001.mp4"));

        // a long OK press while it plays makes it a favourite
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        assertTrue(BaseApplication.getDatabase().isFavouriteMovie(watches.movie));

        // Thirty seconds of looper time let playback advance; after Back the position is waited
        // for, since it may not be written at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        key(main, KeyEvent.KEYCODE_BACK);
        waitFor(() -> PreferenceStore.getInstance(main).getMoviePosition(3001L) >= 30000);
        // leaving either player at its resume prompt keeps the stored position
        for (String player : Arrays.asList("Watch now", "External source")) {
            clickTab(watches.moviesMenu, player);
            key(main, KeyEvent.KEYCODE_BACK);
            assertTrue(PreferenceStore.getInstance(main).getMoviePosition(3001L) >= 30000);
        }

        clickTab(watches.moviesMenu, "Watch now");
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup is the resume prompt for this movie; Resume seeks to the stored
        // position, so one more second of play puts the clock at 30 or 31.
        PopupWindow resume = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("The Last Harbour", ((TextView) resume.getContentView().findViewById(R.id.txt_movie_name)).getText().toString());
        resume.getContentView().findViewById(R.id.btn_resume).performClick();
        waitPlaying(watches);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(seconds(watches) >= 30 && seconds(watches) <= 31);
        // playing it again took it off the favourites
        assertFalse(BaseApplication.getDatabase().isFavouriteMovie(watches.movie));
    }

    @Test
    public void theWatchListLosesAMovieThatIsPlayedAndRecentlyWatchedGainsIt() throws Exception {
        MainActivity main = startMain();
        FragmentWatches watches = openMovie(main, openCategory(main, 0), "The Last Harbour");
        clickTab(watches.moviesMenu, "Add to watch list");
        // movieList shows the movies tab and opens the list behind the given button; both lists
        // use the rv_favourite_series grid.
        assertEquals(Collections.emptyList(), movieList(main, R.id.btn_recent_watches));
        assertEquals(Collections.singletonList("The Last Harbour"), movieList(main, R.id.btn_watch_list));

        // Opening the movie from the watch list creates a new FragmentWatches, so it is fetched
        // again instead of reusing watches.
        clickItem(list(main.getCurrentFragment(), R.id.rv_favourite_series), "The Last Harbour");
        waitFor(() -> main.getCurrentFragment() instanceof FragmentWatches && detail((FragmentWatches) main.getCurrentFragment()).size() > 1);
        FragmentWatches fromList = (FragmentWatches) main.getCurrentFragment();
        clickTab(fromList.moviesMenu, "Watch now");
        waitPlaying(fromList);

        assertEquals(Collections.emptyList(), movieList(main, R.id.btn_watch_list));
        assertEquals(Collections.singletonList("The Last Harbour"), movieList(main, R.id.btn_recent_watches));
    }

    @Test
    public void subtitlesOfTheChosenLanguageShowAtTheirTimesAndAMovieWithoutShowsTheNotice() throws Exception {
        MainActivity main = startMain();
        FragmentWatches watches = openMovie(main, openCategory(main, 0), "The Last Harbour");
        clickTab(watches.moviesMenu, "External source");
        // the IMDb id comes from get_vod_info: no look-up by name
        waitFor(() -> watches.getView().findViewById(R.id.rv_subtitle_languages) != null
                && list(watches, R.id.rv_subtitle_languages).getChildCount() > 0);
        assertFalse(TestSupport.server().requests.toString().contains("www.imdb.com"));

        // the French zip is downloaded, unpacked and parsed, and its lines show on the movie that plays on
        clickItem(list(watches, R.id.rv_subtitle_languages), "French");
        waitFor(() -> text(watches, R.id.txt_srt).equals("Moi non plus."));
        // Exactly one download of the zip and one request for the movie file: choosing the
        // language must neither restart the stream nor fetch twice.
        assertEquals(1, count("GET dl.opensubtitles.org/download/7002.zip"));
        // The unpacked file is named from the movie name with dots for spaces, the year and the
        // language code.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/The.Last.Harbour.2017.fr.srt").isFile());
        assertEquals(1, count("/movie/2718281828/YOUR_PASSWORD/3001.mp4"));
        // Playback has gone on into the window where that cue shows, between 4 and 8 seconds.
        assertTrue(seconds(watches) >= 4 && seconds(watches) <= 8);
        // turned off, the line showing goes too; turned on again, the lines come back
        watches.getView().findViewById(R.id.btn_subtitle).performClick();
        assertEquals("", text(watches, R.id.txt_srt));
        watches.getView().findViewById(R.id.btn_subtitle).performClick();
        waitFor(() -> text(watches, R.id.txt_srt).equals("Moi non plus."));
        // Once shown again, the line must clear by itself when its cue ends, which happens by the
        // 8-second mark.
        waitFor(() -> text(watches, R.id.txt_srt).isEmpty());
        assertTrue(seconds(watches) >= 8);

        // the next movie has no subtitles on the server
        key(main, KeyEvent.KEYCODE_BACK);
        clickTab(watches.moviesMenu, "Next");
        waitFor(() -> detail(watches).contains("Night Train to Lyon"));
        clickTab(watches.moviesMenu, "External source");
        // toast() gives an empty string while there is no toast, so the wait keeps polling instead
        // of failing on null.
        waitFor(() -> toast().equals("No subtitles found"));
    }

    @Test
    public void theSubtitleButtonFindsTheImdbIdByNameAndShowsTheChosenLines() throws Exception {
        MainActivity main = startMain();
        FragmentWatches watches = openMovie(main, openCategory(main, 1), "Laughing Matters");
        clickTab(watches.moviesMenu, "Watch now");
        waitPlaying(watches);

        // paused while the subtitles are looked up; choosing a language plays on
        watches.getView().findViewById(R.id.btn_play_pause).performClick();
        watches.getView().findViewById(R.id.btn_subtitle).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // This movie's info carries no id, so its name is searched on IMDb, URL-encoded with %20,
        // and the id found is sent in the XML-RPC SearchSubtitles call.
        assertEquals(1, count("GET www.imdb.com/find?q=Laughing%20Matters&s=tt"));
        // Whitespace is removed from all recorded requests so the XML body matches regardless of
        // its indentation.
        assertTrue(TestSupport.server().requests.toString().replaceAll("\\s", "")
                .contains("<methodName>SearchSubtitles</methodName>"));
        assertTrue(TestSupport.server().requests.toString().replaceAll("\\s", "")
                .contains("<name>imdbid</name><value><string>9000003</string>"));

        PopupWindow languages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickItem(languages.getContentView().findViewById(R.id.rv_subtitle_languages), "Spanish");
        // The dialog shown during the download closes when it is done; the Download folder must
        // then hold only the Spanish file.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        assertEquals(Collections.singletonList("Laughing.Matters.2018.es.srt"), Arrays.asList(download.list()));
        waitFor(() -> text(watches, R.id.txt_srt).equals("\u00a1Bienvenidos al circo!"));
        assertTrue(seconds(watches) >= 1 && seconds(watches) <= 4);
        // turned off, the line showing goes too
        watches.getView().findViewById(R.id.btn_subtitle).performClick();
        assertEquals("", text(watches, R.id.txt_srt));
    }

    @Test
    public void theTrailerButtonHandsTheTrailerIdToTheYoutubePlayer() throws Exception {
        MainActivity main = startMain();
        FragmentWatches watches = openMovie(main, openCategory(main, 0), "The Last Harbour");
        clickTab(watches.moviesMenu, "Watch trailer");
        // Idling lets the trailer's web view be attached and loaded before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WebView player = VideoWebController.getWebView();
        // The web view shared through VideoWebController must sit inside the player layout, and
        // the HTML it loaded, with the player API as base URL, must carry the movie's trailer id.
        assertEquals(R.id.layout_videoplayer, ((View) player.getParent()).getId());
        assertEquals("https://www.youtube.com/player_api", shadowOf(player).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("videoId:'ytDemo0001'"));
        assertEquals("The Last Harbour", text(watches, R.id.txt_stream_name));

        // a movie without a trailer id gets the notice and no player
        FragmentWatches noTrailer = openMovie(main, openCategory(main, 1), "Laughing Matters");
        clickTab(noTrailer.moviesMenu, "Watch trailer");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No trailer for this movie", toast());
        // No player layout is added for a movie without a trailer id.
        assertTrue(noTrailer.getView().findViewById(R.id.layout_videoplayer) == null);
    }

    @Test
    public void theRequestFormOpensWithTheStoredCookieAndKeepsTheNewOne() throws Exception {
        MainActivity main = startMain();
        // The cookie is stored before the request button is pressed, so the form loads with it as
        // its Cookie header.
        PreferenceStore.getInstance(main).setRequestMovieCookie("WHMCSsession=first");
        showMoviesTab(main).getView().findViewById(R.id.btn_submit_request).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof FragmentRequestMovie);
        WebView page = main.getCurrentFragment().getView().findViewById(R.id.webview);
        String url = "http://store.example/shop/submitticket.php?step=2&deptid=5";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("WHMCSsession=first", shadowOf(page).getLastAdditionalHttpHeaders().get("Cookie"));

        // the page sets a new session cookie: it is kept for the next visit
        CookieManager.getInstance().setCookie(url, "WHMCSsession=second");
        // Robolectric's WebView loads no page, so the client's onPageFinished is invoked directly;
        // afterwards the stored cookie must equal the one the cookie manager holds for the URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals("WHMCSsession=second", PreferenceStore.getInstance(main).getRequestMovieCookie());
    }

    // ---------------------------------------------------------------- helpers

    /** MainActivity as LoadingActivity starts it: an activated subscriber and a finished sync. */
    private MainActivity startMain() throws Exception {
        // The sync runs before the activity is built so MainActivity finds its data already
        // stored; the wait requires the store's loading count, which the sync raises, to reach 9.
        final Context app = RuntimeEnvironment.getApplication();
        TestSupport.activate();
        AtlasSyncAdapter.initAccount(app);
        AtlasSyncAdapter.requestImmediateSync(app);
        waitFor(() -> PreferenceStore.getInstance(app).getLoadingCount() >= 9);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static FragmentMoviesCategory showMoviesTab(MainActivity main) throws Exception {
        // The wait also requires the category grid to have children, since the categories arrive
        // after the fragment is shown.
        clickTab(main.layoutTab, "Movies");
        waitFor(() -> main.getCurrentFragment() instanceof FragmentMoviesCategory && main.getCurrentFragment().getView() != null
                && list(main.getCurrentFragment(), R.id.rv_movies_category).getChildCount() > 0);
        return (FragmentMoviesCategory) main.getCurrentFragment();
    }

    private static FragmentMovies openCategory(MainActivity main, int category) throws Exception {
        // category is a child index in the grid as laid out, so it must be an item currently on
        // screen.
        list(showMoviesTab(main), R.id.rv_movies_category).getChildAt(category).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof FragmentMovies && list(main.getCurrentFragment(), R.id.rv_movies).getChildCount() > 0);
        return (FragmentMovies) main.getCurrentFragment();
    }

    private static FragmentWatches openMovie(MainActivity main, FragmentMovies movies, String name) throws Exception {
        clickItem(list(movies, R.id.rv_movies), name);
        waitFor(() -> main.getCurrentFragment() instanceof FragmentWatches && detail((FragmentWatches) main.getCurrentFragment()).size() > 1);
        return (FragmentWatches) main.getCurrentFragment();
    }

    /** The movie names on the list a button of the category screen opens. */
    private static List<String> movieList(MainActivity main, int button) throws Exception {
        showMoviesTab(main).getView().findViewById(button).performClick();
        // Any screen with an rv_favourite_series grid is accepted, since both list buttons open
        // one; the extra 100 ms lets its items arrive.
        waitFor(() -> main.getCurrentFragment() != null && main.getCurrentFragment().getView() != null
                && main.getCurrentFragment().getView().findViewById(R.id.rv_favourite_series) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return items(list(main.getCurrentFragment(), R.id.rv_favourite_series));
    }

    /** The trailer fragment's texts: name, release date, duration, director, genre, cast, plot. */
    private static List<String> detail(FragmentWatches watches) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.txt_movie_name, R.id.txt_year, R.id.txt_duration, R.id.txt_director, R.id.txt_genres,
                R.id.txt_actors, R.id.txt_movie_description}) {
            // A missing view yields an empty list instead of an exception, so waitFor can call
            // this while the fragment is still being created; empty fields are left out, so the
            // size counts only the filled ones.
            View v = watches.getView() == null ? null : watches.getView().findViewById(id);
            if (v != null && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static void waitPlaying(FragmentWatches watches) throws Exception {
        // Playing is judged by the foreground cover over the video surface having gone.
        waitFor(() -> watches.getView().findViewById(R.id.surfaceForeground) != null
                && watches.getView().findViewById(R.id.surfaceForeground).getVisibility() == View.GONE);
    }

    /** The player's elapsed seconds, as its time display shows them ("mm:ss/..."). */
    private static int seconds(FragmentWatches watches) {
        String shown = text(watches, R.id.vlc_duration);
        // Characters 0-1 are minutes and 3-4 seconds: "01:05/..." gives 1*60+5 = 65.
        return Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3, 5));
    }

    private static void choose(int radio) {
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(radio).performClick();
        // Return closes the popup, and the short idle lets the re-sorted list rebind.
        sort.getContentView().findViewById(R.id.btn_return).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's custom view's message field; with no toast yet the
        // result is an empty string.
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private static void key(MainActivity main, int code) {
        // A full key press is sent as a down and an up event, then the looper is idled so the
        // handlers run.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickTab(SlidingTabLayout strip, String title) {
        // The tabs are the children of the strip's first child, and each tab's title is compared
        // exactly.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i).findViewById(R.id.tab_title)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Scrolls the list item by item, as the remote's arrow keys do, and clicks the one showing the text. */
    private static void clickItem(RecyclerView list, String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Each position is scrolled into view first because findViewByPosition returns null
            // for items not laid out; 100 ms lets the layout settle.
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View item = list.getLayoutManager().findViewByPosition(p);
            if (item != null && texts(item).contains(text)) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The error lists the texts currently laid out, to show what was there instead.
        throw new AssertionError("no item " + text + " in " + texts(list));
    }

    /** The texts of a list's items, in the adapter's order. */
    private static List<String> items(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // All texts of each item are appended, so an item showing two texts adds two entries.
            out.addAll(texts(list.getLayoutManager().findViewByPosition(p)));
        }
        return out;
    }

    private static RecyclerView list(android.support.v4.app.Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(android.support.v4.app.Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static int count(String part) throws Exception {
        int n = 0;
        // Iterates over a copy, so requests the server records while counting can't break the
        // loop.
        for (String request : new ArrayList<>(TestSupport.server().requests)) {
            if (request.contains(part)) n++;
        }
        return n;
    }

    /** The visible texts under a view, in layout order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Views that are not visible are skipped along with everything under them.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
