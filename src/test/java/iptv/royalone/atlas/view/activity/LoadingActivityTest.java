package iptv.royalone.atlas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.controller.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void loadingStoresTheTwitterTokenTheServerIssued() throws Exception {
        TestSupport.startMainThroughLoading();

        // Log entries read as method, then host and path, then the request body.
        assertTrue(TestSupport.server().requests.contains("POST api.twitter.com/oauth2/token grant_type=client_credentials"));
        // Twitter's search takes the stored token as the app's bearer token
        HttpURLConnection search = (HttpURLConnection) new URL("https://api.twitter.com/1.1/search/tweets.json?q=demo").openConnection();
        search.setRequestProperty("Authorization", "Bearer " + PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getTwitterAccessToken());
        assertEquals(HttpURLConnection.HTTP_OK, search.getResponseCode());
    }
}
