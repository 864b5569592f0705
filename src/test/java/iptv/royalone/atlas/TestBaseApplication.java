package iptv.royalone.atlas;

import java.lang.reflect.Field;

import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.sync.AtlasSyncService;
import iptv.royalone.atlas.util.ApplicationUtil;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.fragment.FragmentHome;
import iptv.royalone.atlas.view.fragment.FragmentWatchTimeShift;

/**
 * The app's Application as the test host starts it for every test (robolectric.properties). A device
 * has one Application per process, but here the process outlives each test's Application: the
 * singletons that keep the first context they are given start anew, as in a new process, so does
 * the replay screen that a test left playing (it takes every remote key), and the stand-in server's
 * request log starts empty.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            for (Class<?> type : new Class<?>[]{ApplicationUtil.class, PreferenceHelper.class, PreferenceStore.class, UserController.class,
                    HttpClient.class, FragmentWatchTimeShift.class}) {
                set(type, "instance", null);
            }
            set(PreferenceHelper.class, "prefs", null);
            set(AtlasSyncService.class, "syncAdapter", null);
            set(MainActivity.class, "currentFragmentTag", FragmentHome.TAG);
            set(MainActivity.class, "permissionRequested", false);
            set(MainActivity.class, "currentRecording", null);
            StandInServer.start().requests.clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
