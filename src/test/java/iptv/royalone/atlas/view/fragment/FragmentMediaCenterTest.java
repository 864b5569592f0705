/*
 * Drives MainActivity under Robolectric through the media centre tab. It checks that files placed
 * on external storage show up on the page for their kind, and that clicking one plays it or shows
 * it. It also checks that the YouTube button either copies and installs an APK from the app's
 * assets or launches a registered YouTube TV activity. Each test seeds storage before starting the
 * activity. open() selects the tab, presses a page button and blocks until that page's adapter has
 * reported a change and laid out every item, which names() and the click steps rely on.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FragmentMediaCenterTest {

    /**
     * Robolectric's external storage directory; put() writes the media files under it, and the
     * YouTube test reads the copied APK back from it.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Test
    public void listsLocalMediaByKindAndOpensThem() throws Exception {
        // Files are written before startMain so each page's listing can find them; notes.txt is
        // expected on none of the three pages, as the single-name lists below check.
        put("Movies/clip.mp4");
        put("Pictures/photo.jpg");
        put("Music/song.mp3");
        put("notes.txt");
        MainActivity activity = TestSupport.startMain().get();

        RecyclerView videos = open(activity, R.id.btn_browse_video, FragmentMyVideos.TAG);
        assertEquals(Arrays.asList("clip.mp4"), names(videos));
        // Clicking the first row must start the video page's player, and assertPlays blocks until
        // that player has finished the file.
        videos.getChildAt(0).performClick();
        assertPlays(activity, FragmentMyVideos.TAG);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_local).getVisibility());

        RecyclerView images = open(activity, R.id.btn_browse_images, FragmentMyImages.TAG);
        assertEquals(Arrays.asList("photo.jpg"), names(images));
        images.getChildAt(0).performClick();
        // An image opens in a dialog whose content holds an ImageView; it is dismissed before the
        // next page is opened.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        shown.dismiss();

        RecyclerView musics = open(activity, R.id.btn_browse_music, FragmentMyMusics.TAG);
        assertEquals(Arrays.asList("song.mp3"), names(musics));
        musics.getChildAt(0).performClick();
        assertPlays(activity, FragmentMyMusics.TAG);
    }

    @Test
    public void emptyStorageListsNothing() throws Exception {
        // Only an empty Movies folder exists, so each page must finish listing with zero items;
        // open() still returns because the adapter fires onChanged and zero children then equals
        // zero items.
        new File(storage, "Movies").mkdirs();
        MainActivity activity = TestSupport.startMain().get();

        assertEquals(0, open(activity, R.id.btn_browse_video, FragmentMyVideos.TAG).getAdapter().getItemCount());
        assertEquals(0, open(activity, R.id.btn_browse_images, FragmentMyImages.TAG).getAdapter().getItemCount());
        assertEquals(0, open(activity, R.id.btn_browse_music, FragmentMyMusics.TAG).getAdapter().getItemCount());
    }

    @Test
    public void youtubeButtonInstallsTheBundledApkOrOpensYoutubeTv() throws Exception {
        MainActivity activity = TestSupport.startMain().get();
        // Tab 5 is the media centre tab, as in open(); pending transactions are run so the
        // button's view exists before it is clicked.
        activity.layoutTab.selectTab(5);
        activity.getSupportFragmentManager().executePendingTransactions();

        activity.findViewById(R.id.btn_youtube).performClick();

        // With no YouTube TV activity registered, the click must start a package-archive view of
        // youtube.apk on storage, and the byte comparison proves the asset was copied there in
        // full.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(storage, "youtube.apk")), install.getData());
        try (InputStream asset = activity.getAssets().open("youtube.apk")) {
            assertArrayEquals(ByteStreams.toByteArray(asset), Files.readAllBytes(new File(storage, "youtube.apk").toPath()));
        }

        // Registering an activity with a MAIN/LAUNCHER filter makes the package manager report
        // YouTube TV as present, so the second click must launch that component instead of
        // installing.
        ComponentName youtubeTv = new ComponentName("com.google.android.youtube.tv", "com.google.android.youtube.tv.Shell");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(youtubeTv);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(youtubeTv, launcher);
        activity.findViewById(R.id.btn_youtube).performClick();
        assertEquals(youtubeTv, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
    }

    /** Media centre tab, then one of its buttons; returns the page's grid once its listing arrived. */
    private static RecyclerView open(MainActivity activity, int button, String tag) throws Exception {
        activity.layoutTab.selectTab(5);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        final RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv_gallery);
        // A one-element array lets the anonymous observer and the lambda share a mutable flag; it
        // becomes true at the adapter's first onChanged, when the listing was delivered.
        final boolean[] listed = {false};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listed[0] = true;
            }
        });
        // Both conditions are needed: before the listing arrives the empty adapter already has 0
        // items and 0 children, and after it arrives the rows are laid out later, so names() could
        // otherwise see too few.
        TestSupport.waitFor(() -> listed[0] && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child 1 of each row is read as its name label, so this depends on the order of views
            // in the row layout.
            names.add(((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    /** The page's player read the chosen file to its end. */
    private static void assertPlays(MainActivity activity, String tag) throws Exception {
        // The page's player sits in a private field named player and is read by reflection; 4 is
        // ExoPlayer's STATE_ENDED.
        final SimpleExoPlayer player = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag(tag), "player");
        TestSupport.waitFor(() -> player.getPlaybackState() == 4);
    }

    private void put(String path) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        // Each file's content is just its path as bytes.
        Files.write(file.toPath(), path.getBytes());
    }
}
