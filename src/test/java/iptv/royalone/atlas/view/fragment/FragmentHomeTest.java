package iptv.royalone.atlas.view.fragment;

import static iptv.royalone.atlas.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.SeriesCategory;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    private static String text(MainActivity activity, int id) {
        // Throws if no view has that id, so callers wait until the tab's views exist.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a row's items on screen. */
    private static List<String> row(MainActivity activity, int list, int item) {
        // Only the children laid out count, so a long row gives just the items on screen.
        RecyclerView rv = activity.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(item)).getText().toString());
        }
        return texts;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeShowsExpiryWeatherAnnouncementAndRows() throws Exception {
        TestSupport.server();
        final Context app = RuntimeEnvironment.getApplication();
        UserInfo user = TestSupport.activate();
        user.expireDate = "4102488000";   // noon UTC: 1 January 2100 in any time zone the test runs in
        // Saved again, so the changed expiry replaces the one activate() stored.
        UserController.getInstance(app).saveUser(user);
        // Set before the activity starts, so the first weather request already names this city.
        PreferenceStore.getInstance(app).setCity("Paris");
        AtlasSyncAdapter.initAccount(app);
        AtlasSyncAdapter.requestImmediateSync(app);
        // Waits for the exact movie and featured series counts that the rows are compared with
        // below.
        TestSupport.waitFor(() -> PreferenceStore.getInstance(app).getLoadingCount() >= 9
                && count(AtlasContract.Movies.contentUri) == 4 && count(AtlasContract.FeaturedSeriesCategory.contentUri) == 2);

        // the home tab is the one MainActivity opens
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> row(activity, R.id.rv_series_category, R.id.txt_series_category).size() > 0
                && row(activity, R.id.rv_last_movies, R.id.txt_movie_name).size() > 0
                && text(activity, R.id.txt_temperature).length() > 0 && text(activity, R.id.txt_news).length() > 0
                && ((ImageView) activity.findViewById(R.id.img_weather)).getDrawable() != null);

        assertEquals("Expires on 1 January 2100", text(activity, R.id.txt_expire_date));
        // Paris: 68 °F, Partly Cloudy (its icon 29.gif)
        assertEquals("20°C", text(activity, R.id.txt_temperature));
        // The weather icon named in the answer is fetched; the drawable the wait above needs comes
        // from this download.
        assertTrue(TestSupport.server().requests.contains("GET 5dayweather.org/images/weather/29.gif"));
        // The two announcements are joined by three spaces, a dash and three spaces.
        assertEquals("Welcome to the stand-in service. New channels every month.   -   "
                + "Tonight: the Demo Cup Final live on Sport Demo 1.", text(activity, R.id.txt_news));
        assertEquals(Arrays.asList("Drama", "Comedy"), row(activity, R.id.rv_series_category, R.id.txt_series_category));
        // newest movie first
        List<String> movies = row(activity, R.id.rv_last_movies, R.id.txt_movie_name);
        // Cut to the number of items on screen, so the order check holds however many fit.
        assertEquals(Arrays.asList("Ocean Deep", "Laughing Matters", "Night Train to Lyon", "The Last Harbour").subList(0, movies.size()), movies);

        // each row opens its item
        ((RecyclerView) activity.findViewById(R.id.rv_last_movies)).getChildAt(0).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(FragmentWatches.TAG) != null);
        Bundle movie = activity.getSupportFragmentManager().findFragmentByTag(FragmentWatches.TAG).getArguments();
        // The fragment gets the whole movie list plus an index; the entry at that index must be
        // the newest movie, id 3004.
        assertEquals(Long.valueOf(3004), ((List<MovieStream>) movie.getSerializable("movie_list")).get(movie.getInt("movie_index")).stream_id);
        ((RecyclerView) activity.findViewById(R.id.rv_series_category)).getChildAt(0).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(FragmentCategorySeries.TAG) != null);
        // The first series category, Drama, is passed to the category fragment as its argument.
        assertEquals("Drama", ((SeriesCategory) activity.getSupportFragmentManager().findFragmentByTag(FragmentCategorySeries.TAG)
                .getArguments().getSerializable("param_series_category")).category_name);
    }

    @Test
    public void aMovieAddedAfterTheScreenIsRecreatedReachesTheHomeRow() throws Exception {
        // startMain has already synced, so the row has content before the recreate.
        ActivityController<MainActivity> app = TestSupport.startMain();
        // a rotation: the fragments come back from the saved state
        app.recreate();
        final MainActivity activity = app.get();
        TestSupport.waitFor(() -> row(activity, R.id.rv_last_movies, R.id.txt_movie_name).size() > 0);
        ContentValues movie = new ContentValues();
        movie.put("name", "Harbour Nights");
        movie.put("stream_id", 3999);
        // Inserted through the provider, not the repository, so the row can update only if the
        // recreated home fragment still watches the movies table; the new movie must come first.
        activity.getContentResolver().insert(AtlasContract.Movies.contentUri, movie);
        TestSupport.waitFor(() -> row(activity, R.id.rv_last_movies, R.id.txt_movie_name).get(0).equals("Harbour Nights"));
        // Destroyed as startMain requires, so its fragments release their statics.
        app.destroy();
    }

    @Test
    public void aCityTheWeatherApiDoesNotKnowLeavesTheWeatherEmpty() throws Exception {
        final StandInServer server = TestSupport.server();
        TestSupport.activate();
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setCity("Atlantis");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the screen asks every second: by the third request the first answer has been handled
        TestSupport.waitFor(() -> Collections.frequency(new ArrayList<>(server.requests), "GET www.5dayweather.org/api.php?city=Atlantis") >= 3);
        // No answer for the city leaves the temperature empty and no icon loaded.
        assertEquals("", text(activity, R.id.txt_temperature));
        assertNull(((ImageView) activity.findViewById(R.id.img_weather)).getDrawable());
    }

    @Test
    public void theClockFollowsTheStoredFormat() throws Exception {
        TestSupport.server();
        TestSupport.activate();
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // 12-hour format is stored before the activity starts, so the first tick uses it.
        store.setTimeFormat24(false);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two-digit hour and minute followed by AM or PM.
        TestSupport.waitFor(() -> text(activity, R.id.txt_time).matches("\\d\\d:\\d\\d [AP]M"));
        // the next tick shows the other format
        store.setTimeFormat24(true);
        TestSupport.waitFor(() -> text(activity, R.id.txt_time).matches("\\d\\d:\\d\\d"));
    }
}
