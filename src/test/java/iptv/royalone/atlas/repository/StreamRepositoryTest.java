/*
 * Checks the app's database facade on its tables: favourite channels and movies, watched movies
 * and episodes, recordings, and which programme is on air at a given time. Adding the same item
 * twice is expected to leave one row, so each test relies on tables that start without rows from
 * another test. The programme test writes through the content provider and reads through the
 * facade, so both must reach the same table.
 */
package iptv.royalone.atlas.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.Date;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.Episode;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.Recording;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.entity.TVStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamRepositoryTest {
    private final StreamRepository db = BaseApplication.getDatabase();

    @Test
    public void favouriteChannelIsStoredOnceWithItsArchive() {
        TVStream channel = new TVStream();
        channel.setStream_id(101L);
        channel.setName("Demo 1");
        channel.setCategory_id("My Fav 1");
        channel.setTv_archive(1);
        channel.setTv_archive_duration("3");
        db.addFavouriteTv(channel);
        // The second add of the same channel must not make a second row, as the count of 1 below
        // requires.
        db.addFavouriteTv(channel);

        assertTrue(db.isFavouriteTv(channel));
        assertEquals(1, db.getAllFavouriteTv().size());
        // Read back through the first default category, not the channel's own category id "My Fav
        // 1".
        TVStream stored = db.getFavouriteTvByCategory(StreamRepository.getDefaultCategories().get(0)).get(0);
        // The archive flag and its duration survive the round trip as Integer 1 and the string
        // "3".
        assertEquals(Integer.valueOf(1), stored.tv_archive);
        assertEquals("3", stored.tv_archive_duration);
    }

    @Test
    public void favouriteAndWatchedMovies() {
        MovieStream movie = new MovieStream();
        movie.stream_id = 3001L;
        movie.name = "Movie";
        db.addFavouriteMovie(movie);
        db.addWatchedMovie(movie);
        // A second watch of the same movie is still one row in the watched list.
        db.addWatchedMovie(movie);
        assertTrue(db.isFavouriteMovie(movie));
        assertEquals(1, db.getAllWatchedMovies().size());

        // After removal, both the single check and the full favourite list show it gone.
        db.removeFavouriteMovie(movie);
        assertFalse(db.isFavouriteMovie(movie));
        assertTrue(db.getAllFavouriteMovies().isEmpty());
    }

    @Test
    public void watchedEpisodeKeepsItsSeries() {
        SeriesStream series = new SeriesStream();
        series.name = "Series";
        Episode episode = new Episode();
        episode.id = "5001";
        episode.title = "Pilot";
        // The episode is stored together with its series; the first watched entry read back
        // carries that series' name.
        db.addWatchedEpisode(episode, series);
        assertTrue(db.isWatchedEpisode(episode));
        assertEquals("Series", db.getAllWatchedEpisodes().get(0).seriesStream.name);
    }

    @Test
    public void recordingRunsUntilStopped() {
        Recording recording = new Recording();
        recording.stream_id = "101";
        recording.path = "/sdcard/rec.ts";
        // The recording counts as running, both by stream id and by its path, until it is stopped.
        db.addRecording(recording);
        assertTrue(db.isRecording("101"));
        assertTrue(db.isRecordingByPath(recording));

        // Stopping ends the running state but keeps the row; only deleteRecording removes it.
        db.stopRecording("101");
        assertFalse(db.isRecording("101"));
        assertEquals(1, db.getAllRecordings().size());
        db.deleteRecording(recording);
        assertTrue(db.getAllRecordings().isEmpty());
    }

    @Test
    public void programmeOnAirIsFoundToItsLastSeconds() {
        // 12:00-13:30 and 13:30-14:00 UTC on 1 January 2024
        ContentValues first = programme("First", 1704110400, 1704115800);
        // The second programme starts at the second the first one stops, so the lookups below test
        // both sides of that boundary.
        ContentValues second = programme("Second", 1704115800, 1704117600);
        RuntimeEnvironment.getApplication().getContentResolver()
                .bulkInsert(AtlasContract.Programme2.contentUri, new ContentValues[]{first, second});

        // 1704115780 s is 20 s before the boundary at 1704115800, so First is on air; 1704115820 s
        // is 20 s after it, so Second is. 1704117700 s is 100 s past Second's stop at 1704117600,
        // so nothing is on air.
        assertEquals("First", db.getCurrentProgramme("ch1", new Date(1704115780000L)).title);
        assertEquals("Second", db.getCurrentProgramme("ch1", new Date(1704115820000L)).title);
        assertNull(db.getCurrentProgramme("ch1", new Date(1704117700000L)));
    }

    private static ContentValues programme(String title, long start, long stop) {
        ContentValues values = new ContentValues();
        values.put("channel", "ch1");
        values.put("title", title);
        // Times go in as seconds, stored as doubles, while the lookups pass Dates in milliseconds,
        // so the facade converts between the two units.
        values.put("timestamp_start", (double) start);
        values.put("timestamp_stop", (double) stop);
        return values;
    }
}
