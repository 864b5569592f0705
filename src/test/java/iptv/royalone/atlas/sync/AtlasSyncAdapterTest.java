package iptv.royalone.atlas.sync;

import static iptv.royalone.atlas.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.Date;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.XMLProgramme;
import iptv.royalone.atlas.entity.XMLRoot;
import iptv.royalone.atlas.repository.AtlasContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AtlasSyncAdapterTest {

    @Test
    public void syncFillsTheProviderFromThePanel() throws Exception {
        TestSupport.server();
        final Context app = RuntimeEnvironment.getApplication();
        TestSupport.activate();

        // LoadingActivity's calls: the account, then an immediate sync that the host runs
        AtlasSyncAdapter.initAccount(app);
        AtlasSyncAdapter.requestImmediateSync(app);

        // The wait ends only when both conditions hold, so the assertions below do not read a sync
        // that is half done.
        TestSupport.waitFor(() -> PreferenceStore.getInstance(app).getLoadingCount() >= 9
                && count(AtlasContract.Programme2.contentUri) > 0);
        // Exactly 9: the count must stop at the threshold the wait used, not go past it.
        assertEquals(9, PreferenceStore.getInstance(app).getLoadingCount().intValue());
        assertEquals(8, count(AtlasContract.Streams.contentUri));
        assertEquals(4, count(AtlasContract.StreamsCategory.contentUri));
        assertEquals(4, count(AtlasContract.Movies.contentUri));
        assertEquals(2, count(AtlasContract.AllSeriesCategory.contentUri));
        assertEquals(2, count(AtlasContract.Series.contentUri));
        assertTrue(count(AtlasContract.EpgInfo.contentUri) > 0);
        // the stand-in's guide always has a programme on air on demo1.fr
        assertNotNull(BaseApplication.getDatabase().getCurrentProgramme("demo1.fr", new Date()));

        // a movie's own URI deletes that row alone
        Cursor first = app.getContentResolver().query(AtlasContract.Movies.contentUri, new String[]{"id"}, null, null, null);
        first.moveToFirst();
        // The id URI is built from the first movie's id column; the delete must report exactly one
        // row, which takes the count from 4 to 3.
        assertEquals(1, app.getContentResolver().delete(AtlasContract.Movies.buildUriWithId(first.getLong(0)), null, null));
        first.close();
        assertEquals(3, count(AtlasContract.Movies.contentUri));
    }

    @Test
    public void guideTimesAfterNoonKeepTheirHour() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        XMLRoot root = new XMLRoot();
        XMLProgramme p = new XMLProgramme();
        p.channel = "ch1";
        p.title = "Noon news";
        // A 24-hour time with a zero offset. Parsed correctly it gives 1704112200 s; reading the
        // hour on a 12-hour clock would turn 12 into 0 and give 43200 s less.
        p.start = "20240101123000 +0000";
        p.stop = "20240101130000 +0000";
        root.programmes = Arrays.asList(p);

        // Built directly: no sync runs, and only the guide parsing is used.
        AtlasSyncAdapter adapter = new AtlasSyncAdapter(app, true);
        // EpgParseTask is an inner class, so it is created through the adapter instance; parseEpg
        // must report success.
        assertTrue(adapter.new EpgParseTask().parseEpg(root));

        Programme stored = BaseApplication.getDatabase().getProgrammes("ch1").get(0);
        assertEquals(1704112200.0, stored.timestamp_start, 0);
        // Asked 60 s after the start, which falls inside the programme's half hour, so the lookup
        // must find it.
        assertEquals("Noon news", BaseApplication.getDatabase()
                .getCurrentProgramme("ch1", new Date(1704112200000L + 60000)).title);
    }
}
