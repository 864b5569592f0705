/*
 * Registers two apps with launcher activities in Robolectric's package manager and opens the apps
 * tab of MainActivity. The list must show three entries in the order Atlas, Browser, Player.
 * Clicking an entry must start that app's launcher activity as a new task with any old task
 * cleared.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class FragmentAppsTest {

    /** Installs an app with a launcher activity, as the package manager of a device lists it. */
    private static void addLauncherApp(String pkg, String activity, String label) {
        // The shadow of the application's own package manager, so the entries added here are found
        // by the app's queries.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = activity;
        info.nonLocalizedLabel = label;
        // The activity is registered before an intent filter is attached to its component.
        pm.addOrUpdateActivity(info);
        // MAIN together with LAUNCHER is what a launcher query matches.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
    }

    @Test
    public void listsTheLauncherAppsAndLaunchesOne() throws Exception {
        TestSupport.server();
        TestSupport.activate();
        addLauncherApp("org.example.player", "org.example.player.Main", "Player");
        addLauncherApp("org.example.browser", "org.example.browser.Start", "Browser");

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.layoutTab.getChildAt(0)).getChildAt(6).performClick();
        // The list fills asynchronously, so the test waits for the view and for its three
        // children: this app plus the two added.
        TestSupport.waitFor(() -> activity.findViewById(R.id.rv_apps) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_apps)).getChildCount() == 3);

        // the launcher entries by label: this app's own, then the two registered
        RecyclerView apps = activity.findViewById(R.id.rv_apps);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < apps.getChildCount(); i++) {
            labels.add(((TextView) apps.getChildAt(i).findViewById(R.id.txt_app_label)).getText().toString());
        }
        assertEquals(Arrays.asList("Atlas", "Browser", "Player"), labels);

        // Child 2 holds Player, the third label.
        apps.getChildAt(2).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("org.example.player", "org.example.player.Main"), started.getComponent());
        // Compared for equality, so exactly these two flags are allowed and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }
}
