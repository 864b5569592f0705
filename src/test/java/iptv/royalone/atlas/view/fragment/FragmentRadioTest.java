/*
 * Opens the radio tab (tab 4) on a 1280x720 landscape configuration. It checks that the category's
 * two radios are listed in order, and that clicking the second one shows its name, switches the
 * play/pause image to the pause drawable and requests its stream. It also checks that the centre
 * key requests the same stream once more. The controller is kept in a field so closeApp can
 * destroy it after the test.
 */
package iptv.royalone.atlas.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.TestSupport;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.RadioAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class FragmentRadioTest {

    private ActivityController<MainActivity> app;

    @After
    public void closeApp() {
        app.destroy();
    }

    @Test
    public void theRadioCategorysChannelsAreListedAndTheChosenOnePlays() throws Exception {
        app = TestSupport.startMain();
        MainActivity main = app.get();
        MainActivity.selectTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView radios = main.findViewById(R.id.rv_radios);
        // The test waits for both rows to be laid out before reading the adapter and clicking row
        // 1.
        TestSupport.waitFor(() -> radios.getChildCount() == 2);
        RadioAdapter adapter = (RadioAdapter) radios.getAdapter();
        List<String> names = new ArrayList<>();
        for (TVStream radio : adapter.getRadios()) names.add(radio.getName());
        assertEquals(Arrays.asList("Radio Demo FM", "Radio Jazz Demo"), names);

        radios.getChildAt(1).performClick();
        ImageView playPause = main.findViewById(R.id.btn_play_pause);
        // The button's drawable changing to radio_controls_pause is taken as the sign that
        // playback of the chosen radio has started.
        TestSupport.waitFor(() -> shown(playPause) == R.drawable.radio_controls_pause);
        assertEquals("Radio Jazz Demo", ((TextView) main.findViewById(R.id.txt_radio_name)).getText().toString());
        String stream = "GET stream-server.example:8000/2718281828/YOUR_PASSWORD/1142";
        assertTrue(TestSupport.server().requests.contains(stream));

        // the centre key plays the chosen radio again
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // frequency counts identical request strings, so a count of 2 means the centre key made
        // exactly one more request for the same stream.
        TestSupport.waitFor(() -> Collections.frequency(TestSupport.server().requests, stream) == 2);
    }

    /**
     * Returns the resource id the shown drawable was created from, read through Robolectric's
     * drawable shadow.
     */
    private static int shown(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
