package iptv.royalone.atlas;

import java.lang.reflect.Field;

import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.standin.StandInServer;
import iptv.royalone.atlas.util.ApplicationUtil;
import iptv.royalone.atlas.util.PreferenceHelper;

/**
 * The app's Application as the test host starts it for every test (robolectric.properties). A device
 * has one Application per process, but here the process outlives each test's Application: the
 * singletons that keep the first context they are given start anew, as in a new process, and the
 * stand-in server's request log starts empty.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            for (Class<?> type : new Class<?>[]{ApplicationUtil.class, PreferenceHelper.class, PreferenceStore.class, UserController.class,
                    HttpClient.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field prefs = PreferenceHelper.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
            StandInServer.start().requests.clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
