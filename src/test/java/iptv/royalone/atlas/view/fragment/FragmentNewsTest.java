/*
 * Checks that clicking the ninth tab button loads the news page into the WebView and sends the
 * cookie stored in PreferenceStore as its Cookie header. The server and activation from
 * TestSupport, and then the cookie, are all set up before the activity is built.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentNewsTest {

    @Test
    public void newsPageIsLoadedWithTheStoredCookie() throws Exception {
        TestSupport.server();
        TestSupport.activate();
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setNewsCookie("session=42");
        // The activity is built only after the cookie is stored, so the news page has it available
        // when it loads.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.layoutTab.getChildAt(0)).getChildAt(8).performClick();
        // The WebView can exist before any URL has been loaded into it, so the wait checks for
        // both the view and a recorded load.
        TestSupport.waitFor(() -> activity.findViewById(R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl() != null);

        WebView news = activity.findViewById(R.id.webview);
        assertEquals("http://portal.example/news.php", shadowOf(news).getLastLoadedUrl());
        assertEquals("session=42", shadowOf(news).getLastAdditionalHttpHeaders().get("Cookie"));
    }
}
