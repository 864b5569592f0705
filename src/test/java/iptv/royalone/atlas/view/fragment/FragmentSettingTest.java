/*
 * Robolectric tests drive the settings tab of MainActivity through its buttons and check what each
 * choice changes elsewhere in the app: account details, the player and stream format used later,
 * the parental PIN and hidden categories, the speed test, the update check, export and import of
 * the playlist, logout, restart and start on boot. Each test first calls openSettings, which
 * starts the TestSupport server, grants storage permissions, activates and syncs, and only then
 * builds the activity on tab 10. The helpers click, text, countries and enterPin act on the shared
 * activity field. Request lines recorded in server.requests show what a setting sent over the
 * network.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.view.activity.LogInActivity;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.activity.SplashActivity;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import lib.folderpicker.FolderPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {

    /**
     * Application context, the same object RuntimeEnvironment returns; used for system services,
     * the preference and user singletons and the boot broadcast.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are set only by openSettings, so every helper that touches activity or server
     * needs openSettings to have run first; wifi and playlist do not.
     */
    private StandInServer server;
    private MainActivity activity;

    /** MainActivity after activation and sync (storage granted), on the settings tab. */
    private void openSettings() throws Exception {
        server = TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.activate();
        AtlasSyncAdapter.initAccount(app);
        AtlasSyncAdapter.requestImmediateSync(app);
        // The activity is built only after the loading count reaches 9, so the synced streams are
        // already in the database that the browse lists and playlist() read.
        TestSupport.waitFor(() -> PreferenceStore.getInstance(app).getLoadingCount() >= 9);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 10 is the settings tab; its buttons appear after the switch, so the wait below uses
        // the account button as the sign that the screen is ready.
        MainActivity.selectTab(10);
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_account_information) != null);
    }

    /**
     * Idling the main looper after the click runs the posted work, such as fragment transactions
     * and dialogs, before the caller's next lookup or assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the MAC address and link speed that the WifiManager reports; tests call it before
     * openSettings so the values are in place before any screen reads them.
     */
    private void wifi(String mac, int linkSpeed) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf(info).setLinkSpeed(linkSpeed);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * Switches to tab 1 and returns the browse list once it has at least one row; afterwards the
     * settings tab is no longer shown, so later settings clicks need selectTab(10) again.
     */
    private RecyclerView countries() throws Exception {
        MainActivity.selectTab(1);
        TestSupport.waitFor(() -> activity.findViewById(R.id.rv_browse_category) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_browse_category)).getChildCount() > 0);
        return activity.findViewById(R.id.rv_browse_category);
    }

    /**
     * Opens the parental control dialog, fills the PIN and its confirmation, then saves; an empty
     * confirm string is passed as it stands.
     */
    private void enterPin(String pin, String confirm) {
        click(R.id.btn_parental_control);
        ((EditText) activity.findViewById(R.id.edit_enter_password)).setText(pin);
        ((EditText) activity.findViewById(R.id.edit_confirm_password)).setText(confirm);
        click(R.id.btn_save_parental_password);
    }

    /**
     * Builds a fingerprint of every TV and movie stream row, one comma-terminated chunk per row in
     * database order; an empty database gives "", and the same rows in another order give a
     * different string.
     */
    private static String playlist() {
        StringBuilder s = new StringBuilder();
        for (TVStream t : BaseApplication.getDatabase().getAllTvStreams()) {
            s.append(t.stream_id).append(t.name).append(t.category_id).append(t.stream_icon).append(t.tv_archive).append(',');
        }
        for (MovieStream m : BaseApplication.getDatabase().getMovieStreams()) {
            s.append(m.stream_id).append(m.name).append(m.category_id).append(m.container_extension).append(',');
        }
        return s.toString();
    }

    @Test
    public void accountInfoShowsTheStoredUser() throws Exception {
        // Set before openSettings so the account screen shows this MAC address.
        wifi("00:11:22:33:44:55", 54);
        openSettings();
        click(R.id.btn_account_information);
        assertEquals("2718281828", text(R.id.txt_username));
        assertEquals("Active", text(R.id.txt_status));
        assertEquals("No", text(R.id.txt_trial));
        assertEquals("2", text(R.id.txt_num_connections));
        // The pattern accepts day 31 or 1, any month word and the year 2099 or 2100; the actual
        // text is passed as the failure message.
        assertTrue(text(R.id.txt_expire_date), text(R.id.txt_expire_date).matches("Expires on 3?1 \\w+ (2099|2100)"));
        assertEquals("00:11:22:33:44:55", text(R.id.txt_mac_address));
    }

    @Test
    public void chosenPlayerPlaysTheNextChannel() throws Exception {
        openSettings();
        click(R.id.btn_player);
        click(R.id.radio_vlc_player);
        // The first country row opens its channel list, whose first row is then played.
        countries().getChildAt(0).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.list_channels) != null
                && ((ListView) activity.findViewById(R.id.list_channels)).getChildCount() > 0);
        ((ListView) activity.findViewById(R.id.list_channels)).getChildAt(0).performClick();
        // The request ending in /101 shows the first channel's stream was fetched before the
        // player label is read.
        TestSupport.waitFor(() -> server.requests.contains("GET stream-server.example:8000/2718281828/YOUR_PASSWORD/101"));
        assertEquals("VLCPlayer", text(R.id.txt_player_info));
    }

    @Test
    public void chosenStreamFormatIsPlayedByTheGuide() throws Exception {
        openSettings();
        click(R.id.btn_stream_format);
        click(R.id.radio_hls);
        // Called only to leave settings and load tab 1, where btn_tv_guide lives.
        countries();
        click(R.id.btn_tv_guide);
        TestSupport.waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET iptv-server.example:8000/2718281828/YOUR_PASSWORD/")));
        // Every guide request to iptv-server must end in .m3u8; the wait above makes sure there is
        // at least one, so allMatch cannot pass on an empty stream.
        assertTrue(server.requests.stream().filter(r -> r.startsWith("GET iptv-server.example:8000/")).allMatch(r -> r.endsWith(".m3u8")));
    }

    @Test
    public void hiddenCategoryLeavesTheTelevisionScreen() throws Exception {
        openSettings();
        enterPin("1234", "1234");
        final ListView categories = activity.findViewById(R.id.list_stream_categories);
        // With the right PIN the parental screen lists 4 categories.
        TestSupport.waitFor(() -> categories.getChildCount() == 4);
        // Clicks each row whose name starts with "UK"; afterwards only 1 category is left in the
        // browse list.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_category_name)).getText().toString().startsWith("UK")) row.performClick();
        }
        assertEquals(1, countries().getAdapter().getItemCount());
    }

    @Test
    public void wrongPinDoesNotOpenParentalControl() throws Exception {
        openSettings();
        // A confirmation that differs from the PIN must not open parental control.
        enterPin("1234", "4321");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentParentControl.TAG));
        enterPin("1234", "1234");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(FragmentParentControl.TAG).isAdded());
        // Parental control replaced the settings screen, so the tab is selected again before the
        // third attempt.
        MainActivity.selectTab(10);
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_parental_control) != null);
        // With 1234 now saved, entering 4321 and an empty confirmation must not open the screen.
        enterPin("4321", "");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FragmentParentControl.TAG));
    }

    @Test
    public void speedTestReadsTheFileAndShowsTheLinkSpeed() throws Exception {
        wifi("00:11:22:33:44:55", 54);
        openSettings();
        click(R.id.btn_test_internet);
        // the test ends when every byte of the file is read
        TestSupport.waitFor(() -> text(R.id.now_speed).equals("0MB/S"));
        // The link speed of 54 set by wifi() is shown as "54Mbps".
        assertEquals("54Mbps", text(R.id.ave_speed));
        assertTrue(server.requests.contains("GET files.example/android/iptv/latest/downloadtest.apk"));
    }

    @Test
    public void newerUpdateIsDownloadedAndInstalled() throws Exception {
        openSettings();
        click(R.id.btn_update);
        click(R.id.btn_update_app);
        // The download runs in the background, so the test waits until an activity start is
        // queued.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at the intent's path is expected to be exactly 4096 bytes long.
        assertEquals(4096, new File(install.getData().getPath()).length());
        assertTrue(server.requests.contains("GET updates.example/android/iptv/latest/atlas-1.6.apk"));
    }

    @Test
    public void equalVersionSaysUpToDate() throws Exception {
        // The installed version name is set to 1.6, the same as in atlas-1.6.apk, so the check
        // finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.6";
        openSettings();
        click(R.id.btn_update);
        click(R.id.btn_update_app);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("You have the latest version:1.6", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With an equal version nothing is started and the apk is never requested.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(server.requests.contains("GET updates.example/android/iptv/latest/atlas-1.6.apk"));
    }

    @Test
    public void exportThenImportRestoresThePlaylistAfterAReset() throws Exception {
        openSettings();
        String synced = playlist();
        click(R.id.btn_options);
        click(R.id.btn_export_subscription);
        // Export asks for a folder with request code 2000.
        ShadowActivity.IntentForResult folder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, folder.requestCode);
        // The picker is built from the very intent the app sent, and clicking the second child of
        // its root view makes it set a result.
        FolderPicker folderPicker = Robolectric.buildActivity(FolderPicker.class, folder.intent).setup().get();
        ((ViewGroup) ((ViewGroup) folderPicker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is handed back to MainActivity by hand.
        shadowOf(activity).receiveResult(folder.intent, shadowOf(folderPicker).getResultCode(), shadowOf(folderPicker).getResultIntent());

        click(R.id.btn_reset_playlist);
        // A reset empties both stream tables, so the fingerprint becomes "".
        assertEquals("", playlist());

        click(R.id.btn_import_subscription);
        ShadowActivity.IntentForResult file = shadowOf(activity).getNextStartedActivityForResult();
        // Import asks for a file with request code 2001.
        assertEquals(2001, file.requestCode);
        FilePickerActivity filePicker = Robolectric.buildActivity(FilePickerActivity.class, file.intent).setup().get();
        ListView files = (ListView) ((ViewGroup) filePicker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // Picks the list entry named setting.csv, the file the export step is expected to have
            // written.
            if (files.getAdapter().getItem(i).equals("setting.csv")) files.performItemClick(null, i, i);
        }
        shadowOf(activity).receiveResult(file.intent, shadowOf(filePicker).getResultCode(), shadowOf(filePicker).getResultIntent());
        // After import the rows and their order match the synced playlist taken before export.
        assertEquals(synced, playlist());
    }

    @Test
    public void logoutLeadsToActivationWithTheProviderEmpty() throws Exception {
        openSettings();
        click(R.id.btn_account_information);
        click(R.id.btn_logout);
        assertEquals(LogInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", UserController.getInstance(app).getUser().username);
        // Logout resets the loading count to 0 and empties both content tables.
        assertEquals(0, PreferenceStore.getInstance(app).getLoadingCount().intValue());
        assertEquals(0, TestSupport.count(AtlasContract.Streams.contentUri));
        assertEquals(0, TestSupport.count(AtlasContract.Movies.contentUri));
    }

    @Test
    public void restartGoesThroughSplash() throws Exception {
        openSettings();
        click(R.id.btn_update);
        click(R.id.btn_restart_app);
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bootStartsTheAppOnlyWithStartOnBootSet() throws Exception {
        openSettings();
        click(R.id.btn_boot_settings);
        // The first click checks start on boot, so the boot broadcast must start SplashActivity.
        click(R.id.chk_startup);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The second click clears the box, so the next boot broadcast starts nothing.
        click(R.id.chk_startup);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
