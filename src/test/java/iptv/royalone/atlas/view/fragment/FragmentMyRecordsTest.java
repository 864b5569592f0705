/*
 * Tests recording of live channels and the recordings page, using the server from TestSupport and
 * the database from BaseApplication. Two tests start a recording from the on-screen menu of a
 * playing channel, either now or one minute later. They check the stored file against the live
 * stream's bytes, then listing, playback, removal and stopping. A third test stores a finished
 * recording directly in the database and exports it through FolderPicker. The helpers open the
 * channel, the recording popup and the recordings page in the order the UI needs, and read
 * recordings straight from the database.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.entity.Recording;
import iptv.royalone.atlas.view.activity.MainActivity;

import lib.folderpicker.FolderPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FragmentMyRecordsTest {

    /**
     * Live stream URL of the first channel. Tests download it directly to compare bytes with a
     * recording, and strip the scheme from it to match the server's request log.
     */
    private static final String LIVE_101 = "http://stream-server.example:8000/2718281828/YOUR_PASSWORD/101";
    /**
     * New recordings are expected to be written directly into this directory, which the first test
     * checks via the file's parent.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Test
    public void recordsThePlayingChannelThenListsPlaysAndDeletesIt() throws Exception {
        MainActivity activity = watchFirstChannel();
        PopupWindow popup = openRecordingPopup(activity);
        assertEquals("Demo Un", ((TextView) popup.getContentView().findViewById(R.id.txt_recording_channel)).getText().toString());
        popup.getContentView().findViewById(R.id.btn_save).performClick(); // 1 minute, now

        // stored, and it ends with the stand-in's stream
        TestSupport.waitFor(() -> recordings().size() == 1);
        // The recording counts as finished once isRecording for stream 101 turns false; only then
        // is the file complete enough for a byte comparison.
        TestSupport.waitFor(() -> !BaseApplication.getDatabase().isRecording("101"));
        File file = new File(recordings().get(0).path);
        assertEquals(storage, file.getParentFile());
        // A one-minute recording captures the whole stream here, so the file must equal a fresh
        // download byte for byte.
        assertArrayEquals(fetch(LIVE_101), Files.readAllBytes(file.toPath()));

        Fragment records = openRecords(activity);
        ListView list = records.getView().findViewById(R.id.list_my_records);
        View row = list.getChildAt(0);
        assertEquals("Demo Un", ((TextView) row.findViewById(R.id.txt_recording_channel)).getText().toString());
        // Focusing a row sets which action buttons are shown; for a finished recording, the stop
        // button stays GONE.
        row.requestFocus();
        assertEquals(View.GONE, records.getView().findViewById(R.id.btn_stop_record).getVisibility());
        row.performClick();
        assertPlays(records);

        records.getView().findViewById(R.id.btn_remove_record).performClick();
        // Removal empties both the list's adapter and the database.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, recordings().size());
    }

    @Test
    public void aRecordingStartsAtTheChosenTimeAndTheStopButtonEndsIt() throws Exception {
        MainActivity activity = watchFirstChannel();
        PopupWindow popup = openRecordingPopup(activity);
        // add_btn raises the start-at value by one step, which is the "1 Minute Later" choice
        // noted on the save line.
        popup.getContentView().findViewById(R.id.number_recording_start_at).findViewById(R.id.add_btn).performClick();
        popup.getContentView().findViewById(R.id.btn_save).performClick(); // "1 Minute Later"

        // the user leaves for the recordings page: nothing runs before the minute is up
        openRecords(activity);
        // The start is scheduled on the main looper. After 59 s nothing is stored yet, and one
        // more second reaches the full minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, recordings().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test waits for bytes to be in the file, so the stop below cuts short a recording
        // that has actually begun.
        TestSupport.waitFor(() -> recordings().size() == 1 && new File(recordings().get(0).path).length() > 0);
        assertTrue(BaseApplication.getDatabase().isRecording("101"));

        Fragment records = openRecords(activity);
        ((ListView) records.getView().findViewById(R.id.list_my_records)).getChildAt(0).requestFocus();
        View stop = records.getView().findViewById(R.id.btn_stop_record);
        // While the recording is running, focusing its row makes the stop button visible.
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();

        TestSupport.waitFor(() -> !BaseApplication.getDatabase().isRecording("101"));
        // Stopped early, the file holds less than the full stream.
        assertTrue(new File(recordings().get(0).path).length() < fetch(LIVE_101).length);
    }

    @Test
    public void exportCopiesTheRecordingToThePickedFolder() throws Exception {
        MainActivity activity = TestSupport.startMain().get();
        // A four-byte file is written directly, so the export test needs no live recording.
        File file = new File(storage, "atlas-recording20240101_120000_000.ts");
        Files.write(file.toPath(), new byte[]{0x47, 1, 2, 3});
        Recording recording = new Recording();
        recording.stream_id = "101";
        recording.channel = "Demo Un";
        recording.duration = "1";
        recording.start_at = String.valueOf(System.currentTimeMillis());
        recording.path = file.getPath();
        BaseApplication.getDatabase().addRecording(recording);
        // stopRecordingByPath is called right after addRecording, so the stored row is in the same
        // stopped state as a finished recording in the other tests.
        BaseApplication.getDatabase().stopRecordingByPath(recording);
        // The target folder is created up front so the picker has an Exports entry to list.
        new File(storage, "Exports").mkdirs();

        Fragment records = openRecords(activity);
        ((ListView) records.getView().findViewById(R.id.list_my_records)).getChildAt(0).requestFocus();
        records.getView().findViewById(R.id.btn_export_record).performClick();

        // The export button starts the picker for a result; its intent is reused here to build
        // FolderPicker under Robolectric.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(FolderPicker.class, pick).setup().get();
        // The picker's layout is read by child position: child 1 is the Select button and child 2
        // is the folder list.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView folders = (ListView) layout.getChildAt(2);
        int exports = Arrays.asList(folderNames(folders)).indexOf("Exports");
        // performItemClick with a null view selects the folder by its adapter position, which is
        // found by name.
        folders.performItemClick(null, exports, exports);
        layout.getChildAt(1).performClick(); // Select
        // Robolectric does not pass the picker's result back on its own, so it is delivered to the
        // activity with the same request intent.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Export keeps the file name and copies the bytes unchanged.
        assertArrayEquals(new byte[]{0x47, 1, 2, 3}, Files.readAllBytes(new File(storage, "Exports/" + file.getName()).toPath()));
    }

    /**
     * Reads the names from the adapter rather than the child rows, so folders that are not laid
     * out are included too.
     */
    private static String[] folderNames(ListView folders) {
        String[] names = new String[folders.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) names[i] = (String) folders.getAdapter().getItem(i);
        return names;
    }

    /** The TV tab, the first country, and OK on its first channel: it plays. */
    private MainActivity watchFirstChannel() throws Exception {
        final MainActivity activity = TestSupport.startMain().get();
        activity.layoutTab.selectTab(1);
        TestSupport.waitFor(() -> activity.findViewById(R.id.rv_browse_category) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_browse_category)).getChildCount() > 0);
        ((RecyclerView) activity.findViewById(R.id.rv_browse_category)).getChildAt(0).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.list_channels) != null
                && ((ListView) activity.findViewById(R.id.list_channels)).getAdapter().getCount() > 0);
        // ENTER acts on the focused first channel. The wait confirms playback by the appearance of
        // that channel's stream request on the server.
        press(activity, KeyEvent.KEYCODE_ENTER);
        TestSupport.waitFor(() -> TestSupport.server().requests.contains("GET " + LIVE_101.substring("http://".length())));
        return activity;
    }

    /** MENU opens the OSD; its Recordings button opens the recording popup. */
    private static PopupWindow openRecordingPopup(MainActivity activity) {
        press(activity, KeyEvent.KEYCODE_MENU);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_recordings).performClick();
        // The popup is read again after the click, because the latest popup is now the recording
        // popup rather than the on-screen menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The media centre tab, then its Recordings button. */
    private static Fragment openRecords(MainActivity activity) throws Exception {
        activity.layoutTab.selectTab(5);
        // executePendingTransactions applies each fragment change immediately, so the next
        // findViewById and findFragmentByTag calls can see it.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.btn_record).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment records = activity.getSupportFragmentManager().findFragmentByTag(FragmentMyRecords.TAG);
        final ListView list = records.getView().findViewById(R.id.list_my_records);
        // Waits until every adapter item has a laid-out row, so callers can safely use
        // getChildAt(0).
        TestSupport.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
        return records;
    }

    /**
     * Sends a complete key press, DOWN then UP, to the activity without idling the looper.
     */
    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static ArrayList<Recording> recordings() {
        return BaseApplication.getDatabase().getAllRecordings();
    }

    /** The page's player read the chosen file to its end. */
    private static void assertPlays(Fragment page) throws Exception {
        // The player is a private field of the page, so it is read by reflection; renaming that
        // field breaks this helper.
        final SimpleExoPlayer player = ReflectionHelpers.getField(page, "player");
        TestSupport.waitFor(() -> player.getPlaybackState() == 4);
    }

    /**
     * Downloads the live URL independently to get the stream's full content for comparison;
     * try-with-resources closes the connection.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return ByteStreams.toByteArray(in);
        }
    }
}
